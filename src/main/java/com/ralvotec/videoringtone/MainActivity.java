/*
 * Runs the home screen: it records the screen size in AppData, sizes and wires the video chooser
 * and settings buttons, and at launch asks for runtime permissions, notification-listener access,
 * overlay permission and a battery-optimization exemption. Facebook, AdMob and Unity interstitials
 * live in static fields so the static show methods can pick whichever is ready, and a Facebook
 * banner falls back to AdMob. For eight seconds isShowads lets the first interstitial that becomes
 * ready show. A Retrofit call fills a four-column grid of other apps, with a static list shown
 * offline or on error. Back opens an exit dialog that can lead to rating.
 */
package com.ralvotec.videoringtone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.JsonObject;
import com.ralvotec.retrofit.APIClient;
import com.ralvotec.retrofit.APIInterface;
import com.ralvotec.retrofit.GetRingToneByCategory;
import com.ralvotec.retrofit.MyConstants;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdListenerAdapter;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so both home buttons share the onClick router below; the static
 * fields let the static ad methods work without an instance.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Tag passed to requestPermissions; onRequestPermissionsResult acts only on results carrying
     * this code.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1240;
    /**
     * Facebook interstitial shared through static state so showInterstitial and UnityAdsShow can
     * reach it; it is created in SetupFacebookAds and loaded by loadInterstialAds.
     */
    public static InterstitialAd interstitialAdFb;
    /**
     * Set to this in onCreate; the static ad methods read resources and show Unity ads through it,
     * so they rely on onCreate having run, and it points to the latest created MainActivity.
     */
    private static Activity activity;
    /**
     * Loading overlay found in DefineIds; it is static so the ad callbacks, including those inside
     * static methods, can hide it when an ad closes or finishes.
     */
    static TextView loadingLayout;
    /**
     * Receives Unity placement readiness and error callbacks once it is passed to
     * UnityMonetization.initialize in SetupUnityAds.
     */
    final IUnityMonetizationListener unityMonetizationListener = new UnityMonetizationListener();
    /**
     * AdMob interstitial built in SetupAdmobInterstitial and reloaded after every close, so it is
     * usually ready for showInterstitial.
     */
    private static com.google.android.gms.ads.InterstitialAd interstitialAdmob;
    /**
     * Unity placement content, fetched once at setup and again in UnityAdsShow right before it is
     * shown.
     */
    private static PlacementContent interstitialAd;
    TextView choose_vd, setting;
    LinearLayout share_linear;
    AdView BannerFacebook;
    LinearLayout adViewFacebook;
    /**
     * Shared AppData that holds the screen size recorded in onCreate; its getHeight and getWidth
     * results are used as pixel sizes for the layouts throughout.
     */
    AppData appData = AppData.getInstance();
    /**
     * Every permission requested at startup; checkAndRequestPermissions asks for all of them in
     * one request, whether or not they are already granted.
     */
    String[] appPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
    };
    private TextView share_btn;
    /**
     * Grid of fetched apps and the static fallback list; setMoreApps and its callback show one of
     * them and hide the other.
     */
    private RecyclerView moreapp_recycle;
    private LinearLayout static_moreapp;
    /**
     * Retrofit service, built in setMoreApps only when a network is available.
     */
    private APIInterface apiInterface;
    /**
     * Pending more-apps request; it stays null if building the request body throws.
     */
    private Call<GetRingToneByCategory> call;
    /**
     * Items from the latest successful response; the adapter holds this same list object, so its
     * removals change it too.
     */
    private List<GetRingToneByCategory.Datum> moreAppList;
    /**
     * Rating dialog created in showRateDialog; its button listeners read this field when clicked,
     * which is after it has been assigned.
     */
    private AlertDialog rate_dialog;
    /**
     * Startup-ad window. Only while it is true do onAdLoaded and onPlacementContentReady show an
     * ad on their own, and each clears it first; the 8-second timer in onCreate also clears it.
     */
    private boolean isShowads = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the battery-optimization request reopens each time the screen
        // comes forward until the app is exempt.
        disableBatteryOptimization();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, including the lookups inside the
        // ad setup methods.
        setContentView(R.layout.activity_main);
        Fabric.with(this, new Crashlytics());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Screen pixel size is stored before DefineIds and setMoreApps make their getHeight and
        // getWidth sizing calls.
        appData.Height = displayMetrics.heightPixels;
        appData.Width = displayMetrics.widthPixels;

        // Static handle for the static ad methods, set before any of the ad setup below.
        activity = this;

        // Both ad SDKs are initialized before the interstitial and banner setup that follows.
        MobileAds.initialize(this, getResources().getString(R.string.app_ids));
        AudienceNetworkAds.initialize(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable remote debugging
            try {
                // Wrapped in try so that a WebView failure here does not stop onCreate.
                WebView.setWebContentsDebuggingEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // SetupFacebookAds only needs the banner container from the layout; loadingLayout is found
        // later in DefineIds, and the ad callbacks that hide it run after onCreate returns.
        SetupFacebookAds();
        SetupAdmobInterstitial();

        DefineIds();
        setMoreApps();
        SetupUnityAds();


        // Lists packages with notification-listener access; if this app is missing, the listener
        // settings screen opens on every onCreate until access is granted.
        Set<String> notificationListenerString = NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext());

        if (!notificationListenerString.contains(getApplicationContext().getPackageName())) {
            // notification listener is not enabled, open its settings
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        }

        // Overlay permission exists only from API 23; on older versions the check is skipped.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(getApplicationContext(), "Please Enable application Permission", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);

            }
        }
        // After 8000 ms the loading overlay is hidden and the startup-ad window closes, whether or
        // not an ad was shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                isShowads = false;

            }
        }, 8000);



        // checkAndRequestPermissions requests on every create; its true branch is reached only
        // when nothing is requested.
        if (checkAndRequestPermissions()) {
            System.out.println("CALLDETECT :11: ");
        }


    }

    /**
     * Starts Unity Monetization and takes the current content of the interstitial placement.
     */
    private void SetupUnityAds() {
        // The last argument turns test mode off; readiness and errors then arrive through
        // unityMonetizationListener.
        UnityMonetization.initialize(this, getResources().getString(R.string.unity_gameid), unityMonetizationListener, false);
        interstitialAd = UnityMonetization.getPlacementContent(getResources().getString(R.string.InterstitialUnity));
    }

    /**
     * Copies appPermissions into a list and requests them all; with its eight entries the list is
     * not empty, so the request is made and false is returned. Grant results come back later
     * through onRequestPermissionsResult.
     */
    final boolean checkAndRequestPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : appPermissions) {
            listPermissionsNeeded.add(p);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSIONS_REQUEST_CODE);
            return false;
        }
        return true;
    }

    private void DefineIds() {
        choose_vd = findViewById(R.id.choose_vd);
        setting = findViewById(R.id.setting);

        share_linear = findViewById(R.id.share_linear);
        share_btn = findViewById(R.id.share_btn);
        loadingLayout = findViewById(R.id.loading);

        // LayoutParams are edited in place without setLayoutParams, which takes effect because the
        // views have not been laid out yet during onCreate; both main buttons get getHeight(180).
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) choose_vd.getLayoutParams();
        layoutParams.height = appData.getHeight(180);
        layoutParams = (ConstraintLayout.LayoutParams) setting.getLayoutParams();
        layoutParams.height = appData.getHeight(180);
        layoutParams.topMargin = appData.getHeight(15);
        layoutParams = (ConstraintLayout.LayoutParams) share_linear.getLayoutParams();
        layoutParams.bottomMargin = appData.getHeight(5);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) share_btn.getLayoutParams();
        // Width and height both get getWidth(90), making the share button a square sized from
        // screen width.
        layoutParams1.height = layoutParams1.width = appData.getWidth(90);


        // Only these two views are wired to onClick; the share views get no listener here.
        choose_vd.setOnClickListener(this);
        setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Identity comparison with the stored views picks the screen to open; clicks from any
        // other view do nothing.
        if (view == choose_vd) {
            Intent intent = new Intent(this, ChooseVideo.class);
            startActivity(intent);
        } else if (view == setting) {
            Intent intent = new Intent(this, Setting.class);
            startActivity(intent);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // Collects only denied permissions, keyed by name, from the parallel permissions and
            // grantResults arrays.
            HashMap<String, Integer> perms = new HashMap<>();
            for (int x = 0; x < grantResults.length; x++) {
                if (grantResults[x] == PackageManager.PERMISSION_DENIED) {
                    perms.put(permissions[x], grantResults[x]);
                }
            }

            // CallerService is looked up by class name among running services; when it is absent
            // only a log line is printed.
            if (!isMyServiceRunning(CallerService.class)) {
                System.out.println("CALLDETECT :12: ");
            }
        }
    }


    // Show a dialog using AlertDialog.Builder
    public android.app.AlertDialog showDialog(String title, String message, String okay, DialogInterface.OnClickListener proceedListener, String cancel,
                                              DialogInterface.OnClickListener cancelListener, boolean returnCheck) {
        // returnCheck becomes the cancelable flag, so false forces a choice between the two
        // buttons; the dialog is shown before being returned, letting the caller dismiss it later.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setCancelable(returnCheck);
        builder.setMessage(message);
        builder.setPositiveButton(okay, proceedListener);
        builder.setNegativeButton(cancel, cancelListener);
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();


        return alertDialog;
    }

    public void disableBatteryOptimization() {
        // The battery-optimization request API exists from API 23; the request opens only while
        // the app is not already exempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager powerManager =
                    (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many running services as the system will report; the first
        // class-name match returns true, and no match returns false.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void setMoreApps() {
        moreapp_recycle = findViewById(R.id.moreapp_recycle);
        static_moreapp = findViewById(R.id.static_moreapp);

        // The four static-list views share one LayoutParams object, so the size and margin set
        // here apply to all four: a square of getWidth(100) with a left margin of getWidth(10).
        ImageView tabla = findViewById(R.id.tabla);
        ImageView speed_card = findViewById(R.id.speed_card);
        ImageView piano = findViewById(R.id.piano);
        Button moreNmore = findViewById(R.id.moreNmore);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabla.getLayoutParams();
        layoutParams.height = layoutParams.width = appData.getWidth(100);
        layoutParams.leftMargin = appData.getWidth(10);

        speed_card.setLayoutParams(layoutParams);
        piano.setLayoutParams(layoutParams);
        moreNmore.setLayoutParams(layoutParams);
        // Text size is given in raw pixels, scaled from screen width like the views around it.
        moreNmore.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getWidth(25));

        try {
            // Without an active, connected network the static list is shown and no request is
            // made.
            if (isNetworkAvailable()) {
                apiInterface = APIClient.getClient().create(APIInterface.class);
                // Four-column grid; the spacing decoration adds getWidth(10) gaps, outer edges
                // included, and the grid height is set to getHeight(500).
                GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 4);

                moreapp_recycle.addItemDecoration(new GridSpacingItemDecoration(4, appData.getWidth(10), true));
                moreapp_recycle.setItemAnimator(new DefaultItemAnimator());
                moreapp_recycle.setLayoutManager(mLayoutManager);
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) moreapp_recycle.getLayoutParams();
                layoutParams1.height = appData.getHeight(500);

                try {
                    JsonObject jsonObject = new JsonObject();
                    // The request body carries the signing certificate's SHA-1 fingerprint under
                    // the key sha1.
                    jsonObject.addProperty("sha1", MyConstants.getCertificateSHA1Fingerprint(getApplicationContext()));
                    call = apiInterface.getRingToneByCategory(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Retrofit on Android delivers this callback on the main thread, so the views can
                // be changed directly.
                call.enqueue(new retrofit2.Callback<GetRingToneByCategory>() {
                    @Override
                    public void onResponse(Call<GetRingToneByCategory> call,
                                           Response<GetRingToneByCategory> response) {
                        if (response.body() == null) {
                            // error responses carry no body, show the static list
                            static_moreapp.setVisibility(View.VISIBLE);
                            moreapp_recycle.setVisibility(View.GONE);
                            return;
                        }
                        // status true swaps the static list for the grid; false keeps the static
                        // list and toasts the server message.
                        if (response.body().status) {
                            moreAppList = response.body().data;
                            System.out.println("More App : 11 ");
                            Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                            // The adapter keeps moreAppList itself, so the self-entry removal in
                            // onBindViewHolder edits that list.
                            MoreAppAdapter moreAppAdapter = new MoreAppAdapter(moreAppList);
                            moreapp_recycle.setAdapter(moreAppAdapter);
                            static_moreapp.setVisibility(View.GONE);
                            moreapp_recycle.setVisibility(View.VISIBLE);
                        } else {
                            System.out.println("More App : " + response.body().toString());
                            Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                            static_moreapp.setVisibility(View.VISIBLE);
                            moreapp_recycle.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onFailure(Call<GetRingToneByCategory> call, Throwable t) {
                        // Network failures and responses that cannot be converted land here and
                        // fall back to the static list.
                        Toast.makeText(getApplicationContext(), "Can't connect to server", Toast.LENGTH_SHORT).show();
                        static_moreapp.setVisibility(View.VISIBLE);
                        moreapp_recycle.setVisibility(View.GONE);
                    }
                });
            } else {
                static_moreapp.setVisibility(View.VISIBLE);
                moreapp_recycle.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            // Any exception while setting up the grid or the request is only logged; visibility is
            // then left as the layout defines it.
            e.printStackTrace();
        }

    }

    private void SetupAdmobInterstitial() {
        // Created once per onCreate; LoadAdmobInterstitial loads it now and again after each
        // close.
        interstitialAdmob = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAdmob.setAdUnitId(getResources().getString(R.string.interstitial_admob));
        LoadAdmobInterstitial();
    }

    private void LoadAdmobInterstitial() {
        // Registers a test device ID so that device is served test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("6BEEC28B9390FAFE489624EEEFE2672E").build();
        interstitialAdmob.loadAd(adRequest);
        // A fresh listener is attached on every call, replacing the previous one.
        interstitialAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloading on close keeps a new interstitial ready for showInterstitial, and the
                // overlay is hidden as the ad goes away.
                LoadAdmobInterstitial();
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int i) {

                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {

                super.onAdLoaded();
                // Shows only inside the startup window; clearing the flag first keeps the Unity
                // readiness callback from showing a second ad.
                if (isShowads) {
                    isShowads = false;
                    interstitialAdmob.show();
                }
            }
        });
    }

    private void SetupFacebookAds() {
        adViewFacebook = findViewById(R.id.adViewFacebook);
        // Facebook banner of fixed 50dp height, placed in the adViewFacebook container.
        BannerFacebook = new AdView(this, getResources().getString(R.string.fbBanner), AdSize.BANNER_HEIGHT_50);
        // Created but not loaded here; loadInterstialAds issues its load.
        interstitialAdFb = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fbInterstitial));

        adViewFacebook.addView(BannerFacebook);
        // Registers a test device with the Facebook SDK, using the ID exactly as given.
        AdSettings.addTestDevice("84d8b55e-8095-4b4d-b35c-3b37ffe510fc");
        BannerFacebook.loadAd();

        BannerFacebook.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // On a banner error the container is emptied and an AdMob banner is loaded into it
                // instead.
                try {
                    adViewFacebook.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LoadAdmobBanner();
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    private void LoadAdmobBanner() {
        // A new AdMob banner is built each time the Facebook banner reports an error.
        com.google.android.gms.ads.AdView bannerAdmob = new com.google.android.gms.ads.AdView(this);
        bannerAdmob.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        bannerAdmob.setAdUnitId(getResources().getString(R.string.banner_admob));
        bannerAdmob.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });

        try {
            // Clears the container so the AdMob banner replaces the Facebook one rather than
            // stacking beside it.
            adViewFacebook.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("6BEEC28B9390FAFE489624EEEFE2672E").build();
        bannerAdmob.loadAd(adRequest);
        adViewFacebook.addView(bannerAdmob);
    }

    public static void loadInterstialAds() {
        // Requests a Facebook interstitial and attaches a fresh listener; after a dismissal the
        // listener calls this method again, so the next ad starts loading at once.
        interstitialAdFb.loadAd();

        interstitialAdFb.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadInterstialAds();
                // The overlay is hidden once the ad is dismissed.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }
        });
    }


    public static void showInterstitial() {
        try {
            // Order of preference: a loaded Facebook ad that is still valid, otherwise AdMob if
            // loaded, otherwise Unity if its placement is ready; if none is ready nothing is
            // shown.
            if (interstitialAdFb != null && interstitialAdFb.isAdLoaded()) {
                // An invalidated Facebook ad is reloaded, and AdMob or Unity is shown in its place
                // this time.
                if (interstitialAdFb.isAdInvalidated()) {
                    loadInterstialAds();
                    if (interstitialAdmob != null && interstitialAdmob.isLoaded()) {
                        interstitialAdmob.show();
                    } else if (UnityMonetization.isReady(activity.getResources().getString(R.string.InterstitialUnity))) {
                        UnityAdsShow();
                    }
                } else {
                    interstitialAdFb.show();
                }
            } else {
                /*
                 * fall back to Admob, then Unity
                 * */
                if (interstitialAdmob != null && interstitialAdmob.isLoaded()) {
                    interstitialAdmob.show();
                } else if (UnityMonetization.isReady(activity.getResources().getString(R.string.InterstitialUnity))) {
                    UnityAdsShow();
                }
            }
        } catch (Exception e) {
            // Exceptions from the ad SDKs, or from activity still being null before onCreate, are
            // only logged.
            e.printStackTrace();
        }
    }


    /**
     * Unity callbacks; as an inner class it reads and clears the activity's isShowads flag.
     */
    private class UnityMonetizationListener implements IUnityMonetizationListener {

        @Override
        public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
            System.out.println("UNITY  onPlacementContentReady Initialized");
            // Same startup-window rule as AdMob's onAdLoaded: the first ready ad shows, and the
            // flag is cleared first.
            if (isShowads) {
                isShowads = false;
                System.out.println("UNITY SHOW 0 ");
                System.out.println("UNITY SHOW 1 ");
                UnityAdsShow();
            }
        }

        @Override
        public void onPlacementContentStateChange(String placementId,
                                                  PlacementContent placementContent,
                                                  UnityMonetization.PlacementContentState previousPlacementContentState,
                                                  UnityMonetization.PlacementContentState newPlacementContentState) {
            // No operation
        }

        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {
            // On a Unity services error, UnityAdsShow falls through to a loaded Facebook or AdMob
            // interstitial.
            UnityAdsShow();
        }

    }


    /**
     * Tries Unity if its placement is ready, then a loaded Facebook interstitial, then a loaded
     * AdMob one.
     */
    public static void UnityAdsShow() {
        if (UnityMonetization.isReady(activity.getResources().getString(R.string.InterstitialUnity))) {
            // Placement content is fetched again right before showing and cast to
            // ShowAdPlacementContent so show can be called on it.
            interstitialAd = UnityMonetization.getPlacementContent(activity.getResources().getString(R.string.InterstitialUnity));
            ((ShowAdPlacementContent) interstitialAd).show(activity, new ShowAdListenerAdapter() {
                @Override
                public void onAdFinished(String placementId, UnityAds.FinishState result) {
                    super.onAdFinished(placementId, result);
                    System.out.println("UNITY SHOW 2 " + result);
                    // The overlay is hidden one second after the ad finishes, whatever the finish
                    // state.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }, 1000);
                }

                @Override
                public void onAdStarted(String placementId) {
                    super.onAdStarted(placementId);
                    System.out.println("UNITY SHOW 3 ");
                }
            });
        } else if (interstitialAdFb.isAdLoaded()) {
            // interstitialAdFb and interstitialAdmob are used without null checks here, so both
            // setup methods must have run.
            interstitialAdFb.show();
        } else if (interstitialAdmob.isLoaded()) {
            interstitialAdmob.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it opens the exit dialog with the rate option
        // visible.
        showDialog(this, true);
    }

    public void showDialog(final Activity activity, boolean returnCheck) {

        // The activity parameter hides the static field of the same name; the dialog is built on
        // the activity passed in.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back and outside taps do nothing; one of the three buttons must be
        // used.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.newcustom_layout);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        FrameLayout frmNo = dialog.findViewById(R.id.frmNo);
        CardView cardView = dialog.findViewById(R.id.cardview);
        FrameLayout main_frm = dialog.findViewById(R.id.main_frm);

        // Sizes come from AppData: card height getHeight(250), frame getWidth(600) by
        // getHeight(390), and the No and Yes buttons are each pushed down by getHeight(120).
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();
        layoutParams.height = appData.getHeight(250);

        ViewGroup.LayoutParams layoutParams1 = main_frm.getLayoutParams();
        layoutParams1.width = appData.getWidth(600);
        layoutParams1.height = appData.getHeight(390);

        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) frmNo.getLayoutParams();
        frameLayoutParams.topMargin = appData.getHeight(120);

        frmNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Yes Click
        FrameLayout frmOk = dialog.findViewById(R.id.frmOk);
        FrameLayout.LayoutParams frameLayoutParams1 = (FrameLayout.LayoutParams) frmOk.getLayoutParams();
        frameLayoutParams1.topMargin = appData.getHeight(120);


        frmOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog and ends MainActivity.
                dialog.cancel();
                finish();
            }
        });
        FrameLayout frmRate = dialog.findViewById(R.id.frmRate);
        // returnCheck false hides the rate button; onBackPressed passes true.
        if (!returnCheck)
            frmRate.setVisibility(View.GONE);
        frmRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The exit dialog closes before the rating dialog opens, so only one of them is on
                // screen.
                showRateDialog();
            }
        });

        dialog.show();
    }

    private void showRateDialog() {
        // Inflated with a null parent because the AlertDialog built below supplies the window it
        // is shown in.
        View rate_dialog_layout = getLayoutInflater().inflate(R.layout.rate_dialog, null);
        TextView title_txt = rate_dialog_layout.findViewById(R.id.title_txt);
        TextView desc_txt = rate_dialog_layout.findViewById(R.id.desc_txt);
        TextView suggestion_txt = rate_dialog_layout.findViewById(R.id.suggestion_txt);
        ImageView later_img = rate_dialog_layout.findViewById(R.id.later_img);
        ImageView rate_img = rate_dialog_layout.findViewById(R.id.rate_img);
        ImageView close_img = rate_dialog_layout.findViewById(R.id.close_img);
        ImageView emoji_img = rate_dialog_layout.findViewById(R.id.emoji_img);
        RatingBar rate_bar = rate_dialog_layout.findViewById(R.id.rate_bar);

        rate_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean isChanged) {
                // The rating is truncated to a whole number, so 3.5 stars falls in case 3; 0 to 3
                // show the sad face, 4 wow and 5 the heart, each with its own gray prompt.
                switch ((int) v) {
                    case 0:
                        suggestion_txt.setTextColor(getResources().getColor(R.color.gray));
                        suggestion_txt.setText(getResources().getString(R.string.give_rating));
                        emoji_img.setImageDrawable(getResources().getDrawable(R.drawable.sad));
                        break;
                    case 1:
                        suggestion_txt.setTextColor(getResources().getColor(R.color.gray));
                        suggestion_txt.setText(R.string.dont_like);
                        emoji_img.setImageDrawable(getResources().getDrawable(R.drawable.sad));
                        break;
                    case 2:
                        suggestion_txt.setTextColor(getResources().getColor(R.color.gray));
                        suggestion_txt.setText(R.string.having_issue);
                        emoji_img.setImageDrawable(getResources().getDrawable(R.drawable.sad));
                        break;
                    case 3:
                        suggestion_txt.setTextColor(getResources().getColor(R.color.gray));
                        suggestion_txt.setText(R.string.suggestion);
                        emoji_img.setImageDrawable(getResources().getDrawable(R.drawable.sad));
                        break;
                    case 4:
                        suggestion_txt.setTextColor(getResources().getColor(R.color.gray));
                        suggestion_txt.setText(R.string.its_okay);
                        emoji_img.setImageDrawable(getResources().getDrawable(R.drawable.wow));
                        break;
                    case 5:
                        suggestion_txt.setTextColor(getResources().getColor(R.color.gray));
                        suggestion_txt.setText(R.string.love);
                        emoji_img.setImageDrawable(getResources().getDrawable(R.drawable.heart));
                        break;
                }
            }
        });

        // Later and close both only dismiss; nothing is recorded.
        later_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate_dialog.dismiss();
            }
        });

        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate_dialog.dismiss();
            }
        });
        rate_img.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // A rating of 0 only turns the prompt red. A rating of 1 to 4 shows a thank-you
                // and closes. A rating of 5 opens the store. Any rating of a whole star or more
                // is recorded as rated.
                switch ((int) rate_bar.getRating()) {
                    case 0:
                        suggestion_txt.setTextColor(getResources().getColor(R.color.red));
                        suggestion_txt.setText(R.string.give_rating);
                        break;
                    case 1:
                        Toast.makeText(getApplicationContext(), getString(R.string.thanks_u), Toast.LENGTH_LONG).show();
                        if (rate_dialog.isShowing())
                            rate_dialog.dismiss();
                        break;
                    case 2:
                        Toast.makeText(getApplicationContext(), getString(R.string.thanks_u), Toast.LENGTH_LONG).show();
                        if (rate_dialog.isShowing())
                            rate_dialog.dismiss();
                        break;
                    case 3:
                        Toast.makeText(getApplicationContext(), getString(R.string.thanks_u), Toast.LENGTH_LONG).show();
                        if (rate_dialog.isShowing())
                            rate_dialog.dismiss();
                        break;
                    case 4:
                        Toast.makeText(getApplicationContext(), getString(R.string.thanks_u), Toast.LENGTH_LONG).show();
                        if (rate_dialog.isShowing())
                            rate_dialog.dismiss();
                        break;
                    case 5:
                        rateUs();
                        break;
                }
                // The same truncation applies here: a rating of 0.5 becomes 0 and is not recorded
                // as rated.
                if ((int) rate_bar.getRating() != 0)
                    PreferenceManager.SetRATED(true);
            }
        });

        // Built with the support AlertDialog and cancelable, so back or an outside tap also closes
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(rate_dialog_layout);
        builder.setCancelable(true);
        rate_dialog = builder.create();
        // Transparent window background so only the inflated layout shows; the fade animation is
        // set on the window attributes before showing.
        rate_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorTransparent)));
        rate_dialog.getWindow().getAttributes().windowAnimations = R.style.FadIn_FadOutAnimation;
        if (!rate_dialog.isShowing())
            rate_dialog.show();
    }

    private void rateUs() {
        final String appName = getPackageName();// application package name, used in the store url
        try {
            // The market URI opens the store app; if no activity handles it, the web store page
            // opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
        }
        // Closes the rating dialog after handing off to the store, guarded against it being null
        // or already closed.
        if (rate_dialog != null && rate_dialog.isShowing())
            rate_dialog.dismiss();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null and counts as offline, as does a network that exists but is
        // not connected.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Holds the icon, name and container views of one grid cell inflated from moreapp_custom.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView app_icon;
        TextView app_name;
        ConstraintLayout main_container;

        public MyViewHolder(View view) {
            super(view);
            app_icon = view.findViewById(R.id.app_icon);
            app_name = view.findViewById(R.id.app_name);
            main_container = view.findViewById(R.id.main_container);

        }
    }


    /**
     * Adapter over the fetched list; after binding it may remove the entry for this app's own
     * store page.
     */
    private class MoreAppAdapter extends RecyclerView.Adapter<MyViewHolder> {

        private final List<GetRingToneByCategory.Datum> datalist;


        public MoreAppAdapter(List<GetRingToneByCategory.Datum> appList) {
            this.datalist = appList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.moreapp_custom, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            // Each bind resizes the cell: a full-width container, a getWidth(160) square icon, and
            // a name of the same width with getWidth(29) pixel text.
            holder.main_container.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.app_icon.getLayoutParams();
            layoutParams.width = layoutParams.height = appData.getWidth(160);
            layoutParams = (ConstraintLayout.LayoutParams) holder.app_name.getLayoutParams();
            layoutParams.width = appData.getWidth(160);

            holder.app_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getWidth(29));
            holder.app_name.setSelected(true);

            // Every occurrence of api/home/ is removed from BASE_URL and the item's image path
            // appended; a failed load shows the default app icon.
            String url = APIClient.BASE_URL.replace("api/home/","") + datalist.get(position).ringtone_image_url;
            Glide
                    .with(MainActivity.this)
                    .load(url)
                    .error(android.R.mipmap.sym_def_app_icon)
                    .into(holder.app_icon);
            holder.app_name.setText(datalist.get(position).ringtone_name);

            try {
                // Removal is posted rather than done inside the bind, because RecyclerView does
                // not allow adapter changes while it is binding.
                moreapp_recycle.post(new Runnable() {
                    @Override
                    public void run() {
                        // A removal shortens the list before the runnables of later binds run.
                        if (position < datalist.size() && datalist.get(position).ringtone_url.equalsIgnoreCase("https://play.google.com/store/apps/details?id=" + getPackageName())) {
                            // Drops the entry linking to this app's own store page, then rebinds
                            // the items after it so their positions shift down.
                            datalist.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, datalist.size());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.main_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time; a link to this app's own store page
                    // only shows a toast, and any other link opens through ACTION_VIEW.
                    if (!datalist.get(position).ringtone_url.equalsIgnoreCase("https://play.google.com/store/apps/details?id=" + getPackageName())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(datalist.get(position).ringtone_url));
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "You already in this app", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reflects removals at once, because it reads the same list the posted runnable edits.
            return datalist.size();
        }
    }

    /**
     * Splits the spacing across a grid's columns so every gap comes out equal; with includeEdge
     * the outer edges get the full spacing too.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // column is position modulo spanCount, so item 6 in a four-column grid is in column 2.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Worked example with spacing 10 and four columns in integer math: left/right are
                // 10/2, 8/5, 5/7 and 3/10 for columns 0 to 3, so each inner gap adds up to 10 and
                // both outer edges get 10.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, while every item gets bottom spacing, so
                // each row is separated once.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spacing 10 and four columns give left/right of 0/8, 2/5, 5/3 and
                // 7/0, so outer edges get nothing and each inner gap still totals 10.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Rows after the first get top spacing, so no space sits above the grid.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
