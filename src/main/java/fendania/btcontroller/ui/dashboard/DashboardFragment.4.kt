package fendania.btcontroller.ui.dashboard

import android.content.BroadcastReceiver
import android.media.SoundPool
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import io.realm.Sort
import java.io.File
import java.util.ArrayList
import fendania.bt.bluetooth.client.BluetoothManager
import fendania.btcontroller.R
import fendania.btcontroller.Controller.ControllerData
import fendania.btcontroller.Controller.ControllerModel
import fendania.btcontroller.Log.L
import fendania.btcontroller.Utils.AlertUtils
import fendania.btcontroller.Utils.FileUtils
import fendania.btcontroller.Utils.LocationModeChangedReceiver
import fendania.btcontroller.Utils.Prefs
import fendania.btcontroller.Utils.ServiceUtils
import fendania.btcontroller.Utils.XMLFilter
import fendania.btcontroller.controller.ControllerService
import fendania.btcontroller.controller.MyControllersAdapter
import fendania.btcontroller.databinding.DashboardAvailableHostsBinding
import fendania.btcontroller.databinding.DashboardControllerOptionsBinding
import fendania.btcontroller.databinding.DashboardHostOptionsBinding
import fendania.btcontroller.utils.HostUtils

class DashboardFragment : Fragment() {
    /**
     * DataBindings
     */
    lateinit var hostOptionsBinding: DashboardHostOptionsBinding
    private lateinit var controllerOptionsBinding: DashboardControllerOptionsBinding
    lateinit var availableHostsBinding: DashboardAvailableHostsBinding

    /**
     * Adapters
     */
    var myControllersAdapter: MyControllersAdapter? = null

    private lateinit var prefs: Prefs

    /**
     * The same instance has to be passed to unregisterReceiver, so it is created once per
     * fragment.
     */
    private val locationProviderChangedReceiver: BroadcastReceiver =
        LocationModeChangedReceiver()

    private var sp: SoundPool? = null

