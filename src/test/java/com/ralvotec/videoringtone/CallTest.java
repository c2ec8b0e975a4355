/*
 * Drives the call flow directly. Phone-state intents go to a fresh CallDetector, and the started
 * and stopped services are read back from the shadow application. CallerService instances are
 * built and their overlay view is inspected. A contacts provider registered by the test answers
 * number lookups. Values written in one step, such as the stored URI, are read in the next through
 * PreferenceManager. Picker results reach ChooseVideo through the activity shadow.
 */
package com.ralvotec.videoringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * Choosing the video, the setting, the call receiver and the call screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /**
     * The application returned by the test phone setup; every broadcast and every service check
     * goes through it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = TestDevice.phone();
    }

    /**
     * The device's contacts: Alice has no photo, Bob has one.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Returns one row of name and photo URI for each of the two known numbers, and an
            // empty cursor for any other number.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI});
            // The number is the last path segment of the lookup URI, trimmed before it is
            // compared.
            String number = uri.getLastPathSegment().trim();
            if (number.equals("5550001")) {
                cursor.addRow(new Object[]{"Alice", null});
            } else if (number.equals("5550002")) {
                cursor.addRow(new Object[]{"Bob", "content://com.android.contacts/display_photo/2"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Puts the state and number extras on the intent and calls onReceive on a new receiver, so no
     * broadcast dispatch is involved and the effects are in place when the call returns.
     */
    private void broadcast(String action, String state, String number) {
        Intent intent = new Intent(action);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        new CallDetector().onReceive(app, intent);
    }

    private void ring(String number) {
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.EXTRA_STATE_RINGING, number);
    }

    /**
     * True only if the next queued started service is CallerService; each call consumes one entry
     * from the shadow's queue.
     */
    private boolean startedCallScreen() {
        Intent started = shadowOf(app).getNextStartedService();
        return started != null && started.getComponent().getClassName().equals(CallerService.class.getName());
    }

    /**
     * The static number is set before create(), because the screen that create() builds is checked
     * against that number.
     */
    private CallerService callScreen(String number) {
        CallDetector.number = number;
        return Robolectric.buildService(CallerService.class).create().get();
    }

    @Test
    public void chosenVideoIsKeptAndACancelledPickChangesNothing() {
        // setup() runs onCreate with no saved state, which starts the picker; the picker's intent
        // is then read back from the shadow.
        Activity chooser = Robolectric.buildActivity(ChooseVideo.class).setup().get();
        Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri video = Uri.parse("content://media/external/video/media/7");
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(video));
        assertEquals(video.toString(), PreferenceManager.getURI());
        assertEquals(video.toString(), AppData.getInstance().URI);
        assertTrue(chooser.isFinishing());

        // A second activity gets a cancelled result with no data, and the URI stored by the first
        // pick must stay in place.
        Activity cancelled = Robolectric.buildActivity(ChooseVideo.class).setup().get();
        shadowOf(cancelled).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(video.toString(), PreferenceManager.getURI());
    }

    @Test
    public void settingTurnsTheCallScreenOffAndOn() {
        Switch ringtone = Robolectric.buildActivity(Setting.class).setup().get().findViewById(R.id.ringtone_switch);
        // The stored flag defaults to on, so the switch starts checked; the first click turns it
        // off, and the next ring starts no service.
        assertTrue(ringtone.isChecked());
        ringtone.performClick();
        ring("5550001");
        assertNull(shadowOf(app).getNextStartedService());

        // Turning the switch back on makes the same ring start the call screen again.
        ringtone.performClick();
        ring("5550001");
        assertTrue(startedCallScreen());
    }

    @Test
    public void callDetectorStartsTheCallScreenOnRingingAndStopsItAfterwards() {
        ring("5550001");
        assertEquals("5550001", CallDetector.number);
        assertTrue(startedCallScreen());
        // A ring with no number still starts the screen, and "Unknown" is recorded as the number.
        ring(null);
        assertEquals("Unknown", CallDetector.number);
        assertTrue(startedCallScreen());

        // Off-hook and idle each queue one stop of CallerService, read back in that order.
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals(CallerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(CallerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // An outgoing-call action, and a phone-state intent with no state, must leave both service
        // queues empty.
        broadcast(Intent.ACTION_NEW_OUTGOING_CALL, TelephonyManager.EXTRA_STATE_RINGING, "5550009");
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED, null, "5550009");
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void callScreenShowsTheContactsNameAndPhoto() {
        // Registers the Contacts provider under the contacts authority, so the lookups made while
        // each screen is built reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        CallerService alice = callScreen("5550001");
        assertEquals("Alice", ((TextView) alice.viewIn.findViewById(R.id.nameTV)).getText().toString());
        // Alice's row has no photo URI, so the photo view is hidden while her name is shown.
        assertEquals(View.GONE, alice.viewIn.findViewById(R.id.photoIV).getVisibility());

        CallerService bob = callScreen("5550002");
        assertEquals(View.VISIBLE, bob.viewIn.findViewById(R.id.photoIV).getVisibility());

        // A number with no row falls back to "Unknown"; no video URI is stored in this test, and
        // the video area is expected to stay hidden.
        CallerService stranger = callScreen("5550003");
        assertEquals("Unknown", ((TextView) stranger.viewIn.findViewById(R.id.nameTV)).getText().toString());
        assertEquals(View.GONE, stranger.viewIn.findViewById(R.id.videoLay).getVisibility());
    }

    @Test
    public void callScreenPlaysTheVideoDeclinesMutesAndGoesAway() {
        PreferenceManager.SetURI("content://media/external/video/media/7");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Music volume is set to 7 first, so a mute to 0 and the restore can be told apart.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        ServiceController<CallerService> controller = Robolectric.buildService(CallerService.class).create();
        CallerService service = controller.get();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) service.getSystemService(Context.WINDOW_SERVICE));
        // The overlay view must already be attached to the window manager when create() returns.
        assertTrue(windows.getViews().contains(service.viewIn));

        assertEquals("content://media/external/video/media/7", shadowOf((VideoView) service.viewIn.findViewById(R.id.video)).getVideoPath());
        assertEquals(View.VISIBLE, service.viewIn.findViewById(R.id.videoLay).getVisibility());

        View mute = service.viewIn.findViewById(R.id.loutMuteRingtone);
        // The first click mutes music to 0, and the second restores the earlier 7.
        mute.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        mute.performClick();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A volume-down key sent to the overlay also drops music volume to 0.
        service.viewIn.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        View incoming = service.viewIn.findViewById(R.id.incomingLay);
        service.viewIn.findViewById(R.id.decline).performClick();
        // 299 ms keeps the incoming panel visible and one more millisecond hides it, which pins
        // the hide delay at 300 ms after decline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals(View.VISIBLE, incoming.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, incoming.getVisibility());

        // Destroying the service must remove the overlay from the window manager.
        controller.destroy();
        assertTrue(windows.getViews().isEmpty());
    }
}
