package fendania.btcontroller.Utils;

import fendania.btcontroller.Log.L;

/**
 * BT Controller
 * fendania.btcontroller
 * <p>
 * Handle padding for input
 */
public class PadUtils {

    //Pad string 0s based on input
    public static String pad0(int targetLen, int value, int strength) {
        int i = 0;
        try {
            // The offset is 64 * |strength| / 10 in integer maths. For example, strength 5
            // adds 32, so value 7 becomes 39, and targetLen 4 gives "0039".
            int padding = padStrength(strength);
            value += padding;

            StringBuilder res = new StringBuilder(value + "");
            // At most 6 zeros are added. For a negative result, the zeros go before the minus
            // sign.
            while (res.length() < targetLen && i < 6) {
                res.insert(0, "0");
                i++;
            }
            return res.toString();
        } catch (Exception e) {
            L.i("ContentValues", "Error occurred[" + i + ": " + e.getMessage());
        }
        // Fallback returned only when something above throws.
        return "0000";
    }

    private static int padStrength(int strength) {
        if(strength < 0) {
            strength = strength * -1;
        }
        // Integer division truncates, e.g. 3 gives 192 / 10 = 19.
        return (64 * strength / 10);
    }
}
