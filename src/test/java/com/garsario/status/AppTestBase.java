package com.garsario.status;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the tests against the stand-in server on the address the app's base-URL setting names,
 * started once and reset to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** A member of the stand-in's seed data, with the password 123456. */
    protected static final String PHONE = "13800138000";
    protected static StubServer server;

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            System.setProperty("stub.quiet", "true");
            server = StubServer.start(8080);
        }
        server.reset();
    }

    /** Runs the main looper, where the app's HTTP replies land, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
