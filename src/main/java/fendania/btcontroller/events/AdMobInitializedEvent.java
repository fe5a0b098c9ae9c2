/*
 * Wraps the Google Mobile Ads initialization status in one object so it can be handed on as a
 * single message.
 */
package fendania.btcontroller.events;

import com.google.android.gms.ads.initialization.InitializationStatus;

public class AdMobInitializedEvent {
    public InitializationStatus initializationStatus;

    public AdMobInitializedEvent(InitializationStatus initializationStatus) {
        this.initializationStatus = initializationStatus;
    }
}
