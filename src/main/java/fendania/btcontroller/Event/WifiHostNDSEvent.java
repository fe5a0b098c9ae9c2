package fendania.btcontroller.Event;

/**
 * A host advert found (added) or lost on the network by service discovery.
 */
public class WifiHostNDSEvent {
    public boolean added;
    public String hostName;
    public String deviceType;
    public String hostAddress;

    public WifiHostNDSEvent(boolean added, String hostName, String deviceType, String hostAddress) {
        this.added = added;
        this.hostName = hostName;
        this.deviceType = deviceType;
        this.hostAddress = hostAddress;
    }
}
