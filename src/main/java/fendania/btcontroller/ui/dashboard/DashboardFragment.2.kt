package fendania.btcontroller.ui.dashboard

import android.content.Intent
import android.content.res.Resources
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.ads.AdListener
import java.util.ArrayList

import fendania.bt.BTUtils
import fendania.bt.bluetooth.client.BluetoothManager
import fendania.btcontroller.Controller.CategoryData
import fendania.btcontroller.Log.L
import fendania.btcontroller.R
import fendania.btcontroller.ServiceDiscovery
import fendania.btcontroller.Utils.AlertUtils
import fendania.btcontroller.Utils.FileUtils
import fendania.btcontroller.Utils.Prefs
import fendania.btcontroller.Utils.WifiUtils
import fendania.btcontroller.controller.MyControllersAdapter
import fendania.btcontroller.dashboard.ConnectHostDetailsAdapter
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
import fendania.btcontroller.databinding.FragmentDashboardBinding
import fendania.btcontroller.host.HostData
import fendania.btcontroller.ui.controller.ControllerActivity
import fendania.btcontroller.ui.controllerBuilder.CreateControllerActivity
import fendania.btcontroller.ui.controllerManager.ControllerManagerActivity
import fendania.btcontroller.ui.host.CreateHostActivity
import fendania.btcontroller.utils.GdprHelper
import fendania.btcontroller.utils.IntentUtils
import fendania.tcp.ConnectionManager

class DashboardFragment : Fragment() {

    private lateinit var binding: FragmentDashboardBinding
    private lateinit var adsAreaBinding : DashboardAdsAreaBinding
    private lateinit var availableHostsBinding: DashboardAvailableHostsBinding
    private lateinit var controllerOptionsBinding: DashboardControllerOptionsBinding
    private lateinit var currentControllerBinding : DashboardCurrentControllerBinding
    private lateinit var followFendaniaBinding : DashboardFollowFendaniaBinding
    private lateinit var guidesAreaBinding : DashboardGuidesAreaBinding
    private lateinit var guidesYoutubeBinding : DashboardGuidesYoutubeBinding
    private lateinit var latestYoutubeBinding : DashboardLatestYoutubeBinding
    private lateinit var hostOptionsBinding: DashboardHostOptionsBinding
    private lateinit var myControllersBinding: DashboardMyControllersBinding

    private lateinit var prefs : Prefs
    private lateinit var jmdns: ServiceDiscovery

    private lateinit var myControllersAdapter: MyControllersAdapter

    /**
     * Null until the context block creates it; stays null if that block is skipped.
     */
    internal var mBluetoothManager: BluetoothManager? = null

    private var btState = 0     // 0 - Bluetooth is disabled
    private var addHostMode = 0

    // Wifi Host adapter
    internal lateinit var adpWifiHostAdapter: ConnectHostDetailsAdapter

    // BT Host adapter
    internal lateinit var adpBTHostAdapter: ConnectHostDetailsAdapter

    private var sp : SoundPool? = null
    /**
     * -1 means no connection sound has been loaded.
     */
    private var connectionSoundId : Int = -1

    // Youtube Playlist
    private lateinit var youtubeLatestPlayListAdapter: YoutubeVideoListAdapter
    private lateinit var youtubeTutorialsPlayListAdapter: YoutubePlaylistAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        binding = FragmentDashboardBinding.inflate(inflater, container, false)

        // Each section binding comes from an included layout in the root binding, so these
        // assignments must follow the inflate.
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

