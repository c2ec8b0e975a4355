/*
 * Stand-in for Unity Monetization (com.unity3d), which no registry here serves. It behaves like a
 * network that fills every placement: results report later on the main looper.
 */
package com.unity3d.services.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Initialization makes every placement asked for with getPlacementContent ready and reports each
 * to the listener; a placement asked for afterwards is ready at once.
 */
public class UnityMonetization {

    private static final Map<String, PlacementContent> placements = new LinkedHashMap<>();
    private static boolean initialized;

    public enum PlacementContentState {
        READY,
        WAITING,
        NOT_AVAILABLE
    }

    /**
     * Activity, gameId and testMode are ignored; the real SDK uses the game id to get its
     * placements.
     */
    public static void initialize(Activity activity, String gameId, final IUnityMonetizationListener listener, boolean testMode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                for (PlacementContent content : placements.values()) {
                    content.ready = true;
                    listener.onPlacementContentReady(content.placementId, content);
                }
            }
        });
    }

    public static PlacementContent getPlacementContent(String placementId) {
        PlacementContent content = placements.get(placementId);
        if (content == null) {
            content = new ShowAdPlacementContent(placementId);
            content.ready = initialized;
            placements.put(placementId, content);
        }
        return content;
    }

    public static boolean isReady(String placementId) {
        PlacementContent content = placements.get(placementId);
        return content != null && content.ready;
    }
}
