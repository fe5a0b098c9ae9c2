package fendania.btcontroller.Event;

/**
 * Asks for the HUD to be stopped.
 */
public class StopHudEvent {
    public StopHudEvent() {
    }
}
