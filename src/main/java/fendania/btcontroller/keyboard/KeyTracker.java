/*
 * An immutable record pairing a key code with the time its press began.
 */
package fendania.btcontroller.keyboard;

/**
 * Used to track key events
 */
public class KeyTracker {
    public final int keyCode;
    public final long downTime;

    public KeyTracker(int keyCode, long downTime) {
        this.keyCode = keyCode;
        this.downTime = downTime;
    }
}
