/*
 * Deletes the host identified by the event's dataInt from the adapter for its connection type,
 * together with its database record. A missing adapter makes the call do nothing.
 */
package fendania.btcontroller.ui.dashboard

import fendania.btcontroller.host.Host

// Host type 0 is Bluetooth, 1 is Wi-Fi; other values remove nothing
internal class DeleteHostRunnable(
    private val runnable: ShowDialogRunnable, private val hostType: Int
) : Runnable {
    override fun run() {
        if (hostType == Host.CONNECTION_TYPE_WIFI) {
            if (runnable.fragment.adpWifiHostAdapter != null) {
                runnable.fragment.adpWifiHostAdapter!!.removeHostAndDBRecord(runnable.event.dataInt)
            }
        } else if (hostType == Host.CONNECTION_TYPE_BLUETOOTH) {
            if (runnable.fragment.adpBTHostAdapter != null) {
                runnable.fragment.adpBTHostAdapter!!.removeHostAndDBRecord(runnable.event.dataInt)
            }
        }
    }
}
