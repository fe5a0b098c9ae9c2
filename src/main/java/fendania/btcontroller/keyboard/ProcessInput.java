/*
 * Decodes text messages from a connected controller into key presses on the soft keyboard. When no
 * keyboard is registered, processIncomingMsg posts a user alert and decodes nothing. Otherwise
 * doKeyPressTile loops, and on each pass doSingleKeyPressTile consumes one token and returns the
 * rest. A three-character token is a two-character hex code followed by U for a release or any
 * other character for a press. A JOY token is eight characters: a four-digit analog code followed
 * by D or U. Each recognized token also posts a HudKeyPressEvent.
 */
package fendania.btcontroller.keyboard;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import fendania.btcontroller.Event.HudKeyPressEvent;
import fendania.btcontroller.Event.UserAlertEvent;
import fendania.btcontroller.Log.L;
import fendania.btcontroller.R;
import fendania.btcontroller.controller.KeyCodes;
import fendania.btcontroller.utils.IntentUtils;

public class ProcessInput {
    private static final String TAG = ProcessInput.class.getSimpleName();
    /**
     * Set from each three-character token; JOY tokens leave it unchanged and pass its current
     * value on.
     */
    private static int iKeyCode = 0;

    public static void processIncomingMsg(Context context, String readMessage, String deviceAddress) {
        L.i(TAG, "Processing data received: Player[" + deviceAddress + "]" + readMessage);
        if (InputManager.softKeyboard != null) {
            doKeyPressTile(context, readMessage, deviceAddress); //process data
        } else {
            EventBus.getDefault().post(new UserAlertEvent(context.getString(R.string.general_error), context.getString(R.string.keyboard_not_active)));
            L.d(TAG, "Input softKeyboard is null");
        }
    }

    private static void doKeyPressTile(Context context, String readMessage, String deviceAddress) {
        String pending = readMessage;
        // Stops when a pass returns null, meaning the message was fully consumed or is malformed.
        // For example, "01D02U" leaves "02U" after the first pass, and the second pass returns
        // null.
        while (pending != null) {
            pending = doSingleKeyPressTile(context, pending, deviceAddress);
        }
    }

    private static String doSingleKeyPressTile(Context context, String readMessage, String deviceAddress) {
        L.d(TAG, "readMessage [" + deviceAddress + "]: " + readMessage + ", length: " + readMessage.length());

        if (readMessage.length() == 3) {
            iKeyCode = 0;
            // Linear search in which index i of the hex array maps to index i of the int array, so
            // both arrays must stay the same length and order.
            for (int i = 0; i < KeyCodes.getKeyCodeHex(context.getResources()).length; i++) {
                if (readMessage.substring(0, 2).equals(KeyCodes.getKeyCodeHex(context.getResources())[i])) {
                    iKeyCode = KeyCodes.getKeyCodeInt(context.getResources())[i];
                    // Posts 1 for a release and 0 for a press before the key itself is sent.
                    EventBus.getDefault().post(new HudKeyPressEvent(readMessage.endsWith("U") ? 1 : 0, iKeyCode, deviceAddress));
                    break;
                }
            }

            // 0 means no hex code matched; such tokens are logged and dropped.
            if (iKeyCode != 0) {
                //pass keycode to keyboard outputter class
                if (readMessage.endsWith("U")) {
                    InputManager.sendKeyUp(iKeyCode);
                } else {
                    // A press starting with 03 opens the home screen instead of sending a key, but
                    // its release still goes through sendKeyUp.
                    if (readMessage.startsWith("03")) //Home button
                    {
                        IntentUtils.launchHomeScreen(context);
                    } else {
                        InputManager.sendKeyDown(iKeyCode);
                    }

                }
            } else {
                L.d(TAG, "0 keycode found");
            }
        } else {
            //analog stick data received: need to press key
            if (readMessage.startsWith("JOY") && readMessage.endsWith("D") && readMessage.length() == 8) {
                // The token must be exactly JOY, four code characters at indices 3 to 6, then D or
                // U. For example, "JOY0800D" sends a key down for 800.
                EventBus.getDefault().post(new HudKeyPressEvent(0, iKeyCode, deviceAddress));
                InputManager.sendAnalogKeyDown(readMessage.substring(3, 7));
            } else if (readMessage.startsWith("JOY") && readMessage.endsWith("U") && readMessage.length() == 8) {
                EventBus.getDefault().post(new HudKeyPressEvent(1, iKeyCode, deviceAddress));
                InputManager.sendAnalogKeyUp(readMessage.substring(3, 7));
            } else {
                //length > 3, but not an analog stick press
                if (readMessage.length() > 3) {
                    //redo the doKeyPress with 3 chars, then recursively re-call self on the remaining chars
                    //there could be more than 1 key pressed/released if more than 3 char length

                    if (readMessage.startsWith("JOY")) //if a joystick data, then process it as such, rather than 3 chars
                    {
                        // A JOY token of eight characters or fewer that failed the exact checks
                        // above, such as "JOY0800X", ends processing of the whole remainder.
                        if (readMessage.length() <= 8) {
                            L.d(TAG, "Malformed joystick data: " + readMessage);
                            return null;
                        }
                        // Handles the first eight characters as one joystick token. For example,
                        // "JOY0800D01U" handles "JOY0800D" now and leaves "01U" for the next pass.
                        doSingleKeyPressTile(context, readMessage.substring(0, 8), deviceAddress);
                        return readMessage.substring(8); //remaining chars processed next
                    } else {
                        // Any other long message is split every three characters. A leftover of
                        // one or two characters fails every check on the next pass and is dropped.
                        doSingleKeyPressTile(context, readMessage.substring(0, 3), deviceAddress);
                        return readMessage.substring(3); //remaining chars processed next
                    }
                }
            }
        }
        // Returning null ends the loop in doKeyPressTile.
        return null;
    }
}
