/*
 * Runs the app's real start in a test. It prepares a signed phone, starts a local more-apps server
 * and points the client at it through the system property. It then resolves the launcher activity
 * from the package manager and lets it run for nine seconds. Next it prints the visible texts, the
 * latest toast and the started intents in start order. Last it draws the decor view into
 * target/launch.png, and the server is stopped even when a step throws.
 */
package com.ralvotec.videoringtone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import moreapps.MoreAppsServer;

/**
 * The app's start, with Robolectric as its host: `mvn -B test -Dtest=LaunchApp`. It does the
 * host's part only: a phone with this app installed and signed, the more-apps stand-in on
 * loopback, then the launcher activity of the manifest. It prints what the window shows and the
 * intents that the app started, and writes target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = TestDevice.phone();
        TestDevice.sign(app);
        // Port 0 is passed, so the address comes from getUrl rather than a fixed port.
        MoreAppsServer server = new MoreAppsServer(0, "stubs/moreapps/sample-apps.json");
        System.setProperty("com.ralvotec.moreapps.url", server.getUrl());
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The class comes from the launch intent's component, so the test starts whichever
            // activity the manifest marks as the launcher.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // A condition that never holds keeps runUntil going for its whole 9000 ms limit.
            TestDevice.runUntil(() -> false, 9000);

            View window = activity.getWindow().getDecorView();
            System.out.println("== texts on the screen of " + launcher.getSimpleName());
            printTexts(window);
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            System.out.println("== intents the app started");
            List<Intent> started = new ArrayList<>();
            // Each popped intent goes to the front of the list, which reverses the order in which
            // the shadow hands them out.
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                started.add(0, next);
            }
            started.forEach(System.out::println);

            // The bitmap takes the decor view's laid-out size, which follows the
            // w360dp-h640dp-xhdpi qualifiers.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File png = new File("target/launch.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first, skipping any branch not shown, and prints each TextView
     * with text under its own class name, so a subclass prints under the subclass name.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