        // Everything in this block needs a non-null context. If the fragment has none, the block
        // is skipped, the lateinit adapters and prefs stay unset, and reading them later throws.
        context?.let {

            FileUtils.createBTCFolders(it)

            prefs = Prefs(it)
            jmdns = ServiceDiscovery()

            /* Create soundpool for connection */
            sp = SoundPool(5, AudioManager.STREAM_MUSIC, 0)
            // The pool plays up to 5 streams at once. If the sound resource is missing, the
            // exception is swallowed and connectionSoundId keeps -1.
            try {
                sp?.let {
                    // Inside this let, `it` is the SoundPool, so the fragment's context is passed
                    // explicitly.
                    connectionSoundId = it.load(context, R.raw.sound_connect, 1)
                }
            } catch (e: Resources.NotFoundException) {
                /* Ignore resource not found */
            }

            /* Available Host Events */

            // Add Host
            availableHostsBinding.tvAddHost.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    // The mode is reset to 0 on every tap so a mode left by an earlier dialog does
                    // not carry over.
                    addHostMode = 0
                    showAddHostDialog(-1)
                }
            })

            // Turn On Wifi
            availableHostsBinding.tvWifiHostArea.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {

                    // Enable wifi
                    WifiUtils.enableWifi(activity, true)

                    // Only the request to enable Wifi is made here. The area switches to a
                    // progress indicator and a turning-on message.
                    availableHostsBinding.pvWifiHosts.visibility = View.VISIBLE
                    availableHostsBinding.tvWifiHostArea.setText(R.string.dashboard_turning_on_wifi)
                }
            })

            // Refresh / Turn on BT
            availableHostsBinding.tvBTHostArea.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {

                    // A btState of 0 means Bluetooth is off, so a tap tries to enable it. Any
                    // other value makes the same tap rerun the BT host search.
                    if(btState == 0) {
                        if (BTUtils.supportsBT()) {
                            // Enable Bluetooth
                            try {
                                // Requires Permissions!
                                BTUtils.enableBT(true)

                                // These lines run only if enableBT returned without throwing. On a
                                // SecurityException the catch hides the progress and shows the
                                // failure text instead.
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

                    // Both transports are stopped without checking which one is active.
                    // mBluetoothManager is null-safe because it is only created inside the context
                    // block.
                    L.d(TAG, "Disconnecting WIFI connection")
                    ConnectionManager.stopClient()

                    L.d(TAG, "Disconnecting BT connection")
                    mBluetoothManager?.disconnectClient()

                    val stopServiceIntent = Intent()
                    stopServiceIntent.action = "notification_action_stop_controller_service"
                    // Here `it` is the context from the enclosing let, not the clicked view. The
                    // broadcast is matched only by its action string, so a receiver must register
                    // exactly this string to stop the controller service.
                    it.sendBroadcast(stopServiceIntent)

                    // Resets the dashboard to its disconnected layout: hosts list and host options
                    // visible, only Create Host offered, and the controller options hidden.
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
                    startActivity(Intent(context, CreateControllerActivity::class.java))
                }
            })

            /* Favourites & Suggestions Events */

            // Favourites
            currentControllerBinding.dashboardCurrentController.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    startActivity(Intent(context, ControllerManagerActivity::class.java))
                }
            })

            /* Follow Fendania Events */
            followFendaniaBinding.ivTutorials.setOnClickListener(TutorialsClickListener(it))
            // Each link listener keeps the context it was created with.
            followFendaniaBinding.ivFacebook.setOnClickListener(FacebookClickListener(it))
            followFendaniaBinding.ivWebsite.setOnClickListener(WebsiteClickListener(it))

            // Favourites Category Chip
            currentControllerBinding.chipCategory.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Each chip sends the full set of filter and sort extras, so every filter the
                    // manager reads is given explicitly rather than left to its defaults. The four
                    // chips differ only in which filter is set.
                    val launchController = Intent(context, ControllerManagerActivity::class.java)
                    launchController.putExtra("filter_controllers", true)
                    launchController.putExtra("sortMethod", 1)
                    // The category id is looked up from the chip's displayed text, so the text
                    // must match a category name known to CategoryData.
                    var categoryName = currentControllerBinding.chipCategory.text.toString()
                    // Check if this category is my controllers
                    val category = CategoryData.getCategoryIdByName(categoryName)
                    // Category id 98 is sent as filter_category -1 with filter_mycontrollers true,
                    // so the manager applies the my-controllers filter rather than a category
                    // filter. Any other id goes through as the category with that flag false.
                    launchController.putExtra("filter_category", if (category == 98) -1 else category)
                    launchController.putExtra("sortDirection", true)
                    launchController.putExtra("filter_popular", false)
                    launchController.putExtra("filter_new", false)
                    launchController.putExtra("filter_downloaded", false)
                    launchController.putExtra("filter_mycontrollers", category == 98)
                    startActivity(launchController)
                }
            })

            // Favourites New Chip
            currentControllerBinding.chipNew.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val launchController = Intent(context, ControllerManagerActivity::class.java)
                    launchController.putExtra("filter_controllers", true)
                    launchController.putExtra("sortMethod", 1)
                    launchController.putExtra("sortDirection", true)
                    launchController.putExtra("filter_popular", false)
                    launchController.putExtra("filter_new", true)
                    launchController.putExtra("filter_downloaded", false)
                    launchController.putExtra("filter_mycontrollers", false)
                    launchController.putExtra("filter_category", -1)
                    startActivity(launchController)
                }
            })

            // Favourites Popular Chip
            currentControllerBinding.chipPopular.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val launchController = Intent(context, ControllerManagerActivity::class.java)
                    launchController.putExtra("filter_controllers", true)
                    launchController.putExtra("sortMethod", 1)
                    launchController.putExtra("sortDirection", true)
                    launchController.putExtra("filter_popular", true)
                    launchController.putExtra("filter_new", false)
                    launchController.putExtra("filter_downloaded", false)
                    launchController.putExtra("filter_mycontrollers", false)
                    launchController.putExtra("filter_category", -1)
                    startActivity(launchController)
                }
            })

            // Favourites Downloaded Chip
            currentControllerBinding.chipDownloaded.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val launchController = Intent(context, ControllerManagerActivity::class.java)
                    launchController.putExtra("filter_controllers", true)
                    launchController.putExtra("sortMethod", 1)
                    launchController.putExtra("sortDirection", true)
                    launchController.putExtra("filter_popular", false)
                    launchController.putExtra("filter_new", false)
                    launchController.putExtra("filter_downloaded", true)
                    launchController.putExtra("filter_mycontrollers", false)
                    launchController.putExtra("filter_category", -1)
                    startActivity(launchController)
                }
            })

            /* Host RecyclerView */
            val layoutManagerWifiHost = LinearLayoutManager(context)
            availableHostsBinding.rvWifiHosts.layoutManager = layoutManagerWifiHost
            // Type 1 fills the Wifi list and type 0 fills the BT list. Swapping the numbers would
            // show hosts under the wrong transport.
            adpWifiHostAdapter = ConnectHostDetailsAdapter(
                HostData.getHostsByType(
                    1
                )
            )
            availableHostsBinding.rvWifiHosts.adapter = adpWifiHostAdapter

            val layoutManagerBTHost = LinearLayoutManager(context)
            availableHostsBinding.rvBTHosts.layoutManager = layoutManagerBTHost
            adpBTHostAdapter = ConnectHostDetailsAdapter(
                HostData.getHostsByType(
                    0
                )
            )
            availableHostsBinding.rvBTHosts.adapter = adpBTHostAdapter

            /* My Controller RecyclerView */
            val layoutManagerMyControllers = LinearLayoutManager(context)
            myControllersBinding.rvMyControllers.layoutManager = layoutManagerMyControllers
            // Starts with an empty list. The displayed controllers come from later updates to this
            // adapter.
            myControllersAdapter = MyControllersAdapter(context, ArrayList())
            myControllersBinding.rvMyControllers.adapter = myControllersAdapter

            /* Setup bluetooth manager */
            mBluetoothManager = BluetoothManager()

            // Both calls come after the adapters above are assigned, so any use of those lateinit
            // adapters inside them does not throw.
            askToMigrateControllersBTC2ToBTC3()

            initializeControllers()

            followFendaniaBinding.tvReportProblem.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {

                    IntentUtils.openSupportEmailIntent(requireActivity(), getString(
                        R.string.mail_subject_bug_or_suggestion
                    ))
                }
            })

            // Youtube Tutorials RecyclerView
            val layoutYoutubeManager = GridLayoutManager(this.context, 1)
            layoutYoutubeManager.orientation = LinearLayoutManager.HORIZONTAL
            guidesYoutubeBinding.rvYoutubeTutorials.layoutManager = layoutYoutubeManager
            // Starts empty, like the latest-videos adapter below.
            youtubeTutorialsPlayListAdapter =
                YoutubePlaylistAdapter(context, ArrayList())
            guidesYoutubeBinding.rvYoutubeTutorials.adapter = youtubeTutorialsPlayListAdapter

            // Youtube Latest RecyclerView
            val layoutYoutubeLatestManager = GridLayoutManager(this.context, 1)
            layoutYoutubeLatestManager.orientation = LinearLayoutManager.HORIZONTAL
            latestYoutubeBinding.rvYoutubeLatest.layoutManager = layoutYoutubeLatestManager
            youtubeLatestPlayListAdapter =
                YoutubeVideoListAdapter(context, ArrayList())
            latestYoutubeBinding.rvYoutubeLatest.adapter = youtubeLatestPlayListAdapter

            // The ads area appears only after an ad loads and is removed from layout when loading
            // fails, so no empty space is left.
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

        guidesAreaBinding.btnHowToConnectWifi.setOnClickListener(HowToConnectWifiClickListener(context))
        guidesAreaBinding.btnHowToConnectBT.setOnClickListener(HowToConnectBTClickListener(context))
        guidesAreaBinding.btnHowToConnectWindowsPC.setOnClickListener(HowToConnectWindowsPCClickListener(context))

        // Initialise the GDPR process
        val helper = GdprHelper(activity)
        helper.initialise()

        return binding.root
    }
}
