/*
 * Builds and shows AlertDialogs in one call each, with one, two or three buttons. A button with a
 * null listener only closes the dialog. The action variants wrap each Runnable in a listener that
 * goes through run, so a null action also just closes the dialog. Each method needs a Context that
 * can show a window, such as an Activity.
 */
package fendania.btcontroller.Utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import fendania.btcontroller.R;

/**
 * Simple alert dialogs; the actions (may be null) run when their button is pressed.
 */
public class AlertUtils {

    /**
     * The dialog is shown at once and not returned, so callers cannot dismiss it themselves.
     */
    public static void showOKDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.general_ok, null)
                .show();
    }

    public static void showOKCancelDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.general_ok, null)
                .setNegativeButton(R.string.general_cancel, null)
                .show();
    }

    /**
     * okText and cancelText are plain strings, unlike the string resource ids used by the simpler
     * dialogs.
     */
    public static void showOKCancelDialogWithAction(Context context, String title, String message,
                                                    String okText, String cancelText,
                                                    Runnable onOk, Runnable onCancel) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, (dialog, which) -> run(onOk))
                .setNegativeButton(cancelText, (dialog, which) -> run(onCancel))
                .show();
    }

    public static void showThreeActionDialog(Context context, String title, String message,
                                             String positiveText, Runnable onPositive,
                                             String neutralText, Runnable onNeutral,
                                             String negativeText, Runnable onNegative) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, (dialog, which) -> run(onPositive))
                .setNeutralButton(neutralText, (dialog, which) -> run(onNeutral))
                .setNegativeButton(negativeText, (dialog, which) -> run(onNegative))
                .show();
    }

    /**
     * Keeps a null action legal in every button listener.
     */
    private static void run(Runnable action) {
        if (action != null) action.run();
    }
}
