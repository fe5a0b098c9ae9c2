package fendania.btcontroller.Utils;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

/**
 * Screen size and unit conversions.
 */
public class DisplayUtils {

    /**
     * Width the controller layouts are designed for (the 800x480 controller image).
     */
    private static final float BASE_WIDTH = 800f;

    public static int dpToPixels(int dp, DisplayMetrics metrics) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Scales a value made for the 800 px wide layout to a view of the given width.
     */
    public static float applyReverseRatioXFloat(float value, int width) {
        return value * width / BASE_WIDTH;
    }

    /**
     * The display's real size in pixels, system bars included: {width, height}.
     */
    public static int[] getFullScreenSize(Display display) {
        Point size = new Point();
        display.getRealSize(size);
        return new int[]{size.x, size.y};
    }
}
