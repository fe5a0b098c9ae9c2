package fendania.btcontroller.ui.dashboard

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.view.View
import androidx.fragment.app.Fragment
import io.realm.Sort
import java.io.File
import org.greenrobot.eventbus.EventBus
import fendania.bt.BTUtils
import fendania.btcontroller.Controller.CategoryData
import fendania.btcontroller.Controller.ControllerData
import fendania.btcontroller.Controller.ControllerModel
import fendania.btcontroller.Log.L
import fendania.btcontroller.Utils.FileUtils
import fendania.btcontroller.Utils.LocationModeChangedReceiver
import fendania.btcontroller.Utils.Prefs
import fendania.btcontroller.Web.Youtube
import fendania.btcontroller.Youtube.YoutubeVideoData
import fendania.btcontroller.controller.CopyControllersAsyncTask
import fendania.btcontroller.dashboard.CheckDownloadedControllerAsyncTask
import fendania.btcontroller.dashboard.LoadMyControllersAsyncTask
import fendania.btcontroller.dashboard.YoutubePlaylistAdapter
import fendania.btcontroller.dashboard.YoutubeVideoListAdapter
import fendania.btcontroller.databinding.DashboardCurrentControllerBinding
import fendania.btcontroller.databinding.FragmentDashboardBinding
import fendania.btcontroller.receiver.BTStateChangeReceiver
import fendania.btcontroller.receiver.WifiStateChangeReceiver
import fendania.youtube.YoutubeApiClient

class DashboardFragment : Fragment() {

    private var btState: Int = 0

    private lateinit var binding: FragmentDashboardBinding

    private lateinit var prefs: Prefs
    private lateinit var currentControllerBinding: DashboardCurrentControllerBinding

    private lateinit var youtubeTutorialsPlayListAdapter: YoutubePlaylistAdapter
    private lateinit var youtubeLatestPlayListAdapter: YoutubeVideoListAdapter

    private val wifiStateChangeReceiver: WifiStateChangeReceiver = WifiStateChangeReceiver()
    private val btStateChangeReceiver = BTStateChangeReceiver()
    private val locationProviderChangedReceiver: BroadcastReceiver =
        LocationModeChangedReceiver()

    private fun fetchYoutubePlayLists() {
        // Check if videos should be loaded (sync older than a day or nothing stored)
        val playLists = YoutubeVideoData.getItemsByType(
            1,
            "publishedDate",
            Sort.ASCENDING
        )
        // 86400000 ms is 24 hours. A missing timestamp defaults to 0, so the first run always
        // fetches. An empty or null stored list also forces a fetch, whatever the timestamp.
        if (
            System.currentTimeMillis() - prefs.getLong("lastYoutubeLatestVideosSync", 0L) > 86400000L
            || playLists == null
            || playLists.size == 0
        ) {
            L.d(TAG, "Last youtube latest videos sync expired or 0, fetching videos")
            YoutubeApiClient.getInstance(requireContext()).getPlayListItems(
                Youtube.TUTORIALS,
                "YOUR_YOUTUBE_API_KEY",
                0
            )
        }
        val videoList = YoutubeVideoData.getItemsByType(
            0,
            "publishedDate",
            Sort.DESCENDING
        )
        if (
            System.currentTimeMillis() - prefs.getLong("lastYoutubeChannelVideoSync", 0L) > 86400000L
            || videoList == null
            || videoList.size == 0
        ) {
            L.d(TAG, "Last youtube channel video sync expired or 0, fetching videos")
            YoutubeApiClient.getInstance(requireContext()).getChannelVideoItems(
                "YOUR_YOUTUBE_CHANNEL_ID",
                "YOUR_YOUTUBE_API_KEY",
                1,
                10
            )
        }

        // Display playlists
        if (playLists != null && playLists.size != 0) {
            youtubeTutorialsPlayListAdapter.updateData(playLists)
            binding.dashboardContent.dashboardGuidesYoutube.dashboardGuidesYoutube.visibility =
                View.VISIBLE
        } else {
            binding.dashboardContent.dashboardGuidesYoutube.dashboardGuidesYoutube.visibility =
                View.GONE
        }

        // Display channel video items
        if (videoList == null || videoList.size == 0) {
            binding.dashboardContent.dashboardLatestYoutube.dashboardLatestYoutube.visibility =
                View.GONE
        } else {
            youtubeLatestPlayListAdapter.updateData(videoList)
            binding.dashboardContent.dashboardLatestYoutube.dashboardLatestYoutube.visibility =
                View.VISIBLE
        }
    }

    private fun askToMigrateControllersBTC2ToBTC3() {
        // The prompt shows on every call until "migrate_controllers_2to3" is true. This method
        // never sets that flag.
        if (!prefs.getBoolean("migrate_controllers_2to3", false)) {
            showMigrateControllerData2To3()
        }
    }

