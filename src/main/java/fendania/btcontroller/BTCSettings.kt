/*
 * Connects the settings menu controls to stored preferences and to the process-wide SettingsPrefs
 * values. The constructor attaches every listener once. Each switch change saves its preference
 * and copies it into SettingsPrefs. The HUD and orientation switches also post EventBus events,
 * and the tilt entry opens a dialog that edits four direction mappings. updateStates has to be
 * called to load the saved values into the switches. Setting isChecked there triggers these same
 * listeners whenever a switch's state actually changes.
 */
package fendania.btcontroller

import android.app.Activity
import android.content.DialogInterface
import android.widget.ArrayAdapter
import android.widget.Spinner

import androidx.appcompat.app.AlertDialog

import org.greenrobot.eventbus.EventBus

import fendania.btcontroller.Event.OrientationToggleEvent
import fendania.btcontroller.Event.StartHudEvent
import fendania.btcontroller.Event.StopHudEvent
import fendania.btcontroller.Utils.Prefs
import fendania.btcontroller.databinding.SettingsMenuBinding

class BTCSettings (
    prefs: Prefs,
    activity: Activity,
    settingsMenuBinding: SettingsMenuBinding
){

    init {

        settingsMenuBinding.tvTiltControlSettings.setOnClickListener {
            val dialogBuilder = AlertDialog.Builder(activity)
            dialogBuilder.setTitle(R.string.dialog_tilt_configure)
            // With cancelable off, the dialog closes only through its OK or Cancel button, so
            // nothing is half-applied on back press.
            dialogBuilder.setCancelable(false)

            val inflater = activity.layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_configure_orientation, null)
            dialogBuilder.setView(dialogView)

            val spOrientationUP = dialogView.findViewById<Spinner>(R.id.spOrientationUP)
            val spOrientationDOWN = dialogView.findViewById<Spinner>(R.id.spOrientationDOWN)
            val spOrientationLEFT = dialogView.findViewById<Spinner>(R.id.spOrientationLEFT)
            val spOrientationRIGHT = dialogView.findViewById<Spinner>(R.id.spOrientationRIGHT)

            // One adapter serves all four spinners, so each direction offers the same choices in
            // the same order.
            val adapter = ArrayAdapter.createFromResource(
                activity.applicationContext, R.array.keyCodeName,
                android.R.layout.simple_spinner_item
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spOrientationUP.adapter = adapter
            spOrientationDOWN.adapter = adapter
            spOrientationLEFT.adapter = adapter
            spOrientationRIGHT.adapter = adapter

            // The stored ints are item positions in the keyCodeName array, and OK writes positions
            // back. Reordering that array would therefore change what saved settings point to.
            spOrientationUP.setSelection(prefs.getInt("orientation_upcode", 76))
            spOrientationDOWN.setSelection(prefs.getInt("orientation_downcode", 73))
            spOrientationLEFT.setSelection(prefs.getInt("orientation_leftcode", 74))
            spOrientationRIGHT.setSelection(prefs.getInt("orientation_rightcode", 75))

            // Preferences change only here, so changes made in the spinners are lost when the user
            // picks Cancel.
            dialogBuilder.setPositiveButton(R.string.general_ok) { _, _ ->
                prefs.saveInt("orientation_upcode", spOrientationUP.selectedItemPosition)
                prefs.saveInt("orientation_downcode", spOrientationDOWN.selectedItemPosition)
                prefs.saveInt("orientation_leftcode", spOrientationLEFT.selectedItemPosition)
                prefs.saveInt("orientation_rightcode", spOrientationRIGHT.selectedItemPosition)
            }
            // The empty handler just lets the dialog dismiss without saving anything.
            dialogBuilder.setNegativeButton(R.string.general_cancel) { _: DialogInterface, _: Int -> }
            dialogBuilder.show()
        }

        settingsMenuBinding.swVibrateOnButtonPress.setOnCheckedChangeListener { _, vibrateOnButtonPress ->
            prefs.saveBoolean("vibrate_on_button", vibrateOnButtonPress)
            SettingsPrefs.vibrateOnButtonPress = vibrateOnButtonPress
        }

        settingsMenuBinding.swVibrateOnDPadPress.setOnCheckedChangeListener { _, vibrateOnDirectionPress ->
            prefs.saveBoolean("vibrate_on_dpad", vibrateOnDirectionPress)
            SettingsPrefs.vibrateOnDirectionPress = vibrateOnDirectionPress
        }

        settingsMenuBinding.swStartOnBoot.setOnCheckedChangeListener { _, startOnBoot ->
            prefs.saveBoolean("start_on_boot", startOnBoot)
            SettingsPrefs.startOnBoot = startOnBoot
        }

        settingsMenuBinding.swShowHud.setOnCheckedChangeListener { _, showHud ->
            prefs.saveBoolean("hud_show", showHud)
            SettingsPrefs.showHud = showHud
            // Turning the switch off posts StopHudEvent and turning it on posts StartHudEvent.
            // Whatever subscribes to these events starts or stops the HUD.
            if (!showHud) {
                EventBus.getDefault().post(StopHudEvent())
            } else {
                EventBus.getDefault().post(StartHudEvent())
            }
        }

        settingsMenuBinding.swMupenMode.setOnCheckedChangeListener { _, mupenMode ->
            prefs.saveBoolean("mupen_mode", mupenMode)
            SettingsPrefs.mupenMode = mupenMode
        }

        settingsMenuBinding.swOrientation.setOnCheckedChangeListener { _, orientationOn ->
            prefs.saveBoolean("orienation_mode", orientationOn)
            SettingsPrefs.orientationMode = orientationOn
            EventBus.getDefault().post(OrientationToggleEvent(orientationOn))
        }
    }

    /**
     * Reads each preference with its own default: vibrate on button and show HUD default to true,
     * and the others default to false. It then pushes the values into the switches and
     * SettingsPrefs.
     */
    fun updateStates(prefs: Prefs, settingsMenuBinding: SettingsMenuBinding) {
        settingsMenuBinding.swVibrateOnButtonPress.isChecked =
            prefs.getBoolean("vibrate_on_button", true)
        settingsMenuBinding.swVibrateOnDPadPress.isChecked =
            prefs.getBoolean("vibrate_on_dpad", false)
        settingsMenuBinding.swStartOnBoot.isChecked =
            prefs.getBoolean("start_on_boot", false)
        settingsMenuBinding.swShowHud.isChecked =
            prefs.getBoolean("hud_show", true)
        settingsMenuBinding.swMupenMode.isChecked =
            prefs.getBoolean("mupen_mode", false)
        settingsMenuBinding.swOrientation.isChecked =
            prefs.getBoolean("orienation_mode", false)

        // Copying from the switches after setting them keeps SettingsPrefs correct even when a
        // switch's state did not change. In that case its listener did not fire and would not have
        // updated SettingsPrefs.
        SettingsPrefs.vibrateOnButtonPress = settingsMenuBinding.swVibrateOnButtonPress.isChecked
        SettingsPrefs.vibrateOnDirectionPress = settingsMenuBinding.swVibrateOnDPadPress.isChecked
        SettingsPrefs.startOnBoot = settingsMenuBinding.swStartOnBoot.isChecked
        SettingsPrefs.showHud = settingsMenuBinding.swShowHud.isChecked
        SettingsPrefs.mupenMode = settingsMenuBinding.swMupenMode.isChecked
        SettingsPrefs.orientationMode = settingsMenuBinding.swOrientation.isChecked
    }
}
