/*
 * Stand-in for Fabric (io.fabric.sdk.android), which no registry here serves. It keeps the kits
 * that it is given and sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric singleton;

    private final List<Object> kits;

    private Fabric(List<Object> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        // Each call replaces the instance; the real with() keeps the first.
        singleton = new Fabric(Arrays.asList(kits));
        return singleton;
    }
}
