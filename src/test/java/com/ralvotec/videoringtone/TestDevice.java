package com.ralvotec.videoringtone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Sets the Robolectric device up as a phone with this app installed, and runs the main looper
 * along with real time while the app waits on the network.
 */
final class TestDevice {

    private TestDevice() {
    }

    /**
     * A phone without the Play-services advertising-id service, which the Facebook SDK binds.
     */
    static Application phone() {
        Application app = RuntimeEnvironment.getApplication();
        // Binding to this action then fails, as on a phone without Play services, so the SDK never
        // waits for that service.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        return app;
    }

    /**
     * Gives the installed app a signing certificate.
     */
    static void sign(Application app) {
        // The certificate bytes are fixed, so the signature and any hash of it are the same on
        // every run.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("308201a2a00302010202045c1e2f3a300d06092a864886f70d01010b0500")};
    }

    /**
     * Runs the main looper in steps of 100 ms of real and looper time until the condition holds or
     * the time is up; returns whether it holds.
     */
    static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // Each pass moves the looper clock 100 ms and sleeps 100 ms, so background network threads
        // get real time too; 1000 ms allows at most 10 passes.
        for (long waited = 0; waited < millis && !condition.getAsBoolean(); waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Runs what the last sleep made due before the final check.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
