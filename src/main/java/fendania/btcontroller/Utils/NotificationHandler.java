/*
 * Posts and cancels the app's status-bar notifications through one shared NotificationManager.
 * getInstance must be called first, because it alone assigns that static manager, which every
 * instance method uses. Each post method builds a tap intent that opens the given activity,
 * creates its channel on Android O and later, and then notifies under a fixed ID, so a new call
 * replaces the earlier notification of the same kind. The host and service notifications are
 * ongoing and carry an action button that sends one of the stop broadcasts below.
 */
package fendania.btcontroller.Utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

/**
 * BT Controller
 * fendania.btcontroller
 */
public class NotificationHandler {

    /**
     * Channel for the host and service notifications; the simple notification is posted on the
     * errors channel.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "BTC Services";
    public static final String NOTIFICATION_ERROR_CHANNEL_ID = "BTC Errors";

    /**
     * Fixed notification IDs. Posting again with the same ID updates the existing notification
     * instead of adding a new one, and cancelById takes these values.
     */
    public static final int NOTIFICATION_BUTTON_ID = 13458;
    public static final int NOTIFICATION_BTHOST_ID = 13459;
    public static final int NOTIFICATION_WIFIHOST_ID = 13460;
    public static final int NOTIFICATION_SIMPLE_ID = 13461;
    public static final int NOTIFICATION_EXPANDABLE_ID = 13462;
    public static final int NOTIFICATION_ONGOING_ID = 13463;
    public static final int NOTIFICATION_FULLSCREENINTENT_ID = 13464;
    public static final int NOTIFICATION_FSPENDINGINTENT_ID = 13465;
    public static final int NOTIFICATION_ONGOINGCONTROLLERSERVICE_ID = 13466;

    /**
     * Action strings of the implicit broadcasts sent by the stop buttons; a receiver registered
     * for the same string handles the stop.
     */
    public static final String BROADCAST_REQUEST_STOP_WIFI_HOST = "stop_wifi_host";
    public static final String BROADCAST_REQUEST_STOP_BT_HOST = "stop_bt_host";
    public static final String BROADCAST_ACTION_STOP_CONTROLLER_SERVICE = "notification_action_stop_controller_service";

    /**
     * Static, so all callers share it, and it stays null until getInstance runs.
     */
    private static NotificationManager mNotificationManager;

    /**
     * Only the Context passed on the first call is used to look up the manager; contexts passed
     * later are ignored.
     */
    public static synchronized NotificationHandler getInstance(Context context) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return Holder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first access to INSTANCE, so the singleton is created
     * lazily and the JVM initialises it only once, even under concurrent calls.
     */
    private static class Holder {
        static final NotificationHandler INSTANCE = new NotificationHandler();
    }

    /**
     * Simple notification with a title, text, and icon.
     */
    public void createSimpleNotification(Context context, Class<?> parentClass, int smallIcon, CharSequence title, CharSequence message) {

        Intent resultIntent = new Intent(context, parentClass);
        // The back stack is built from the activity's declared parent chain, so Back from the
        // opened activity leads to its parent instead of leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(parentClass);
        stackBuilder.addNextIntent(resultIntent);

        //create channel for Oreo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel keeps the user's settings for it and can only update
            // its name and description, so this block can run on every post.
            CharSequence name = "BT Controller Notifications";
            String description = "BT Controller Services";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_ERROR_CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(false);
            NotificationHandler.mNotificationManager.createNotificationChannel(mChannel);
        }

        // FLAG_UPDATE_CURRENT reuses the PendingIntent for request code 0 and refreshes its extras
        // instead of creating another one.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_ERROR_CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(message)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioManager.STREAM_NOTIFICATION)
                .setContentIntent(resultPendingIntent);

