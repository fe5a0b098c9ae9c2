/*
 * Advertises this device over multicast DNS and discovers peers that advertise the same service
 * type, turning their text records into EventBus events. One JmDNS instance, held in a field, is
 * created by whichever of the broadcast or browse calls runs first. Both calls then share it until
 * stopJmdnsBroadcast closes it and clears the field. Broadcasting publishes a semicolon-separated
 * text of service name, model, device type and address. Browsing asks for full details on each
 * added service, then posts a WifiHostNDSEvent with true when a service resolves or false when it
 * is removed, skipping any record that carries this device's own address.
 */
package fendania.btcontroller

import android.content.Context
import android.os.Build
import java.io.IOException
import javax.jmdns.JmDNS
import javax.jmdns.ServiceEvent
import javax.jmdns.ServiceInfo
import javax.jmdns.ServiceListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import fendania.btcontroller.Event.WifiHostNDSEvent
import fendania.btcontroller.Log.L
import fendania.btcontroller.Utils.WifiUtils

const val SERVICE_TYPE: String = "_test._tcp.local."
const val SERVICE_NAME: String = "BTCH"

class ServiceDiscovery {

    /**
     * Null until first use and again after stopJmdnsBroadcast; a later start or browse call
     * creates a new instance bound to the current address.
     */
    private var jmdns: JmDNS? = null

    suspend fun startJmdnsBroadcast(context: Context, deviceType: String) {
        L.d(TAG, "startJmdnsBroadcast()")

        withContext(Dispatchers.Default)
        {
            try {
                val inetAddress = WifiUtils.getIPAddressInet(context)
                if (jmdns == null) {
                    L.i(TAG,"creating jmdns")
                    jmdns = JmDNS.create(inetAddress)
                }
                else
                {
                    L.i(TAG,"jmdns already initialised")
                }

                L.d(TAG, "Registering JMDns with device name:" + Build.MODEL)
                jmdns!!.registerService(ServiceInfo.create(SERVICE_TYPE, SERVICE_NAME, 0, SERVICE_NAME + ";" + Build.MODEL + ";" + deviceType + ";" + inetAddress.hostAddress))
            } catch (e: IOException) {
                L.e(TAG,e.message)
                e.printStackTrace()
            }
        }
    }

    suspend fun stopJmdnsBroadcast() {
        L.d(TAG, "stopJmdnsBroadcast()")
        withContext(Dispatchers.Default) {
            // Withdraws the advertisement and closes the instance with its socket and threads; the
            // next use creates a new one.
            if (jmdns != null) {
                jmdns!!.unregisterAllServices()
                jmdns!!.close()
                jmdns = null
            }
        }
    }

    /**
     * Returns once the listener is attached; results arrive later on JmDNS threads, and each call
     * attaches one more listener.
     */
    suspend fun getJmdnsBroadcasts(context: Context) {
        L.i(TAG, "getJmdnsBroadcasts()")
        withContext(Dispatchers.Default) {
            val inetAddress = WifiUtils.getIPAddressInet(context)
            try {
                if (jmdns == null) {
                    L.i(TAG,"creating jmdns")
                    jmdns = JmDNS.create(inetAddress)
                }
                else
                {
                    L.i(TAG,"Jmdns already initialised")
                }

                jmdns?.addServiceListener(
                    SERVICE_TYPE,
                    object : ServiceListener {
                        override fun serviceRemoved(event: ServiceEvent) {
                            L.i(TAG, "WIFI Host Service removed: " + event.name + ", info-name: " +event.info.name)
                            L.i(TAG, "WIFI Host Service removed: type: " + event.type)

                            if (event.name.startsWith(SERVICE_NAME)) {
                                L.i(TAG, "BTCH details: " + event.info.niceTextString.trim { it <= ' ' })

                                // Splitting on ";" gives at least the four fields written by
                                // startJmdnsBroadcast; shorter texts are ignored at the next
                                // check.
                                val details = event.info.niceTextString.split(";".toRegex()).toTypedArray()
                                if (details.size >= 4) {
                                    // Dropping records whose address equals this device's keeps
                                    // the device from reporting its own advertisement.
                                    if (details[3] != WifiUtils.getIPAddressString(context)) {
                                        EventBus.getDefault().post(WifiHostNDSEvent(false, details[1], details[2], details[3]))
                                    }
                                }
                            }
                        }

                        override fun serviceAdded(event: ServiceEvent) {
                            L.i(TAG, "serviceAdded: " + event.name)
                            // The added event carries only type and name, so details are requested
                            // here with a 1 ms timeout and reach serviceResolved.
                            jmdns?.requestServiceInfo(event.type, event.name, 1)
                        }

                        override fun serviceResolved(event: ServiceEvent) {
                            L.i(TAG, "WIFI Host Service Found: " + event.info.qualifiedName + " port:" + event.info.port)

                            if (event.name.startsWith(SERVICE_NAME)) {
                                L.i(TAG, "BTCH details getNiceTextString: " + event.info.niceTextString.trim { it <= ' ' })
                                L.i(TAG, "BTCH details getInfo: " + event.info.toString())
                                L.i(TAG, "BTCH details getName: " + event.info.name)
                                L.i(TAG, "BTCH details getServer: " + event.info.server)
                                L.i(TAG, "BTCH details getKey: " + event.info.key)
                                L.i(TAG, "BTCH details getApplication: " + event.info.application)

                                val details = event.info.niceTextString.split(";".toRegex()).toTypedArray()
                                if (details.size >= 4) {
                                    if (details[3] != WifiUtils.getIPAddressString(context)) {
                                        // Posted with true, and with the model, device type and
                                        // address taken from the text fields.
                                        EventBus.getDefault().post(WifiHostNDSEvent(true, details[1], details[2], details[3]))
                                    }
                                }
                            }
                        }
                    }
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
