package fendania.btcontroller.Event;

/**
 * Tilt control was switched on or off.
 */
public class OrientationToggleEvent {
    public boolean orientationOn;

    public OrientationToggleEvent(boolean orientationOn) {
        this.orientationOn = orientationOn;
    }
}
