/*
 * Sets up the main screen and connects the settings popup to the HUD. onCreate builds one settings
 * menu binding and a BTCSettings around it, and every popup reuses them. While started, the
 * activity listens on EventBus for StartHudEvent, passes it to OverlayUtils to check the
 * draw-over-apps permission, and starts the HUD in onActivityResult once that permission is held.
 */
package fendania.btcontroller

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import fendania.btcontroller.Event.StartHudEvent
import fendania.btcontroller.Utils.Prefs
import fendania.btcontroller.databinding.ActivityMainBinding
import fendania.btcontroller.databinding.SettingsMenuBinding
import fendania.btcontroller.ui.dashboard.DashboardFragment
import fendania.btcontroller.utils.AdUtils

/**
 * The launcher: the toolbar with the settings popup, and the dashboard fragment below it.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var settingsMenuBinding: SettingsMenuBinding
    private lateinit var settings: BTCSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        val prefs = Prefs(applicationContext)
        // Inflated once and reused by each popup, so the switch states set there persist between
        // openings.
        settingsMenuBinding = SettingsMenuBinding.inflate(layoutInflater)
        settings = BTCSettings(prefs, this, settingsMenuBinding)

        AdUtils.initializeAds(this)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        // After registering, so the StartHudEvent that the HUD switch may post reaches onStartHudEvent.
        settings.updateStates(Prefs(applicationContext), settingsMenuBinding)
    }

    override fun onStop() {
        // Unregistered before super.onStop, matching the register call in onStart, so no events
        // arrive while the activity is stopped.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // Returning true makes the menu show.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.settings) {
            SettingsPopupWindow.getPopup(this, settingsMenuBinding).showAsDropDown(binding.toolbar)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Subscribe
    fun onStartHudEvent(event: StartHudEvent) {
        OverlayUtils.checkDrawOverlayPermission(this, settings, settingsMenuBinding)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Below Android M, the overlay permission is granted at install and
        // Settings.canDrawOverlays does not exist, so the version check comes first and
        // short-circuits.
        if (requestCode == OverlayUtils.REQUEST_DRAW_OVERLAYS
            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this))) {
            OverlayUtils.startHud(applicationContext)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for request code 0 refresh the dashboard's Bluetooth scan buttons; the as?
        // cast yields null when the container holds another fragment or none, so then nothing is
        // refreshed.
        if (requestCode == 0) {
            (supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? DashboardFragment)
                ?.updateBTScanButtonStates()
        }
    }
}
