/*
 * Holds a host and port that are fixed once in the constructor and only read afterwards through
 * the getters.
 */
package fendania.tcp;

/**
 * Where ConnectionManager's client task connects.
 */
public class TCPClientParams {
    private final String host;
    private final int port;

    public TCPClientParams(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
