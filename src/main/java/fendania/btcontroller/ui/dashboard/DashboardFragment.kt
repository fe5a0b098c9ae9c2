/*
 * Runs the app's main dashboard screen. It inflates the layout, splits it into section bindings,
 * and wires taps that start other activities, turn on Wi-Fi or Bluetooth, or open the add-host and
 * connection dialogs. The lifecycle callbacks own the shared state. onStart registers with
 * EventBus and the Wi-Fi and Bluetooth receivers, then refreshes the cached YouTube lists.
 * onResume recomputes btState and redraws every section, onPause stops Bluetooth scanning, and
 * onStop undoes what onStart registered. Most later changes arrive as @Subscribe events, such as
 * found hosts, radio state, connection results and API responses, which update btState, the
 * adapters or the cache before touching views on the UI thread.
 */
package fendania.btcontroller.ui.dashboard

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.media.AudioManager
import android.media.SoundPool
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.InputFilter
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import fendania.bt.BTUtils
import fendania.bt.Events.BluetoothCommunicator
import fendania.bt.Events.BondedDevice
import fendania.bt.Events.ClientConnectionFail
import fendania.bt.Events.ClientConnectionSuccess
import fendania.bt.Events.ServeurConnectionFail
import fendania.bt.Events.ServeurConnectionSuccess
import fendania.bt.bluetooth.client.BluetoothManager
import fendania.btcontroller.Controller.Category
import fendania.btcontroller.Controller.CategoryData
import fendania.btcontroller.Controller.ControllerData
import fendania.btcontroller.Controller.ControllerModel
import fendania.btcontroller.Controller.ControllerSort
import fendania.btcontroller.Connect.ConnectAddHostMode
import fendania.btcontroller.Event.BTStateChangedEvent
import fendania.btcontroller.Event.BluetoothConnectionEvent
import fendania.btcontroller.Event.ControllerSelectedEvent
import fendania.btcontroller.Event.GPSModeChangedEvent
import fendania.btcontroller.Event.HostStateChangedEvent
import fendania.btcontroller.Event.ShowDialogEvent
import fendania.btcontroller.Event.TCPConnectionStateEvent
import fendania.btcontroller.Event.UserAlertEvent
import fendania.btcontroller.Event.WifiConnectionEvent
import fendania.btcontroller.Event.WifiConnectionStateChangedEvent
import fendania.btcontroller.Event.WifiHostNDSEvent
import fendania.btcontroller.Event.WifiStateChangedEvent
import fendania.btcontroller.Log.L
import fendania.btcontroller.R
import fendania.btcontroller.ServiceDiscovery
import fendania.btcontroller.Utils.AlertUtils
import fendania.btcontroller.Utils.DisplayUtils
import fendania.btcontroller.Utils.FileUtils
import fendania.btcontroller.Utils.GPSUtils
import fendania.btcontroller.Utils.InputFilters
import fendania.btcontroller.Utils.LocationModeChangedReceiver
import fendania.btcontroller.Utils.Prefs
import fendania.btcontroller.Utils.ServiceUtils
import fendania.btcontroller.Utils.SystemUtils
import fendania.btcontroller.Utils.WifiUtils
import fendania.btcontroller.Utils.XMLFilter
import fendania.btcontroller.Web.Youtube
import fendania.btcontroller.Youtube.YoutubeVideoData
import fendania.btcontroller.Youtube.YoutubeVideoItemModel
import fendania.btcontroller.controller.ControllerService
import fendania.btcontroller.controller.CopyControllersAsyncTask
import fendania.btcontroller.controller.MyControllersAdapter
import fendania.btcontroller.dashboard.CheckDownloadedControllerAsyncTask
import fendania.btcontroller.dashboard.ConnectHostDetailsAdapter
import fendania.btcontroller.dashboard.LoadMyControllersAsyncTask
import fendania.btcontroller.dashboard.YoutubePlaylistAdapter
import fendania.btcontroller.dashboard.YoutubeVideoListAdapter
import fendania.btcontroller.databinding.DashboardAdsAreaBinding
import fendania.btcontroller.databinding.DashboardAvailableHostsBinding
import fendania.btcontroller.databinding.DashboardControllerOptionsBinding
import fendania.btcontroller.databinding.DashboardCurrentControllerBinding
import fendania.btcontroller.databinding.DashboardFollowFendaniaBinding
import fendania.btcontroller.databinding.DashboardGuidesAreaBinding
import fendania.btcontroller.databinding.DashboardGuidesYoutubeBinding
import fendania.btcontroller.databinding.DashboardHostOptionsBinding
import fendania.btcontroller.databinding.DashboardLatestYoutubeBinding
import fendania.btcontroller.databinding.DashboardMyControllersBinding
import fendania.btcontroller.databinding.DialogBtscanPermissionsBinding
import fendania.btcontroller.databinding.DialogConnectAddhostBinding
import fendania.btcontroller.databinding.DialogDashboardConnectionoptionsBinding
import fendania.btcontroller.databinding.FragmentDashboardBinding
import fendania.btcontroller.events.AdConsentEvent
import fendania.btcontroller.host.Host
import fendania.btcontroller.host.HostData
import fendania.btcontroller.host.HostModel
import fendania.btcontroller.receiver.BTStateChangeReceiver
import fendania.btcontroller.receiver.WifiStateChangeReceiver
import fendania.btcontroller.service.BTHostService
import fendania.btcontroller.service.WifiHostService
import fendania.btcontroller.ui.controller.ControllerActivity
import fendania.btcontroller.ui.controllerBuilder.CreateControllerActivity
import fendania.btcontroller.ui.controllerManager.ControllerManagerActivity
import fendania.btcontroller.ui.host.CreateHostActivity
import fendania.btcontroller.utils.GdprHelper
import fendania.btcontroller.utils.HostUtils
import fendania.btcontroller.utils.IntentUtils
import fendania.tcp.ConnectionManager
import fendania.youtube.YoutubeApiClient
import fendania.youtube.core.RestCode
import fendania.youtube.events.GetChannelVideoItemsResponseEvent
import fendania.youtube.events.GetPlayListItemsResponseEvent
import io.realm.Sort
import java.io.File
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Log tag shared by every L call in this file; it resolves to the fragment's simple class name.
 */
val TAG = DashboardFragment::class.java.simpleName

class DashboardFragment : Fragment() {

    /**
     * Root binding inflated in onCreateView. Every section binding below is taken from its
     * dashboardContent, so none of them can be read before onCreateView has run.
     */
    private lateinit var binding: FragmentDashboardBinding
    private lateinit var adsAreaBinding: DashboardAdsAreaBinding
    /**
     * Reassigned each time showBTScanSetupDialog builds the dialog. updateBTScanButtonStates reads
     * it only while alertBTPermissions is showing, and that dialog is only created after this
     * binding is inflated, so the lateinit is always set by then.
     */
    private lateinit var btScanSetupDialogBinding: DialogBtscanPermissionsBinding
    /**
     * Created in onCreateView with an empty list; updateMyControllers fills it on every onResume.
     */
    var myControllersAdapter: MyControllersAdapter? = null

    private lateinit var currentControllerBinding: DashboardCurrentControllerBinding
    /**
     * Inflated anew by each showConnectionOptions call. onBTClientConnectionFail touches it only
     * while alertConnectionStatus is showing, which means a connection dialog has already inflated
     * it.
     */
    lateinit var dialogDashboardConnectionoptionsBinding: DialogDashboardConnectionoptionsBinding
    lateinit var hostOptionsBinding: DashboardHostOptionsBinding
    private lateinit var controllerOptionsBinding: DashboardControllerOptionsBinding
    private lateinit var followFendaniaBinding: DashboardFollowFendaniaBinding
    private lateinit var guidesAreaBinding: DashboardGuidesAreaBinding
    private lateinit var guidesYoutubeBinding: DashboardGuidesYoutubeBinding
    private lateinit var latestYoutubeBinding: DashboardLatestYoutubeBinding
    private lateinit var myControllersBinding: DashboardMyControllersBinding
    lateinit var availableHostsBinding: DashboardAvailableHostsBinding

    /**
     * Discovery helper used by searchWifiHosts. It is created in onCreateView and created again on
     * demand if it is null when a Wi-Fi search starts.
     */
    private var jmdns: ServiceDiscovery? = null
    /**
     * Also published to ControllerActivity.bluetoothManager in onCreateView, so a link opened from
     * here is the same object the controller screen uses. onDestroy closes all of its connections.
     * Every use is a safe call because the field is nullable.
     */
    var mBluetoothManager: BluetoothManager? = null
    /**
     * The connection status dialog from showConnectionOptions. The success and failure handlers
     * act only while it is showing, so dismissing it through Cancel makes a later success start
     * nothing.
     */
    var alertConnectionStatus: AlertDialog? = null

    private lateinit var prefs:Prefs
    /**
     * The Bluetooth scan setup dialog. showBTScanSetupDialog uses it to avoid opening a second
     * copy, and updateBTScanButtonStates refreshes the dialog only while it is showing.
     */
    private var alertBTPermissions: AlertDialog? = null

    private lateinit var youtubeTutorialsPlayListAdapter: YoutubePlaylistAdapter
    private lateinit var youtubeLatestPlayListAdapter: YoutubeVideoListAdapter
    /**
     * Wi-Fi and Bluetooth host lists. Both are seeded from saved hosts in onCreateView, and later
     * grow or shrink through discovery events and the add-host dialog.
     */
    var adpWifiHostAdapter: ConnectHostDetailsAdapter? = null
    var adpBTHostAdapter: ConnectHostDetailsAdapter? = null

