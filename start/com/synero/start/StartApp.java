package com.synero.start;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.mainapp.mainPage.SplashActivity;
import com.synero.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app as a phone would, from its launcher screen, with the stub server
 * started when nothing answers on its port. -Dopen=&lt;url&gt; hands one URL to the app's
 * Dispatcher; the top screen is written to -Dshot (target/start.png) and its texts printed.
 * Run: mvn -q test -Dtest=StartApp [-Dopen=native://...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The server is up before the application is created, as on a phone. */
    @BeforeClass
    public static void server() {
        try {
            StubServer.start();
        } catch (java.io.UncheckedIOException e) {
            System.out.println("stub server already answering: " + e.getMessage());
        }
    }

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        driver.start(SplashActivity.class);
        driver.run(Long.getLong("wait", 7000));
        String open = System.getProperty("open");
        if (open != null && !open.isEmpty()) {
            Dispatcher.dispatch(open, driver.top());
            driver.run(Long.getLong("openWait", 3000));
        }
        File png = new File(System.getProperty("shot", "target/start.png"));
        driver.shot(png);
        System.out.println("screen: " + driver.top().getClass().getName() + " -> " + png);
        for (String text : driver.topTexts()) System.out.println("  " + text);
    }
}
