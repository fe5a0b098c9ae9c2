package fendania.btcontroller.ui.dashboard

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdRequest
import io.realm.Sort
import org.greenrobot.eventbus.Subscribe
import fendania.bt.Events.BluetoothCommunicator
import fendania.bt.Events.BondedDevice
import fendania.bt.Events.ClientConnectionFail
import fendania.bt.Events.ServeurConnectionFail
import fendania.bt.Events.ServeurConnectionSuccess
import fendania.bt.bluetooth.client.BluetoothManager
import fendania.btcontroller.R
import fendania.btcontroller.Event.BluetoothConnectionEvent
import fendania.btcontroller.Event.ControllerSelectedEvent
import fendania.btcontroller.Event.GPSModeChangedEvent
import fendania.btcontroller.Event.HostStateChangedEvent
import fendania.btcontroller.Event.ShowDialogEvent
import fendania.btcontroller.Event.TCPConnectionStateEvent
import fendania.btcontroller.Event.UserAlertEvent
import fendania.btcontroller.Event.WifiConnectionEvent
import fendania.btcontroller.Log.L
import fendania.btcontroller.Utils.AlertUtils
import fendania.btcontroller.Utils.Prefs
import fendania.btcontroller.Youtube.YoutubeVideoData
import fendania.btcontroller.Youtube.YoutubeVideoItemModel
import fendania.btcontroller.databinding.DashboardAdsAreaBinding
import fendania.btcontroller.events.AdConsentEvent
import fendania.youtube.events.GetChannelVideoItemsResponseEvent
import fendania.youtube.events.GetPlayListItemsResponseEvent

/**
 * Receives EventBus events. Handlers can run off the main thread, so every view update is posted
 * through activity?.runOnUiThread; when the fragment has no activity the update is silently
 * dropped.
 */
public class DashboardFragment : Fragment() {
	private lateinit var adsAreaBinding: DashboardAdsAreaBinding

	private var mBluetoothManager:BluetoothManager? = null
	private var btState = 0
	private var alertConnectionStatus: AlertDialog? = null
	private lateinit var prefs: Prefs


