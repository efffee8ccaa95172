package com.synero.test;

import com.synero.module.mainapp.util.MyApplication;
import com.synero.start.AppDriver;
import com.synero.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the app's tests: the stub server with fresh seed data, and a driver playing the phone. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected AppDriver driver;

    @Before
    public void startApp() throws InterruptedException {
        server = StubServer.start().reset();
        driver = new AppDriver();
        // MyApplication registers the dispatch table on a thread of its own: let it finish first
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(MyApplication.class.getName())) t.join(5000);
        }
    }
}
