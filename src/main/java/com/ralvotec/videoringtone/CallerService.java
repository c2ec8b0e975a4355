/*
 * Shows a full-screen incoming-call overlay while the phone rings. onCreate reads the number that
 * CallDetector stored, measures the screen and calls setDisplay. setDisplay builds the overlay
 * window, adjusts audio, runs init and then setLayout, and adds the view to the WindowManager.
 * init fills in the contact name and photo, scales the controls from a 720x1280 design size, wires
 * up accept, decline and mute, and loops the chosen video. Accept sends a headset-hook event to
 * the telecom media session on a worker thread, with broadcast and shell fallbacks; decline ends
 * the call through reflection. onDestroy runs when CallDetector stops the service, and it cancels
 * vibration and removes the overlay.
 */
package com.ralvotec.videoringtone;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;

public class CallerService extends Service {


    CircleImageView photoimg;
    TextView nametxt, numbertxt;
    ImageView decline, accept;
    VideoView video, colorVideo;
    /**
     * Set to this in onCreate before setDisplay, which uses it for system services.
     */
    Context context;
    /**
     * incomingNumber is copied from CallDetector.number in onCreate. photoUri is set as a side
     * effect of getContactsPhoto and is null when no matching contact row has a photo.
     */
    String incomingNumber = "", photoUri;
    View viewIn;
    WindowManager.LayoutParams paramsIn;
    WindowManager windowManager;
    RelativeLayout incomingLay, videoLay;
    ImageView themeBG;
    LinearLayout ldata, lbtn, lnamepic, linearbtn, loutMuteRingtone;
    View vspace;
    boolean show = false;
    /**
     * Replaced in onCreate by the real screen size in pixels; these defaults hold only until then.
     */
    private int height = 1280;
    private int width = 720;
    private LinearLayout rLiner;
    /**
     * True while the music stream is audible; the mute button flips it.
     */
    Boolean checkVolume = true;
    /**
     * Ringer mode saved in setDisplay and restored when either call button is tapped.
     */
    int mode;
    AudioManager audioManager;
    ImageView imgMuteSound;
    /**
     * Music stream volume captured in setDisplay before any muting; the second mute tap restores
     * it.
     */
    int music_volume_level;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        // Must be read before setDisplay, because init uses incomingNumber for the name and photo
        // lookups.
        incomingNumber = CallDetector.number;

