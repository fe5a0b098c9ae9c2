/*
 * Lets the user start, stop and auto-start this device's hosts, and keeps the On/Off buttons in
 * step with them. onCreate wires the buttons to start or stop WifiHostService and BTHostService
 * and to update the buttons at once, and the auto-host switches write straight to Prefs. onResume
 * re-reads the keyboard status, the Wi-Fi IP and whether each service is running, so the screen
 * catches up after the system screens or after changes made elsewhere. Between onStart and onStop
 * the activity is on the default EventBus, and its three main-thread subscribers show a host as
 * stopped when its service reports it, its notification action fires, or Bluetooth turns off.
 */
package fendania.btcontroller.ui.host

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import fendania.bt.BTUtils
import fendania.bt.Events.BroadcastNotificationActionEvent
import fendania.btcontroller.Event.BTStateChangedEvent
import fendania.btcontroller.Event.HostStateChangedEvent
import fendania.btcontroller.R
import fendania.btcontroller.Utils.AlertUtils
import fendania.btcontroller.Utils.Prefs
import fendania.btcontroller.Utils.ServiceUtils
import fendania.btcontroller.Utils.WifiUtils
import fendania.btcontroller.databinding.ActivityCreateHostBinding
import fendania.btcontroller.databinding.HostStartOptionsBinding
import fendania.btcontroller.host.HostToggle
import fendania.btcontroller.keyboard.KeyboardUtils
import fendania.btcontroller.service.BTHostService
import fendania.btcontroller.service.WifiHostService

/**
 * Makes this device a host: the two keyboard setup steps, the Wi-Fi and Bluetooth hosts on/off,
 * and which hosts start at boot.
 */
class CreateHostActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCreateHostBinding
    private lateinit var options: HostStartOptionsBinding
    private lateinit var prefs: Prefs
    /**
     * Each host has its own HostToggle, so the Wi-Fi and Bluetooth buttons are never passed the
     * same instance.
     */
    private val wifiToggle = HostToggle()
    private val btToggle = HostToggle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateHostBinding.inflate(layoutInflater)
        // The included options binding is nullable; !! throws NullPointerException here if it is
        // missing, so every later use of options can assume it is there.
        options = binding.hostStartOptions!!
        setContentView(binding.root)
        setSupportActionBar(binding.createHostToolbar)
        // Prefs must exist before the switch setup below, which reads and writes it.
        prefs = Prefs(applicationContext)

        // Both keyboard buttons go through showTip, which either opens the system screen at once
        // or first shows the tip dialog.
        binding.btnEnableKB.setOnClickListener {
            showTip(Prefs.KEY_SKIP_ENABLE_TIP, R.string.host_tip_enable_kb, Runnable { KeyboardUtils.launchKeyboardSettingsScreen(this) })
        }
        binding.btnSwitchKB.setOnClickListener {
            showTip(Prefs.KEY_SKIP_SWITCH_TIP, R.string.host_tip_switch_kb, Runnable { KeyboardUtils.launchInputMethodScreen(this) })
        }

        // The buttons are switched straight after startService without waiting for the service;
        // onResume and the event subscribers correct them later if it is not running.
        options.btnToggleWifiHostOn.setOnClickListener {
            startService(Intent(this, WifiHostService::class.java))
            showWifiHost(true)
        }
        options.btnToggleWifiHostOff.setOnClickListener {
            stopService(Intent(this, WifiHostService::class.java))
            showWifiHost(false)
        }
        options.btnToggleBTHostOn.setOnClickListener {
            // The service starts its servers once Bluetooth is on; controllers find the host by scanning.
            if (!BTUtils.isBTEnabled()) BTUtils.enableBT(true)
            // startActivity returns at once, so the service starts whether or not the user allows
            // discovery.
            startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE))
            startService(Intent(this, BTHostService::class.java))
            showBTHost(true)
        }
        options.btnToggleBTHostOff.setOnClickListener {
            stopService(Intent(this, BTHostService::class.java))
            showBTHost(false)
        }

        // The saved values are applied before the listeners are attached, so restoring them writes
        // nothing back; a missing key counts as off.
        options.switchWifiAutoHost.isChecked = prefs.getBoolean(Prefs.KEY_AUTO_WIFI, false)
        options.switchBTAutoHost.isChecked = prefs.getBoolean(Prefs.KEY_AUTO_BT, false)
        options.switchWifiAutoHost.setOnCheckedChangeListener { _, on -> prefs.saveBoolean(Prefs.KEY_AUTO_WIFI, on) }
        options.switchBTAutoHost.setOnCheckedChangeListener { _, on -> prefs.saveBoolean(Prefs.KEY_AUTO_BT, on) }
    }

    /**
     * Events only arrive while the screen is started; anything that changes while it is stopped is
     * picked up by onResume's checks.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /** The keyboard steps are done in the system's screens, so everything is re-read on return. */
    override fun onResume() {
        // This also runs after the first onCreate, so it sets the first state of the check marks,
        // the IP text and both hosts' buttons.
        super.onResume()
        binding.ivEnableKBDone.visibility = if (KeyboardUtils.isKeyboardEnabled(this)) View.VISIBLE else View.GONE
        binding.ivSwitchKBDone.visibility = if (KeyboardUtils.isKeyboardSelected(this)) View.VISIBLE else View.GONE
        options.tvWifiHostIP.text = WifiUtils.getIPAddressString(this)
        showWifiHost(ServiceUtils.isServiceRunning(this, WifiHostService::class.java))
        showBTHost(ServiceUtils.isServiceRunning(this, BTHostService::class.java))
    }

    /** Explains the system screen about to open, unless the user chose not to see it again. */
    private fun showTip(skipKey: String, message: Int, open: Runnable) {
        // A stored skip flag opens the screen directly, with no dialog.
        if (prefs.getBoolean(skipKey, false)) {
            open.run()
            return
        }
        // OK opens the screen, the skip action stores the flag and then opens it, and cancel has
        // no action (null); the dialog has no title.
        AlertUtils.showThreeActionDialog(this, null, getString(message),
            getString(R.string.general_ok), open,
            getString(R.string.host_tip_skip), Runnable { prefs.saveBoolean(skipKey, true); open.run() },
            getString(R.string.general_cancel), null)
    }

    private fun showWifiHost(active: Boolean) =
        showHost(wifiToggle, active, options.btnToggleWifiHostOn, options.btnToggleWifiHostOff)

    private fun showBTHost(active: Boolean) =
        showHost(btToggle, active, options.btnToggleBTHostOn, options.btnToggleBTHostOff)

    /** A running host offers only its Off button, a stopped one only its On button. */
    private fun showHost(toggle: HostToggle, active: Boolean, btnOn: View, btnOff: View) {
        toggle.toggleViews(active, btnOff, btnOff)
        // The On button is hidden exactly when active is true.
        btnOn.visibility = if (active) View.GONE else View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHostStateChangedEvent(event: HostStateChangedEvent) {
        // The two checks are independent; a status equal to neither STOPPED value leaves both
        // hosts' buttons as they are.
        if (event.status == WifiHostService.STOPPED) showWifiHost(false)
        if (event.status == BTHostService.STOPPED) showBTHost(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBroadcastNotificationActionEvent(event: BroadcastNotificationActionEvent) {
        // Only these two action strings are handled; any other action is ignored.
        if (event.action == "stop_wifi_host") showWifiHost(false)
        if (event.action == "stop_bt_host") showBTHost(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBTStateChangedEvent(event: BTStateChangedEvent) {
        // Only STATE_OFF is handled: Bluetooth turning off shows the host as stopped, but
        // Bluetooth turning on does not show it as started.
        if (event.state == BluetoothAdapter.STATE_OFF) showBTHost(false)
    }
}
