/*
 * Holds process-wide static input state and relays key presses to the registered SoftKeyboard.
 * Callers first register the keyboard through setInputer; until then every send method does
 * nothing. Digital keys go through sendKeyDown and sendKeyUp. Joystick codes arrive as strings and
 * go through the analog variants, which parse them first. The class also fills and clears the
 * shared TileManager tile list and keeps the pad layout values and remappable joystick direction
 * codes that the two reset methods restore.
 */
package fendania.btcontroller.keyboard;

import android.content.res.Resources;
import android.view.KeyEvent;

import fendania.btcontroller.Controller.Tile;
import fendania.btcontroller.Controller.TileManager;
import fendania.btcontroller.Log.L;
import fendania.btcontroller.controller.KeyCodes;

public class InputManager {
    /**
     * Position and scale of the first and second pad; all are public static, start at zero and can
     * be changed from anywhere.
     */
    public static float dpad_xpos = 0f, dpad2_xpos = 0f, dpad_ypos = 0f, dpad2_ypos = 0f,
            dpad_xscale = 0f, dpad2_xscale = 0f, dpad_yscale = 0f, dpad2_yscale = 0f;
    public static boolean bJoystick1 = false, bJoystick2 = false, bJoystick2TileExists = false;

    private static final String TAG = InputManager.class.getSimpleName();

    public static boolean bJoystick1TileExists = false;

    /**
     * Joystick 1 custom codes step by 100 from 600 to 900, and its standard codes default to
     * Android's DPAD keys.
     */
    public static int iJoyUpKeycode = 600, iJoyDownKeycode = 700, iJoyLeftKeycode = 800, iJoyRightKeycode = 900,
            iJoyUpKeycodeStandard = KeyEvent.KEYCODE_DPAD_UP, iJoyDownKeycodeStandard = KeyEvent.KEYCODE_DPAD_DOWN,
            iJoyLeftKeycodeStandard = KeyEvent.KEYCODE_DPAD_LEFT, iJoyRightKeycodeStandard = KeyEvent.KEYCODE_DPAD_RIGHT;
    public static String cJoyUpKeycodeStandard = "\ufffd", cJoyDownKeycodeStandard = "\ufffd", cJoyLeftKeycodeStandard = "\ufffd",
            cJoyRightKeycodeStandard = "\ufffd";

    /**
     * Joystick 2 custom codes continue the same 100-step sequence from 1000 to 1300, so they never
     * overlap joystick 1's values.
     */
    public static int iJoy2UpKeycode = 1000, iJoy2DownKeycode = 1100, iJoy2LeftKeycode = 1200, iJoy2RightKeycode = 1300,
            iJoy2UpKeycodeStandard = 7, iJoy2DownKeycodeStandard = 8,
            iJoy2LeftKeycodeStandard = 9, iJoy2RightKeycodeStandard = 10;
    public static String cJoy2UpKeycodeStandard = "b", cJoy2DownKeycodeStandard = "c", cJoy2LeftKeycodeStandard = "d",
            cJoy2RightKeycodeStandard = "e";

    /**
     * Restores only the eight int codes of joystick 1; the string fields keep whatever they were
     * last set to.
     */
    public static void resetJoystickCodes() //sets codes back to defaults
    {
        iJoyUpKeycode = 600;
        iJoyDownKeycode = 700;
        iJoyLeftKeycode = 800;
        iJoyRightKeycode = 900;

        iJoyUpKeycodeStandard = KeyEvent.KEYCODE_DPAD_UP;
        iJoyDownKeycodeStandard = KeyEvent.KEYCODE_DPAD_DOWN;
        iJoyLeftKeycodeStandard = KeyEvent.KEYCODE_DPAD_LEFT;
        iJoyRightKeycodeStandard = KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    /**
     * Uses the same literals as the field initializers, so after this call joystick 2's int codes
     * equal their startup values.
     */
    public static void resetJoystickCodes2() //sets codes back to defaults
    {
        iJoy2UpKeycode = 1000;
        iJoy2DownKeycode = 1100;
        iJoy2LeftKeycode = 1200;
        iJoy2RightKeycode = 1300;

        iJoy2UpKeycodeStandard = 7;
        iJoy2DownKeycodeStandard = 8;
        iJoy2LeftKeycodeStandard = 9;
        iJoy2RightKeycodeStandard = 10;
    }

    /**
     * Null until setInputer runs; each send method checks it and silently drops the key while it
     * is null.
     */
    public static SoftKeyboard softKeyboard;

    public static void setInputer(SoftKeyboard s) {
        softKeyboard = s;
    }

    public static void sendKeyDown(int keyCode) {
        if (softKeyboard != null) {
            L.d("sendKeyDown", "sendKeyDown: " + keyCode);
            // Send an input event to the system
            softKeyboard.keyDown(keyCode);
        }
    }

    public static void sendKeyUp(int keyCode) {
        if (softKeyboard != null) {
            try {
                // Pauses 1 ms before the release is sent; an interrupt is printed and the release
                // still goes out.
                Thread.sleep(1);
            } catch (
                    InterruptedException e) {
                e.printStackTrace();
            }
            L.d("sendKeyUp", "sendKeyUp: " + keyCode);
            // Send an input event to the system
            softKeyboard.keyUp(keyCode);
        }
    }

    // Creates and adds a tile to list
    public static void addTile(Resources resources, int keyCode, float iXPos, float iYPos, float iXScale, float iYScale, float xInitScreenWidth, float yInitScreenHeight, int iScreenWidth, int iScreenHeight) {
        L.d(TAG, "Adding tile, keycode: " + (keyCode));
        // With null resources the tile gets an empty hex code instead of a lookup, so the tile is
        // still added.
        String hexCode = resources == null ? "" : KeyCodes.getHexCodeByInt(resources, keyCode);
        // Appends to the shared static list without checking for duplicates, so two calls with the
        // same keyCode add two tiles.
        TileManager.tiles.add(new Tile(keyCode, hexCode, iXPos, iYPos, iXScale, iYScale, xInitScreenWidth, yInitScreenHeight, iScreenWidth, iScreenHeight));
    }

    // Clears the tile list
    public static void clearTiles() {
        TileManager.tiles.clear();
    }

    public static void sendAnalogKeyDown(String skeyCode) {
        if (softKeyboard != null) {
            int keyCode = 0;
            try {
                keyCode = Integer.parseInt(skeyCode);
            } catch (Exception e) {
                // A string that is not a number falls back to 0.
                keyCode = 0;
            }
            // Codes of 100 or less are ignored, and this also drops the 0 from a failed parse. For
            // example, "0800" parses to 800 and is sent, while "0050" parses to 50 and is dropped.
            if (keyCode <= 100) {
                return;
            }
            L.d("sendKeyDown", "sendAnalogKeyDown: " + keyCode);
            // Send an input event to the system
            softKeyboard.keyDown(keyCode);
        }
    }

    public static void sendAnalogKeyUp(String skeyCode) {
        if (softKeyboard != null) {
            int keyCode = 0;
            try {
                // No lower bound is checked here: a string that fails to parse is logged, and
                // keyUp is called with 0.
                keyCode = Integer.parseInt(skeyCode);
            } catch (Exception e) {
                keyCode = 0;
                L.d("sendAnalogKeyUp", "Exception ocurred: skeyCode: " + skeyCode + ":" + e.getMessage());
            }
            // Send an input event to the system
            softKeyboard.keyUp(keyCode);
        }
    }
}
