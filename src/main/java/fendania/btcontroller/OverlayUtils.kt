/*
 * Decides whether the HUD overlay service can start immediately or whether the user must first
 * grant permission to draw over other apps. Below Android M, or when the permission is already
 * held, HudService is started directly. Otherwise a three-choice dialog lets the user open the
 * system overlay-permission screen, switch the HUD off permanently, or cancel. The permission
 * screen is launched for a result under REQUEST_DRAW_OVERLAYS, and the HUD is not started here
 * after a grant.
 */
package fendania.btcontroller

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import kotlin.jvm.JvmStatic

import fendania.btcontroller.Log.L
import fendania.btcontroller.Utils.AlertUtils
import fendania.btcontroller.Utils.Prefs
import fendania.btcontroller.databinding.SettingsMenuBinding
import fendania.btcontroller.service.HudService

internal val TAG = OverlayUtils::class.java.simpleName

object OverlayUtils {

    /**
     * Request code passed to startActivityForResult. The calling activity's result handler has to
     * match this same value.
     */
    const val REQUEST_DRAW_OVERLAYS = 1237

    @JvmStatic
    fun checkDrawOverlayPermission(
        activity: Activity,
        settings: BTCSettings,
        settingsMenuBinding: SettingsMenuBinding
    ) {
        L.v(TAG, "Check if we already  have permission to draw over other apps")
        // canDrawOverlays exists only from API 23. On older versions the condition short-circuits
        // and the HUD starts without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && !Settings.canDrawOverlays(activity.applicationContext)
        ) {
            /* if not construct intent to request permission  */
            AlertUtils.showThreeActionDialog(
                activity,
                activity.getString(R.string.host_permission_required),
                activity.getString(R.string.host_draw_permission_required),
                activity.getString(R.string.host_permission_go),
                Runnable {
                    val intent = Intent(
                        "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                        Uri.parse("package:" + activity.packageName)
                    )
                    /* request permission via start activity for result */try {
                        activity.startActivityForResult(intent, REQUEST_DRAW_OVERLAYS)
                    } catch (e: ActivityNotFoundException) {
                        // Some devices have no activity for the standard overlay-permission
                        // intent. This catch shows an error dialog instead of letting the launch
                        // crash.
                        L.e(TAG, "Activity not found")
                        e.printStackTrace()
                        AlertUtils.showOKDialog(
                            activity, activity.getString(R.string.general_error),
                            activity.getString(R.string.host_non_standard_permission_screen)
                        )
                    }
                }, activity.getString(R.string.hud_prompt_never),
                Runnable {
                    val prefs = Prefs(activity.applicationContext)
                    prefs.saveBoolean("hud_show", false)
                    // Syncs the switches and SettingsPrefs with the newly saved value. If the HUD
                    // switch was on, turning it off fires its listener, which posts StopHudEvent.
                    settings.updateStates(prefs, settingsMenuBinding)
                }, activity.getString(android.R.string.cancel), null)
        } else {
            startHud(activity.applicationContext)
        }
    }

    @JvmStatic
    fun startHud(context: Context) {
        L.v(TAG, "starting HUD service")
        val hudIntent = Intent(context, HudService::class.java)
        // Starts HudService with a plain startService call on the given context.
        context.startService(hudIntent)
    }
}
