/*
 * Keeps a controller session alive as a started, bindable Service. Each start registers a receiver
 * for the stop action and posts an ongoing notification that opens ControllerActivity. cleanup
 * tears the session down (TCP client, Bluetooth client, notifications, receiver) and stops the
 * service. It runs on destroy, when the task is removed and when the stop action arrives, so it
 * can run more than once per session. Bound clients get the instance itself through LocalBinder.
 */
package fendania.btcontroller.controller;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import org.greenrobot.eventbus.EventBus;

import fendania.btcontroller.Event.ControllerDisconnectEvent;
import fendania.btcontroller.Log.L;
import fendania.btcontroller.R;
import fendania.btcontroller.Utils.NotificationHandler;
import fendania.btcontroller.ui.controller.ControllerActivity;
import fendania.tcp.ConnectionManager;

public class ControllerService extends Service {
    private static final String TAG = ControllerService.class.getSimpleName();
    private final IBinder mBinder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The receiver is registered here rather than in onCreate, so it exists only after a start
        // command. A cleanup before that falls into the catch in cleanup.
        L.i(TAG, "Received start id " + startId + ": " + intent);

        L.i(TAG, "Registering broadcast receiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("notification_action_stop_controller_service");
        registerReceiver(notificationActionBroadcastReceiver, intentFilter);

        setNotification();

        // START_NOT_STICKY: if the process is killed, the system does not restart the service, so
        // a session never resumes without a new start.
        return START_NOT_STICKY;
    }

    private void setNotification() {
        NotificationHandler.getInstance(getApplicationContext()).createOngoingControllerServiceNotification(getApplicationContext(),
                ControllerActivity.class,
                getString(R.string.notification_controller_active),
                getString(R.string.app_name),
                getString(R.string.notification_controller_active),
                R.drawable.app_icon,
                R.drawable.ic_stop,
                getString(R.string.notification_disconnect));
    }

    @Override
    public void onDestroy() {
        L.i(TAG, "Cioffi Service onDestroy");
        cleanup();
        super.onDestroy();
    }

    /**
     * Connections are closed before notifications are cancelled and the receiver is removed, and
     * stopSelf comes last. The Bluetooth manager is a static field of ControllerActivity and is
     * skipped when null.
     */
    private void cleanup() {
        ConnectionManager.stopClient();
        if (ControllerActivity.bluetoothManager != null) {
            ControllerActivity.bluetoothManager.disconnectClient();
        }

        L.w(TAG, "Clearing ALL notifications");
        NotificationHandler.getInstance(getApplicationContext()).cancelAll();

        try {
            // A second cleanup, for example the stop action followed by onDestroy, finds the
            // receiver already gone. The exception is caught so that teardown still reaches
            // stopSelf.
            unregisterReceiver(notificationActionBroadcastReceiver);
        } catch (IllegalArgumentException e){
            L.e(TAG, "Tried to unregister notificationActionBroadcastReceiver receiver that wasn't registered");
        }

        L.w(TAG, "Stopping Service");
        stopSelf();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        L.i(TAG, "Cioffi Service onTaskRemoved");
        cleanup();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class LocalBinder extends Binder {
        public ControllerService getService() {
            return ControllerService.this;
        }
    }

    /**
     * The action is compared as an exact string with the one in the filter registered in
     * onStartCommand, and a null action is ignored. The disconnect event is posted before cleanup
     * starts.
     */
    private final BroadcastReceiver notificationActionBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action != null) {
                if (action.equals("notification_action_stop_controller_service")) {
                    L.i(TAG, "Notification Action Stop received");

                    EventBus.getDefault().post(new ControllerDisconnectEvent());

                    cleanup();
                }
            }
        }
    };
}
