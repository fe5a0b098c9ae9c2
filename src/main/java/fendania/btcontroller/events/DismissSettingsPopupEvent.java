/*
 * A marker object with no fields; its type alone carries the message.
 */
package fendania.btcontroller.events;

public class DismissSettingsPopupEvent {
    public DismissSettingsPopupEvent() {
    }
}
