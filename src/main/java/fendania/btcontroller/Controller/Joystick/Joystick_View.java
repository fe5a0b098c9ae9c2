/*
 * Turns touches into knob positions: each touch places the knob at the finger's offset from the
 * view centre, pulls it back onto the ring when outside, then scales it to whole steps. The
 * listener hears only changed steps, and onDraw paints the ring and the knob from the same offset.
 */
package fendania.btcontroller.Controller.Joystick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round on-screen joystick. Reports the knob's offset from the centre as x and y, each -10 to 10
 * (right and down positive), whenever either changes; release reports 0, 0.
 */
public class Joystick_View extends View {
    public interface OnMoveListener {
        void onMove(int x, int y);
    }

    private static final int RANGE = 10;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnMoveListener listener;
    private float knobX, knobY;
    /**
     * Both start at 0, so releasing while already at 0, 0 reports nothing.
     */
    private int lastX, lastY;

    public Joystick_View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring fills the shorter side; the knob is a third of its radius and may reach past
        // the ring's edge.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setColor(0x40FFFFFF);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(0xA0FFFFFF);
        canvas.drawCircle(cx + knobX, cy + knobY, r / 3, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            knobX = knobY = 0;
        } else {
            knobX = event.getX() - getWidth() / 2f;
            knobY = event.getY() - getHeight() / 2f;
            // The knob stays inside the ring.
            float d = (float) Math.hypot(knobX, knobY);
            if (d > r) {
                // Scaling both axes by r / d keeps the direction. Example: with r 100, an offset
                // of (150, 0) gives d 150, so the knob moves to (100, 0) and reports x 10.
                knobX *= r / d;
                knobY *= r / d;
            }
        }
        // Example: an offset of 34 with r 100 gives 3.4, which rounds to 3.
        int x = Math.round(knobX * RANGE / r), y = Math.round(knobY * RANGE / r);
        if ((x != lastX || y != lastY) && listener != null) {
            listener.onMove(x, y);
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
