package fendania.btcontroller.ui.dashboard

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.media.SoundPool
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import fendania.bt.Events.ClientConnectionSuccess
import fendania.bt.bluetooth.client.BluetoothManager
import fendania.btcontroller.Event.BTStateChangedEvent
import fendania.btcontroller.Event.WifiConnectionStateChangedEvent
import fendania.btcontroller.Event.WifiHostNDSEvent
import fendania.btcontroller.Event.WifiStateChangedEvent
import fendania.btcontroller.Log.L
import fendania.btcontroller.R
import fendania.btcontroller.controller.ControllerService
import fendania.btcontroller.dashboard.ConnectHostDetailsAdapter
import fendania.btcontroller.databinding.DialogDashboardConnectionoptionsBinding
import fendania.btcontroller.host.HostModel
import fendania.btcontroller.ui.controller.ControllerActivity
import fendania.tcp.ConnectionManager
import java.util.Locale

class DashboardFragment : Fragment() {
    private lateinit var dialogDashboardConnectionoptionsBinding: DialogDashboardConnectionoptionsBinding
    private var sp: SoundPool? = null
    private var connectionSoundId = -1
    private var adpBTHostAdapter: ConnectHostDetailsAdapter? = null
    private var adpWifiHostAdapter: ConnectHostDetailsAdapter? = null

    // Shows the connection status dialog and starts connecting to the chosen host
    private fun showConnectionOptions(connectionType: Int, address: String, name: String) {
        L.d(TAG, "showConnectionOptions")
        val builder = AlertDialog.Builder(requireActivity())
        // A new binding is inflated on each call, and the listeners below use whichever binding
        // was inflated last.
        dialogDashboardConnectionoptionsBinding = DialogDashboardConnectionoptionsBinding.inflate(LayoutInflater.from(context))
        builder.setView(dialogDashboardConnectionoptionsBinding.root)
        // Not cancelable, so the Cancel button is the only way out, and it also stops the pending
        // client.
        builder.setCancelable(false)
        dialogDashboardConnectionoptionsBinding.tvConnectionDialogTitle.text =
                String.format(Locale.getDefault(), "%s %s", getString(R.string.dashboard_connecting_to), name)
        dialogDashboardConnectionoptionsBinding.tvConnectionInfoStatus.setText(R.string.dashboard_status_connecting)
        dialogDashboardConnectionoptionsBinding.tvConnectionInfoType.text =
                String.format(Locale.getDefault(), "%s %s", getString(R.string.dashboard_type),
                        getString(if (connectionType == 1) R.string.general_wifi else R.string.general_bluetooth))
        dialogDashboardConnectionoptionsBinding.tvConnectionInfoName.text =
                String.format(Locale.getDefault(), "%s %s", getString(R.string.dashboard_connection_name), name)
        dialogDashboardConnectionoptionsBinding.tvConnectionInfoAddress.text =
                String.format(Locale.getDefault(), "%s %s", getString(R.string.dashboard_connection_address), address)
        // Retry shows the progress bar again, starts a new connection attempt, and hides the error
        // icon and itself.
        dialogDashboardConnectionoptionsBinding.btnConnectionDialogRetry.setOnClickListener {
            dialogDashboardConnectionoptionsBinding.connectionProgressBar.visibility = View.VISIBLE
            dialogDashboardConnectionoptionsBinding.tvConnectionInfoStatus.setText(R.string.dashboard_status_connecting)
            connectToHost(connectionType, address, name)
            dialogDashboardConnectionoptionsBinding.ivConnectionOptionsError.visibility = View.GONE
            dialogDashboardConnectionoptionsBinding.btnConnectionDialogRetry.visibility = View.GONE
        }
        dialogDashboardConnectionoptionsBinding.btnCancel.setOnClickListener {
            // Type 1 is Wi-Fi, as in the dialog text; any other value is treated as Bluetooth.
            if (connectionType == 1) {
                ConnectionManager.stopClient()
            } else if (mBluetoothManager != null) {
                mBluetoothManager?.cancelClient()
            }
            alertConnectionStatus?.dismiss()
        }
        // The dialog is created and shown before connectToHost runs, because
        // onClientConnectionSuccess only starts the controller while this dialog is showing.
        alertConnectionStatus = builder.create()
        alertConnectionStatus?.show()
        connectToHost(connectionType, address, name)
    }

