/*
 * Integer states stored by ConnectionManager and carried in TCPConnectionStateEvent: 0
 * disconnected, 1 connecting, 2 connected.
 */
package fendania.tcp;

public class TCPConnectionState {
    public final static int TCP_CONNECTION_STATE_DISCONNECTED = 0;
    public final static int TCP_CONNECTION_STATE_CONNECTING = 1;
    public final static int TCP_CONNECTION_STATE_CONNECTED = 2;
}
