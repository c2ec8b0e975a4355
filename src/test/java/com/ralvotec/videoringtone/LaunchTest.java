/*
 * Checks one launch of MainActivity from start to end. The pick-video button's height is scaled
 * from the screen height, and the permission request carries appPermissions. Three system settings
 * pages are opened, and the loading view is gone after eight seconds. The two buttons start
 * ChooseVideo and Setting.
 */
package com.ralvotec.videoringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchScalesTheLayoutAsksForPermissionsOpensTheSystemPagesAndTheButtonsWork() {
        TestDevice.phone();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The button is scaled from 180 px at a 1280-px reference height, with the multiply done
        // before the integer divide: a 1280-px display gives 180 px and a 640-px display gives 90.
        assertEquals(180 * metrics.heightPixels / 1280, activity.findViewById(R.id.choose_vd).getLayoutParams().height);
        assertArrayEquals(activity.appPermissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        Set<String> actions = new HashSet<>();
        // Collects every started action into a set, so order and repeats don't matter; the message
        // of each assertion lists what was found.
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null; started = shadowOf(activity).getNextStartedActivity()) {
            actions.add(started.getAction());
        }
        assertTrue(actions.toString(), actions.contains("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        assertTrue(actions.toString(), actions.contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        assertTrue(actions.toString(), actions.contains(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS));

        // Eight seconds of main-looper time pass before the loading view is expected to be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());

        activity.findViewById(R.id.choose_vd).performClick();
        assertEquals(ChooseVideo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.setting).performClick();
        assertEquals(Setting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
