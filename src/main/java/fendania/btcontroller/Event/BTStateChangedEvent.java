package fendania.btcontroller.Event;

/**
 * Bluetooth adapter state or connection state from BTStateChangeReceiver.
 */
public class BTStateChangedEvent {
    public int state;

    public BTStateChangedEvent(int state) {
        this.state = state;
    }
}
