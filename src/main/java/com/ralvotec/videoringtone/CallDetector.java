/*
 * Receives phone-state broadcasts and drives CallerService from them. When the phone rings it
 * stores the caller's number in the static field number and starts the service. When the call is
 * picked up or ends, it stops the service. Nothing happens unless PreferenceManager.getRingtone()
 * returns true, and broadcasts with the outgoing-call action are skipped. The number has to be
 * stored before startService, because CallerService copies it in onCreate.
 */
package com.ralvotec.videoringtone;

import static android.content.ContentValues.TAG;
import static android.telephony.TelephonyManager.EXTRA_STATE_IDLE;
import static android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.EXTRA_STATE_RINGING;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CallDetector extends BroadcastReceiver {
    private boolean isModeChanged = false;
    /**
     * Shared with CallerService, which copies it in onCreate; set to "Unknown" when the ringing
     * broadcast carries no number.
     */
    public static String number;


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "CALLDETECTOR 1");
        if (PreferenceManager.getRingtone()) {
            // Outgoing-call broadcasts are skipped; any other action goes on and is judged by its
            // EXTRA_STATE value.
            if (!intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                Log.d(TAG, "CALLDETECTOR 2");
                String stateStr = null;
                try {
                    stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Without a state there is nothing to act on, so the broadcast is dropped.
                if (stateStr == null) {
                    return;
                }
                System.out.print("CALLDETECTOR state : " + stateStr);
                if (EXTRA_STATE_OFFHOOK != null && stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    // Off-hook means the call was picked up, so the overlay service is stopped;
                    // the number read here is only logged.
                    Log.d(TAG, "CALLDETECTOR Inside Extra state off hook");

                    String outgoingNumber = null;
                    try {
                        outgoingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e(TAG, "CALLDETECTOR outgoing number : " + outgoingNumber);
                    context.stopService(new Intent(context, CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                } else if (EXTRA_STATE_RINGING != null && stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    Log.e(TAG, "CALLDETECTOR Inside EXTRA_STATE_RINGING");

                    // The number is stored before startService in both branches so that
                    // CallerService.onCreate reads it. If the service is already running,
                    // startService does not run onCreate again.
                    number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    if (number != null) {
                        Log.e(TAG, "CALLDETECTOR incoming number : " + number);
                        context.startService(new Intent(context, CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                        Log.e(TAG, "CALLDETECTOR START SERVICES : ");
                    } else {
                        number = "Unknown";
                        context.startService(new Intent(context, CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                        Log.e(TAG, "CALLDETECTOR NULLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL");
                    }

                } else if (EXTRA_STATE_IDLE != null && stateStr.equals(EXTRA_STATE_IDLE)) {
                    // Idle means the call ended or was rejected; stopping the service runs its
                    // onDestroy, which removes the overlay.
                    Log.d(TAG, "CALLDETECTOR Inside EXTRA_STATE_IDLE");

                    if (isModeChanged) {
                        AudioManager myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        myAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    }
                    isModeChanged = false;
                    context.stopService(new Intent(context, CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));


                } else {
                    Log.e(TAG, "CALLDETECTOR 111 ELSEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
                }

            }


        } else {
            Log.e(TAG, "CALLDETECTOR ELSEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
        }
    }

}
