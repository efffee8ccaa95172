package com.synero.test;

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
    public void startApp() {
        server = StubServer.start().reset();
        driver = new AppDriver();
    }
}
