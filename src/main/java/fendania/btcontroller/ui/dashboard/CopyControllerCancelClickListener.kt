/*
 * Closes the copy-controller dialog when its negative button is pressed, doing nothing else.
 */
package fendania.btcontroller.ui.dashboard

import android.content.DialogInterface

internal object CopyControllerCancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, i: Int) {
        dialog.dismiss()
    }

}
