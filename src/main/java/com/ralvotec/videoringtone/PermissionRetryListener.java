/*
 * Dialog button handler that dismisses the dialog and asks MainActivity again for its permissions
 * through checkAndRequestPermissions, ignoring the returned result.
 */
package com.ralvotec.videoringtone;

import android.content.DialogInterface;

class PermissionRetryListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    PermissionRetryListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        mainActivity.checkAndRequestPermissions();
    }
}
