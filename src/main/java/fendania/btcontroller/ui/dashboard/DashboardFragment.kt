package fendania.btcontroller.ui.dashboard

import android.content.BroadcastReceiver
import android.media.SoundPool
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import fendania.bt.bluetooth.client.BluetoothManager
import fendania.btcontroller.ServiceDiscovery
import fendania.btcontroller.Utils.LocationModeChangedReceiver
import fendania.btcontroller.Utils.Prefs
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
import fendania.btcontroller.databinding.DialogBtscanPermissionsBinding
import fendania.btcontroller.databinding.DialogDashboardConnectionoptionsBinding
import fendania.btcontroller.databinding.FragmentDashboardBinding
import fendania.btcontroller.receiver.BTStateChangeReceiver
import fendania.btcontroller.receiver.WifiStateChangeReceiver

class DashboardFragment : Fragment() {

    /**
     * Reading any lateinit binding before it is assigned throws
     * UninitializedPropertyAccessException, so these must not be touched before the views are
     * inflated.
     */
    private lateinit var binding: FragmentDashboardBinding
    private lateinit var adsAreaBinding: DashboardAdsAreaBinding
    private lateinit var btScanSetupDialogBinding: DialogBtscanPermissionsBinding
    var myControllersAdapter: MyControllersAdapter? = null

    private lateinit var currentControllerBinding: DashboardCurrentControllerBinding
    lateinit var dialogDashboardConnectionoptionsBinding: DialogDashboardConnectionoptionsBinding
    lateinit var hostOptionsBinding: DashboardHostOptionsBinding
    private lateinit var controllerOptionsBinding: DashboardControllerOptionsBinding
    /**
     * These bindings are nullable rather than lateinit, so every use has to handle null.
     */
    private var followFendaniaBinding: DashboardFollowFendaniaBinding? = null
    private var guidesAreaBinding: DashboardGuidesAreaBinding? = null
    private var guidesYoutubeBinding: DashboardGuidesYoutubeBinding? = null
    private var latestYoutubeBinding: DashboardLatestYoutubeBinding? = null
    private var myControllersBinding: DashboardMyControllersBinding? = null
    lateinit var availableHostsBinding: DashboardAvailableHostsBinding

    private var jmdns: ServiceDiscovery? = null
    var mBluetoothManager: BluetoothManager? = null
    var alertConnectionStatus: AlertDialog? = null

    private lateinit var prefs:Prefs
    private var alertBTPermissions: AlertDialog? = null

    private lateinit var youtubeTutorialsPlayListAdapter: YoutubePlaylistAdapter
    private lateinit var youtubeLatestPlayListAdapter: YoutubeVideoListAdapter
    var adpWifiHostAdapter: ConnectHostDetailsAdapter? = null
    var adpBTHostAdapter: ConnectHostDetailsAdapter? = null

    var locationPermDenied: Boolean = false

    private var addHostMode = 0
    private var btState = 0

    /**
     * Each receiver is created once per fragment instance, so the exact object that was registered
     * is the one that can later be unregistered.
     */
    private val wifiStateChangeReceiver = WifiStateChangeReceiver()
    private val btStateChangeReceiver = BTStateChangeReceiver()

    //Receivers
    private val locationProviderChangedReceiver: BroadcastReceiver = LocationModeChangedReceiver()
    /**
     * This stays null until a SoundPool is created, so callers must null-check it before playing
     * or releasing.
     */
    private var sp:SoundPool?=null
    /**
     * -1 marks that no sound has been loaded into sp yet, so code that plays the connection sound
     * must check for it first.
     */
    private var connectionSoundId:Int = -1

}