        // Replaces any earlier simple notification, because the ID is fixed.
        mNotificationManager.notify(NOTIFICATION_SIMPLE_ID, builder.build());
    }


    /**
     * Ongoing notification for the Bluetooth host. It cannot be swiped away, tapping it opens
     * parentClass, and its action button broadcasts BROADCAST_REQUEST_STOP_BT_HOST.
     */
    public void createBTHostNotification(Context context, Class<?> parentClass, int smallIcon, int actionIcon, String actionDesc, String title, String text, String ticker) {
        Intent mainIntent = new Intent(context, parentClass);
        PendingIntent mainPendingIntent = PendingIntent.getActivity(
                context, 0, mainIntent, 0);

        // Carries only an action, so it reaches any receiver registered for that string rather
        // than a named component.
        Intent stopIntent = new Intent(BROADCAST_REQUEST_STOP_BT_HOST);
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(
                context, 0, stopIntent, 0);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "BT Controller Notifications";
            String description = "BT Controller Services";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(false);
            NotificationHandler.mNotificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(mainPendingIntent)
                .setTicker(ticker)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(true)
                .setAutoCancel(false)
                .addAction(actionIcon, actionDesc, stopPendingIntent);

        mNotificationManager.notify(NOTIFICATION_BTHOST_ID, builder.build());
    }


    /**
     * Same shape as the Bluetooth host notification, but its button broadcasts the Wi-Fi stop
     * action and it uses its own ID, so both notifications can show at once.
     */
    public void createWifiHostNotification(Context context, Class<?> parentClass, int smallIcon, int actionIcon, String actionDesc, String title, String text, String ticker) {
        Intent mainIntent = new Intent(context, parentClass);
        PendingIntent mainPendingIntent = PendingIntent.getActivity(
                context, 0, mainIntent, 0);

        Intent stopIntent = new Intent(BROADCAST_REQUEST_STOP_WIFI_HOST);
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(
                context, 0, stopIntent, 0);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "BT Controller Notifications";
            String description = "BT Controller Services";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(false);
            NotificationHandler.mNotificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID )
                .setSmallIcon(smallIcon)
                .setContentIntent(mainPendingIntent)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(true)
                .setAutoCancel(false)
                .addAction(actionIcon, actionDesc, stopPendingIntent);

        mNotificationManager.notify(NOTIFICATION_WIFIHOST_ID, builder.build());
    }


    /**
     * Use to display the ongoing controller helper service notification
     */
    public void createOngoingControllerServiceNotification(Context context, Class<?> parentClass, String ticker,
                                                           String title, String text, int smallIcon,
                                                           int actionIcon, String actionDesc) {
        // SINGLE_TOP and REORDER_TO_FRONT bring an existing instance of the activity forward when
        // the notification is tapped, instead of stacking a new one.
        Intent resultIntent = new Intent(context, parentClass);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT
        );

        Intent stopIntent = new Intent(BROADCAST_ACTION_STOP_CONTROLLER_SERVICE);
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(
                context, 0, stopIntent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "BT Controller Notifications";
            String description = "BT Controller Services";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(false);
            NotificationHandler.mNotificationManager.createNotificationChannel(mChannel);
        }

        // A negative icon ID is replaced by 0 before it is set.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(smallIcon <= 0 ? 0 : smallIcon)
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(resultPendingIntent)
                .addAction(actionIcon, actionDesc, stopPendingIntent)
                .setOngoing(true);


        // Shown under its own ID, separate from the host notifications.
        mNotificationManager.notify(NOTIFICATION_ONGOINGCONTROLLERSERVICE_ID, mBuilder.build());
    }


    /**
     * Cancel the full screen intent notification.
     */
    public void cancelFullScreenIntentNotification() {
        // Cancelling an ID that has nothing showing does nothing.
        mNotificationManager.cancel(NOTIFICATION_FULLSCREENINTENT_ID);
    }

    /**
     * Cancel all notifications of this app.
     */
    public void cancelAll() {
        // A SecurityException is printed and dropped, so callers are not told that the cancel
        // failed.
        try {
            mNotificationManager.cancelAll();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes any notification ID, such as the constants above.
     */
    public void cancelById(int id) {
        try {
            mNotificationManager.cancel(id);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

}
