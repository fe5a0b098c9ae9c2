package fendania.btcontroller.Event;

/**
 * A host service changed state; status is the service's status code.
 */
public class HostStateChangedEvent {
    public int status;

    public HostStateChangedEvent(int status) {
        this.status = status;
    }
}
