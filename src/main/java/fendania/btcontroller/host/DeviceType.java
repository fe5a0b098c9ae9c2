/*
 * String codes for the three device kinds: tablet, phone and PC.
 */
package fendania.btcontroller.host;

public class DeviceType {
    public static final String TABLET = "0";
    public static final String PHONE = "1";
    public static final String PC = "2";
}
