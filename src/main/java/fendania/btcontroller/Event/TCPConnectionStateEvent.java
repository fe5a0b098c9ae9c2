package fendania.btcontroller.Event;

/**
 * New TCP client state (TCPConnectionState code) and the exception that caused it, if any.
 */
public class TCPConnectionStateEvent {
    public int connectionState;
    public Exception ex;

    public TCPConnectionStateEvent(int connectionState, Exception ex) {
        this.connectionState = connectionState;
        this.ex = ex;
    }
}
