/*
 * Checks the name typed into the copy dialog and, if it passes, copies the controller named by the
 * event's dataStr under that name. The checks run in order and stop at the first failure, which is
 * shown as the field's error while the dialog stays open. On success the dialog closes and the
 * fragment refreshes its controller list; if the file copy fails, an OK alert is shown instead.
 */
package fendania.btcontroller.ui.dashboard

import android.view.View
import androidx.appcompat.app.AlertDialog

import fendania.btcontroller.Controller.ControllerData
import fendania.btcontroller.R
import fendania.btcontroller.Utils.AlertUtils
import fendania.btcontroller.Utils.FileUtils
import fendania.btcontroller.databinding.DialogControllerCopyBinding

@Suppress("LocalVariableName")
internal class CopyControllerClickListener(
    private val runnable: ShowDialogRunnable,
    private val dialogControllerCopyBinding: DialogControllerCopyBinding,
    private val alertCopyController: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val newControllerName: String = dialogControllerCopyBinding.etCopyControllerName
            .text.toString()
        var isOk: Boolean = true
        if (newControllerName == "") {
            dialogControllerCopyBinding.etCopyControllerName.error =
                runnable.fragment.getString(R.string.dashboard_copy_controller_name_error)
            isOk = false
        } else if (newControllerName.length > 30) {
            dialogControllerCopyBinding.etCopyControllerName.error =
                runnable.fragment.getString(R.string.dashboard_copy_name_limit_error)
            isOk = false
        } else if (!Regex("[\\w_\\.]*").matches(newControllerName)) {
            dialogControllerCopyBinding.etCopyControllerName.error =
                runnable.fragment.getString(R.string.dashboard_copy_special_char_error)
            isOk = false
        } else if (ControllerData.doesControllerExist(newControllerName)) {
            dialogControllerCopyBinding.etCopyControllerName.error =
                runnable.fragment.getString(R.string.dashboard_copy_already_exists_error)
            isOk = false
        }
        if (isOk) {
            // ControllerData is updated before the files are copied, and the result below reflects
            // only the file copy.
            ControllerData.copyController(runnable.event.dataStr, newControllerName)
            val result = FileUtils.copyController(
                runnable.fragment.context, runnable.event.dataStr, newControllerName
            )
            if (result) {
                alertCopyController.dismiss()
                runnable.fragment.updateMyControllers()
            } else {
                AlertUtils.showOKDialog(runnable.fragment.activity,
                    runnable.fragment.getString(R.string.general_error),
                    runnable.fragment.getString(R.string.dashboard_copy_error_failed)
                )
            }
        }
    }
}
