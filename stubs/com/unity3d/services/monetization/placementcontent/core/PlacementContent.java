/*
 * Stand-in for Unity Monetization (com.unity3d), which no registry here serves. It behaves like a
 * network that fills every placement: results report later on the main looper.
 */
package com.unity3d.services.monetization.placementcontent.core;

/**
 * Real content exposes isReady(), not a public ready field.
 */
public class PlacementContent {

    public final String placementId;
    public boolean ready;

    public PlacementContent(String placementId) {
        this.placementId = placementId;
    }
}
