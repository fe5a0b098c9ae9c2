// Stand-in for com.jaouan.revealator.Revealator (circular reveal helper): shows or hides the view
// at once, without the animation.
package com.jaouan.revealator;

import android.view.View;

public final class Revealator {
    private Revealator() {
    }

    /** Makes the view VISIBLE when started. */
    public static Reveal reveal(View view) {
        return new Reveal(view, View.VISIBLE);
    }

    /** Makes the view GONE when started. */
    public static Reveal unreveal(View view) {
        return new Reveal(view, View.GONE);
    }

    public static final class Reveal {
        private final View view;
        private final int visibility;
        private Runnable endAction;

        private Reveal(View view, int visibility) {
            this.view = view;
            this.visibility = visibility;
        }

        /** Runs after the view has been shown or hidden. */
        public Reveal withEndAction(Runnable endAction) {
            this.endAction = endAction;
            return this;
        }

        public void start() {
            view.setVisibility(visibility);
            if (endAction != null) {
                endAction.run();
            }
        }
    }
}
