package fendania.btcontroller.Event;

/**
 * The controller session was disconnected.
 */
public class ControllerDisconnectEvent {
    public ControllerDisconnectEvent() {
    }
}
