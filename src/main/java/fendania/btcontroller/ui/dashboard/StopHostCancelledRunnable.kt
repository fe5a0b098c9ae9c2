package fendania.btcontroller.ui.dashboard

import android.view.View

internal class StopHostCancelledRunnable(
    private val listener: StopHostClickListener
) : Runnable {
    /**
     * Reverses every visibility change made by StopHostRunnable, restoring the host controls and hiding
     * the progress view.
     */
    override fun run() {
        listener.fragment.hostOptionsBinding.btnStopHost.visibility = View.VISIBLE
        listener.fragment.hostOptionsBinding.btnModifyHost.visibility = View.VISIBLE
        listener.fragment.hostOptionsBinding.vModifyHostDivider.visibility = View.VISIBLE
        listener.fragment.hostOptionsBinding.pvStopHost.visibility = View.GONE
    }
}
