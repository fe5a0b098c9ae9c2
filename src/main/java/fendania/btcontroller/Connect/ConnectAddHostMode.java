/*
 * Integer codes, 0 and 1, for the two ways of adding a host, ADD_WIFI_HOST and ADD_BT_HOST.
 */
package fendania.btcontroller.Connect;

public class ConnectAddHostMode {
    public static final int ADD_WIFI_HOST = 0;
    public static final int ADD_BT_HOST = 1;
}
