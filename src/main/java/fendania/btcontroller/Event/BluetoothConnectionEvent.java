package fendania.btcontroller.Event;

import fendania.btcontroller.host.HostModel;

/**
 * A Bluetooth host row was tapped.
 */
public class BluetoothConnectionEvent {
    public HostModel host;

    public BluetoothConnectionEvent(HostModel host) {
        this.host = host;
    }
}
