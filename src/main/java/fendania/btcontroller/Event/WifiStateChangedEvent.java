/*
 * Wraps one int adapter state code in a public field set at construction.
 */
package fendania.btcontroller.Event;

/**
 * Wi-Fi adapter state (WifiManager.WIFI_STATE_*).
 */
public class WifiStateChangedEvent {
    public int state;

    public WifiStateChangedEvent(int state) {
        this.state = state;
    }
}
