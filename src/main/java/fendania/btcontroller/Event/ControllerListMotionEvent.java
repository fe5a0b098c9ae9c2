package fendania.btcontroller.Event;

/**
 * The controller list was touched or scrolled.
 */
public class ControllerListMotionEvent {
    public ControllerListMotionEvent() {
    }
}
