/*
 * Holds the fixed port, 21111, that ConnectionManager uses for every client.
 */
package fendania.tcp;

public class TCPConfig {
    public final static int TCP_HOST_PORT = 21111;

}
