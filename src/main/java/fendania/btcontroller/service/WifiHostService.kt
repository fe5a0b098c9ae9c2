/*
 * Hosts controller clients over Wi-Fi as an Android service. Starting it makes an AsyncServer
 * listen for TCP clients, advertises the device over jmdns and shows a notification with a stop
 * action. Connected sockets sit in the shared sockets list, which the client callbacks add to and
 * remove from and sendData writes to. onDestroy tears everything down and posts a STOPPED event,
 * and the stop action and onTaskRemoved call it directly.
 */
package fendania.btcontroller.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.IBinder

import com.koushikdutta.async.AsyncServer
import com.koushikdutta.async.AsyncSocket
import com.koushikdutta.async.ByteBufferList

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.NoSubscriberEvent
import org.greenrobot.eventbus.Subscribe

import fendania.bt.Events.BroadcastNotificationActionEvent
import fendania.btcontroller.Event.HostStateChangedEvent
import fendania.btcontroller.Event.UserAlertEvent
import fendania.btcontroller.Log.L
import fendania.btcontroller.MainActivity
import fendania.btcontroller.R
import fendania.btcontroller.ServiceDiscovery
import fendania.btcontroller.Utils.NotificationHandler
import fendania.btcontroller.host.DeviceType
import fendania.btcontroller.receiver.WifiStateChangeReceiver
import fendania.btcontroller.ui.host.CreateHostActivity
import fendania.tcp.TCPConfig

/**
 * Internal so the client callback classes in this package log under the same tag.
 */
internal val TAG = WifiHostService::class.java.simpleName

class WifiHostService: Service() {

    companion object {
        const val STARTED = 13001
        const val STOPPED = 13002
    }

    /**
     * Filled and emptied by the accept, close and end callbacks; read by sendData and by the data
     * callback for source labels.
     */
    val sockets = mutableListOf<AsyncSocket>()
    private val mBinder: IBinder = LocalBinder()
    /**
     * Created in onCreate and dereferenced with !! in startWifiHost and onDestroy, so both rely on
     * onCreate having run first.
     */
    private var asyncServer: AsyncServer? = null
    private val serviceDiscovery = ServiceDiscovery()

    private val wifiStateChangeReceiver = WifiStateChangeReceiver()
    /**
     * Handles the notification's stop action by posting the action event for other subscribers,
     * then tearing the service down directly.
     */
    private val notificationActionBroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if(action != null && action == "stop_wifi_host"){
                L.i(TAG, "Notification Action Stop Wifi received")
                EventBus.getDefault().post(BroadcastNotificationActionEvent("stop_wifi_host"))
                onDestroy()
            }
        }
    }

    override fun onCreate() {
        L.i(TAG, "onCreate, init AsyncServer")
        asyncServer = AsyncServer()

        val filter = IntentFilter()
        filter.addAction("stop_wifi_host")
        registerReceiver(notificationActionBroadcastReceiver, filter)

        val wifiChangeFilter = IntentFilter()
        wifiChangeFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        wifiChangeFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        wifiChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(wifiStateChangeReceiver, wifiChangeFilter)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        L.i(TAG, "Received start id $startId: $intent")
        startWifiHost()
        NotificationHandler.getInstance(applicationContext).createWifiHostNotification(
            applicationContext,
            CreateHostActivity::class.java, R.drawable.app_icon, R.drawable.ic_stop,
            getString(R.string.host_button_stop), getString(R.string.host_wifinotification_title),
            getString(R.string.host_wifinotification_content), getString(R.string.host_wifinotification_ticker)
        )
        // Guarded because onStartCommand can run more than once, and EventBus throws if the same
        // subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)){
            L.i(TAG, "Registering EventBus")
            EventBus.getDefault().register(this)
        }
        // START_STICKY has the system recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY
    }

    private fun startWifiHost(){
        L.i(TAG, "startWifiHost()")
        // Accept client connections on TCP port 21111
        asyncServer!!.listen(null, TCPConfig.TCP_HOST_PORT, WifiHostListenCallback(this))
        val isTablet = resources.getBoolean(R.bool.isTablet)
        L.i(TAG, "Starting jmdns service discovery")
        L.i(TAG, "isTablet: $isTablet")
        // Discovery starts in a background coroutine so its setup does not block the service's
        // main thread.
        GlobalScope.launch {
            serviceDiscovery.startJmdnsBroadcast(this@WifiHostService.applicationContext, if(isTablet) DeviceType.TABLET else DeviceType.PHONE)
        }
    }

    /**
     * Writes to one client only; a closed socket is skipped, though the message is still logged.
     */
    fun sendData(socket: AsyncSocket, message: String){
        L.i(TAG, "Data sent: $message")
        if(socket.isOpen) {
            socket.write(ByteBufferList(message.toByteArray()))
        }
    }

    /**
     * Sends the same UTF-8 encoded message to every open socket in the list.
     */
    fun sendData(message: String){
        L.i(TAG, "Data sent: $message")
        for(socket in sockets){
            if(socket.isOpen) {
                socket.write(ByteBufferList(message.toByteArray()))
            }
        }
    }

    override fun onDestroy() {
        L.i(TAG, "Wifi Host Service onDestroy")

        // Stops the server only while it is running, so a second teardown skips the stop.
        if(asyncServer!!.isRunning) asyncServer!!.stop()

        NotificationHandler.getInstance(applicationContext).cancelById(NotificationHandler.NOTIFICATION_WIFIHOST_ID)

        // unregisterReceiver throws IllegalArgumentException for a receiver that is no longer
        // registered, which happens when teardown runs twice, for example after the stop action.
        try{
            unregisterReceiver(notificationActionBroadcastReceiver)
        } catch(e: IllegalArgumentException) {
            L.e(TAG, "Tried to unregister broadcast receiver that wasn't registered")
        }
        try{
            unregisterReceiver(wifiStateChangeReceiver)
        } catch(e: Exception) {
        }

        GlobalScope.launch {
            serviceDiscovery.stopJmdnsBroadcast()
        }
        stopSelf()
        // The STOPPED event is posted before this service leaves EventBus, so subscribers learn
        // that the host stopped.
        EventBus.getDefault().post(HostStateChangedEvent(STOPPED))
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Removing the app's task, for example by swiping it from recents, tears the host down instead
     * of leaving it running.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        L.i(TAG, "Wifi Service onTaskRemoved")
        onDestroy()
        super.onTaskRemoved(rootIntent)
    }

    /**
     * Binding works only within the app's process: callers cast the binder to LocalBinder and call
     * getService to reach methods such as sendData.
     */
    override fun onBind(intent: Intent): IBinder {
        return mBinder
    }

    inner class LocalBinder : Binder() {
        fun getService() : WifiHostService = this@WifiHostService
    }

    /**
     * EventBus posts a NoSubscriberEvent for any event nobody handles, so a UserAlertEvent posted
     * while no screen is listening becomes a system notification instead of being lost.
     */
    @Subscribe
    fun onNoSubscriberEvent(event: NoSubscriberEvent?) {
        if (event != null) {
            L.e(TAG, "NO SUBSCRIBERS for Event: " + event.originalEvent.javaClass)
            if(event.originalEvent.javaClass == UserAlertEvent::class.java){
                L.v(TAG, "User Alert Event Received : " + (event.originalEvent as UserAlertEvent).message)
                NotificationHandler.getInstance(applicationContext)
                    .createSimpleNotification(applicationContext, MainActivity::class.java, R.drawable.app_icon,
                        (event.originalEvent as UserAlertEvent).title, (event.originalEvent as UserAlertEvent).message)
            }
        }
    }
}
