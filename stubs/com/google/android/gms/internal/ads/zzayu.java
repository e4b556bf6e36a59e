// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here).
package com.google.android.gms.internal.ads;

import android.util.Log;

/** The SDK's error log. */
public final class zzayu {
    private zzayu() {}

    public static void zzc(String message, Throwable cause) {
        Log.e("Ads", message, cause);
    }
}
