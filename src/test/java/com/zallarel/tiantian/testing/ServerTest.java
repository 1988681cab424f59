package com.zallarel.tiantian.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Base of the tests that run the app against the backend replacement: each test starts the stub server,
 * with an empty store, at the address that the JVM property tiantian.server gives the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    public static final int PORT = Integer.getInteger("tiantian.test.port", 18089);

    static {
        if (System.getProperty("tiantian.server") == null) {
            System.setProperty("tiantian.server", "http://127.0.0.1:" + PORT + "/");
        }
    }

    @Before
    public void startServer() throws Exception {
        StubServer.start(PORT);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
