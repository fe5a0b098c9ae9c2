// Stand-in for com.google.ads.consent.ConsentFormListener (Google consent SDK).
package com.google.ads.consent;

/** Consent form events; every callback does nothing unless overridden. */
public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormError(String reason) {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }
}