        // The real screen pixels feed getWidth and getHeight, so they have to be set before
        // setDisplay sizes the controls.
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        setDisplay();
        Log.e("CALLER SERVICE ", "START SERVICES : 1 ");
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onDestroy() {
        super.onDestroy();

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
        // removeView throws if the view was never added, for example when addView failed in
        // setDisplay; that exception is printed and ignored.
        if (viewIn != null) {
            try {
                if (windowManager != null)
                    windowManager.removeView(viewIn);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // All setup happens in onCreate, so a repeated startService on a live service lands here
        // and changes nothing. START_STICKY asks the system to recreate the service after it is
        // killed, which runs onCreate again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Scales a size from the 720-pixel design width to the screen. On a 1080-pixel-wide screen,
     * getWidth(130) = 130*1080/720 = 195; integer division truncates.
     */
    public int getWidth(int pix) {
        return (pix * this.width) / 720;
    }

    /**
     * Same scaling against a 1280-pixel design height: getHeight(120) on a 1920-pixel-tall screen
     * gives 120*1920/1280 = 180.
     */
    public int getHeight(int pix) {
        return (pix * this.height) / 1280;
    }


    @SuppressLint("WrongConstant")
    public void setDisplay() {
        windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        // Full-screen translucent overlay that shows over the lock screen and turns the screen on
        // and keeps it on. The window type depends on the API level because
        // TYPE_APPLICATION_OVERLAY exists only from Android O.
        paramsIn = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT);
        Context context = this;
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        // Saved before any muting so that the mute toggle can put it back.
        music_volume_level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (audioManager != null) {
            mode = audioManager.getRingerMode();
            // In vibrate or silent mode the ring volume is left alone; otherwise the ring stream
            // is set to 15 with flag 0, so no volume UI is shown.
            if (mode == AudioManager.RINGER_MODE_VIBRATE || mode == AudioManager.RINGER_MODE_SILENT) {

            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_RING, 15, 0);
            }
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated layout is attached to this container, so these key overrides cover the
        // whole overlay. Either volume key sets the music stream to zero, and the event then
        // continues through normal dispatch.
        rLiner = new LinearLayout(this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                        Log.i("VolumeKey", "Up : ");
                        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    }
                    if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        Log.i("VolumeKey", "Down : ");
                        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    }
                }
                return super.dispatchKeyEvent(event);
            }
        };

        // With a non-null root, inflate attaches the layout and returns the root, so viewIn is
        // rLiner itself, the view added to the window below.
        if (inflater != null)
            viewIn = inflater.inflate(R.layout.activity_incoming, rLiner);


        incomingLay = viewIn.findViewById(R.id.incomingLay);
        nametxt = viewIn.findViewById(R.id.nameTV);
        numbertxt = viewIn.findViewById(R.id.numberTV);
        themeBG = viewIn.findViewById(R.id.themeBG);
        videoLay = viewIn.findViewById(R.id.videoLay);
        video = viewIn.findViewById(R.id.video);
        colorVideo = viewIn.findViewById(R.id.colorVideo);
        decline = viewIn.findViewById(R.id.decline);
        accept = viewIn.findViewById(R.id.accept);

        photoimg = viewIn.findViewById(R.id.photoIV);
        ldata = viewIn.findViewById(R.id.lineardata);
        lbtn = viewIn.findViewById(R.id.linearbtn);
        lnamepic = viewIn.findViewById(R.id.linearname);
        loutMuteRingtone = viewIn.findViewById(R.id.loutMuteRingtone);
        imgMuteSound = viewIn.findViewById(R.id.imgMuteSound);
        linearbtn = viewIn.findViewById(R.id.linearbtn);

        vspace = viewIn.findViewById(R.id.vspace);


        // init sizes the controls and sets their listeners. setLayout runs after it and gives
        // accept and decline new layout params, so the 120-unit sizes set by init do not last for
        // those two.
        init();
        setLayout();

        loutMuteRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkVolume true means sound is on: the first tap zeroes the music stream, and
                // the next tap restores music_volume_level.
                if (checkVolume == true) {
                    imgMuteSound.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
                    AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    checkVolume = false;
                } else {
                    imgMuteSound.setImageDrawable(getResources().getDrawable(R.drawable.ic_unmute));
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, music_volume_level, 0);
                    checkVolume = true;
                }
            }
        });
        // The view is added last, so the overlay appears only after its children are filled and
        // sized. A failure is printed and the service keeps running without an overlay.
        try {
            if (windowManager != null) {
                if (viewIn != null) {
                    windowManager.addView(viewIn, paramsIn);
                }
            }

        } catch (Exception e) {

            e.printStackTrace();

        }


    }

    @SuppressLint("ClickableViewAccessibility")


    public void init() {

        // getContactDisplayNameByNumber returns an empty string when no contact matches, hence the
        // check below.
        String userName = getContactDisplayNameByNumber(incomingNumber, this);

        if (userName.equals("")) {
            userName = "Unknown";
        }
        nametxt.setText(userName);
        numbertxt.setText(incomingNumber + " ");

        // Besides returning the bitmap, this call sets photoUri. The visibility check below
        // depends on that, so it must run first.
        Bitmap bitmap = getContactsPhoto(incomingNumber + " ");


        if (photoUri != null ) {
            photoimg.setVisibility(View.VISIBLE);
            photoimg.setImageBitmap(bitmap);
        } else {
            photoimg.setVisibility(View.GONE);
        }


        // linearbtn and lbtn are looked up by the same id. The row height uses getWidth so it
        // keeps its proportion to the screen width, while the bottom margin follows the screen
        // height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearbtn.getLayoutParams();

        params.height = getWidth(130);
         params.bottomMargin = getHeight(120);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) imgMuteSound.getLayoutParams();
        params1.height = getWidth(92);
        params1.width = getWidth(92);
        params1.topMargin = getWidth(10);
        params1.rightMargin = getWidth(10);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) accept.getLayoutParams();
        params2.height = getWidth(120);
        params2.width = getWidth(120);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) decline.getLayoutParams();
        params3.height = getWidth(120);
        params3.width = getWidth(120);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) photoimg.getLayoutParams();
        params4.height = getWidth(220);
        params4.width = getWidth(220);


        Glide.with(context).load(R.drawable.receive).into(accept);
        Glide.with(context).load(R.drawable.decline).into(decline);

        // Restores the saved ringer mode first, then waits 300 ms before trying to end the call
        // and hiding the call layout. declineCall catches its own errors, so the layout hides
        // whether or not the call ended.
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audioManager != null) {
                    audioManager.setRingerMode(mode);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            declineCall();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        show = false;
                        incomingLay.setVisibility(View.GONE);
                    }
                }, 300);
            }
        });

        // Uses the same 300 ms delay as decline. Exceptions thrown inside Accept_run stay on its
        // worker thread, so this catch sees only failures from creating or starting that thread or
        // hiding the layout, and the broadcast and shell fallbacks run only then.
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audioManager != null) {
                    audioManager.setRingerMode(mode);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            new Thread(new Accept_run(CallerService.this.context)).start();
                            incomingLay.setVisibility(View.GONE);
                            show = false;
                        } catch (Exception e) {

                            e.printStackTrace();
                            acceptCall(context);
                            answerCall();
                            show = false;
                            incomingLay.setVisibility(View.GONE);
                        }
                    }
                }, 300);
            }
        });

        // One Animation object drives both buttons, so they bounce in step.
        Animation bounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_jump);

        bounce.setInterpolator(new CallerService.BounceInterpo(0.2, 20));
        accept.startAnimation(bounce);
        decline.startAnimation(bounce);

        // An empty saved URI means no video is set, and videoLay is left untouched. Otherwise the
        // video plays and restarts on each completion, which makes it loop.
        if (!PreferenceManager.getURI().equalsIgnoreCase("")) {
            video.setVideoPath(PreferenceManager.getURI());
            video.start();
            videoLay.setVisibility(View.VISIBLE);
            video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    video.start();
                }
            });
        }
    }

    /**
     * Looks the number up through PhoneLookup and returns the display name from the first row. It
     * returns an empty string when the cursor is null or has no rows, and it closes any cursor it
     * gets back.
     */
    public String getContactDisplayNameByNumber(String number, Context context) {

        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String name = "";

        ContentResolver contentResolver = this.context.getContentResolver();
        Cursor contactLookup = contentResolver.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                null, null, null);

        if (contactLookup != null) {
            if (contactLookup.moveToFirst()) {
                name = contactLookup.getString(0);
            }
            contactLookup.close();
        }

        return name;
    }

    /**
     * Damped oscillation 1 - e^(-t/amplitude)*cos(frequency*t) that starts at 0 and settles at 1;
     * a smaller amplitude damps it faster. With 0.2 and 20, t = 1 gives about 1 - 0.0067*0.41 ≈
     * 0.997.
     */
    class BounceInterpo implements Interpolator {
        private double mAmplitude = 1;
        private double mFrequency = 10;

        BounceInterpo(double amplitude, double frequency) {
            this.mAmplitude = amplitude;
            this.mFrequency = frequency;
        }

        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
        }
    }


    /**
     * Runs on the worker thread started by the accept button, and below Lollipop it does nothing.
     * Otherwise it scans the active media sessions, queried through the NLService component, for
     * the one owned by com.android.server.telecom. It sends that session one headset-hook press
     * and stops at the first match. A SecurityException from the query is printed, and nothing is
     * sent.
     */
    class Accept_run implements Runnable {
        final Context contextAc;

        Accept_run(Context context) {
            this.contextAc = context;
        }

        @SuppressLint("WrongConstant")
        public void run() {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    for (MediaController controller : ((MediaSessionManager) contextAc.getSystemService(Context.MEDIA_SESSION_SERVICE))
                            .getActiveSessions(new ComponentName(contextAc, NLService.class))) {
                        if ("com.android.server.telecom".equals(controller.getPackageName())) {


                            // The down event has to come before the up event so that the pair
                            // reads as one full press.
                            controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));

                            controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                            return;
                        }
                    }
                    return;
                }

            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sizes accept and decline as 218 pixels on a 1080x1920 design, scaled separately on each
     * axis. On a 720x1280 screen that gives 218*720/1080 = 145 wide and 218*1280/1920 = 145 tall,
     * after truncation.
     */
    public void setLayout() {
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                218 * getResources().getDisplayMetrics().widthPixels / 1080,
                218 * getResources().getDisplayMetrics().heightPixels / 1920);
        accept.setLayoutParams(linearParams);
        decline.setLayoutParams(linearParams);
    }

    /**
     * Starts from the bundled default picture and walks every PhoneLookup row. Each row overwrites
     * photoUri, so afterwards it holds the last row's value, while photo keeps the last picture
     * that loaded. A picture that fails to load leaves the earlier bitmap in place.
     */
    public Bitmap getContactsPhoto(String number) {
        Bitmap photo = BitmapFactory.decodeResource(getResources(), R.drawable.contdefault);
        Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

        if (phoneUri != null) {
            ContentResolver cr = getContentResolver();
            Cursor contact = cr.query(phoneUri, null, null, null, null);

            if (contact != null) {
                while (contact.moveToNext()) {
                    photoUri = contact.getString(contact.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
                    Log.i("Contact Pic", " : Method String " + photoUri);
                    if (photoUri != null) {
                        try {
                            photo = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(photoUri));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
                contact.close();
            }
        }

        return photo;
    }

    /**
     * Runs the shell input command to inject a headset-hook key event. Only an IOException from
     * exec leads to answerCallByIntent.
     */
    public void answerCall() {
        try {
            String command = "input keyevent " +
                    Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
            Runtime.getRuntime().exec(command);
        } catch (IOException ex) {
            answerCallByIntent();
        }
    }

    /**
     * Simulates plugging in a wired headset, pressing and releasing its button, and unplugging it
     * again, as four ordered broadcasts in that order. The plug broadcast comes first so the
     * button press arrives while a headset is reported present. The plug broadcasts reach only
     * dynamically registered receivers, and every broadcast reaches only receivers holding
     * CALL_PRIVILEGED. Any exception is printed and ignored.
     */
    public void answerCallByIntent() {
        try {
            Intent headsetIntentConnected = new Intent(Intent.ACTION_HEADSET_PLUG);
            headsetIntentConnected.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            headsetIntentConnected.putExtra("state", 1);
            headsetIntentConnected.putExtra("microphone", 1);
            headsetIntentConnected.putExtra("name", "Headset");

            context.sendOrderedBroadcast(headsetIntentConnected, "android.permission.CALL_PRIVILEGED");

            Intent headsetDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
            headsetDown.putExtra(Intent.EXTRA_KEY_EVENT,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            context.sendOrderedBroadcast(headsetDown, "android.permission.CALL_PRIVILEGED");

            Intent headsetUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
            headsetUp.putExtra(Intent.EXTRA_KEY_EVENT,
                    new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
            context.sendOrderedBroadcast(headsetUp, "android.permission.CALL_PRIVILEGED");


            Intent headsetIntentDisconnected = new Intent(Intent.ACTION_HEADSET_PLUG);
            headsetIntentDisconnected.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            headsetIntentDisconnected.putExtra("state", 0);
            headsetIntentDisconnected.putExtra("microphone", 1);
            headsetIntentDisconnected.putExtra("name", "Headset");

            context.sendOrderedBroadcast(headsetIntentDisconnected, "android.permission.CALL_PRIVILEGED");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends only the release half of a headset-hook press, as one ordered broadcast limited to
     * receivers holding CALL_PRIVILEGED.
     */
    public static void acceptCall(Context context) {

        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        context.sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
    }

    /**
     * Looks up getITelephony by reflection on the runtime class of the TelephonyManager, makes it
     * accessible and invokes it, then calls endCall on the object it returns. Any failure,
     * including a missing method, is printed and swallowed, so the caller cannot tell whether the
     * call ended.
     */
    private void declineCall() {
        try {
            TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method getITelephony = Class.forName(tel.getClass().getName()).getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            Object iTelephony = getITelephony.invoke(tel);
            Method endCall = Class.forName(iTelephony.getClass().getName()).getDeclaredMethod("endCall");
            endCall.invoke(iTelephony);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
