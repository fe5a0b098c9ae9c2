package fendania.btcontroller.ui.dashboard

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import fendania.bt.BTUtils
import fendania.btcontroller.Log.L
import fendania.btcontroller.R
import fendania.btcontroller.Utils.AlertUtils
import fendania.btcontroller.Utils.GPSUtils
import fendania.btcontroller.Utils.SystemUtils
import fendania.btcontroller.Utils.WifiUtils
import fendania.btcontroller.databinding.DashboardAvailableHostsBinding
import fendania.btcontroller.databinding.DialogBtscanPermissionsBinding
import fendania.btcontroller.databinding.FragmentDashboardBinding
import fendania.btcontroller.utils.HostUtils

class DashboardFragment : Fragment() {

    private lateinit var binding : FragmentDashboardBinding // The binding for this fragment

    internal lateinit var availableHostsBinding : DashboardAvailableHostsBinding // The binding for the host list area

    private var btState = 0 // The current Bluetooth state: 0 off, 1 turning on, 2 on, 3 turning off

    private var alertBTPermissions : AlertDialog? = null // The Bluetooth scanning permission dialog

    private lateinit var btScanSetupDialogBinding : DialogBtscanPermissionsBinding // The Bluetooth scanning permission dialog's binding

    /**
     * Updates the Wi-Fi host list state.
     */
    private fun updateWifiHostListState() {

        // Wi-Fi off hides both the progress bar and the list and shows the off message.
        if (WifiUtils.isEnabled(context)) {

            // WiFi is on
            availableHostsBinding.pvWifiHosts.visibility = View.VISIBLE // Show the progress bar to indicate the scanning state

            // Check Wi-Fi connection state
            if (WifiUtils.isConnected(context) || WifiUtils.isConnected2(context)) {

                // WiFi is connected
                availableHostsBinding.rvWifiHosts.visibility = View.VISIBLE
                availableHostsBinding.tvWifiHostArea.visibility = View.GONE

                // Scan for available hosts
                searchWifiHosts()

            } else {

                // WiFi is not connected
                availableHostsBinding.rvWifiHosts.visibility = View.GONE
                availableHostsBinding.tvWifiHostArea.visibility = View.VISIBLE
                availableHostsBinding.tvWifiHostArea.setText(R.string.dashboard_wifi_no_connection)

            }
        } else {

            // WiFi is off
            availableHostsBinding.pvWifiHosts.visibility = View.GONE
            availableHostsBinding.rvWifiHosts.visibility = View.GONE
            availableHostsBinding.tvWifiHostArea.visibility = View.VISIBLE
            availableHostsBinding.tvWifiHostArea.setText(R.string.dashboard_wifi_is_off)

        }
    }

    /**
     * Updates the Bluetooth host list state.
     */
    internal fun updateBTHostListState() {

        L.i(TAG, "updateBTHostListState: state = $btState")

        // Values outside 0..3 match no branch and leave the views as they are.
        when (btState) {

            0 -> {

                // Show 'OFF' text
                availableHostsBinding.pvBTHosts.visibility = View.GONE
                availableHostsBinding.rvBTHosts.visibility = View.GONE
                availableHostsBinding.tvBTHostArea.visibility = View.VISIBLE
                availableHostsBinding.tvBTHostArea.setText(R.string.dashboard_bt_off_tap_to_turn_on)

            }
            1 -> {

                // Turning on
                availableHostsBinding.pvBTHosts.visibility = View.GONE
                availableHostsBinding.rvBTHosts.visibility = View.GONE
                availableHostsBinding.tvBTHostArea.visibility = View.VISIBLE
                availableHostsBinding.tvBTHostArea.setText(R.string.dashboard_bt_turning_on)

            }
            2 -> {

                // BT is on
                activity?.also {

                    // Check for permissions
                    if (BTUtils.isBTEnabled() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || GPSUtils.checkGPSIsOn(it.applicationContext))) {
                        if (ContextCompat.checkSelfPermission(
                                it,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {

                            // Permissions OK
                            availableHostsBinding.pvBTHosts.visibility = View.VISIBLE
                            availableHostsBinding.rvBTHosts.visibility = View.VISIBLE
                            availableHostsBinding.tvBTHostArea.visibility = View.GONE

                            // Check if hosts are running
                            if (!HostUtils.isAnyHostRunning(requireContext())) {

                                // Hosts not running
                                L.d(TAG, "BT ON, conditions met, calling search")
                                searchBTHosts()

                            } else {

                                // Hosts running, skip scanning
                                L.d(TAG, "BT ON, hosts running so ignoring")

                            }
                        } else {

                            // Permissions missing
                            availableHostsBinding.pvBTHosts.visibility = View.GONE
                            availableHostsBinding.rvBTHosts.visibility = View.GONE
                            availableHostsBinding.tvBTHostArea.visibility = View.VISIBLE
                            availableHostsBinding.tvBTHostArea.setText(R.string.dashboard_bt_permissions_required)

                        }
                    } else {

                        // Permissions missing
                        availableHostsBinding.pvBTHosts.visibility = View.GONE
                        availableHostsBinding.rvBTHosts.visibility = View.GONE
                        availableHostsBinding.tvBTHostArea.visibility = View.VISIBLE
                        availableHostsBinding.tvBTHostArea.setText(R.string.dashboard_bt_permissions_required)

                    }
                }
            }
            3 -> {

                // BT is turning off
                availableHostsBinding.pvBTHosts.visibility = View.GONE
                availableHostsBinding.rvBTHosts.visibility = View.GONE
                availableHostsBinding.tvBTHostArea.visibility = View.VISIBLE
                availableHostsBinding.tvBTHostArea.setText(R.string.dashboard_bt_turning_off)

            }
        }
    }

    /**
     * Starts a Bluetooth host scan if Bluetooth, location permission and GPS are ready,
     * otherwise shows the scan setup dialog.
     */
    private fun searchBTHosts() {

        L.d(TAG, "searchBTHosts()")

        L.d(TAG, "checking fine location permission")
        // With no attached activity, neither a scan nor the dialog happens.
        activity?.also {

            // Check for permissions
            if (BTUtils.isBTEnabled() && ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || GPSUtils.checkGPSIsOn(it.applicationContext))
            ) {

                // Permissions OK, search
                performBTScan()

            } else {

                // Permissions missing
                showBTScanSetupDialog()

            }
        }

    }

