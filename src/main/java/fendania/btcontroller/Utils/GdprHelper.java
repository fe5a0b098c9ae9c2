/*
 * Looks up the user's ad consent status through the consent SDK and, depending on the answer,
 * either shows a consent form or signals straight away that consent handling is done. Control runs
 * from initialise, through the asynchronous status lookup, optionally into displayConsentForm,
 * then through the form's load and close callbacks. Each finished path that ends normally posts
 * AdConsentEvent(true) on the default EventBus. Choosing the paid option in the form opens a store
 * listing instead, and a form error only logs. resetConsent clears the SDK's stored consent
 * information for this context.
 */
package fendania.btcontroller.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

import fendania.btcontroller.Log.L;
import fendania.btcontroller.events.AdConsentEvent;

public class GdprHelper {
    private static final String TAG = GdprHelper.class.getSimpleName();

    private static final String PUBLISHER_ID = "pub-XXXXXXXXXXXXXXXX";
    private static final String MARKET_URL_PAID_VERSION = "market://details?id=com.example.app.pro";

    private final Context context;
    /**
     * Kept as a field because load() is asynchronous and the load listener needs this same
     * instance to call show() once loading completes.
     */
    private ConsentForm consentForm;

    public GdprHelper(Context context) {
        this.context = context;
    }

    /**
     * The result arrives through the listener rather than a return value. A failed lookup posts
     * the same AdConsentEvent(true) as a success that needs no form, so subscribers cannot tell
     * those two outcomes apart.
     */
    public void initialise() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {PUBLISHER_ID};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // The form appears only when both conditions hold. For example, UNKNOWN with an
                // EEA or unknown location shows the form. PERSONALIZED or NON_PERSONALIZED, or
                // UNKNOWN outside the EEA, skips the form and posts the event at once.
                L.d(TAG, "Content Info Updated: " + consentStatus.name());
                // User's consent status successfully updated.
                if (consentStatus == ConsentStatus.UNKNOWN && ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    displayConsentForm();
                } else {
                    EventBus.getDefault().post(new AdConsentEvent(true));
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                L.e(TAG, "" + errorDescription);
                // User's consent status failed to update.
                EventBus.getDefault().post(new AdConsentEvent(true));
            }
        });
    }

    /**
     * Clears what ConsentInformation has stored for this context. It posts no event and shows no
     * form; that happens only when initialise is called again.
     */
    public void resetConsent() {
        ConsentInformation.getInstance(context).reset();
    }

    /**
     * The form offers both personalized and non-personalized ads and links to the privacy URL. It
     * becomes visible only in onConsentFormLoaded after load() finishes. If the form errors out or
     * the user picks the paid option, no AdConsentEvent is posted from here.
     */
    private void displayConsentForm() {
        consentForm = new ConsentForm.Builder(context, getPrivacyUrl())
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Invoked when the consent form is opened
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean paidUser) {
                        if (paidUser) {
                            redirectToPaidVersion();
                        }else {
                            // Consent form was closed.
                            // Finish consent
                            EventBus.getDefault().post(new AdConsentEvent(true));
                        }

                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        L.e(TAG, errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    /**
     * Returns null only if the URL constructor throws MalformedURLException; otherwise it returns
     * the parsed literal.
     */
    private URL getPrivacyUrl() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://vendor.example/eula.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return privacyUrl;
    }

    /**
     * Hands the market URI to whatever app handles ACTION_VIEW for it, started from the context
     * given to the constructor.
     */
    private void redirectToPaidVersion() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL_PAID_VERSION));
        context.startActivity(intent);
    }
}