    private fun initializeControllers() {
        L.i(TAG, "initializing controller data")
        val context = context
        // Copy Controllers From Resources
        if (!prefs.getBoolean("copy_sys_controllers", false) || !ControllerData.doesControllerExist("SNESPlayer1")) {
            L.i(TAG, "Copying system controllers")
            if (context != null) {
                CopyControllersAsyncTask(context).execute()
            }
            // The flag is saved even when context is null and no copy was started.
            prefs.saveBoolean("copy_sys_controllers", true)
        }

        // Load My Controllers from disk if not already exist
        if (!prefs.getBoolean("loaded_existing_controllers", false)) {
            L.i(TAG, "Loading existing xml file controllers")
            LoadMyControllersAsyncTask(context).execute()
            // The flag is set once the task starts, not when it finishes. A failed load is not
            // retried on a later call.
            prefs.saveBoolean("loaded_existing_controllers", true)
        }

        // Mark All Downloaded Controller State
        if (context != null) {
            L.i(TAG, "Marking downloaded xml's as on disk")
            CheckDownloadedControllerAsyncTask(FileUtils.getControllerDir(context)).execute()
        }
    }

    override fun onStart() {
        super.onStart()
        L.i(TAG, "onStart")
        // Registration here is paired with unregistration in onStop, so events and broadcasts are
        // only received while started.
        EventBus.getDefault().register(this)
        val context = context
        // Receivers are registered only when attached to a context. onStop tolerates receivers
        // that were never registered.
        if (context != null) {
            val wifiIntentFilter = IntentFilter()
            wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            wifiIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            wifiIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            context.registerReceiver(wifiStateChangeReceiver, wifiIntentFilter)
            val intentFilter = IntentFilter()
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
            context.registerReceiver(btStateChangeReceiver, intentFilter)
        }
        fetchYoutubePlayLists()
    }

    override fun onStop() {
        L.i(TAG, "onStop")
        EventBus.getDefault().unregister(this)
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Each receiver is caught separately, so one failure does not skip the other.
        try {
            context?.unregisterReceiver(wifiStateChangeReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
            L.e(TAG, "Failed to unregister wifi receiver")
        }
        try {
            context?.unregisterReceiver(btStateChangeReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
            L.e(TAG, "Failed to unregister bt receiver")
        }
        super.onStop()
    }


    override fun onResume() {
        super.onResume()
        L.d(TAG, "onResume")
        L.d(TAG, "updating BT State")
        // This is re-read on every resume, since Bluetooth may have been toggled while the
        // fragment was not visible. It is 2 when enabled and 0 otherwise.
        btState = if (BTUtils.isBTEnabled()) 2 else 0
        L.d(TAG, "BT State: $btState")
        updateHostButtonAction()
        updateBTHostListState()
        updateWifiHostListState()
        updateMyControllers()
        displayHostOrControllerOptions()
        updateSelectedController()
        updateBTScanButtonStates()

        // The location mode receiver is registered only from API 26 up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            L.d(TAG, "Oreo detected, registering gps state change receiver")
            context?.registerReceiver(
                locationProviderChangedReceiver,
                IntentFilter("android.location.MODE_CHANGED")
            )
        }
    }

    internal fun updateSelectedController() {
        L.i(TAG, "Updating selected controller image")
        val selectedController: ControllerModel? = ControllerData.getSelectedController()

        // Set default controller if none
        if (selectedController != null) {
            L.d(
                TAG,
                "Selected controller image: " + selectedController.name + " -> isMyController: " + selectedController.isMyController + ", isOnDisk: " + selectedController.isOnDisk + ", isSelected: " + selectedController.isSelected
            )
            getSelectedControllerImage(selectedController)
        } else {
            L.d(TAG, "Selected controller is null, setting default")
            // With no selection, "SNESPlayer1" is selected and then re-read. If it still returns
            // null, getSelectedControllerImage does nothing.
            ControllerData.selectController("SNESPlayer1", false)
            getSelectedControllerImage(ControllerData.getSelectedController())
        }
    }

    /**
     * The views change only with a context, a non-null controller and an existing image file.
     * Otherwise they keep their previous content.
     */
    private fun getSelectedControllerImage(selectedController: ControllerModel?) {
        val context = context
        if (context != null && selectedController != null) {
            L.i(
                TAG,
                "Updating selected controller image to : " + selectedController.name
            )

            // get controller dir
            val myControllerImagePath: File?
            myControllerImagePath = if (selectedController.categoryId == 98) {
                File(FileUtils.getMyControllerDir(context) + selectedController.name + ".png")
            } else {
                File(FileUtils.getControllerDir(context) + selectedController.name + ".png")
            }
            L.i(TAG, "Selected My Controller image loc: " + myControllerImagePath.absolutePath)

            // set controller image if it exists
            if (myControllerImagePath.exists()) {
                currentControllerBinding.ivCurrentController.setImageBitmap(
                    BitmapFactory.decodeFile(
                        myControllerImagePath.absolutePath
                    )
                )
                currentControllerBinding.tvControllerName.text = selectedController.name
                currentControllerBinding.tvControllerBy.text =
                    selectedController.createdBy
                currentControllerBinding.chipCategory.text =
                    CategoryData.getCategoryNameById(selectedController.categoryId)

                // description
                if (selectedController.description != null && selectedController.description != "") {
                    currentControllerBinding.tvControllerDescription.text =
                        selectedController.description
                    currentControllerBinding.tvControllerDescription.visibility = View.VISIBLE
                } else {
                    currentControllerBinding.tvControllerDescription.visibility = View.GONE
                }
            }
        }
    }

}
