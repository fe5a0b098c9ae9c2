// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK): no ad is served.
package com.google.android.gms.ads;

/** Ad events of an {@link AdView}; every callback does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
