/*
 * Handles dialog button clicks by taking no action for any button pressed.
 */
package fendania.btcontroller.ui.dashboard

import android.content.DialogInterface

class AddHostDialogListener: DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // do nothing
    }
}
