/*
 * Deletes the controller named by the event's dataStr. It removes the controller from the list,
 * reselects the default if that controller was selected, and deletes its files last.
 */
package fendania.btcontroller.ui.dashboard

import fendania.btcontroller.Controller.ControllerData
import fendania.btcontroller.Log.L
import fendania.btcontroller.Utils.FileUtils

internal class DeleteControllerRunnable(
    private val runnable: ShowDialogRunnable
) : Runnable {
    override fun run() {
        val controllerName = ControllerData.getSelectedControllerName()
        if (runnable.fragment.myControllersAdapter != null) {
            runnable.fragment.myControllersAdapter!!.removeController(runnable.event.dataStr)
        }
        // The default SNESPlayer1 is selected and the fragment refreshes its selection display
        // before any files are removed.
        if (controllerName != null) { if (controllerName == runnable.event.dataStr) {
                ControllerData.selectController("SNESPlayer1", false)
                L.w(
                    TAG,
                    "Selected default controller because mycontroller deleted, SNESPlayer1"
                )
                runnable.fragment.updateSelectedController()
            }
        }
        FileUtils.deleteMyControllerFiles(runnable.fragment.context, runnable.event.dataStr)
    }
}
