package com.jalrovex.sandeep.aceaxis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalStub;

/** Runs each test as student 101 of session 2026-27, logged in, against the portal's stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestCase {
    PortalStub portal;

    @Before
    public void logIn() throws Exception {
        // Each new portal repoints the JVM's proxy at its own port, so requests reach this test's
        // instance.
        portal = new PortalStub();
        // commit() writes synchronously, so the login is stored before any activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("idKey", "101").putString("SessionKey", "2026-27").commit();
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /** runs the main looper until the condition holds, as the app's AsyncTasks post their results to it */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The 10 s cap makes a stuck load fail with "timed out" rather than hang. The sleep lets
        // background threads run.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
