/*
 * Stand-in for the Crashlytics kit, which no registry here serves. It reports nothing.
 */
package com.crashlytics.android;

/**
 * Empty, unlike the real kit, which has logException and log.
 */
public class Crashlytics {
}