    private suspend fun playConnectionSound() {
        withContext(Dispatchers.Default) {
            // -1 means no sound id was set, so nothing plays.
            if (connectionSoundId != -1) {
                sp?.play(connectionSoundId, 1.0f, 1.0f, 0, 0, 0.0f)
            }
        }
    }

    @Subscribe
    fun onWifiHostFoundEvent(event: WifiHostNDSEvent) {
        L.i(TAG, "WifiHostNDSEvent: added: ${event.added}, ${event.deviceType}, ${event.hostName}, ${event.hostAddress}")
        // Events may come from another thread, so adapter changes run on the UI thread; they are
        // dropped while no activity is attached.
        activity?.runOnUiThread {
            // Wi-Fi hosts use type 1 and Bluetooth hosts use type 0.
            if (event.added) adpWifiHostAdapter?.addHost(HostModel(1, event.hostAddress, event.hostName))
            else adpWifiHostAdapter?.removeHost(HostModel(1, event.hostAddress, event.hostName))
        }
    }

    @Subscribe
    fun onBTStateChangedEvent(event: BTStateChangedEvent) {
        when (event.state) {
            // Adapter states map to btState codes. Any state not listed keeps the old btState, but
            // the UI below is still refreshed.
            BluetoothAdapter.STATE_CONNECTING -> btState = 6
            BluetoothAdapter.STATE_OFF -> btState = 0
            BluetoothAdapter.STATE_TURNING_ON -> btState = 1
            BluetoothAdapter.STATE_ON -> {
                btState = 2
                // Reaching STATE_ON starts a new Bluetooth host search straight away.
                searchBTHosts()
            }
            BluetoothAdapter.STATE_TURNING_OFF -> btState = 3
        }
        activity?.runOnUiThread { updateBTHostListState(); updateBTScanButtonStates() }
        // Once Bluetooth is going off, scanning stops and all connections are closed.
        if (event.state == BluetoothAdapter.STATE_TURNING_OFF || event.state == BluetoothAdapter.STATE_OFF) { //stop scanning, no need to try connecting to anything now
            mBluetoothManager?.cancelScan(); mBluetoothManager?.stopScanning(); mBluetoothManager?.closeAllConnexion(context)
        }
    }

    @Subscribe
    fun onWifiConnectionStateChangedEvent(event: WifiConnectionStateChangedEvent) {
        L.i(TAG, "Wifi connection state changed: ${event.connected}")
        activity?.runOnUiThread { updateWifiHostListState() }
    }

    private var btState = 0

    @Subscribe
    fun onWifiStateChangedEvent(event: WifiStateChangedEvent) {
        L.i(TAG, "Wifi state changed: ${event.state}")
        // State 2 leaves the Wi-Fi host list as it is; every other state refreshes it.
        if(event.state == 2) return
        activity?.runOnUiThread { updateWifiHostListState() }
    }

    @Subscribe
    fun onBluetoothDeviceFound(device: BluetoothDevice) {
        L.i(TAG, "BT Device Found: ${device.name} @ ${device.address}")
        activity?.runOnUiThread { adpBTHostAdapter?.addHost(HostModel(0, device.address, device.name)) }
    }

    private var alertConnectionStatus: AlertDialog? = null
    @Subscribe
    fun onClientConnectionSuccess(event: ClientConnectionSuccess?) { //close connection options dialog and start controls activity
        L.i(TAG, "BT ClientConnectionSuccess")
        btState = 7
        // A success that arrives after the dialog was cancelled or dismissed starts nothing,
        // though btState is still set to 7.
        if(alertConnectionStatus!=null && alertConnectionStatus!!.isShowing) {
            alertConnectionStatus?.dismiss()
            mBluetoothManager?.cancelScan(); mBluetoothManager?.stopScanning()
            //play sound on launch
            GlobalScope.launch { playConnectionSound() }
            startActivity(Intent(context, ControllerActivity::class.java))
            activity?.startService(Intent(context, ControllerService::class.java))
        }
    }

    private var mBluetoothManager: BluetoothManager? = null
}
