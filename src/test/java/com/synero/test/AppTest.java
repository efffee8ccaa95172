package com.synero.test;

import com.synero.module.framework.network.RefreshTask;
import com.synero.module.mainapp.util.MyApplication;
import com.synero.module.retrofit.proxy.ProxyHandler;
import com.synero.start.AppDriver;
import com.synero.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Base of the app's tests: the stub server with fresh seed data, and a driver playing the phone. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected AppDriver driver;

    @Before
    public void startApp() throws InterruptedException {
        server = StubServer.start().reset();
        // as in a freshly started app, no token was refreshed in the last 50 s
        ReflectionHelpers.setStaticField(RefreshTask.class, "time", 0d);
        ReflectionHelpers.setStaticField(ProxyHandler.class, "tokenChangedTime", 0L);
        driver = new AppDriver();
        // MyApplication registers the dispatch table on a thread of its own: let it finish first
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(MyApplication.class.getName())) t.join(5000);
        }
    }
}
