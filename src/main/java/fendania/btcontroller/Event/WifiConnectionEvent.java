package fendania.btcontroller.Event;

import fendania.btcontroller.host.HostModel;

/**
 * A Wi-Fi host row was tapped.
 */
public class WifiConnectionEvent {
    public HostModel host;

    public WifiConnectionEvent(HostModel host) {
        this.host = host;
    }
}
