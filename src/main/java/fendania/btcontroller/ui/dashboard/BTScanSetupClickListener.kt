/*
 * On a click, asks Dexter for fine location permission and writes the outcome into the
 * DashboardFragment's locationPermDenied flag, then has the fragment refresh its scan buttons, and
 * on denial its host list too. When a rationale is due, an alert dialog lets the user continue or
 * cancel the pending request through Dexter's PermissionToken. A denial after which the system no
 * longer wants a rationale shown is treated as final, and the user is offered a shortcut to the
 * app settings. The listener changes the fragment's state directly, so the fragment must expose
 * locationPermDenied, availableHostsBinding and both update methods.
 */
package fendania.btcontroller.ui.dashboard

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import fendania.btcontroller.Log.L
import fendania.btcontroller.R
import fendania.btcontroller.Utils.AlertUtils
import fendania.btcontroller.Utils.SystemUtils

/**
 * The fragment and activity are held for the listener's lifetime; the activity is the Dexter host
 * and the owner of every dialog shown here.
 */
class BTScanSetupClickListener(private val fragment: DashboardFragment,
                               private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // -- Dexter // location permission request
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse) {
                        fragment.locationPermDenied = false
                        fragment.updateBTScanButtonStates()
                    }

                    // The user can still be asked at this point, so the flag is cleared, and the
                    // request stays pending until the token is continued or cancelled.
                    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest, token: PermissionToken) {
                        L.d(TAG, "Fine location permission ON PERMISSION RATIONALE SHOULD BE SHOWN")
                        fragment.locationPermDenied = false
                        fragment.updateBTScanButtonStates()
                        // Show permission rationale dialog
                        // A finishing activity cannot host a new dialog, so the request is cancelled
                        // instead.
                        if (!activity.isFinishing) {
                            AlertDialog.Builder(activity)
                                    .setTitle(R.string.permission_rationale_title)
                                    .setMessage(R.string.permission_rationale_message)
                                    .setNegativeButton(android.R.string.cancel, object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface, which: Int) {
                                            dialog.dismiss()
                                            // Cancelling reports the request back to Dexter as
                                            // ended, so it is not left waiting after the user
                                            // declines.
                                            token.cancelPermissionRequest()
                                        }
                                    })
                                    .setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface, which: Int) {
                                            dialog.dismiss()
                                            // Continuing makes Dexter show the system permission
                                            // prompt, whose answer comes back through
                                            // onPermissionGranted or onPermissionDenied.
                                            token.continuePermissionRequest()
                                        }
                                    })
                                    .setOnDismissListener(object : DialogInterface.OnDismissListener {
                                        override fun onDismiss(dialog: DialogInterface?) {
                                            // Covers dismissal without a button, such as the back
                                            // key or a tap outside, so the token is not left
                                            // pending.
                                            token.cancelPermissionRequest()
                                        }
                                    })
                                    .show()
                        } else {
                            token.cancelPermissionRequest()
                        }

                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse) {
                        L.d(TAG, "Fine location permission DENIED")
                        // The pvBTHosts view is hidden at once, because no scan can run without
                        // the permission.
                        fragment.availableHostsBinding.pvBTHosts.visibility = View.GONE
                        // True means the user can still be asked again, so the flag stays false;
                        // false after a denial means further requests will not show the system
                        // prompt, so the flag is set and the settings dialog is offered.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            fragment.locationPermDenied = false
                        } else {
                            fragment.locationPermDenied = true
                            // open settings alert dialog
                            AlertUtils.showOKCancelDialogWithAction(activity,
                                    fragment.getString(R.string.dashboard_location_required),
                                    fragment.getString(R.string.dashboard_location_perm_denied),
                                    fragment.getString(R.string.dashboard_permissions_open_settings),
                                    fragment.getString(R.string.general_cancel),
                                    Runnable {
                                        SystemUtils.openSettings(activity.applicationContext)
                                    },
                                    null)
                        }
                        // Both refreshes run after the flag has been set in either branch, so they
                        // read the final denial state.
                        fragment.updateBTHostListState()
                        fragment.updateBTScanButtonStates()

                    }
                }).check()
    }

}
