/*
 * Initializes the Mobile Ads SDK. Once the SDK's completion callback runs, it applies a request
 * configuration that lists fixed test device IDs and then posts the initialization status as an
 * AdMobInitializedEvent on the default EventBus. Nothing is returned to the caller, so code that
 * needs to know initialization has finished must subscribe to that event rather than act right
 * after initializeAds returns.
 */
package fendania.btcontroller.utils;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import fendania.btcontroller.Log.L;
import fendania.btcontroller.events.AdMobInitializedEvent;

public class AdUtils {
    private static final String TAG = AdUtils.class.getSimpleName();

    public static void initializeAds(Context context) {
        MobileAds.initialize(
                context,
                initializationStatus -> {
                    L.d(TAG, "Admob initialized, initializationStatus: " + initializationStatus);

                    // Devices in this list receive test ads
                    List<String> testDeviceIds = Arrays.asList("C6258065243B0F4961B71BAB9AAC06FF",
                                                                       "C4D7D9701B85EE3C66C0AB335E6EA586",
                                                                       "0A1208B105AC96CE0BD466B8B37C861C",
                                                                       "3F3127A1280DB7B40E7DF933C5C023D7",
                                                                       "BD7D772B40DBF4D5D9CA0D0F53B95CDE",
                                                                       "6779AFFF279080CD6F8BE9E1218488AA",
                                                                       "777E193C3B94E232E0CEB4FBDFBCA550");
                    // The configuration is set inside the callback and before the event is posted,
                    // so subscribers reacting to AdMobInitializedEvent request ads with the test
                    // device list already in place.
                    RequestConfiguration configuration =
                            new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                    MobileAds.setRequestConfiguration(configuration);
                    EventBus.getDefault().post(new AdMobInitializedEvent(initializationStatus));
                });
    }
}
