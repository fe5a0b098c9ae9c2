package fendania.btcontroller.events;

/**
 * This event is used to close the settings menu
 */
public class CloseSettingsMenuEvent {

    /**
     * Carries no data; the event's type alone is the signal.
     */
    public CloseSettingsMenuEvent() {
    }
}
