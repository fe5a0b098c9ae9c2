/*
 * Runs the Bluetooth host as an Android service. onCreate builds the BluetoothManager and
 * registers receivers for the "stop_bt_host" notification action and for Bluetooth adapter
 * changes. onStartCommand registers the service with EventBus, starts the servers if Bluetooth is
 * on, and shows the host notification. EventBus subscribers do the rest: incoming messages go to
 * ProcessInput, a failed server is recreated for its UUID, Bluetooth turning on restarts the host
 * and turning off tears it down, and unhandled UserAlertEvents become notifications. onDestroy is
 * also called directly from several paths, so its unregister steps are guarded against a second
 * call.
 */
package fendania.btcontroller.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.Subscribe;

import fendania.bt.BTUtils;
import fendania.bt.Events.BluetoothCommunicator;
import fendania.bt.Events.BroadcastNotificationActionEvent;
import fendania.bt.Events.ClientConnectionFail;
import fendania.bt.Events.ClientConnectionSuccess;
import fendania.bt.Events.ServeurConnectionFail;
import fendania.bt.Events.ServeurConnectionSuccess;
import fendania.bt.bluetooth.client.BluetoothManager;
import fendania.btcontroller.Event.BTStateChangedEvent;
import fendania.btcontroller.Event.HostStateChangedEvent;
import fendania.btcontroller.Event.UserAlertEvent;
import fendania.btcontroller.Log.L;
import fendania.btcontroller.MainActivity;
import fendania.btcontroller.R;
import fendania.btcontroller.Utils.NotificationHandler;
import fendania.btcontroller.keyboard.ProcessInput;
import fendania.btcontroller.receiver.BTStateChangeReceiver;
import fendania.btcontroller.ui.host.CreateHostActivity;

public class BTHostService extends Service {
    private static final String TAG = BTHostService.class.getSimpleName();

    /**
     * Every bind returns this same object, and through it callers reach this service instance.
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * Registered in onCreate for adapter state and connection state broadcasts, and unregistered
     * in onDestroy.
     */
    private final BTStateChangeReceiver btStateChangeReceiver = new BTStateChangeReceiver();

    /**
     * Stays null until onCreate runs, which is why closeAllConnexion checks it.
     */
    private BluetoothManager mBluetoothManager;

    /**
     * Sent inside HostStateChangedEvent; in this class only STOPPED is posted, at the end of
     * onDestroy.
     */
    public final static int STARTED = 14001;
    public final static int STOPPED = 14002;

