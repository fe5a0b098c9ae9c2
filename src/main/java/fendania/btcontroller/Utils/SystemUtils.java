package fendania.btcontroller.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.greenrobot.eventbus.EventBus;

import fendania.btcontroller.Event.UserAlertEvent;
import fendania.btcontroller.R;

/**
 * Opens system screens and links; works from any context.
 */
public class SystemUtils {

    /**
     * Opens the url in a browser; without one, posts a UserAlertEvent.
     */
    public static void openLink(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            EventBus.getDefault().post(new UserAlertEvent(
                    context.getString(R.string.general_error),
                    context.getString(R.string.dialog_url_no_browser)));
        }
    }

    /**
     * Opens this app's page in the system settings (for permissions).
     */
    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
