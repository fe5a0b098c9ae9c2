/*
 * Dialog button listener that closes its dialog whichever button is pressed.
 */
package fendania.btcontroller.ui.dashboard

import android.content.DialogInterface

class BTScanSetupDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
