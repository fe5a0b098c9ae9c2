package fendania.btcontroller.ui.dashboard

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import fendania.bt.BTUtils
import fendania.bt.bluetooth.client.BluetoothManager
import fendania.btcontroller.Log.L
import fendania.btcontroller.R
import fendania.btcontroller.ServiceDiscovery
import fendania.btcontroller.Utils.GPSUtils
import fendania.btcontroller.databinding.DashboardAvailableHostsBinding
import fendania.btcontroller.databinding.DialogBtscanPermissionsBinding

class DashboardFragment : Fragment() {
    private var alertBTPermissions: AlertDialog? = null
    private lateinit var btScanSetupDialogBinding: DialogBtscanPermissionsBinding
    lateinit var availableHostsBinding: DashboardAvailableHostsBinding
    var mBluetoothManager: BluetoothManager? = null
    var locationPermDenied = false
    private var jmdns: ServiceDiscovery? = null


    /**
     * Re-checks the three scan prerequisites while the setup dialog is showing, updating each
     * row's button, tick and text; when all are met it closes the dialog and starts the scan.
     */
    fun updateBTScanButtonStates(){
        alertBTPermissions?.let { dialog ->
            if (dialog.isShowing){
                // Each unmet prerequisite below clears this flag, so the scan starts only when
                // none fails.
                var allSatisfied = true
                //update button status
                if(BTUtils.isBTEnabled()){
                    btScanSetupDialogBinding.btnEnableBT.visibility = View.GONE
                    btScanSetupDialogBinding.ivEnableBTDone.visibility = View.VISIBLE
                    btScanSetupDialogBinding.tvBTStateDescription.setText(R.string.dashboard_bt_is_on)
                }else{
                    allSatisfied = false
                    btScanSetupDialogBinding.btnEnableBT.visibility = View.VISIBLE
                    btScanSetupDialogBinding.ivEnableBTDone.visibility = View.GONE
                    btScanSetupDialogBinding.tvBTStateDescription.setText(R.string.dashboard_bt_is_off)
                }
                // Below Android M there is no runtime location permission, so this row is shown as
                // done.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity?.let { activity ->
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            btScanSetupDialogBinding.btnPermitLocation.visibility = View.GONE
                            btScanSetupDialogBinding.ivPermitLocationDone.visibility = View.VISIBLE
                            btScanSetupDialogBinding.btnPermitLocationSettings.visibility = View.GONE
                            btScanSetupDialogBinding.tvBTPermDescription.setText(R.string.dashboard_location_allowed)
                        }else{
                            allSatisfied =false
                            // Once the location permission is marked denied, the row shows the
                            // settings button instead of the request button.
                            if(locationPermDenied){
                                btScanSetupDialogBinding.btnPermitLocation.visibility = View.GONE
                                btScanSetupDialogBinding.btnPermitLocationSettings.visibility = View.VISIBLE
                                btScanSetupDialogBinding.ivPermitLocationDone.visibility = View.GONE
                                btScanSetupDialogBinding.tvBTPermDescription.setText(R.string.dashboard_location_denied)
                            }else{
                                btScanSetupDialogBinding.btnPermitLocation.visibility = View.VISIBLE
                                btScanSetupDialogBinding.ivPermitLocationDone.visibility = View.GONE
                                btScanSetupDialogBinding.tvBTPermDescription.text = getText(R.string.dashboard_location_denied)
                            }
                        }
                    }
                }else{
                    btScanSetupDialogBinding.btnPermitLocation.visibility = View.GONE
                    btScanSetupDialogBinding.ivPermitLocationDone.visibility = View.VISIBLE
                    btScanSetupDialogBinding.tvBTPermDescription.setText(R.string.dashboard_location_not_needed)
                }

                // Only from Android O is GPS checked; on older versions the row is shown as not
                // required.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context?.let { context ->
                        if (GPSUtils.checkGPSIsOn(context)) {
                            btScanSetupDialogBinding.btnEnableGPS.visibility = View.GONE
                            btScanSetupDialogBinding.ivEnableGPSDone.visibility = View.VISIBLE
                            btScanSetupDialogBinding.tvGPSStateDescription.setText(R.string.dashboard_gps_is_on)
                        } else {
                            allSatisfied = false
                            btScanSetupDialogBinding.btnEnableGPS.visibility = View.VISIBLE
                            btScanSetupDialogBinding.ivEnableGPSDone.visibility = View.GONE
                            btScanSetupDialogBinding.tvGPSStateDescription.setText(R.string.dashboard_gps_is_off)
                        }
                    }
                }else{
                    btScanSetupDialogBinding.btnEnableGPS.visibility = View.GONE
                    btScanSetupDialogBinding.ivEnableGPSDone.visibility = View.VISIBLE
                    btScanSetupDialogBinding.tvGPSStateDescription.setText(R.string.dashboard_gps_not_required)
                }

                if(allSatisfied){
                    activity?.let {
                        // Dismissal is skipped while the activity is finishing, but the scan below
                        // still starts.
                        if (!it.isFinishing){
                            alertBTPermissions?.dismiss()
                        }
                    }
                    performBTScan()
                }
            }
        }

    }


    private fun performBTScan(){
        L.d(TAG, "Fine location permission GRANTED")
        mBluetoothManager?.selectClientMode(context)
    }

    private fun searchWifiHosts(){
        L.i (TAG, "searchWifiHosts()")
        // A single ServiceDiscovery is created on first use and reused on later calls.
        if (jmdns == null){
            jmdns = ServiceDiscovery()
        }
        // Discovery runs in GlobalScope, so it is not tied to this fragment's lifecycle and can
        // outlive it.
        GlobalScope.launch {
            jmdns?.getJmdnsBroadcasts(context)
        }
        // The progress view is shown at once, without waiting for the discovery to finish.
        availableHostsBinding.pvWifiHosts.visibility = View.VISIBLE

    }
}