    /**
     * Shows the BT scan setup dialog.
     */
    private fun showBTScanSetupDialog() {

        // Builds a dialog only when none exists or the last one is no longer showing, so repeated
        // calls never stack dialogs. A dismissed dialog stays referenced but fails isShowing, so
        // the next call builds a fresh one.
        if (alertBTPermissions == null || !alertBTPermissions!!.isShowing) {
            activity?.also { activity ->
                if (!activity.isFinishing) {

                    // Build dialog
                    val builder = AlertDialog.Builder(activity)
                    // The binding field is replaced for each new dialog. The click listeners read
                    // the field when clicked, so they act on the newest dialog's views.
                    btScanSetupDialogBinding = DialogBtscanPermissionsBinding.inflate(LayoutInflater.from(context))
                    builder.setView(btScanSetupDialogBinding.root)
                    builder.setTitle(R.string.dashboard_bt_scanning)
                    // Cancel only dismisses. alertBTPermissions keeps the dismissed dialog until
                    // the next build replaces it.
                    builder.setNegativeButton(getString(R.string.general_cancel)) { dialog, _ -> dialog.dismiss() } // Close dialog button

                    // Enable BT button
                    btScanSetupDialogBinding.btnEnableBT.setOnClickListener {
                        // enableBT can throw SecurityException. The catch restores the button so
                        // the user can retry, and explains the failure.
                        try {
                            BTUtils.enableBT(true)
                            btScanSetupDialogBinding.btnEnableBT.visibility = View.GONE
                            btScanSetupDialogBinding.ivEnableBTDone.visibility = View.VISIBLE
                        } catch (e: SecurityException) {
                            e.printStackTrace()
                            btScanSetupDialogBinding.btnEnableBT.visibility = View.VISIBLE
                            btScanSetupDialogBinding.ivEnableBTDone.visibility = View.GONE
                            AlertUtils.showOKDialog(activity, getString(R.string.general_error), getString(R.string.dashboard_unable_to_turn_on_bt))
                        }
                    }

                    // Permit location button
                    btScanSetupDialogBinding.btnPermitLocation.setOnClickListener {
                        // Request code 0. Because the request goes through the activity, the
                        // result is delivered to the activity, not this fragment.
                        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 0)
                        updateBTScanButtonStates()
                    }

                    // Permit location settings button
                    btScanSetupDialogBinding.btnPermitLocationSettings.setOnClickListener { if (context != null) SystemUtils.openSettings(context) }

                    // Enable GPS button
                    btScanSetupDialogBinding.btnEnableGPS.setOnClickListener {
                        // Opens the system location settings screen. The user turns GPS on there,
                        // outside the app.
                        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        updateBTScanButtonStates()
                    }

                    // Show dialog
                    alertBTPermissions = builder.create()
                    alertBTPermissions?.show()

                }
            }

            // Runs only when a new dialog may have been built. It syncs the buttons with the
            // current Bluetooth, permission and GPS state.
            updateBTScanButtonStates() // Refresh the dialog's button states

        }

    }

}
