/*
 * Launches MainActivity, throws away the system-page intents the launch started, and drives its
 * dialogs by clicks. Back opens the exit dialog, whose rate frame opens the rate dialog. A star
 * rating is set on the bar and submitted, and the result is read from text colour, toasts, started
 * intents and the "rated" flag in the app's preferences file. The test also builds alert dialogs
 * with the permission listeners and calls onRequestPermissionsResult directly.
 */
package com.ralvotec.videoringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The exit dialog, the rate dialog, the alert helper and the permission result.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private MainActivity activity;

    @Before
    public void launch() {
        TestDevice.phone();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pops every activity the launch started, so later getNextStartedActivity calls see only
        // the intents the test causes.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the system pages that the launch opened
        }
    }

    private Dialog openExitDialog() {
        activity.onBackPressed();
        // Returns the dialog shown last, which is the exit dialog that the back press just opened.
        return ShadowDialog.getLatestDialog();
    }

    private Dialog openRateDialog() {
        openExitDialog().findViewById(R.id.frmRate).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void rate(Dialog rateDialog, int stars) {
        ((RatingBar) rateDialog.findViewById(R.id.rate_bar)).setRating(stars);
        rateDialog.findViewById(R.id.rate_img).performClick();
        // Runs the work the click posted to the main looper, such as the toast, the dismissal or
        // the store intent, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exitDialogNoDismissesYesFinishesRateOpensTheRateDialog() {
        Dialog exit = openExitDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.frmNo).performClick();
        assertFalse(exit.isShowing());

        Dialog rateDialog = openRateDialog();
        assertTrue(rateDialog.isShowing());
        assertTrue(rateDialog.findViewById(R.id.rate_bar) != null);

        // With false, the exit dialog is shown with its rate frame gone.
        activity.showDialog(activity, false);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.frmRate).getVisibility());

        openExitDialog().findViewById(R.id.frmOk).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogAsksForAStarThanksAndSavesTheRating() {
        Dialog rateDialog = openRateDialog();
        TextView suggestion = rateDialog.findViewById(R.id.suggestion_txt);
        // With zero stars, the suggestion text turns red, the dialog stays open and nothing is
        // saved.
        rate(rateDialog, 0);
        assertEquals(activity.getResources().getColor(R.color.red), suggestion.getCurrentTextColor());
        assertTrue(rateDialog.isShowing());
        assertFalse(rated());

        // Three stars bring the thanks toast, close the dialog and set the rated flag.
        rate(rateDialog, 3);
        assertEquals(activity.getString(R.string.suggestion), suggestion.getText().toString());
        assertEquals(activity.getString(R.string.thanks_u), ShadowToast.getTextOfLatestToast());
        assertFalse(rateDialog.isShowing());
        assertTrue(rated());
    }

    @Test
    public void fiveStarsOpenTheStoreAppOrElseTheStorePage() {
        rate(openRateDialog(), 5);
        // With activity checking off, the market URI for the app's package is started as it is.
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());

        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the web page has a resolver, and with checking on the market intent cannot be
        // started, so the expected fallback is the store page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        rate(openRateDialog(), 5);
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void alertHelperRetriesThePermissionsOrOpensTheAppSettings() {
        // Keeps the request made at launch, so a new request after Retry can be told apart by
        // identity.
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        AlertDialog retry = activity.showDialog("Permissions", "Needed", "Retry", new PermissionRetryListener(activity),
                "Exit", new CloseAppListener(activity), false);
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
        assertFalse(activity.isFinishing());

        AlertDialog settings = activity.showDialog("Permissions", "Denied", "Settings", new OpenAppSettingsListener(activity),
                "Exit", new FinishActivityListener(activity), false);
        // The Settings button must open the app's details page for its own package, and the
        // activity ends up finishing.
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), details.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionResultWithDeniedPermissionsRunsThrough() {
        // Passes eight results, with the first and third denied, and the handler must not finish
        // the activity.
        activity.onRequestPermissionsResult(1240, activity.appPermissions, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, 0, 0, 0, 0, 0});
        assertFalse(activity.isFinishing());
    }

    /**
     * Reads the flag straight from the "video_ringtone" file, since PreferenceManager has a setter
     * for it but no getter.
     */
    private boolean rated() {
        return activity.getSharedPreferences("video_ringtone", Context.MODE_PRIVATE).getBoolean("rated", false);
    }
}
