package fendania.btcontroller.Event;

/**
 * A TCP client error code (TCPClient.TCP_ERROR_*).
 */
public class TCPErrorEvent {
    public int error;

    public TCPErrorEvent(int error) {
        this.error = error;
    }
}
