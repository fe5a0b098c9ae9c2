/*
 * A plain holder whose single flag is true when Wi-Fi connected and false when it disconnected.
 */
package fendania.btcontroller.Event;

/**
 * Wi-Fi connected or disconnected.
 */
public class WifiConnectionStateChangedEvent {
    public boolean connected;

    public WifiConnectionStateChangedEvent(boolean connected) {
        this.connected = connected;
    }
}
