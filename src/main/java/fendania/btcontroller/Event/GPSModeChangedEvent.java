package fendania.btcontroller.Event;

/**
 * The location mode changed.
 */
public class GPSModeChangedEvent {
    public GPSModeChangedEvent() {
    }
}
