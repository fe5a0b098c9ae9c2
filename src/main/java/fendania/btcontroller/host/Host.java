/*
 * Integer codes for the two connection types, Bluetooth and Wi-Fi.
 */
package fendania.btcontroller.host;

public class Host {
    public static final int CONNECTION_TYPE_BLUETOOTH = 0;
    public static final int CONNECTION_TYPE_WIFI = 1;
}
