/*
 * Applies one TCPConnectionStateEvent to the DashboardFragment's connection options dialog when
 * run as a Runnable. It changes views through the fragment's bindings, so it has to run on the
 * main thread, as Android views require. Each branch acts only while alertConnectionStatus is
 * showing, so an event that arrives after the dialog has closed changes nothing. Connecting shows
 * the progress bar. Disconnected shows the retry button, an error image and a failure text.
 * Connected closes the dialog, opens ControllerActivity, starts ControllerService and stops
 * Bluetooth scanning.
 */
package fendania.btcontroller.ui.dashboard

import android.content.Intent
import android.view.View
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import fendania.btcontroller.Event.TCPConnectionStateEvent
import fendania.btcontroller.R
import fendania.btcontroller.controller.ControllerService
import fendania.btcontroller.ui.controller.ControllerActivity
import fendania.tcp.TCPConnectionState
import java.util.Locale

class ConnectionStateRunnable(
        private val fragment: DashboardFragment,
        private val event: TCPConnectionStateEvent)
    : Runnable {
    override fun run() {
        when (event.connectionState) {
            // connecting
            TCPConnectionState.TCP_CONNECTION_STATE_CONNECTING -> {
                // The null check comes first, so the !! on isShowing is reached only when a dialog
                // is present; the same guard is repeated in each branch.
                if (fragment.alertConnectionStatus != null && fragment.alertConnectionStatus?.isShowing!!) {
                    // loader
                    fragment.dialogDashboardConnectionoptionsBinding.connectionProgressBar.visibility = View.VISIBLE
                    // retry btn
                    fragment.dialogDashboardConnectionoptionsBinding.btnConnectionDialogRetry.visibility = View.GONE
                    // text
                    fragment.dialogDashboardConnectionoptionsBinding.tvConnectionInfoStatus.setText(R.string.dashboard_status_connecting)
                    // error image
                    fragment.dialogDashboardConnectionoptionsBinding.ivConnectionOptionsError.visibility = View.GONE
                }
            }
            // connected
            TCPConnectionState.TCP_CONNECTION_STATE_CONNECTED -> {
                // Dismissing first means a later event for this connection fails the showing check
                // and leaves the screen alone.
                if (fragment.alertConnectionStatus != null && fragment.alertConnectionStatus?.isShowing!!) {
                    // check if by connection option, dialog is showing, then dismiss
                    fragment.alertConnectionStatus?.dismiss()
                    // play connection sound
                    GlobalScope.launch {
                        // GlobalScope runs the sound on a background dispatcher, so playback
                        // neither blocks this call nor follows the fragment's lifecycle.
                        fragment.playConnectionSound()
                    }
                    // launch controller screen
                    fragment.startActivity(Intent(fragment.context, ControllerActivity::class.java))
                    // call controller service
                    fragment.activity?.startService(Intent(fragment.context, ControllerService::class.java))
                    // scanning stop
                    fragment.mBluetoothManager?.cancelScan()
                    // The safe calls skip both scan calls when the fragment has no
                    // mBluetoothManager.
                    fragment.mBluetoothManager?.stopScanning()
                }
            }
            // disconnected / connection failed
            TCPConnectionState.TCP_CONNECTION_STATE_DISCONNECTED ->{
                // The text joins the failure string, then the reason label only when an exception
                // exists, then a space and the exception message. With an exception whose message
                // is "timeout" it reads failed + reason + " timeout". With no exception it ends in
                // a bare trailing space.
                if (fragment.alertConnectionStatus != null && fragment.alertConnectionStatus?.isShowing!!) {
                    // loader
                    fragment.dialogDashboardConnectionoptionsBinding.connectionProgressBar.visibility = View.GONE
                    // retry btn
                    fragment.dialogDashboardConnectionoptionsBinding.btnConnectionDialogRetry.visibility = View.VISIBLE
                    // text
                    fragment.dialogDashboardConnectionoptionsBinding.tvConnectionInfoStatus.text = String.format(Locale.getDefault(), "%s%s %s",
                            fragment.getString(R.string.dashboard_connection_failed),
                            if (event.ex == null) "" else fragment.getString(R.string.dashboard_connection_failed_reason),
                            if (event.ex != null) event.ex.message else "")
                    // error image
                    fragment.dialogDashboardConnectionoptionsBinding.ivConnectionOptionsError.visibility = View.VISIBLE
                }
            }
        }
    }
}
