/*
 * Records whether a host panel is active and animates one view with Revealator. On activation it
 * reveals shownView; otherwise it unreveals hiddenView, so each call animates only one of the two
 * views.
 */
package fendania.btcontroller.host;

import android.view.View;

import com.jaouan.revealator.Revealator;

import fendania.btcontroller.Log.L;

public class HostToggle {
    public boolean active;
    private static final String TAG = HostToggle.class.getSimpleName();

    public HostToggle() {
    }

    public void toggleViews(boolean active, View shownView, View hiddenView) {
        // active is set before the animation, so the flag is still updated if the animation
        // throws.
        this.active = active;
        if (active) {
            try {
                Revealator.reveal(shownView)
                        .start();
            } catch (IllegalStateException ise) {
                // An IllegalStateException from the animation is logged and swallowed, and the
                // view is simply not animated.
                L.e(TAG, "Revealview error, illegal state exception", ise);
            }
        } else {
            try {
                Revealator.unreveal(hiddenView)
                        .start();
            } catch (IllegalStateException ise) {
                L.e(TAG, "Revealview error, illegal state exception", ise);
            }
        }
    }
}
