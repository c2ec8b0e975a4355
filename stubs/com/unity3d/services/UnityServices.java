/*
 * Stand-in for Unity Monetization (com.unity3d), which no registry here serves. It behaves like a
 * network that fills every placement: results report later on the main looper.
 */
package com.unity3d.services;

public class UnityServices {

    public enum UnityServicesError {
        INIT_SANITY_CHECK_FAIL,
        INVALID_ARGUMENT
    }
}
