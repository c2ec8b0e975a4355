/*
 * Dialog button handler that dismisses the dialog, opens the system details settings page for this
 * app's package, and then finishes MainActivity.
 */
package com.ralvotec.videoringtone;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class OpenAppSettingsListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    OpenAppSettingsListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", mainActivity.getPackageName(), null));
        // NEW_TASK lets the settings screen start in a task of its own, and it is launched before
        // finish() while the activity is still alive.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainActivity.startActivity(intent);
        mainActivity.finish();
    }
}
