/*
 * Does nothing when clicked; it only gives the builder a positive button to create.
 */
package fendania.btcontroller.ui.dashboard

import android.content.DialogInterface

internal object CopyControllerPlaceholderClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }

}
