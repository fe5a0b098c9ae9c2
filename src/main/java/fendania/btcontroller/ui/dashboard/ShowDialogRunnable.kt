/*
 * Turns a ShowDialogEvent into a dashboard action chosen by event.type. The actions are a
 * delete-controller prompt, a copy-controller dialog, a delete-host prompt, or opening the upload
 * screen. The runnable passes itself to its follow-up handlers, which read fragment and event from
 * it, so those two fields are state shared with DeleteControllerRunnable,
 * CopyControllerClickListener and DeleteHostRunnable. dataStr holds a controller name or a host
 * type depending on the type, and dataInt identifies a host. Unknown types are only logged.
 */
package fendania.btcontroller.ui.dashboard

import android.content.Intent
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import java.util.Locale

import fendania.btcontroller.Event.ShowDialogEvent
import fendania.btcontroller.Log.L
import fendania.btcontroller.R
import fendania.btcontroller.Utils.AlertUtils
import fendania.btcontroller.databinding.DialogControllerCopyBinding
import fendania.btcontroller.host.Host
import fendania.btcontroller.host.HostModel
import fendania.btcontroller.ui.controllerManager.UploadControllerActivity

internal class ShowDialogRunnable(
    val fragment: DashboardFragment,
    val event: ShowDialogEvent
) : Runnable {
    override fun run() {
        when (event.type) {
            // dataStr is the controller name. It is shown in the prompt and is the name
            // DeleteControllerRunnable later deletes.
            0 -> AlertUtils.showOKCancelDialogWithAction(fragment.activity,
                    fragment.getString(R.string.dashboard_please_confirm),
                    String.format(Locale.getDefault(),
                        "%s %s?",
                        fragment.getString(R.string.dashboard_confirm_delete),
                        event.dataStr),
                    fragment.getString(R.string.dashboard_button_delete),
                    fragment.getString(R.string.general_cancel),
                    DeleteControllerRunnable(this),
                    null
                )

            // A generated view binding supplies the dialog's view and keeps the name field
            // reachable for the listeners attached below.
            1 -> { val alertCopyC = AlertDialog.Builder(fragment.requireActivity())
                    val dialogControllerCopyBinding = DialogControllerCopyBinding.inflate(fragment.layoutInflater)
                    alertCopyC.setView(dialogControllerCopyBinding.root)
                    alertCopyC.setTitle(R.string.dashboard_copy_controller)
                    // The message is the new-name prompt, a space, then the source controller's
                    // name.
                    alertCopyC.setMessage(
                        String.format(Locale.getDefault(),
                            "%s %s",
                            fragment.getString(R.string.dashboard_copy_new_name),
                            event.dataStr
                        ))
                    // Clears the validation error set by CopyControllerClickListener as soon as the
                    // name is edited again.
                    dialogControllerCopyBinding.etCopyControllerName.addTextChangedListener(
                        CopyControllerNameWatcher(dialogControllerCopyBinding)
                    )
                    // CopyControllerPlaceholderClickListener does nothing here, because the real
                    // positive handler is attached after show().
                    alertCopyC.setPositiveButton(R.string.general_copy, CopyControllerPlaceholderClickListener)
                    alertCopyC.setNegativeButton(R.string.general_cancel, CopyControllerCancelClickListener)
                    val alertCopyController = alertCopyC.create()
                    // getButton returns null until the dialog has been shown, so show() has to run
                    // before the button lookup below.
                    alertCopyController.show()
                    // Replaces the default positive handler so the dialog stays open on validation errors
                    val buttonPositive: Button = alertCopyController.getButton(AlertDialog.BUTTON_POSITIVE)
                    buttonPositive.setOnClickListener(
                        CopyControllerClickListener(
                            this,
                            dialogControllerCopyBinding,
                            alertCopyController
                        )
                    )
            }

            // For this type, dataStr carries the host type as digits, and a non-numeric string
            // makes toInt throw. Any type other than Wi-Fi is looked up in the Bluetooth adapter,
            // but DeleteHostRunnable acts only on the two known types.
            2 -> { val hostType = event.dataStr.toInt()
                    var hostName: String? = null
                    if (hostType == Host.CONNECTION_TYPE_WIFI) {
                        if (fragment.adpWifiHostAdapter != null) {
                            val host: HostModel? =
                                fragment.adpWifiHostAdapter!!.getHost(event.dataInt)
                            if (host != null) {
                                hostName = host.hostName
                            }
                        }
                    } else {
                        if (fragment.adpBTHostAdapter != null) {
                            val host =
                                fragment.adpBTHostAdapter!!.getHost(event.dataInt)
                            if (host != null) {
                                hostName = host.hostName
                            }
                        }
                    }
                    // If no adapter or host is found, hostName stays null and the prompt ends with
                    // the text "null".
                    AlertUtils.showOKCancelDialogWithAction(
                        fragment.activity,
                        fragment.getString(R.string.dashboard_delete_host),
                        fragment.getString(R.string.dashboard_confirm_delete_host) + hostName,
                        fragment.getString(R.string.general_delete),
                        fragment.getString(R.string.general_cancel),
                        DeleteHostRunnable(this, hostType),
                        null
                    )
                }

            // No dialog is shown here; UploadControllerActivity starts with the controller name
            // under the extra key "uploadControllerName".
            3 -> {
                val uploadIntent =
                    Intent(fragment.context, UploadControllerActivity::class.java)
                uploadIntent.putExtra(
                    "uploadControllerName",
                    event.dataStr
                )
                fragment.startActivity(uploadIntent)
            }

            else -> L.e(
                TAG,
                "Unknown show dialog type: " + event.type
            )
        }
    }
}
