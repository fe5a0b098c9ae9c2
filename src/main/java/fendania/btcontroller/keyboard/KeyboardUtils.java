/*
 * Helpers around this app's soft keyboard as an Android input method. They open the system input
 * settings, show the input method picker, check whether the keyboard is enabled or currently the
 * default, and classify action keys. Both launch helpers log and swallow any exception, so a
 * failure leaves the user on the current screen.
 */
package fendania.btcontroller.keyboard;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

import fendania.btcontroller.Log.L;

public class KeyboardUtils {
    public static void launchKeyboardSettingsScreen(Context context) {
        L.d("LaunchKeyboardSettingsScreen", "Launching kb settings");
        try {
            Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
            // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            L.d("LaunchKeyboardSettingsScreen", "Exception: " + e.getMessage());
        }
    }

    public static void launchInputMethodScreen(Context context) {
        L.d("LaunchInputMethodScreen", "Launching Input selection");
        try {
            InputMethodManager imeManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imeManager != null) {
                // Only shows the system picker; the user makes the choice, so the selection is not
                // known when this returns.
                imeManager.showInputMethodPicker();
            }
        } catch (Exception e) {
            L.d("LaunchInputMethodScreen", "Exception: " + e.getMessage());
        }
    }

    public static boolean isKeyboardEnabled(Context context) {
        L.d("KeyboardUtils.IsKeyboardEnabled", "Checking if kb enabled");
        InputMethodManager imeManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) { // There is no need to be null. But just for the safety.
            List<InputMethodInfo> inputMethodInfos = imeManager.getEnabledInputMethodList();
            for (InputMethodInfo inputMethodInfo : inputMethodInfos) {
                L.d("IsKeyboardEnabled", "IME Service: " + inputMethodInfo.getServiceName());
                // Lowercases the reported service name before comparing it with the keyboard's
                // lowercase class name, so case differences don't matter; the first match returns
                // true.
                if (inputMethodInfo.getServiceName().toLowerCase().equals("fendania.btcontroller.keyboard.softkeyboard")) {
                    L.d("KeyboardUtils.IsKeyboardEnabled", "kb enabled");
                    return true;
                }
            }
        }
        // Reached when the manager is null or no enabled input method matches.
        L.d("KeyboardUtils.IsKeyboardEnabled", "kb NOT enabled");
        return false;
    }

    public static boolean isKeyboardSelected(Context context) {
        // DEFAULT_INPUT_METHOD holds the selected input method as a package/class id, and it may
        // be null.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        L.d("KBUtils", "IME: " + id);

        // Calling equalsIgnoreCase on the literal means a null id returns false instead of
        // throwing.
        return "fendania.btcontroller/.keyboard.SoftKeyboard".equalsIgnoreCase(id);
    }

    /**
     * Returns true for eleven confirm-style keys: Enter, DPAD center, space, select, start and the
     * gamepad buttons A, B, C, X, Y and Z. Every other code returns false.
     */
    public static boolean isActionKeyCode(int key) {
        switch (key) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_BUTTON_START:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BUTTON_C:
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_BUTTON_Y:
            case KeyEvent.KEYCODE_BUTTON_Z:
                return true;
            default:
                return false;
        }
    }
}