    private final BroadcastReceiver notificationActionBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action != null) {
                // This string must match the action added to the filter in onCreate.
                if (action.equals("stop_bt_host")) {
                    L.i(TAG, "Notification Action Stop BT received");
                    EventBus.getDefault().post(new BroadcastNotificationActionEvent("stop_bt_host"));
                    // Calls the teardown directly: it unregisters, calls stopSelf, closes
                    // connections and posts STOPPED.
                    onDestroy();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        L.i(TAG, "onCreate()");
        mBluetoothManager = new BluetoothManager();

        IntentFilter notificationFilter = new IntentFilter();
        notificationFilter.addAction("stop_bt_host");
        registerReceiver(notificationActionBroadcastReceiver, notificationFilter);

        IntentFilter btFilter = new IntentFilter();
        btFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        btFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(btStateChangeReceiver, btFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.i(TAG, "Received start id " + startId + ": " + intent);

        // A START_STICKY service that the system recreates gets a null intent, and in that case
        // nothing is registered or started.
        if(intent != null) {
            L.i(TAG, "onStartCommand, setting discoverable and scanning");

            // onStartCommand runs on every start request, and EventBus throws if the same
            // subscriber registers twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // If Bluetooth is off now, the host starts later when onBTStateChangedEvent sees
            // STATE_ON.
            if(BTUtils.isBTEnabled()){
                startBTHost();
            }

            String contentTitle = getString(R.string.host_btnotification_title);
            String contentText = getString(R.string.host_btnotification_content);
            String ticker = getString(R.string.host_btnotification_ticker);

            //start notification
            NotificationHandler.getInstance(getApplicationContext()).createBTHostNotification(
                    getApplicationContext(),
                    MainActivity.class,
                    R.drawable.app_icon,
                    R.drawable.ic_stop,
                    getString(R.string.host_button_stop),
                    contentTitle,
                    contentText,
                    ticker);
        }

        return START_STICKY;
    }

    /**
     * Auto starts server with predefined UUIDs, assumes bluetooth adapter is enabled
     * before trying to start the host.
     */
    private void startBTHost(){
        // The manager is put into server mode before any servers are created below.
        mBluetoothManager.selectServerMode();

        String[] predefinedUUIDs = {
                "8ce255c0-200a-11e0-ac64-0800200c9a61",
                "8ce255c0-200a-11e0-ac64-0800200c9a62",
                "8ce255c0-200a-11e0-ac64-0800200c9a63",
                "8ce255c0-200a-11e0-ac64-0800200c9a64",
                "8ce255c0-200a-11e0-ac64-0800200c9a65",
                "8ce255c0-200a-11e0-ac64-0800200c9a66",
                "8ce255c0-200a-11e0-ac64-0800200c9a67"
        };
        // Creates a separate server for each of the seven UUIDs, so each UUID can take its own
        // connection.
        for(String uuid : predefinedUUIDs){
            L.d(TAG, "starting server for uuid: " + uuid);
            mBluetoothManager.createServer(getApplicationContext(), UUID.fromString(uuid));
        }
        // Discoverability is checked but not requested; the notification sends the user to
        // CreateHostActivity to enable it.
        if(BluetoothAdapter.getDefaultAdapter().getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE ){
            //Bluetooth is NOT discoverable, prompt the user to enable
            NotificationHandler.getInstance(getApplicationContext()).createSimpleNotification(
                    getApplicationContext(),
                    CreateHostActivity.class,
                    R.drawable.app_icon,
                    getText(R.string.alert_title_error),
                    getText(R.string.host_error_requiresDiscoverable));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        L.i(TAG, "BT Host Service onDestroy");
        BTUtils.stopDiscoverable();
        NotificationHandler.getInstance(getApplicationContext()).cancelById(NotificationHandler.NOTIFICATION_BTHOST_ID);

        if (EventBus.getDefault().isRegistered(this)) {
            // The service is unregistered before STOPPED is posted below, so it does not receive
            // its own event.
            EventBus.getDefault().unregister(this);
        }
        try {
            unregisterReceiver(notificationActionBroadcastReceiver);
        }catch (IllegalArgumentException e){
            // A repeated onDestroy call, for example after the stop action or Bluetooth turning
            // off, ends up here.
            L.e(TAG, "Tried to unregister broadcast receiver that wasn't registered");
        }

        try{
            unregisterReceiver(btStateChangeReceiver);
        }catch (Exception e){}

        // stopSelf only asks the system to stop the service; the connections are then closed and
        // STOPPED posted within this same call.
        stopSelf();
        closeAllConnexion();
        EventBus.getDefault().post(new HostStateChangedEvent(STOPPED));
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        L.i(TAG, "BT Service onTaskRemoved");
        // Swiping the app away from recents runs the full teardown, so the host does not keep
        // running.
        onDestroy();
        super.onTaskRemoved(rootIntent);
    }

    public void disconnectClient() {
        mBluetoothManager.disconnectClient();
    }

    public void disconnectServer() {
        mBluetoothManager.disconnectServer();
    }

    public void onClientConnectionFail() {
        L.d(TAG, "onClientConnectionFail");
    }

    /**
     * Handed out by onBind so that bound components can call disconnectClient, disconnectServer
     * and closeAllConnexion.
     */
    public class LocalBinder extends Binder {
        public BTHostService getService() {
            return BTHostService.this;
        }
    }

    public void closeAllConnexion() {
        if (mBluetoothManager != null) {
            mBluetoothManager.closeAllConnexion(getApplicationContext());
        }
    }

    @Subscribe
    public void onBluetoothDeviceFound(BluetoothDevice device) {
        L.d(TAG, "onBluetoothDeviceFound :" + device.getAddress() + " " + device.getName());
    }

    @Subscribe
    public void onClientConnectionSuccess(ClientConnectionSuccess mConnectionSuccessBluetooth) {
        L.d(TAG, "onClientConnectionSuccess");
    }

    @Subscribe
    public void onClientConnectionFail(ClientConnectionFail mConnectionFailBluetooth) {
        onClientConnectionFail();
    }

    @Subscribe
    public void onServeurConnectionSuccess(ServeurConnectionSuccess mConnectionSuccessBluetooth) {
        L.d(TAG, "onServeurConnectionSuccess");
    }

    @Subscribe
    public void onServeurConnectionFail(ServeurConnectionFail mConnectionFailBluetooth) {
        L.d(TAG, "onServeurConnectionFail: " + mConnectionFailBluetooth.mServerUuid );

        //restart server
        L.d(TAG, "re-starting bt server for uuid: " + mConnectionFailBluetooth.mServerUuid);
        // The failed server's UUID string is parsed again and a new server is created for it. This
        // happens on every failure, so that UUID keeps being served.
        mBluetoothManager.createServer(getApplicationContext(), UUID.fromString(mConnectionFailBluetooth.mServerUuid));
    }
    @Subscribe
    public void onBluetoothCommunicator(BluetoothCommunicator mBluetoothCommunicator) {
        // The message bytes are turned into a String with the platform default charset, both here
        // and for ProcessInput.
        L.i(TAG, "BT Server received: " + mBluetoothCommunicator.btAddress + " -> " + new String(mBluetoothCommunicator.mMessageReceive));
        ProcessInput.processIncomingMsg(getApplicationContext(), new String(mBluetoothCommunicator.mMessageReceive), mBluetoothCommunicator.btAddress);
    }

    @Subscribe
    public void onBTStateChangedEvent(BTStateChangedEvent event){
        L.d(TAG, "BT State changed: " + event.state);
        // Starts the host in response to the adapter turning on, including when it was off at
        // onStartCommand.
        if(event.state == BluetoothAdapter.STATE_ON){
            startBTHost();
        }else if(event.state == BluetoothAdapter.STATE_OFF || event.state == BluetoothAdapter.STATE_TURNING_OFF){
            L.e(TAG, "BT Turned off, stopping service");
            EventBus.getDefault().post(new BroadcastNotificationActionEvent("stop_bt_host"));
            onDestroy();
        }
    }

    @Subscribe
    public void onNoSubscriberEvent(NoSubscriberEvent noSubscriberEvent){

        // EventBus posts NoSubscriberEvent for any event that has no subscriber; this service uses
        // it to catch alerts that nothing else handled.
        if(noSubscriberEvent != null){

            L.e(TAG, "NO SUBSCRIBERS for Event: " + String.valueOf(noSubscriberEvent.originalEvent.getClass()));

            // The class must match exactly, so subclasses of UserAlertEvent are not turned into
            // notifications.
            if(noSubscriberEvent.originalEvent.getClass().equals(UserAlertEvent.class)){
                //the activity is probably not in the foreground so create a notification
                L.v(TAG, "User Alert Event Received : " + ((UserAlertEvent) noSubscriberEvent.originalEvent).message);

                NotificationHandler.getInstance(getApplicationContext()).createSimpleNotification(
                        getApplicationContext(),
                        MainActivity.class,
                        R.drawable.app_icon,
                        ((UserAlertEvent) noSubscriberEvent.originalEvent).title,
                        ((UserAlertEvent) noSubscriberEvent.originalEvent).message);
            }
        }
    }
}
