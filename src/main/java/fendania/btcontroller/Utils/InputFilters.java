package fendania.btcontroller.Utils;

import android.text.InputFilter;

import java.util.regex.Pattern;

/**
 * Input filters for host addresses. The filters reject typing that cannot lead to a valid
 * address; IP_ADDRESS checks a complete one.
 */
public class InputFilters {

    private static final String OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";

    /**
     * A complete IPv4 address.
     */
    public static final Pattern IP_ADDRESS = Pattern.compile("(" + OCTET + "\\.){3}" + OCTET);

    /**
     * The start of an IPv4 address: up to four dot-separated groups of 1-3 digits, each up to 255.
     */
    private static final Pattern IP_PARTIAL = Pattern.compile("(\\d{1,3}\\.){0,3}\\d{0,3}");

    /**
     * The start of a MAC address: AA:BB:CC:DD:EE:FF (upper case).
     */
    private static final Pattern MAC_PARTIAL = Pattern.compile("([0-9A-F]{2}:){0,5}[0-9A-F]{0,2}");

    public static InputFilter getIPFilter() {
        return (source, start, end, dest, dstart, dend) -> {
            if (end > start) {
                String result = resultOf(source, start, end, dest, dstart, dend);
                if (!IP_PARTIAL.matcher(result).matches()) return "";
                for (String part : result.split("\\.")) {
                    if (!part.isEmpty() && Integer.parseInt(part) > 255) return "";
                }
            }
            return null;
        };
    }

    public static InputFilter getMACFilter() {
        return (source, start, end, dest, dstart, dend) -> {
            if (end > start && !MAC_PARTIAL.matcher(resultOf(source, start, end, dest, dstart, dend)).matches()) {
                return "";
            }
            return null;
        };
    }

    private static String resultOf(CharSequence source, int start, int end, CharSequence dest, int dstart, int dend) {
        return dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
    }
}
