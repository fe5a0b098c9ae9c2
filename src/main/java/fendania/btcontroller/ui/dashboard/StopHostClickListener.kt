package fendania.btcontroller.ui.dashboard

import android.content.Context
import android.view.View

import fendania.btcontroller.R
import fendania.btcontroller.Utils.AlertUtils

internal class StopHostClickListener(
    val fragment: DashboardFragment,
    val context: Context
) : View.OnClickListener {
    /**
     * Asks for confirmation before stopping the hosts. StopHostRunnable and
     * StopHostCancelledRunnable are passed in the same order as the OK and Cancel labels.
     */
    override fun onClick(v: View?) {
        AlertUtils.showOKCancelDialogWithAction(
            fragment.activity,
            fragment.getString(R.string.dashboard_button_stop_host),
            fragment.getString(R.string.dashboard_stop_host_confirm),
            fragment.getString(R.string.general_ok),
            fragment.getString(R.string.general_cancel),
            StopHostRunnable(this),
            StopHostCancelledRunnable(this)
        )
    }
}
