// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK): no ad is served.
package com.google.android.gms.ads;

/** An ad request; it carries nothing, as the stand-in never asks a server. */
public class AdRequest {
    /** The request went out but no ad was there to fill it. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