    /**
     * When true and fine location is still not granted, updateBTScanButtonStates replaces the
     * permission request button with a button that opens the app settings.
     */
    var locationPermDenied: Boolean = false

    /**
     * Which form the add-host dialog shows. The dialog's toggle buttons set it. validateInput, the
     * positive button and the edit prefill read it, and the edit prefill also uses it to pick
     * which adapter holds the edited host.
     */
    private var addHostMode = ConnectAddHostMode.ADD_WIFI_HOST
    /**
     * Bluetooth UI state code. 0 is off, 1 turning on, 2 on, 3 turning off, 6 connecting and 7
     * connected, following the mapping in onBTStateChangedEvent and the values set in
     * connectToHost and the client handlers. updateBTHostListState draws only 0 to 3. The BT area
     * tap enables Bluetooth only at 0.
     */
    private var btState = 0

    /**
     * Both receivers are registered in onStart and unregistered in onStop.
     */
    private val wifiStateChangeReceiver = WifiStateChangeReceiver()
    private val btStateChangeReceiver = BTStateChangeReceiver()

    //Receivers
    private val locationProviderChangedReceiver: BroadcastReceiver = LocationModeChangedReceiver()
    /**
     * Sound pool for the connection chime, allowing up to 5 simultaneous streams. It is released
     * in onDestroy.
     */
    private var sp:SoundPool?=null
    /**
     * A value of -1 means no sample was loaded, and playConnectionSound then plays nothing.
     */
    private var connectionSoundId:Int = -1

    /**
     * Inflates and caches the bindings. Listeners, adapters, the Bluetooth manager, the controller
     * data setup and the ad listener are set up only when a context is attached. The guide buttons
     * and the GDPR helper come after that block and use requireContext(), which throws if the
     * fragment has no context.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Not attached to the container, because the fragment returns the root view and the
        // framework attaches it.
        binding = FragmentDashboardBinding.inflate(inflater, container, false)

        // Each section is an included layout under dashboardContent. Caching them here lets the
        // other methods reach their views directly.
        availableHostsBinding = binding.dashboardContent.dashboardAvailableHosts
        controllerOptionsBinding = binding.dashboardContent.dashboardControllerOptions
        currentControllerBinding = binding.dashboardContent.dashboardCurrentController
        followFendaniaBinding = binding.dashboardContent.dashboardFollowFendania
        guidesAreaBinding = binding.dashboardContent.dashboardGuidesArea
        guidesYoutubeBinding = binding.dashboardContent.dashboardGuidesYoutube
        latestYoutubeBinding = binding.dashboardContent.dashboardLatestYoutube
        hostOptionsBinding = binding.dashboardContent.dashboardHostOptions
        myControllersBinding = binding.dashboardContent.dashboardMyControllers
        adsAreaBinding = binding.dashboardContent.dashboardAdsArea

        // Inside this block `it` is the Context. The click handlers below that call
        // it.sendBroadcast or pass `it` to listener classes capture that Context, not the clicked
        // view.
        context?.let {

            // Runs first, ahead of initializeControllers and the controller image lookups, which
            // build paths from FileUtils directories.
            FileUtils.createBTCFolders(it)

            // prefs is lateinit and set only here. fetchYoutubePlayLists, the migration prompt and
            // the YouTube response handlers all read it, so they depend on onCreateView having had
            // a context.
            prefs = Prefs(it)
            jmdns = ServiceDiscovery()

            /* Create soundpool for connection */
            sp = SoundPool(5, AudioManager.STREAM_MUSIC, 0)
            // SoundPool loads samples in the background, so the id is stored before the sample is
            // ready. A missing raw resource is swallowed and connectionSoundId stays -1.
            try {
                sp?.let {
                    // Here `it` is the SoundPool, shadowing the outer Context. The load call uses
                    // the fragment's context property instead.
                    connectionSoundId = it.load(context, R.raw.sound_connect, 1)
                }
            } catch (e: Resources.NotFoundException) {
                /* Ignore resource not found */
            }

            /* Available Host Events */

            // Add Host
            availableHostsBinding.tvAddHost.setOnClickListener(object: View.OnClickListener {
                // Always opens the dialog in Wi-Fi mode. -1 tells showAddHostDialog that this is a
                // new host, so nothing is prefilled and the save path calls addHost rather than
                // updateHost.
                override fun onClick(view: View) {
                    addHostMode = ConnectAddHostMode.ADD_WIFI_HOST
                    showAddHostDialog(-1)
                }
            })

