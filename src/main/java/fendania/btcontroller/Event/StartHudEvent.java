package fendania.btcontroller.Event;

/**
 * Asks for the HUD to be started.
 */
public class StartHudEvent {
    public StartHudEvent() {
    }
}
