// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Hands over the requested number of plain native ads. */
public final class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAds(AdRequest request, int count) {
        AdRequest.answer(() -> {
            // Makes count ads with fixed texts, no network request and no upper limit, unlike the
            // SDK, which fetches ads and loads at most five.
            for (int i = 1; i <= count; i++) {
                if (builder.nativeListener != null) {
                    builder.nativeListener.onUnifiedNativeAdLoaded(
                            new UnifiedNativeAd("Sponsored app " + i, "A plain stand-in ad", "Install"));
                }
            }
            if (builder.adListener != null) builder.adListener.onAdLoaded();
        });
    }

    public static final class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {}

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
