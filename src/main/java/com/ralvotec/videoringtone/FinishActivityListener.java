/*
 * Dialog button handler that closes the clicked dialog and then finishes the held MainActivity,
 * taking the same two steps as CloseAppListener.
 */
package com.ralvotec.videoringtone;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    FinishActivityListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        mainActivity.finish();
    }
}