	@Subscribe
	public fun onBTClientConnectionFail(event: ClientConnectionFail) {
		L.i(TAG, "BT ClientConnectionFail")
		btState = 2

		activity?.runOnUiThread(object: Runnable {
			override fun run() {
				alertConnectionStatus?.let {
					// Failure details are written only into a dialog that is currently showing;
					// otherwise btState is the only record of the failure.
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

	@Subscribe
	public fun onBluetoothConnectionEvent(event: BluetoothConnectionEvent) {
		L.d(TAG, "Bluetooth connection event: ${event.host.address}")

		L.e(TAG, "BT Connection in progress, attempting to stop all bt scans")
		// Scanning is stopped before the connection options are shown, so a running scan does not
		// continue during the connection attempt.
		mBluetoothManager?.cancelScan()
		mBluetoothManager?.stopScanning()

		activity?.runOnUiThread(object:Runnable {
			override fun run() {
				// 0: Bluetooth host connection
				showConnectionOptions(0, event.host.address, event.host.hostName)
			}
		})

	}

	@Subscribe
	public fun onWifiConnectionEvent(event: WifiConnectionEvent) {
		L.d(TAG, "WifiConnectionEvent: ${event.host.address}")
		mBluetoothManager?.stopScanning()
		mBluetoothManager?.cancelScan()

		activity?.runOnUiThread(object:Runnable {
			override fun run() {
				// 1: Wifi host connection
				showConnectionOptions(1, event.host.address, event.host.hostName)
			}
		})
	}

	@Subscribe
	public fun onTCPConnectionStateEvent(event: TCPConnectionStateEvent) {
		L.d(TAG, "TCPConnectionStateEvent: connectionState: ${event.connectionState}")

		activity?.runOnUiThread(object : Runnable {

			override fun run() {

				dialogDashboardConnectionoptionsBinding.apply {
					when(event.connectionState) {

						TCPConnectionState.DISCONNECTED -> {
							L.d(TAG, "TCPConnectionStateEvent: DISCONNECT")

							dockDriveApp.connectionType = NO_TCP_CONNECTION
						}

						TCPConnectionState.CONNECTED -> {
							L.d(
								TAG,
								"TCPConnectionStateEvent: CONNECT conectionType: ${dockDriveApp.connectionType}"
							)

							// On connect the status dialog is closed. The share-host prompt then
							// appears unless the preference was explicitly turned off; a missing
							// preference counts as true.
							alertConnectionStatus?.dismiss()

							if( prefs.getBoolean(Constants.PREF_SHARE_HOST_INFO_WITH_CONTROLLER, true)) {
								fendania.btcontroller.UI.Popup.ShareHostInfoDialog.getInstance()
									.prompt(this@DashboardFragment.requireContext())
							}

						}
					}
				}

			}
		})
	}


	@Subscribe
	public fun onHostStateChangedEvent(event: HostStateChangedEvent ) {
		L.d(TAG, "Notification broadcast action event received: ${event.status}")

		activity?.runOnUiThread(Runnable {
			// Only these two status codes refresh the host button and host lists; every other
			// status is logged and ignored.
			if(event.status == 13002 || event.status == 14002) {
				updateHostButtonAction()
				updateBTHostListState()
				updateWifiHostListState()
			}
		})
	}


	@Subscribe
	public fun onShowDialogEvent(event: ShowDialogEvent) {
		L.d(TAG, "ShowDialogEvent received: ${event.type}, name: ${event.dataStr}")

		activity?.runOnUiThread(object : Runnable {

			override fun run() {
				// A null dataStr reaches showConnectionOptions as an empty string.
				showConnectionOptions(event.type, event.dataStr?:"", event.name)
			}
		})
	}


	@Subscribe
	public fun onControllerSelectedEvent(event: ControllerSelectedEvent) {
		L.d(TAG, "ControllerSelectedEvent received: ${event.controllerName}")

		activity?.runOnUiThread(Runnable {
			updateSelectedController()
		})
	}


	@Subscribe
	public fun onGPSModeChangedEvent(event: GPSModeChangedEvent) {
		L.d(TAG, "GPSModeChangedEvent received")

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
				AlertUtils.showOKDialog(activity, event.title, event.message)
			}
		})
	}


	@Subscribe
	public fun onAdConsentEvent(event: AdConsentEvent) {
		L.d(TAG, "AdConsentEvent Received : ${event.completed}")

		// adsAreaBinding must already be initialized when consent arrives, because this handler
		// touches it without any check.
		val adRequest = AdRequest.Builder().build()

		adsAreaBinding.adView.loadAd(adRequest)
	}

	@Subscribe
	public fun onGetPlayListItemsResponseEvent(event: GetPlayListItemsResponseEvent) {
		L.i(TAG, "Received GetPlayListItemsResponseEvent: ${event.code}")

		// Failed, canceled or late responses return before clearData, so the previously stored
		// tutorial videos and their sync time stay as they were.
		if (activity == null || activity!!.isFinishing || event.code != 200 || event.isCanceled)
			return

		val playListItems = event.result ?: return
		// Type 1: tutorial playlist videos
		YoutubeVideoData.clearData(1)
		// The type 1 set is cleared and then rebuilt, so it mirrors only this response; a response
		// with zero items leaves it empty.
		for( item in playListItems.items!!) {
			if (item.snippet == null)
				continue

			// Playlist items carry the video id in snippet.resourceId, unlike channel items, which
			// read it from item.id.
			val videoId = item.snippet?.resourceId?.videoId
			// A missing channel id is stored as an empty string rather than null.
			var channelId = if( item.snippet?.channelId == null) "" else item.snippet?.channelId
			val title = item.snippet?.title
			val description = item.snippet?.description
			// Prefers the standard thumbnail and falls back to high; imageUrl is null when neither
			// exists.
			val imageUrl = if(  item.snippet?.thumbnails?.standard != null)   item.snippet?.thumbnails?.standard?.url else  item.snippet?.thumbnails?.high?.url
			val author = item.snippet?.channelTitle
			var publishedDate = item.snippet?.publishedAt

			val video = YoutubeVideoItemModel(videoId, channelId, title, description, imageUrl, author, publishedDate, 1)
			YoutubeVideoData.addOrUpdate(video)
		}

		// Recorded only after a 200 response has been stored, so a failed request leaves the last
		// sync time unchanged.
		prefs.saveLong("lastYoutubeLatestVideosSync",  System.currentTimeMillis())

		activity!!.runOnUiThread(Runnable {
			// Tutorials are listed oldest first, while the latest channel videos are listed newest
			// first.
			youtubeTutorialsPlayListAdapter.updateData(YoutubeVideoData.getItemsByType(1, "publishedDate", Sort.ASCENDING))
			binding.dashboardContent.dashboardGuidesYoutube.dashboardGuidesYoutube.visibility = View.VISIBLE

		})

	}

	@Subscribe
	public fun onGetChannelVideoItemsResponseEvent(event: GetChannelVideoItemsResponseEvent) {
		L.i(TAG, "Received GetChannelVideoItemsResponseEvent: ${event.code}")

		if (activity == null || activity!!.isFinishing || event.code != 200 || event.isCanceled)
			return

		val videoItems = event.result
		val videoItemsList = videoItems?.items
		// With no item list, type 0 data, its sync time and the section visibility are all left
		// untouched.
		if(videoItemsList != null) {
			// Type 0: latest channel videos
			YoutubeVideoData.clearData(0)
			for (item in videoItemsList) {

				if (item.snippet == null)
					continue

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
