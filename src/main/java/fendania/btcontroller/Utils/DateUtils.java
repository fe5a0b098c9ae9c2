package fendania.btcontroller.Utils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Date formatting.
 */
public class DateUtils {

    /**
     * The date in the default locale's medium style, e.g. "Jan 12, 2021".
     */
    public static String getDateFromMillis(long millis) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(millis));
    }
}
