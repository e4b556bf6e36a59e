// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
    private AdRequest() {}

    /** Answers a load later on the main looper, never inside loadAd. */
    static void answer(Runnable loaded) {
        new Handler(Looper.getMainLooper()).post(loaded);
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
