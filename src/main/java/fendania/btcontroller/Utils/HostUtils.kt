package fendania.btcontroller.utils

import android.content.Context

import kotlin.jvm.JvmStatic

import fendania.btcontroller.Utils.ServiceUtils
import fendania.btcontroller.service.BTHostService
import fendania.btcontroller.service.WifiHostService

/**
 * Util for all Host-API methods
 */
object HostUtils {
    /**
     * Checks if any host is running in background
     *
     * @param context
     * The context (e.g. Activity)
     * @return true if Wifi OR BT host are running in background
     * false otherwise
     */
    @JvmStatic
    fun isAnyHostRunning(context: Context): Boolean {
        // Short-circuits, so the BT service is checked only when the Wifi host is not running;
        // either one counts.
        return ServiceUtils.isServiceRunning(context, WifiHostService::class.java) ||
                ServiceUtils.isServiceRunning(context, BTHostService::class.java)
    }
}
