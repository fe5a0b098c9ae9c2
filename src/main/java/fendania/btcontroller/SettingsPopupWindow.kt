package fendania.btcontroller

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout
import fendania.btcontroller.databinding.SettingsMenuBinding

object SettingsPopupWindow : PopupWindow() {

    @JvmStatic
    fun getPopup(activity: Activity?, settingsMenuBinding: SettingsMenuBinding): PopupWindow {
        //Instantiate the Popup.Window
        val popUpWindow = PopupWindow(activity)

        settingsMenuBinding.root.visibility = View.VISIBLE
        // Focusable lets the popup take key input, so Back closes it.
        popUpWindow.isFocusable = true
        // Sets the contentView of the PopupWindow
        popUpWindow.contentView = settingsMenuBinding.root
        // Set the width of the PopupWindow
        popUpWindow.width = RelativeLayout.LayoutParams.WRAP_CONTENT
        // Set the height of the PopupWindow
        popUpWindow.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        // Let touches outside the popup dismiss it
        popUpWindow.isOutsideTouchable = true

        // An empty ColorDrawable is transparent; on some platform versions outside touches only
        // dismiss a popup that has a background.
        popUpWindow.setBackgroundDrawable(ColorDrawable())
        return popUpWindow
    }
}
