/*
 * Holds one flag telling whether the ad consent step finished.
 */
package fendania.btcontroller.events;

public class AdConsentEvent {
    public boolean completed;

    public AdConsentEvent(boolean completed) {
        this.completed = completed;
    }
}