            // Turn On Wifi
            availableHostsBinding.tvWifiHostArea.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {

                    // Enable wifi
                    WifiUtils.enableWifi(activity, true)

                    availableHostsBinding.pvWifiHosts.visibility = View.VISIBLE
                    availableHostsBinding.tvWifiHostArea.setText(R.string.dashboard_turning_on_wifi)
                }
            })

            // Refresh / Turn on BT
            availableHostsBinding.tvBTHostArea.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {

                    // Only state 0 (off) tries to enable Bluetooth. Any other code, including 1,
                    // 3, 6 or 7, goes to searchBTHosts, which falls back to the setup dialog when
                    // Bluetooth, permission or GPS is missing.
                    if(btState == 0) {
                        if (BTUtils.supportsBT()) {
                            // Enable Bluetooth
                            try {
                                // Requires Permissions!
                                BTUtils.enableBT(true)

                                // The spinner stays until a BTStateChangedEvent moves btState and
                                // updateBTHostListState redraws the area.
                                availableHostsBinding.pvBTHosts.visibility = View.VISIBLE
                                availableHostsBinding.tvBTHostArea.setText(R.string.dashboard_turning_on_bt)
                            } catch (ex: SecurityException) {
                                ex.printStackTrace()
                                availableHostsBinding.pvBTHosts.visibility = View.GONE
                                availableHostsBinding.tvBTHostArea.setText(R.string.dashboard_failed_to_enable)

                                AlertUtils.showOKDialog(
                                    activity,
                                    getString(R.string.general_error),
                                    getString(R.string.dashboard_unable_to_turn_on_bt)
                                )
                            }
                        } else {
                            // Device does not support Bluetooth
                            AlertUtils.showOKDialog(
                                activity,
                                getString(R.string.general_error),
                                getString(R.string.dashboard_no_bt_support)
                            )
                        }
                    }
                    else {
                        // Refresh BT Search
                        searchBTHosts()
                    }
                }
            })

            /* Controller Events */

            // Show Controller
            controllerOptionsBinding.btnShowController.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    startActivity(Intent(context, ControllerActivity::class.java))
                }
            })

            // Disconnect Controller
            controllerOptionsBinding.btnDisconnectController.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {

                    // Both transports are torn down whichever one is active. Then a broadcast with
                    // only an action string asks the controller service to stop, so the receiving
                    // side must match this exact action.
                    L.d(TAG, "Disconnecting WIFI connection")
                    ConnectionManager.stopClient()

                    L.d(TAG, "Disconnecting BT connection")
                    mBluetoothManager?.disconnectClient()

                    val stopServiceIntent = Intent()
                    stopServiceIntent.action = "notification_action_stop_controller_service"
                    it.sendBroadcast(stopServiceIntent)

                    // Switches the panels straight to the no-host, no-controller layout, the same
                    // arrangement displayHostOrControllerOptions picks when neither a host nor the
                    // controller service is running. It does not wait for the service to actually
                    // stop.
                    availableHostsBinding.dashboardAvailableHosts.visibility = View.VISIBLE
                    controllerOptionsBinding.dashboardControllerOptions.visibility = View.GONE
                    hostOptionsBinding.dashboardHostOptions.visibility = View.VISIBLE
                    hostOptionsBinding.btnCreateHost.visibility = View.VISIBLE
                    hostOptionsBinding.btnModifyHost.visibility = View.GONE
                    hostOptionsBinding.btnStopHost.visibility = View.GONE
                    hostOptionsBinding.vModifyHostDivider.visibility = View.GONE

                }
            })

            /* Host Manager Events */

            // Create Host
            hostOptionsBinding.btnCreateHost.setOnClickListener(object: View.OnClickListener {
                // Create Host and Modify Host send the same extra-free intent, so
                // CreateHostActivity cannot tell the two taps apart from the intent.
                override fun onClick(view: View) {
                    startActivity(Intent(context, CreateHostActivity::class.java))
                }
            })

            // Modify Host
            hostOptionsBinding.btnModifyHost.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    startActivity(Intent(context, CreateHostActivity::class.java))
                }
            })

            // Stop Host
            hostOptionsBinding.btnStopHost.setOnClickListener(StopHostClickListener(this, it))

            /* Controller Manager Events */

            // Create Controller
            myControllersBinding.tvCreateController.setOnClickListener(object: View.OnClickListener {

                override fun onClick(view: View) {
                    // Opens the controller builder with no extras.
                    startActivity(Intent(context, CreateControllerActivity::class.java))
                }
            })

            /* Favourites & Suggestions Events */

            // Favourites
            currentControllerBinding.dashboardCurrentController.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    // Opens the controller manager with no filter extras, unlike the chips below.
                    startActivity(Intent(context, ControllerManagerActivity::class.java))
                }
            })

            /* Follow Fendania Events */
            followFendaniaBinding.ivTutorials.setOnClickListener(TutorialsClickListener(it))
            followFendaniaBinding.ivFacebook.setOnClickListener(FacebookClickListener(it))
            followFendaniaBinding.ivWebsite.setOnClickListener(WebsiteClickListener(it))

            // Favourites Category Chip
            currentControllerBinding.chipCategory.setOnClickListener(object : View.OnClickListener {
                // Turns the chip's displayed category name back into an id. The My Controllers
                // category is sent as filter_category ALL with filter_mycontrollers true. Any
                // other category is sent as itself with filter_mycontrollers false.
                override fun onClick(view: View?) {
                    val launchController = Intent(context, ControllerManagerActivity::class.java)
                    launchController.putExtra("filter_controllers", true)
                    launchController.putExtra("sortMethod", ControllerSort.LASTMODIFIED)
                    // The chip text is set by showSelectedControllerImage from
                    // CategoryData.getCategoryNameById, so this lookup reverses that mapping.
                    var categoryName = currentControllerBinding.chipCategory.text.toString()
                    // Check if this category is my controllers
                    val category = CategoryData.getCategoryIdByName(categoryName)
                    // Example: a controller whose category is MYCONTROLLER makes the manager open
                    // with category ALL and filter_mycontrollers true, rather than filtering on
                    // the MYCONTROLLER id itself.
                    launchController.putExtra("filter_category", if (category == Category.MYCONTROLLER) Category.ALL else category)
                    launchController.putExtra("sortDirection", true)
                    launchController.putExtra("filter_popular", false)
                    launchController.putExtra("filter_new", false)
                    launchController.putExtra("filter_downloaded", false)
                    launchController.putExtra("filter_mycontrollers", category == Category.MYCONTROLLER)
                    startActivity(launchController)
                }
            })

            // Favourites New Chip
            currentControllerBinding.chipNew.setOnClickListener(object : View.OnClickListener {
                // The four chip handlers send the same extra set with sort LASTMODIFIED and
                // sortDirection true. They differ only in which single filter flag is true, and
                // the three below always use Category.ALL.
                override fun onClick(view: View?) {
                    val launchController = Intent(context, ControllerManagerActivity::class.java)
                    launchController.putExtra("filter_controllers", true)
                    launchController.putExtra("sortMethod", ControllerSort.LASTMODIFIED)
                    launchController.putExtra("sortDirection", true)
                    launchController.putExtra("filter_popular", false)
                    launchController.putExtra("filter_new", true)
                    launchController.putExtra("filter_downloaded", false)
                    launchController.putExtra("filter_mycontrollers", false)
                    launchController.putExtra("filter_category", Category.ALL)
                    startActivity(launchController)
                }
            })

            // Favourites Popular Chip
            currentControllerBinding.chipPopular.setOnClickListener(object : View.OnClickListener {
                // Same extra set as the New chip, with only filter_popular true.
                override fun onClick(view: View?) {
                    val launchController = Intent(context, ControllerManagerActivity::class.java)
                    launchController.putExtra("filter_controllers", true)
                    launchController.putExtra("sortMethod", ControllerSort.LASTMODIFIED)
                    launchController.putExtra("sortDirection", true)
                    launchController.putExtra("filter_popular", true)
                    launchController.putExtra("filter_new", false)
                    launchController.putExtra("filter_downloaded", false)
                    launchController.putExtra("filter_mycontrollers", false)
                    launchController.putExtra("filter_category", Category.ALL)
                    startActivity(launchController)
                }
            })

            // Favourites Downloaded Chip
            currentControllerBinding.chipDownloaded.setOnClickListener(object : View.OnClickListener {
                // Same extra set as the New chip, with only filter_downloaded true.
                override fun onClick(view: View?) {
                    val launchController = Intent(context, ControllerManagerActivity::class.java)
                    launchController.putExtra("filter_controllers", true)
                    launchController.putExtra("sortMethod", ControllerSort.LASTMODIFIED)
                    launchController.putExtra("sortDirection", true)
                    launchController.putExtra("filter_popular", false)
                    launchController.putExtra("filter_new", false)
                    launchController.putExtra("filter_downloaded", true)
                    launchController.putExtra("filter_mycontrollers", false)
                    launchController.putExtra("filter_category", Category.ALL)
                    startActivity(launchController)
                }
            })

            /* Host RecyclerView */
            val layoutManagerWifiHost = LinearLayoutManager(context)
            // Seeded with the saved Wi-Fi hosts. onWifiHostFoundEvent and the add-host dialog
            // change it afterwards.
            availableHostsBinding.rvWifiHosts.layoutManager = layoutManagerWifiHost
            adpWifiHostAdapter = ConnectHostDetailsAdapter(
                HostData.getHostsByType(
                    Host.CONNECTION_TYPE_WIFI
                )
            )
            availableHostsBinding.rvWifiHosts.adapter = adpWifiHostAdapter

            val layoutManagerBTHost = LinearLayoutManager(context)
            availableHostsBinding.rvBTHosts.layoutManager = layoutManagerBTHost
            // Seeded with the saved Bluetooth hosts. onBluetoothDeviceFound and the add-host
            // dialog add to it afterwards.
            adpBTHostAdapter = ConnectHostDetailsAdapter(
                HostData.getHostsByType(
                    Host.CONNECTION_TYPE_BLUETOOTH
                )
            )
            availableHostsBinding.rvBTHosts.adapter = adpBTHostAdapter

            /* My Controller RecyclerView */
            val layoutManagerMyControllers = LinearLayoutManager(context)
            myControllersBinding.rvMyControllers.layoutManager = layoutManagerMyControllers
            // Starts empty; updateMyControllers fills it on resume.
            myControllersAdapter = MyControllersAdapter(context, ArrayList())
            myControllersBinding.rvMyControllers.adapter = myControllersAdapter

            /* Setup bluetooth manager */
            mBluetoothManager = BluetoothManager()
            // The controller screen reads this static reference, so it must be set before
            // ControllerActivity is started from a successful connection.
            ControllerActivity.bluetoothManager = mBluetoothManager

            // Both steps below read prefs, which was set just above. The migration prompt can
            // appear while the controller copy tasks run.
            askToMigrateControllersBTC2ToBTC3()

            initializeControllers()

            followFendaniaBinding.tvReportProblem.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {

                    // Opens a support email with a prefilled subject.
                    IntentUtils.openSupportEmailIntent(requireActivity(), getString(
                        R.string.mail_subject_bug_or_suggestion
                    ))
                }
            })

            // Youtube Tutorials RecyclerView
            val layoutYoutubeManager = GridLayoutManager(this.context, 1)
            // A grid with span count 1 and horizontal orientation gives one row that scrolls
            // sideways. The latest-videos list below is set up the same way.
            layoutYoutubeManager.orientation = LinearLayoutManager.HORIZONTAL
            guidesYoutubeBinding.rvYoutubeTutorials.layoutManager = layoutYoutubeManager
            // Starts empty. fetchYoutubePlayLists and onGetPlayListItemsResponseEvent fill it from
            // the cached type 1 items.
            youtubeTutorialsPlayListAdapter =
                YoutubePlaylistAdapter(context, ArrayList())
            guidesYoutubeBinding.rvYoutubeTutorials.adapter = youtubeTutorialsPlayListAdapter

            // Youtube Latest RecyclerView
            val layoutYoutubeLatestManager = GridLayoutManager(this.context, 1)
            layoutYoutubeLatestManager.orientation = LinearLayoutManager.HORIZONTAL
            latestYoutubeBinding.rvYoutubeLatest.layoutManager = layoutYoutubeLatestManager
            // Starts empty and is filled from the cached type 0 items.
            youtubeLatestPlayListAdapter =
                YoutubeVideoListAdapter(context, ArrayList())
            latestYoutubeBinding.rvYoutubeLatest.adapter = youtubeLatestPlayListAdapter

            // The ad area stays as laid out until a load finishes. A loaded ad shows it and a
            // failed load hides it. The request itself is made only in onAdConsentEvent.
            adsAreaBinding.adView.adListener = object: AdListener() {
                override fun onAdLoaded() {
                    adsAreaBinding.dashboardAdsArea.visibility = View.VISIBLE
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    adsAreaBinding.dashboardAdsArea.visibility = View.GONE
                }

                override fun onAdOpened() {

                }

                override fun onAdLeftApplication() {
                }

                override fun onAdClosed() {

                }

            }
        }

        /* Guides Area Events */

        guidesAreaBinding.btnHowToConnectWifi.setOnClickListener(WifiGuideClickListener(requireContext()))
        // Set outside the context block, so these lines need a context and requireContext() throws
        // if there is none.
        guidesAreaBinding.btnHowToConnectBT.setOnClickListener(BTGuideClickListener(requireContext()))
        guidesAreaBinding.btnHowToConnectWindowsPC.setOnClickListener(PCGuideClickListener(requireContext()))

        // Initialise the GDPR process
        val helper = GdprHelper(activity)
        // Starts the consent flow. Ads are requested later by onAdConsentEvent, not here.
        helper.initialise()

        return binding.root
    }

    /**
     * Runs on every onStart. It reads the cached tutorial items (type 1, oldest first) and channel
     * items (type 0, newest first), asks the API for fresh data when a cache is stale or empty,
     * and then shows whatever the cache holds right now. Fresh results arrive later in the two
     * response handlers, which rewrite the cache and the sync timestamps.
     */
    private fun fetchYoutubePlayLists() {
        // Check if videos should be loaded (sync older than a day or nothing stored)
        val playLists = YoutubeVideoData.getItemsByType(
            1,
            "publishedDate",
            Sort.ASCENDING
        )
        // Stored lists are kept a day. A missing timestamp defaults to 0, so the first run always
        // fetches. An empty or null stored list also forces a fetch, whatever the timestamp.
        if (
            System.currentTimeMillis() - prefs.getLong("lastYoutubeLatestVideosSync", 0L) > DateUtils.DAY_IN_MILLIS
            || playLists == null
            || playLists.size == 0
        ) {
            L.d(TAG, "Last youtube latest videos sync expired or 0, fetching videos")
            // The request is asynchronous. Its answer comes back as a
            // GetPlayListItemsResponseEvent, which this fragment receives only while it is
            // registered with EventBus.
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
        // Same rule with its own timestamp. Example: a last sync 25 hours ago gives more than
        // DAY_IN_MILLIS, so a fetch starts. A sync 2 hours ago with 5 cached items does not. A
        // sync 2 hours ago with 0 cached items still fetches.
        if (
            System.currentTimeMillis() - prefs.getLong("lastYoutubeChannelVideoSync", 0L) > DateUtils.DAY_IN_MILLIS
            || videoList == null
            || videoList.size == 0
        ) {
            L.d(TAG, "Last youtube channel video sync expired or 0, fetching videos")
            // The answer comes back as a GetChannelVideoItemsResponseEvent.
            YoutubeApiClient.getInstance(requireContext()).getChannelVideoItems(
                "YOUR_YOUTUBE_CHANNEL_ID",
                "YOUR_YOUTUBE_API_KEY",
                1,
                10
            )
        }

        // Display playlists
        if (playLists != null && playLists.size != 0) {
            // Cached items are shown even when a fetch has just started; the response handler
            // replaces them when it arrives.
            youtubeTutorialsPlayListAdapter.updateData(playLists)
            binding.dashboardContent.dashboardGuidesYoutube.dashboardGuidesYoutube.visibility =
                View.VISIBLE
        } else {
            binding.dashboardContent.dashboardGuidesYoutube.dashboardGuidesYoutube.visibility =
                View.GONE
        }

        // Display channel video items
        if (videoList == null || videoList.size == 0) {
            // An empty cache hides the whole section until a response handler fills it and makes
            // it visible.
            binding.dashboardContent.dashboardLatestYoutube.dashboardLatestYoutube.visibility =
                View.GONE
        } else {
            youtubeLatestPlayListAdapter.updateData(videoList)
            binding.dashboardContent.dashboardLatestYoutube.dashboardLatestYoutube.visibility =
                View.VISIBLE
        }
    }

    private fun askToMigrateControllersBTC2ToBTC3() {
        // Once the flag is true, the prompt never appears again. showMigrateControllerData2To3
        // saves the flag in every branch except when the user dismisses the dialog with Cancel, so
        // cancelling asks again on the next onCreateView.
        if (!prefs.getBoolean("migrate_controllers_2to3", false)) {
            showMigrateControllerData2To3()
        }
    }

    /**
     * Three steps. System controllers are copied when needed, existing XML controllers are loaded
     * once, and downloaded controllers are checked against disk every time.
     */
    private fun initializeControllers() {
        L.i(TAG, "initializing controller data")
        val context = context
        // Copy Controllers From Resources
        if (!prefs.getBoolean("copy_sys_controllers", false) || !ControllerData.doesControllerExist("SNESPlayer1")) {
            L.i(TAG, "Copying system controllers")
            if (context != null) {
                CopyControllersAsyncTask(context).execute()
            }
            prefs.saveBoolean("copy_sys_controllers", true)
        }

        // Load My Controllers from disk if not already exist
        if (!prefs.getBoolean("loaded_existing_controllers", false)) {
            // Guarded only by its flag, so this load runs once per install unless the preference
            // is cleared.
            L.i(TAG, "Loading existing xml file controllers")
            LoadMyControllersAsyncTask(context).execute()
            prefs.saveBoolean("loaded_existing_controllers", true)
        }

        // Mark All Downloaded Controller State
        if (context != null) {
            // Runs on every onCreateView that has a context, unlike the two flagged steps above.
            L.i(TAG, "Marking downloaded xml's as on disk")
            CheckDownloadedControllerAsyncTask(FileUtils.getControllerDir(context)).execute()
        }
    }

    override fun onStart() {
        super.onStart()
        L.i(TAG, "onStart")
        // EventBus throws if the same subscriber registers twice, so this must stay paired with
        // the unregister in onStop.
        EventBus.getDefault().register(this)
        val context = context
        if (context != null) {
            // Wi-Fi enable state, network state and connectivity changes all go to one receiver.
            val wifiIntentFilter = IntentFilter()
            wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            wifiIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            wifiIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            context.registerReceiver(wifiStateChangeReceiver, wifiIntentFilter)
            // Adapter on/off state changes and connection state changes go to the Bluetooth
            // receiver.
            val intentFilter = IntentFilter()
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
            context.registerReceiver(btStateChangeReceiver, intentFilter)
        }
        // Needs prefs from onCreateView. Its API answers are delivered only because registration
        // happened just above.
        fetchYoutubePlayLists()
    }

    override fun onStop() {
        L.i(TAG, "onStop")
        // Stops event delivery before the receivers go, mirroring the order in onStart.
        EventBus.getDefault().unregister(this)
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when onStart had no context. Each call is wrapped so the other
        // one still runs.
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
        // Collapses btState to on (2) or off (0) from the live adapter. Transitional and
        // connection codes such as 1, 3, 6 or 7 are not kept across a resume. Example: Bluetooth
        // on gives 2, and updateBTHostListState may then start a scan.
        btState = if (BTUtils.isBTEnabled()) 2 else 0
        L.d(TAG, "BT State: $btState")
        // Runs before displayHostOrControllerOptions. When no host is running and the controller
        // service is, that later call overrides the panel visibility set here.
        updateHostButtonAction()
        updateBTHostListState()
        updateWifiHostListState()
        updateMyControllers()
        displayHostOrControllerOptions()
        updateSelectedController()
        updateBTScanButtonStates()

        // The location mode receiver is registered only on Android O and later. onPause
        // unregisters it on every version inside a try, so on older versions that call throws and
        // is caught.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            L.d(TAG, "Oreo detected, registering gps state change receiver")
            context?.registerReceiver(
                locationProviderChangedReceiver,
                IntentFilter("android.location.MODE_CHANGED")
            )
        }
    }

    /**
     * Called from onResume and on ControllerSelectedEvent.
     */
    internal fun updateSelectedController() {
        L.i(TAG, "Updating selected controller image")
        val selectedController: ControllerModel? = ControllerData.getSelectedController()

        // Set default controller if none
        if (selectedController != null) {
            L.d(
                TAG,
                "Selected controller image: " + selectedController.name + " -> isMyController: " + selectedController.isMyController + ", isOnDisk: " + selectedController.isOnDisk + ", isSelected: " + selectedController.isSelected
            )
            showSelectedControllerImage(selectedController)
        } else {
            L.d(TAG, "Selected controller is null, setting default")
            // With no selection, "SNESPlayer1" is selected and then re-read. If it still returns
            // null, showSelectedControllerImage does nothing.
            ControllerData.selectController("SNESPlayer1", false)
            showSelectedControllerImage(ControllerData.getSelectedController())
        }
    }

    /**
     * The image path is the directory string plus the name plus ".png". Example: a non-user
     * controller named X gives getControllerDir(context) + "X.png". The directory string is
     * concatenated directly, so it must already end with a path separator.
     */
    private fun showSelectedControllerImage(selectedController: ControllerModel?) {
        val context = context
        if (context != null && selectedController != null) {
            L.i(
                TAG,
                "Updating selected controller image to : " + selectedController.name
            )

            // get controller dir
            val controllerImagePath: File?
            controllerImagePath = if (selectedController.categoryId == Category.MYCONTROLLER) {
                File(FileUtils.getMyControllerDir(context) + selectedController.name + ".png")
            } else {
                File(FileUtils.getControllerDir(context) + selectedController.name + ".png")
            }
            L.i(TAG, "Selected My Controller image loc: " + controllerImagePath.absolutePath)

            // set controller image if it exists
            if (controllerImagePath.exists()) {
                // Decoding runs on the calling thread. BitmapFactory returns null for an
                // unreadable file, and setting null clears the image.
                currentControllerBinding.ivCurrentController.setImageBitmap(
                    BitmapFactory.decodeFile(
                        controllerImagePath.absolutePath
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

    /**
     * When no host is running, shows the controller options if the controller service is
     * running, otherwise shows the host options
     */
    private fun displayHostOrControllerOptions() {
        // When any host is running, nothing changes here, and the layout from
        // updateHostButtonAction stays.
        if (context != null) {
            if (!HostUtils.isAnyHostRunning(requireContext())) {
                L.i(TAG, "displayHostOrControllerOptions - No hosts running")
                L.i(TAG, "displayHostOrControllerOptions - Checking if controller service running")
                // A running controller service means a client link is active, so only the
                // controller options are shown.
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
     * Looks for XML controllers in a "btcontroller" folder on external storage. With no folder, a
     * null listing or zero files, it just saves the flag. Otherwise it asks first. Accepting saves
     * the flag before moving anything, so an error during the move does not bring the prompt back.
     */
    private fun showMigrateControllerData2To3() {
        val root = File(Environment.getExternalStorageDirectory(), "btcontroller")
        if (root.exists() && root.isDirectory()) {
            if (root.listFiles(XMLFilter()) != null) {
                // The count comes from a second listing and is reused in the completion message.
                val fileCount = root.listFiles(XMLFilter()).size
                if (fileCount > 0) {
                    AlertUtils.showOKCancelDialogWithAction(activity,
                        getString(R.string.dashboard_title_migrate),
                        getString(R.string.dashboard_migrate_explanation),
                        getString(R.string.dashboard_button_migrate),
                        getString(R.string.general_cancel),
                        object : Runnable {
                            override fun run() {
                                // The flag is saved first, so the prompt is not shown again even
                                // if the move throws.
                                prefs.saveBoolean("migrate_controllers_2to3",true)
                                try {
                                    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                                        val root = File(Environment.getExternalStorageDirectory(), "btcontroller")
                                        val children = root.listFiles(XMLFilter())
                                        // Each file is moved by its base name. Example: "pad.xml"
                                        // gives "pad". A name whose only dot is at index 0 has pos
                                        // 0 and is skipped.
                                        for (xml in children) {
                                            val fileName = xml.name
                                            val pos = fileName.lastIndexOf(".")
                                            if (pos > 0) {
                                                FileUtils.moveControllerFromOldBTControllerDir(context,fileName.substring(0,pos))
                                            }
                                        }
                                    }
                                    // Example: fileCount 1 appends the singular string to "1", and
                                    // any other count uses the plural string.
                                    AlertUtils.showOKCancelDialog(activity,
                                        getString(R.string.dashboard_migration_complete),
                                        fileCount.toString() + if (fileCount == 1) getString(R.string.dashboard_controller_migrated) else getString(
                                            R.string.dashboard_controllers_migrated))
                                } catch (e: Exception) {
                                    // Any exception during the move is shown with its message
                                    // appended to the error text.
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
        // Bluetooth discovery is stopped while the screen is not in front. onResume starts it
        // again through updateBTHostListState when the conditions hold.
        mBluetoothManager?.cancelScan()
        mBluetoothManager?.stopScanning()
        try {
            L.i(TAG, "unregistering location provider change receiver")
            // Paired with the O+ registration in onResume. On older versions nothing was
            // registered, the call throws, and the catch keeps onPause going.
            context?.unregisterReceiver(locationProviderChangedReceiver)
        } catch (e: Exception) {
            L.e(TAG, "Error unregistering location receiver")
        }
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        L.w(TAG, "onDestroy")
        // Dismisses dialogs that are still showing so they do not outlive the fragment's window.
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
        // Closes the connections of the manager shared with ControllerActivity, so destroying the
        // dashboard ends those Bluetooth links too.
        mBluetoothManager?.closeAllConnexion(context)
        sp?.release()
    }

    /**
     * Updates controller list
     */
    fun updateMyControllers() {
        // Fetches the user's own controllers (Category.MYCONTROLLER) with an empty search text,
        // newest modification first, and replaces the adapter's data with them.
        val enabledControllers: ArrayList<ControllerModel> = ControllerData.getEnabledControllers(
            "",
            "lastModified",
            Sort.DESCENDING,
            false,
            false,
            false,
            Category.MYCONTROLLER,
            false
        )
        myControllersAdapter?.updateData(enabledControllers)
    }

    /**
     * Sets host button visibility depending on whether any host is running
     */
    private fun updateHostButtonAction() {

        // With a host running, only Modify and Stop are offered and the available-hosts section is
        // hidden. Otherwise only Create is offered and the section is shown. The stop progress
        // view is hidden in both cases.
        when {
            HostUtils.isAnyHostRunning(requireContext()) -> {
                hostOptionsBinding.btnCreateHost.visibility = View.GONE
                hostOptionsBinding.btnModifyHost.visibility = View.VISIBLE
                hostOptionsBinding.btnStopHost.visibility = View.VISIBLE
                hostOptionsBinding.vModifyHostDivider.visibility = View.VISIBLE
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



    /**
     * Updates the Wi-Fi host list state.
     */
    private fun updateWifiHostListState() {

        // Three outcomes. With Wi-Fi off, the off text shows. With Wi-Fi on but not connected, the
        // no-connection text shows. With Wi-Fi connected, the list shows and a discovery search
        // starts.
        if (WifiUtils.isEnabled(context)) {

            // WiFi is on
            availableHostsBinding.pvWifiHosts.visibility = View.VISIBLE // Show the progress bar to indicate the scanning state

            // Check Wi-Fi connection state
            if (WifiUtils.isConnected(context) || WifiUtils.isConnectedWithAddress(context)) {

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

        // Only codes 0 to 3 are drawn. Any other value, such as 6 or 7, matches no branch and
        // leaves the area as it was.
        L.i(TAG, "updateBTHostListState: state = $btState")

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

        // Only one setup dialog at a time. When it is already showing, this method does nothing,
        // not even the button refresh.
        if (alertBTPermissions == null || !alertBTPermissions!!.isShowing) {
            activity?.also { activity ->
                if (!activity.isFinishing) {

                    // Build dialog
                    val builder = AlertDialog.Builder(activity)
                    // A new binding is inflated each time, so the button handlers below always act
                    // on the dialog being built.
                    btScanSetupDialogBinding = DialogBtscanPermissionsBinding.inflate(LayoutInflater.from(context))
                    builder.setView(btScanSetupDialogBinding.root)
                    builder.setTitle(R.string.dashboard_bt_scanning)
                    builder.setNegativeButton(getString(R.string.general_cancel), BTScanSetupDismissListener()) // Close dialog button

                    // Enable BT button
                    btScanSetupDialogBinding.btnEnableBT.setOnClickListener {
                        // On success, Bluetooth is marked done right away. The BTStateChangedEvent
                        // that follows calls updateBTScanButtonStates, which checks the real state
                        // again.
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
                    btScanSetupDialogBinding.btnPermitLocation.setOnClickListener(BTScanSetupClickListener(this, activity))

                    // Permit location settings button
                    btScanSetupDialogBinding.btnPermitLocationSettings.setOnClickListener { if (context != null) SystemUtils.openSettings(context) }

                    // Enable GPS button
                    btScanSetupDialogBinding.btnEnableGPS.setOnClickListener {
                        // The refresh right after opening settings still sees GPS as it was. The
                        // later GPSModeChangedEvent runs the refresh that sees the new state.
                        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        updateBTScanButtonStates()
                    }

                    // Show dialog
                    alertBTPermissions = builder.create()
                    alertBTPermissions?.show()

                }
            }

            // Sets the initial button states. When every condition already holds, it also
            // dismisses the dialog just shown and starts the scan. If no dialog was created, for
            // example because the activity was finishing, it does nothing.
            updateBTScanButtonStates() // Refresh the dialog's button states

        }

    }

    /**
     * Refreshes the setup dialog's three rows: Bluetooth on, fine location granted (checked only
     * on Android M and later) and GPS on (checked only on O and later). Any unmet row clears
     * allSatisfied. Example: on Android O with Bluetooth on, permission granted and GPS off, only
     * the GPS button shows and no scan starts.
     */
    fun updateBTScanButtonStates(){
        alertBTPermissions?.let { dialog ->
            if (dialog.isShowing){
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
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity?.let { activity ->
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            btScanSetupDialogBinding.btnPermitLocation.visibility = View.GONE
                            btScanSetupDialogBinding.ivPermitLocationDone.visibility = View.VISIBLE
                            btScanSetupDialogBinding.btnPermitLocationSettings.visibility = View.GONE
                            btScanSetupDialogBinding.tvBTPermDescription.setText(R.string.dashboard_location_allowed)
                        }else{
                            allSatisfied =false
                            // A previous denial shows the settings button instead of the request
                            // button, because the in-app request may no longer appear.
                            if(locationPermDenied){
                                btScanSetupDialogBinding.btnPermitLocation.visibility = View.GONE
                                btScanSetupDialogBinding.btnPermitLocationSettings.visibility = View.VISIBLE
                                btScanSetupDialogBinding.ivPermitLocationDone.visibility = View.GONE
                                btScanSetupDialogBinding.tvBTPermDescription.setText(R.string.dashboard_location_denied)
                            }else{
                                btScanSetupDialogBinding.btnPermitLocation.visibility = View.VISIBLE
                                btScanSetupDialogBinding.ivPermitLocationDone.visibility = View.GONE
                                btScanSetupDialogBinding.tvBTPermDescription.text = getText(R.string.dashboard_location_required)
                            }
                        }
                    }
                }else{
                    // Below Android M there is no runtime permission, so this row is shown as
                    // done.
                    btScanSetupDialogBinding.btnPermitLocation.visibility = View.GONE
                    btScanSetupDialogBinding.ivPermitLocationDone.visibility = View.VISIBLE
                    btScanSetupDialogBinding.tvBTPermDescription.setText(R.string.dashboard_location_not_needed)
                }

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

                // The dialog is closed only if the activity is not finishing, but the scan starts
                // either way.
                if(allSatisfied){
                    activity?.let {
                        if (!it.isFinishing){
                            alertBTPermissions?.dismiss()
                        }
                    }
                    performBTScan()
                }
            }
        }

    }


    /**
     * Callers reach this only after the Bluetooth, permission and GPS checks pass, whatever the
     * log text says. The manager is put into client mode with the fragment's context.
     */
    private fun performBTScan(){
        L.d(TAG, "Fine location permission GRANTED")
        mBluetoothManager?.selectClientMode(context)
    }

    private fun searchWifiHosts(){
        L.i (TAG, "searchWifiHosts()")
        if (jmdns == null){
            jmdns = ServiceDiscovery()
        }
        // Discovery runs in a GlobalScope coroutine, off the main thread, and is not cancelled by
        // the fragment's lifecycle. requireContext() is evaluated when the coroutine runs.
        GlobalScope.launch {
            jmdns?.getJmdnsBroadcasts(requireContext())
        }
        availableHostsBinding.pvWifiHosts.visibility = View.VISIBLE

    }

    /**
     * position -1 adds a new host. Any other value indexes into the adapter picked by the current
     * addHostMode and prefills the form. The selected mode button gets the first tint and 4dp
     * elevation, and the other gets the second tint and 1dp.
     */
    private fun showAddHostDialog(position: Int) {
        val dialog = AlertDialog.Builder(requireActivity())

        dialog.setTitle(getText(R.string.connect_title_add_host))
        val dialogBinding = DialogConnectAddhostBinding.inflate(layoutInflater)
        dialog.setView(dialogBinding.root)

        //Dialog Handler
        dialogBinding.ibWifiAdd.background.setColorFilter(
            Color.parseColor("#d50000"),
            PorterDuff.Mode.MULTIPLY
        )
        ViewCompat.setElevation(
            dialogBinding.ibWifiAdd,
            DisplayUtils.dpToPixels(4, resources.displayMetrics).toFloat()
        )
        dialogBinding.ibBTAdd.background.setColorFilter(
            Color.parseColor("#5A595B"),
            PorterDuff.Mode.MULTIPLY
        )
        ViewCompat.setElevation(
            dialogBinding.ibBTAdd,
            DisplayUtils.dpToPixels(1, resources.displayMetrics).toFloat()
        )
        // The IP field accepts only what the IP input filter allows. The Bluetooth field is a
        // single line, upper-cased, then passed through the MAC filter.
        dialogBinding.etHostIPAddress.filters =
            arrayOf<InputFilter>(InputFilters.getIPFilter())
        dialogBinding.etHostBTAddress.setSingleLine()
        dialogBinding.etHostBTAddress.filters =
            arrayOf<InputFilter>(
                InputFilter.AllCaps(), InputFilters.getMACFilter()
            )

        // Mode switch to Wi-Fi: restyles both buttons, shows the Wi-Fi form and sets addHostMode.
        // The Bluetooth handler below mirrors it.
        dialogBinding.ibWifiAdd.setOnClickListener {
            dialogBinding.ibWifiAdd.background.setColorFilter(
                Color.parseColor("#d50000"),
                PorterDuff.Mode.MULTIPLY
            )
            ViewCompat.setElevation(
                dialogBinding.ibWifiAdd,
                DisplayUtils.dpToPixels(4, resources.displayMetrics).toFloat()
            )
            dialogBinding.ibBTAdd.background.setColorFilter(
                Color.parseColor("#5A595B"),
                PorterDuff.Mode.MULTIPLY
            )
            ViewCompat.setElevation(
                dialogBinding.ibBTAdd,
                DisplayUtils.dpToPixels(1, resources.displayMetrics).toFloat()
            )
            dialogBinding.llBTAddHost.visibility = View.GONE
            dialogBinding.llWifiAddHost.visibility = View.VISIBLE
            addHostMode = ConnectAddHostMode.ADD_WIFI_HOST
        }
        dialogBinding.ibBTAdd.setOnClickListener {
            dialogBinding.ibBTAdd.background.setColorFilter(
                Color.parseColor("#d50000"),
                PorterDuff.Mode.MULTIPLY
            )
            ViewCompat.setElevation(
                dialogBinding.ibBTAdd,
                DisplayUtils.dpToPixels(4, resources.displayMetrics).toFloat()
            )
            dialogBinding.ibWifiAdd.background.setColorFilter(
                Color.parseColor("#5A595B"),
                PorterDuff.Mode.MULTIPLY
            )
            ViewCompat.setElevation(
                dialogBinding.ibWifiAdd,
                DisplayUtils.dpToPixels(1, resources.displayMetrics).toFloat()
            )
            dialogBinding.llBTAddHost.visibility = View.VISIBLE
            dialogBinding.llWifiAddHost.visibility = View.GONE
            addHostMode = ConnectAddHostMode.ADD_BT_HOST
        }

        //Fill in host details if update, and trigger button pressed event
        if (position != -1) {
            // The host is looked up before the mode buttons are clicked, so it comes from the
            // adapter of the mode that was active when the dialog opened.
            val selectedHost = if (addHostMode == ConnectAddHostMode.ADD_BT_HOST) {
                adpBTHostAdapter?.getHost(position)
            } else {
                adpWifiHostAdapter?.getHost(position)
            }

           //Bluetooth
            if (addHostMode == ConnectAddHostMode.ADD_BT_HOST) {
                dialogBinding.etHostBTAddress.setText(selectedHost!!.address)
                // callOnClick runs the mode handler, which restyles the buttons, swaps the form
                // and sets addHostMode again.
                dialogBinding.ibBTAdd.callOnClick()
            } else { //Wifi
                dialogBinding.etHostIPAddress.setText(selectedHost!!.address)
                dialogBinding.ibWifiAdd.callOnClick()
            }
            dialogBinding.etHostName.setText(selectedHost!!.hostName)
        }
        // The positive button starts with no listener and gets one after show(). getButton returns
        // the button only once the dialog is shown, and a listener set on the button itself keeps
        // the dialog open when validation fails.
        dialog.setPositiveButton(getText(R.string.add), null)
        dialog.setNegativeButton(getText(android.R.string.cancel), AddHostDialogListener())
        val alertDialog = dialog.create()
        alertDialog.show()
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            //Validate inputs
            if (!validateInput(
                    addHostMode,
                    dialogBinding.etHostBTAddress,
                    dialogBinding.etHostIPAddress,
                    dialogBinding.etHostName
                )
            ) return@setOnClickListener
            // The address comes from the field of the active mode. The name falls back to the
            // address, which validateInput has usually filled in already.
            val host = (if (addHostMode == ConnectAddHostMode.ADD_BT_HOST) dialogBinding.etHostBTAddress.text
                .toString() else dialogBinding.etHostIPAddress.text.toString())
            val hostName: String = if (dialogBinding.etHostName.text.toString() == "") {
                host
            } else dialogBinding.etHostName.text.toString()
            val model = HostModel(
                if (addHostMode == ConnectAddHostMode.ADD_WIFI_HOST) Host.CONNECTION_TYPE_WIFI else Host.CONNECTION_TYPE_BLUETOOTH,
                host,
                hostName
            )

            //If update
            if (position != -1) {
                // Edits replace the entry at the same position, and new hosts are appended. The
                // model is then saved either way, as an add or an update.
                if (addHostMode == ConnectAddHostMode.ADD_BT_HOST) adpBTHostAdapter?.updateHost(position, model) else {
                    adpWifiHostAdapter?.updateHost(position, model)
                }
            } else {
                if (addHostMode == ConnectAddHostMode.ADD_BT_HOST) adpBTHostAdapter?.addHost(model) else {
                    adpWifiHostAdapter?.addHost(model)
                }
            }

            //Save host
            HostData.addOrUpdateHost(model)
            alertDialog.dismiss()
        }
    }

    //Checks the input formats of the text fields
    private fun validateInput(
        addHostMode: Int,
        etHostBTAddress: EditText,
        etHostIPAddress: EditText,
        etHostName: EditText
    ): Boolean {
        // Wi-Fi needs the whole IP field to match the IP pattern. Bluetooth checks only for at
        // least 17 characters, the length of "AA:BB:CC:DD:EE:FF", and leaves the format to the MAC
        // input filter. Any other mode passes. The first invalid field gets an error and focus.
        var result = false

        //Wifi Input Testing
        if (addHostMode == ConnectAddHostMode.ADD_WIFI_HOST) {
            if (!InputFilters.IP_ADDRESS.matcher(etHostIPAddress.text).matches()) {
                etHostIPAddress.error = getText(R.string.connect_addwifi_error_invalid_ipaddress)
                etHostIPAddress.requestFocus()
            } else {
                result = true
            }
        } else if (addHostMode == ConnectAddHostMode.ADD_BT_HOST && etHostBTAddress.text.length < 17) {
            etHostBTAddress.error = getString(R.string.connect_addbt_error_invalidlength)
            etHostBTAddress.requestFocus()
        } else {
            result = true
        }

        //If the name field is empty, fill it with the entered address
        if (result && etHostName.text.toString() == "") {
            // Runs only after validation passes, so the name is filled from an address that has
            // already been accepted.
            etHostName.setText(if (addHostMode == ConnectAddHostMode.ADD_BT_HOST) etHostBTAddress.text else etHostIPAddress.text)
        }
        return result
    }

    //Initiates a Host Connection, via Wifi or Bluetooth
    private fun connectToHost(type: Int, address: String?, hostName: String) {
        // Wi-Fi starts the TCP client. Any other type is treated as Bluetooth: btState becomes 6
        // (connecting) and the manager creates a client with the context, address and name.
        if (type == Host.CONNECTION_TYPE_WIFI) {
            ConnectionManager.startClient(address)
        } else {
            if (mBluetoothManager != null) {
                btState = 6
                if (mBluetoothManager != null) mBluetoothManager!!.createClient(
                    context,
                    address,
                    hostName
                )
            }
        }
    }

    // Shows the connection status dialog and starts connecting to the chosen host
    private fun showConnectionOptions(connectionType: Int, address: String, name: String) {
        // Shows a dialog that cannot be cancelled with the back button or by touching outside,
        // sets its status texts, and only then starts the connection. Each call inflates a new
        // binding and replaces alertConnectionStatus, which the success and failure handlers read.
        L.d(TAG, "showConnectionOptions")
        val builder = AlertDialog.Builder(requireActivity())
        dialogDashboardConnectionoptionsBinding = DialogDashboardConnectionoptionsBinding.inflate(LayoutInflater.from(context))
        builder.setView(dialogDashboardConnectionoptionsBinding.root)
        builder.setCancelable(false)
        // Each info line is a localized label, a space and the value, for example the
        // connecting-to label followed by the host name.
        dialogDashboardConnectionoptionsBinding.tvConnectionDialogTitle.text =
                String.format(Locale.getDefault(), "%s %s", getString(R.string.dashboard_connecting_to), name)
        dialogDashboardConnectionoptionsBinding.tvConnectionInfoStatus.setText(R.string.dashboard_status_connecting)
        dialogDashboardConnectionoptionsBinding.tvConnectionInfoType.text =
                String.format(Locale.getDefault(), "%s %s", getString(R.string.dashboard_type),
                        getString(if (connectionType == Host.CONNECTION_TYPE_WIFI) R.string.general_wifi else R.string.general_bluetooth))
        dialogDashboardConnectionoptionsBinding.tvConnectionInfoName.text =
                String.format(Locale.getDefault(), "%s %s", getString(R.string.dashboard_connection_name), name)
        dialogDashboardConnectionoptionsBinding.tvConnectionInfoAddress.text =
                String.format(Locale.getDefault(), "%s %s", getString(R.string.dashboard_connection_address), address)
        // Retry shows the progress bar and the connecting status again, restarts the same
        // connection, and hides the error icon and the retry button until the next failure.
        dialogDashboardConnectionoptionsBinding.btnConnectionDialogRetry.setOnClickListener {
            dialogDashboardConnectionoptionsBinding.connectionProgressBar.visibility = View.VISIBLE
            dialogDashboardConnectionoptionsBinding.tvConnectionInfoStatus.setText(R.string.dashboard_status_connecting)
            connectToHost(connectionType, address, name)
            dialogDashboardConnectionoptionsBinding.ivConnectionOptionsError.visibility = View.GONE
            dialogDashboardConnectionoptionsBinding.btnConnectionDialogRetry.visibility = View.GONE
        }
        // Cancel stops the attempt for the dialog's transport and closes the dialog. Once the
        // dialog is gone, a late success event starts nothing.
        dialogDashboardConnectionoptionsBinding.btnCancel.setOnClickListener {
            if (connectionType == Host.CONNECTION_TYPE_WIFI) {
                ConnectionManager.stopClient()
            } else if (mBluetoothManager != null) {
                mBluetoothManager?.cancelClient()
            }
            alertConnectionStatus?.dismiss()
        }
        alertConnectionStatus = builder.create()
        alertConnectionStatus?.show()
        connectToHost(connectionType, address, name)
    }

    /**
     * Plays on Dispatchers.Default. Both channels play at full volume with priority 0 and no loop.
     * If no sample was loaded, nothing plays.
     */
    internal suspend fun playConnectionSound() {
        withContext(Dispatchers.Default) {
            if (connectionSoundId != -1) {
                sp?.play(connectionSoundId, 1.0f, 1.0f, 0, 0, 0.0f)
            }
        }
    }

    /**
     * EventBus calls this on the posting thread by default, so adapter changes are moved to the UI
     * thread. A removal builds a new model from the same type, address and name, so the adapter
     * must match hosts by those values.
     */
    @Subscribe
    fun onWifiHostFoundEvent(event: WifiHostNDSEvent) {
        L.i(TAG, "WifiHostNDSEvent: added: ${event.added}, ${event.deviceType}, ${event.hostName}, ${event.hostAddress}")
        activity?.runOnUiThread {
            if (event.added) adpWifiHostAdapter?.addHost(HostModel(Host.CONNECTION_TYPE_WIFI, event.hostAddress, event.hostName))
            else adpWifiHostAdapter?.removeHost(HostModel(Host.CONNECTION_TYPE_WIFI, event.hostAddress, event.hostName))
        }
    }

    /**
     * Maps adapter states to btState. States not listed leave btState unchanged. STATE_ON also
     * starts a search at once, before the UI redraw below.
     */
    @Subscribe
    fun onBTStateChangedEvent(event: BTStateChangedEvent) {
        when (event.state) {
            BluetoothAdapter.STATE_CONNECTING -> btState = 6
            BluetoothAdapter.STATE_OFF -> btState = 0
            BluetoothAdapter.STATE_TURNING_ON -> btState = 1
            BluetoothAdapter.STATE_ON -> {
                btState = 2
                searchBTHosts()
            }
            BluetoothAdapter.STATE_TURNING_OFF -> btState = 3
        }
        // Redraws the host area and refreshes the setup dialog, which may itself start a scan when
        // every condition now holds.
        activity?.runOnUiThread { updateBTHostListState(); updateBTScanButtonStates() }
        if (event.state == BluetoothAdapter.STATE_TURNING_OFF || event.state == BluetoothAdapter.STATE_OFF) { //stop scanning, no need to try connecting to anything now
            mBluetoothManager?.cancelScan(); mBluetoothManager?.stopScanning(); mBluetoothManager?.closeAllConnexion(context)
        }
    }

    /**
     * Any connect or disconnect redraws the Wi-Fi area, and a connected state starts a new
     * discovery.
     */
    @Subscribe
    fun onWifiConnectionStateChangedEvent(event: WifiConnectionStateChangedEvent) {
        L.i(TAG, "Wifi connection state changed: ${event.connected}")
        activity?.runOnUiThread { updateWifiHostListState() }
    }


    @Subscribe
    fun onWifiStateChangedEvent(event: WifiStateChangedEvent) {
        L.i(TAG, "Wifi state changed: ${event.state}")
        // ENABLING is skipped, so the "turning on" text from the Wi-Fi tap handler stays until a
        // later state arrives.
        if(event.state == WifiManager.WIFI_STATE_ENABLING) return
        activity?.runOnUiThread { updateWifiHostListState() }
    }

    /**
     * Subscribes to the raw BluetoothDevice type. Every posted device is added to the Bluetooth
     * list with its address and name.
     */
    @Subscribe
    fun onBluetoothDeviceFound(device: BluetoothDevice) {
        L.i(TAG, "BT Device Found: ${device.name} @ ${device.address}")
        activity?.runOnUiThread { adpBTHostAdapter?.addHost(HostModel(Host.CONNECTION_TYPE_BLUETOOTH, device.address, device.name)) }
    }

    /**
     * Always records state 7 (connected). The rest runs only while the connection dialog is
     * showing: it closes the dialog, stops scans, plays the chime in the background, then opens
     * the controller screen and starts the controller service.
     */
    @Subscribe
    fun onClientConnectionSuccess(event: ClientConnectionSuccess?) { //close connection options dialog and start controls activity
        L.i(TAG, "BT ClientConnectionSuccess")
        btState = 7
        if(alertConnectionStatus!=null && alertConnectionStatus!!.isShowing) {
            alertConnectionStatus?.dismiss()
            mBluetoothManager?.cancelScan(); mBluetoothManager?.stopScanning()
            //play sound on launch
            GlobalScope.launch { playConnectionSound() }
            startActivity(Intent(context, ControllerActivity::class.java))
            activity?.startService(Intent(context, ControllerService::class.java))
        }
    }


	/**
	 * Returns btState to 2 (on). If the connection dialog is still showing, it hides the progress
	 * bar and shows the retry button, the failed status and the error icon.
	 */
	@Subscribe
	public fun onBTClientConnectionFail(event: ClientConnectionFail) {
		L.i(TAG, "BT ClientConnectionFail")
		btState = 2

		activity?.runOnUiThread(object: Runnable {
			override fun run() {
				alertConnectionStatus?.let {
					if( it.isShowing) {
						dialogDashboardConnectionoptionsBinding.apply {
							connectionProgressBar.visibility = View.GONE
							btnConnectionDialogRetry.visibility = View.VISIBLE
							tvConnectionInfoStatus.setText(R.string.dashboard_status_connection_failed)
							this.ivConnectionOptionsError.visibility = View.VISIBLE
						}
					}
				}

			}
		})
	}

	/**
	 * This handler and the three below only log. They change no state or UI.
	 */
	@Subscribe
	public fun onServerConnectionSuccess(event: ServeurConnectionSuccess)
	{
		L.i(TAG, "ServeurConnectionSuccess")
	}

	@Subscribe
	public fun onServerConnectionFail(event: ServeurConnectionFail)
	{
		L.i(TAG, "ServerConnectionFail")
	}

	@Subscribe
	public fun onBluetoothCommunicator(event: BluetoothCommunicator)
	{
		L.i(TAG, "BT Client received: " + event.btAddress + " -> " + String(event.mMessageReceive))
	}

	@Subscribe
	public fun onBondedDevice(event: BondedDevice)
	{
		L.i(TAG, "BondedDevice")
	}

	/**
	 * Bluetooth discovery is stopped before the connection attempt, because discovery slows
	 * Bluetooth connections. The dialog itself must be built on the UI thread.
	 */
	@Subscribe
	public fun onBluetoothConnectionEvent(event: BluetoothConnectionEvent) {
		L.d(TAG, "Bluetooth connection event: ${event.host.address}")

		L.e(TAG, "BT Connection in progress, attempting to stop all bt scans")
		mBluetoothManager?.cancelScan()
		mBluetoothManager?.stopScanning()

		activity?.runOnUiThread(object:Runnable {
			override fun run() {
				// 0: Bluetooth host connection
				showConnectionOptions(Host.CONNECTION_TYPE_BLUETOOTH, event.host.address, event.host.hostName)
			}
		})

	}

	/**
	 * Bluetooth scans are stopped here as well, even though this connection uses Wi-Fi.
	 */
	@Subscribe
	public fun onWifiConnectionEvent(event: WifiConnectionEvent) {
		L.d(TAG, "WifiConnectionEvent: ${event.host.address}")
		mBluetoothManager?.stopScanning()
		mBluetoothManager?.cancelScan()

		activity?.runOnUiThread(object:Runnable {
			override fun run() {
				// 1: Wifi host connection
				showConnectionOptions(Host.CONNECTION_TYPE_WIFI, event.host.address, event.host.hostName)
			}
		})
	}

	/**
	 * The UI work for TCP state changes is done by ConnectionStateRunnable, which gets this
	 * fragment and the event.
	 */
	@Subscribe
	public fun onTCPConnectionStateEvent(event: TCPConnectionStateEvent) {
		L.d(TAG, "TCPConnectionStateEvent: connectionState: ${event.connectionState}")

		activity?.runOnUiThread(ConnectionStateRunnable(this, event))
	}


	/**
	 * Only a STOPPED status from either host service redraws. Any other status is only logged.
	 */
	@Subscribe
	public fun onHostStateChangedEvent(event: HostStateChangedEvent ) {
		L.d(TAG, "Notification broadcast action event received: ${event.status}")

		activity?.runOnUiThread(Runnable {
			if(event.status == WifiHostService.STOPPED || event.status == BTHostService.STOPPED) {
				updateHostButtonAction()
				updateBTHostListState()
				updateWifiHostListState()
			}
		})
	}


	@Subscribe
	public fun onShowDialogEvent(event: ShowDialogEvent) {
		L.d(TAG, "ShowDialogEvent received: ${event.type}, name: ${event.dataStr}")

		// Building the dialog is left to ShowDialogRunnable, which runs on the UI thread.
		activity?.runOnUiThread(ShowDialogRunnable(this, event))
	}


	@Subscribe
	public fun onControllerSelectedEvent(event: ControllerSelectedEvent) {
		L.d(TAG, "ControllerSelectedEvent received: ${event.controllerName}")

		// Redraws the current controller card so a selection made elsewhere shows up here.
		activity?.runOnUiThread(Runnable {
			updateSelectedController()
		})
	}


	@Subscribe
	public fun onGPSModeChangedEvent(event: GPSModeChangedEvent) {
		L.d(TAG, "GPSModeChangedEvent received")

		// The dialog refresh runs first, so a newly satisfied GPS check can dismiss the dialog and
		// start a scan before the list is redrawn.
		activity?.runOnUiThread(object : Runnable {
			override fun run() {
				updateBTScanButtonStates()
				updateBTHostListState()
			}
		})
	}

	@Subscribe
	public fun onUserAlertEvent(event: UserAlertEvent) {
		L.d(TAG, "User Alert Event Received : ${event.message}")
		activity?.runOnUiThread(object : Runnable {
			override fun run() {
				// Shows a plain OK dialog with the event's title and message.
				AlertUtils.showOKDialog(activity, event.title, event.message)
			}
		})
	}


	@Subscribe
	public fun onAdConsentEvent(event: AdConsentEvent) {
		// The completed flag is only logged. The ad is requested either way, and the result
		// reaches the AdListener set in onCreateView.
		L.d(TAG, "AdConsentEvent Received : ${event.completed}")

		val adRequest = AdRequest.Builder().build()

		adsAreaBinding.adView.loadAd(adRequest)
	}

	/**
	 * Handles the tutorials playlist answer. It is ignored when the activity is gone or finishing,
	 * the code is not success, the request was cancelled or the result is null. Otherwise the type
	 * 1 cache is cleared and rebuilt from every item that has a snippet, and the sync time is
	 * saved only after that, so a failed answer leads to a retry on the next onStart.
	 */
	@Subscribe
	public fun onGetPlayListItemsResponseEvent(event: GetPlayListItemsResponseEvent) {
		L.i(TAG, "Received GetPlayListItemsResponseEvent: ${event.code}")

		if (activity == null || activity!!.isFinishing || event.code != RestCode.HTTP_RESPONSE_SUCCESS || event.isCanceled)
			return

		val playListItems = event.result ?: return
		// Type 1: tutorial playlist videos
		YoutubeVideoData.clearData(1)
		for( item in playListItems.items!!) {
			if (item.snippet == null)
				continue

			// Playlist items carry the video id in snippet.resourceId. The channel handler below
			// reads it from item.id instead.
			val videoId = item.snippet?.resourceId?.videoId
			var channelId = if( item.snippet?.channelId == null) "" else item.snippet?.channelId
			val title = item.snippet?.title
			val description = item.snippet?.description
			// Prefers the standard thumbnail and falls back to the high one when standard is
			// missing. A null channel id above is stored as an empty string.
			val imageUrl = if(  item.snippet?.thumbnails?.standard != null)   item.snippet?.thumbnails?.standard?.url else  item.snippet?.thumbnails?.high?.url
			val author = item.snippet?.channelTitle
			var publishedDate = item.snippet?.publishedAt

			val video = YoutubeVideoItemModel(videoId, channelId, title, description, imageUrl, author, publishedDate, 1)
			YoutubeVideoData.addOrUpdate(video)
		}

		// The timestamp compared against DAY_IN_MILLIS in fetchYoutubePlayLists.
		prefs.saveLong("lastYoutubeLatestVideosSync",  System.currentTimeMillis())

		activity!!.runOnUiThread(Runnable {
			// Re-reads the cache in the same order as fetchYoutubePlayLists, oldest first, and
			// shows the section.
			youtubeTutorialsPlayListAdapter.updateData(YoutubeVideoData.getItemsByType(1, "publishedDate", Sort.ASCENDING))
			binding.dashboardContent.dashboardGuidesYoutube.dashboardGuidesYoutube.visibility = View.VISIBLE

		})

	}

	/**
	 * Handles the channel videos answer, with the same guards as the playlist handler. A null item
	 * list leaves the type 0 cache, the timestamp and the UI untouched. Otherwise the cache is
	 * cleared and rebuilt, and the sync time is saved.
	 */
	@Subscribe
	public fun onGetChannelVideoItemsResponseEvent(event: GetChannelVideoItemsResponseEvent) {
		L.i(TAG, "Received GetChannelVideoItemsResponseEvent: ${event.code}")

		if (activity == null || activity!!.isFinishing || event.code != RestCode.HTTP_RESPONSE_SUCCESS || event.isCanceled)
			return

		val videoItems = event.result
		val videoItemsList = videoItems?.items
		if(videoItemsList != null) {
			// Type 0: latest channel videos
			YoutubeVideoData.clearData(0)
			for (item in videoItemsList) {

				if (item.snippet == null)
					continue

				// Channel items carry the video id in item.id rather than in the snippet.
				val videoId = item.id?.videoId
				val channelId = if( item.snippet?.channelId == null) "" else item.snippet?.channelId
				val title = item.snippet?.title
				val description = item.snippet?.description
				val imageUrl = if(  item.snippet?.thumbnails?.standard != null)   item.snippet?.thumbnails?.standard?.url else  item.snippet?.thumbnails?.high?.url
				val author = item.snippet?.channelTitle
				val publishedDate = item.snippet?.publishedAt

				val video = YoutubeVideoItemModel(
					videoId,
					channelId,
					title,
					description,
					imageUrl,
					author,
					publishedDate,
					0
				)


				YoutubeVideoData.addOrUpdate(video)
			}

			prefs.saveLong(
				"lastYoutubeChannelVideoSync",
				System.currentTimeMillis()
			)

			// Re-reads the type 0 cache newest first, matching fetchYoutubePlayLists, and shows
			// the section.
			activity!!.runOnUiThread(Runnable {
				youtubeLatestPlayListAdapter.updateData(
					YoutubeVideoData.getItemsByType(
						0,
						"publishedDate", Sort.DESCENDING
					)
				)
				binding.dashboardContent.dashboardLatestYoutube.dashboardLatestYoutube.visibility =
					View.VISIBLE
			})
		}
	}

}
