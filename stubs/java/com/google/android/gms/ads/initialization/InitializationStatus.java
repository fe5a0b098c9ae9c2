// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (Google Mobile Ads SDK).
package com.google.android.gms.ads.initialization;

/** Result of MobileAds.initialize: the stand-in has no mediation adapters to report. */
public class InitializationStatus {
    @Override
    public String toString() {
        return "InitializationStatus{adapters: none}";
    }
}
