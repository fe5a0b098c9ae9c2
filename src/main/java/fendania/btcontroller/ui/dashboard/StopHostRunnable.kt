/*
 * Runs when the stop-host prompt is confirmed. It swaps the stop and modify controls for a
 * progress view, then sends broadcast actions asking the Bluetooth and Wi-Fi hosts to stop.
 */
package fendania.btcontroller.ui.dashboard

import android.content.Intent
import android.view.View

internal class StopHostRunnable(
    private val listener: StopHostClickListener
) : Runnable {
    override fun run() {
        listener.fragment.hostOptionsBinding.btnStopHost.visibility = View.GONE
        listener.fragment.hostOptionsBinding.btnModifyHost.visibility = View.GONE
        listener.fragment.hostOptionsBinding.vModifyHostDivider.visibility = View.GONE
        listener.fragment.hostOptionsBinding.pvStopHost.visibility = View.VISIBLE

        listener.context.sendBroadcast(Intent("stop_bt_host"))
        listener.context.sendBroadcast(Intent("stop_wifi_host"))
    }
}