    /**
     * When no host is running, shows the controller options if the controller service is
     * running, otherwise shows the host options
     */
    private fun displayHostOrControllerOptions() {
        // A detached fragment has a null context, and requireContext() would throw. While any host
        // runs, no visibility is changed here.
        if (context != null) {
            if (!HostUtils.isAnyHostRunning(requireContext())) {
                L.i(TAG, "displayHostOrControllerOptions - No hosts running")
                L.i(TAG, "displayHostOrControllerOptions - Checking if controller service running")
                if (ServiceUtils.isServiceRunning(context, ControllerService::class.java)) {
                    L.i(TAG, "displayHostOrControllerOptions - Controller service is running")
                    availableHostsBinding.dashboardAvailableHosts.visibility = View.GONE
                    controllerOptionsBinding.dashboardControllerOptions.visibility =
                        View.VISIBLE
                    hostOptionsBinding.dashboardHostOptions.visibility = View.GONE
                } else {
                    L.i(TAG, "displayHostOrControllerOptions - Controller service is NOT running")
                    availableHostsBinding.dashboardAvailableHosts.visibility = View.VISIBLE
                    controllerOptionsBinding.dashboardControllerOptions.visibility =
                        View.GONE
                    hostOptionsBinding.btnCreateHost.visibility = View.VISIBLE
                    hostOptionsBinding.vModifyHostDivider.visibility = View.GONE
                    hostOptionsBinding.btnModifyHost.visibility = View.GONE
                    hostOptionsBinding.dashboardHostOptions.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Once the "migrate_controllers_2to3" flag is true it stays true. It is set on every path: no
     * folder, a null listing, no XML files, or the user accepting the dialog.
     */
    private fun showMigrateControllerData2To3() {
        val root = File(Environment.getExternalStorageDirectory(), "btcontroller")
        if (root.exists() && root.isDirectory()) {
            // listFiles returns null when the directory cannot be read, so the count is only taken
            // on a non-null listing.
            if (root.listFiles(XMLFilter()) != null) {
                val fileCount = root.listFiles(XMLFilter()).size
                if (fileCount > 0) {
                    AlertUtils.showOKCancelDialogWithAction(activity,
                        getString(R.string.dashboard_title_migrate),
                        getString(R.string.dashboard_migrate_explanation),
                        getString(R.string.dashboard_button_migrate),
                        getString(R.string.general_cancel),
                        object : Runnable {
                            override fun run() {
                                // The flag is saved before the move is attempted, so a migration
                                // that throws partway is not offered again.
                                prefs.saveBoolean("migrate_controllers_2to3",true)
                                try {
                                    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                                        val root = File(Environment.getExternalStorageDirectory(), "btcontroller")
                                        val children = root.listFiles(XMLFilter())
                                        for (xml in children) {
                                            val fileName = xml.name
                                            val pos = fileName.lastIndexOf(".")
                                            // Strips the extension, so "pad.xml" becomes "pad". A
                                            // name whose only dot is the first character (pos 0)
                                            // is skipped.
                                            if (pos > 0) {
                                                FileUtils.moveControllerFromOldBTControllerDir(context,fileName.substring(0,pos))
                                            }
                                        }
                                    }
                                    // The count shown is the one taken when the dialog was built,
                                    // not a count of moved files.
                                    AlertUtils.showOKCancelDialog(activity,
                                        getString(R.string.dashboard_migration_complete),
                                        fileCount.toString() + if (fileCount == 1) getString(R.string.dashboard_controller_migrated) else getString(
                                            R.string.dashboard_controllers_migrated))
                                } catch (e: Exception) {
                                    AlertUtils.showOKDialog(activity,getString(R.string.general_error),
                                        getString(R.string.dashboard_migration_error) + e.message
                                    )
                                }
                            }
                        },
                        null
                        )
                } else {
                    prefs.saveBoolean("migrate_controllers_2to3",true)
                }
            } else {
                prefs.saveBoolean("migrate_controllers_2to3",true)
            }
        } else {
            prefs.saveBoolean("migrate_controllers_2to3",true)
        }
    }

    override fun onPause() {
        L.i(TAG, "onPause")
        L.d(TAG, "Cancelling BT discovery")
        mBluetoothManager?.cancelScan()
        mBluetoothManager?.stopScanning()
        try {
            L.i(TAG, "unregistering location provider change receiver")
            // unregisterReceiver throws when the receiver is not registered. The catch lets
            // super.onPause() still run.
            context?.unregisterReceiver(locationProviderChangedReceiver)
        } catch (e: Exception) {
            L.e(TAG, "Error unregistering location receiver")
        }
        super.onPause()
    }

    /**
     * Dialogs still showing are dismissed so they do not outlive the fragment's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        L.w(TAG, "onDestroy")
        alertBTPermissions?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        alertConnectionStatus?.let {
            if (it.isShowing){
                it.dismiss()
            }
        }
        // Connections are closed only when the fragment is destroyed, while onPause just stops
        // scanning.
        mBluetoothManager?.closeAllConnexion(context)
        // Frees the SoundPool's native resources. The pool is unusable after this.
        sp?.release()
    }

    /**
     * Updates controller list
     */
    fun updateMyControllers() {
        // Enabled controllers, newest "lastModified" first.
        val enabledControllers: ArrayList<ControllerModel> = ControllerData.getEnabledControllers(
            "",
            "lastModified",
            Sort.DESCENDING,
            false,
            false,
            false,
            98,
            false
        )
        // Without an adapter the fetched list is dropped.
        myControllersAdapter?.updateData(enabledControllers)
    }

    /**
     * Sets host button visibility depending on whether any host is running
     */
    private fun updateHostButtonAction() {

        when {
            // Unlike displayHostOrControllerOptions, this calls requireContext() without a guard,
            // so it must only run while attached.
            HostUtils.isAnyHostRunning(requireContext()) -> {
                hostOptionsBinding.btnCreateHost.visibility = View.GONE
                hostOptionsBinding.btnModifyHost.visibility = View.VISIBLE
                hostOptionsBinding.btnStopHost.visibility = View.VISIBLE
                hostOptionsBinding.vModifyHostDivider.visibility = View.VISIBLE
                // The stop-host progress view is hidden in both states.
                hostOptionsBinding.pvStopHost.visibility = View.GONE
                availableHostsBinding.dashboardAvailableHosts.visibility = View.GONE
            }
            else -> {
                hostOptionsBinding.btnCreateHost.visibility = View.VISIBLE
                hostOptionsBinding.btnModifyHost.visibility = View.GONE
                hostOptionsBinding.btnStopHost.visibility = View.GONE
                hostOptionsBinding.vModifyHostDivider.visibility = View.GONE
                hostOptionsBinding.pvStopHost.visibility = View.GONE
                availableHostsBinding.dashboardAvailableHosts.visibility = View.VISIBLE
            }
        }
    }

    private var alertBTPermissions: AlertDialog? = null
    var alertConnectionStatus: AlertDialog? = null

    var mBluetoothManager: BluetoothManager? = null
}
