/*
 * Opens the PC connection guide through IntentUtils on any click of the view it is attached to.
 */
package fendania.btcontroller.ui.dashboard

import android.content.Context
import android.view.View

import fendania.btcontroller.utils.IntentUtils

internal class PCGuideClickListener(private val context: Context) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        IntentUtils.openConnectionGuidePC(context)
    }
}
