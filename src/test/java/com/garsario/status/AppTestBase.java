package com.garsario.status;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.garsario.lib_comn.model.User;
import com.garsario.lib_comn.tools.UserTools;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Instant;
import java.util.concurrent.locks.LockSupport;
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
    /**
     * Static so that a single server on one port serves every test in the JVM.
     */
    protected static StubServer server;

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            // Set before start() so the server comes up quiet.
            System.setProperty("stub.quiet", "true");
            // Port 8080 must be free. It is the address the app's base-URL setting names.
            server = StubServer.start(8080);
        }
        // Reset before every test, so data written by one test never reaches the next.
        server.reset();
    }

    /** Stores the seed member as the app's login does, and waits for the cart count that login loads. */
    protected static void login() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("base_sp", 0);
        // -1 marks "not loaded". The wait ends when the cart count loaded at login writes another
        // value.
        sp.edit().putInt("cartCount", -1).commit();
        UserTools.getInstance().setUserLogin(new User().setToken(server.tokenOf(PHONE)).setPhone(PHONE).setVip("0"));
        waitUntil(() -> sp.getInt("cartCount", -1) != -1);
    }

    /** Runs the main looper, where the app's HTTP replies land, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Robolectric's clock is not the wall clock: the 20 s deadline is real time
        Instant end = Instant.now().plusSeconds(20);
        while (!condition.getAsBoolean() && Instant.now().isBefore(end)) {
            shadowOf(Looper.getMainLooper()).idle();
            // The 10 ms pause lets HTTP threads post their replies between idles.
            LockSupport.parkNanos(10_000_000L);
        }
        // A last idle runs whatever was posted as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
        // Fails once the 20 s of real time have passed.
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
