/*
 * On a click, asks Google Play services whether the device location settings can serve a low-power
 * location request, and shows the system resolution dialog when they cannot. It builds a
 * LocationSettingsRequest, connects a GoogleApiClient and passes both to
 * SettingsApi.checkLocationSettings. The result callback branches on the status code and then
 * disconnects the client. The resolution is started with request code 1000, so its outcome is
 * delivered to the hosting activity's onActivityResult. Nothing runs while the fragment has no
 * context.
 */
package fendania.btcontroller.ui.dashboard

import android.app.Activity
import android.content.IntentSender
import android.os.Bundle
import android.view.View
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import fendania.btcontroller.Log.L

class LocationSettingsClickListener(private val fragment: DashboardFragment,
                                    private val activity: Activity)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        // requireContext() below throws when the fragment is detached, so the whole flow is
        // skipped when context is null.
        if (fragment.context != null) {
            val mLocationRequestLowPower = LocationRequest.create()
            // Low-power priority is the requirement the device settings are checked against.
            mLocationRequestLowPower.priority = LocationRequest.PRIORITY_LOW_POWER
            val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequestLowPower)
            builder.setAlwaysShow(true)

            var mGoogleApiClient = GoogleApiClient.Builder(fragment.requireContext())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
                        override fun onConnected(bundle: Bundle?) {
                            L.d(TAG, "google API client connected")
                        }

                        override fun onConnectionSuspended(i: Int) {
                            L.d(TAG, "google API client connection suspended")
                        }
                    })
                    .addOnConnectionFailedListener(object : GoogleApiClient.OnConnectionFailedListener {
                        override fun onConnectionFailed(connectionResult: ConnectionResult) {
                            L.d(TAG, "google API client connection failed")
                        }
                    })
                    .build()
            // The connection callbacks above only log, so nothing waits for onConnected before the
            // check below is issued.
            mGoogleApiClient?.connect()

            LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build()).setResultCallback(object : ResultCallback<LocationSettingsResult> {
                override fun onResult(result: LocationSettingsResult) {
                    val status = result.status
                    when(status.statusCode) {
                        LocationSettingsStatusCodes.SUCCESS -> {
                            L.d(TAG, "Location setting success")
                        }
                        // This code means the user can change the settings through a system
                        // dialog; a SendIntentException from starting it is logged and the click
                        // otherwise ends.
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                            try {
                                activity?.let { it1 -> status?.startResolutionForResult(it1,1000)}
                            } catch (e: IntentSender.SendIntentException) {
                                L.e(TAG, "GPS Start resolution failed", e)
                                e.printStackTrace()
                            }
                        }
                        // The user cannot fix this case through a dialog, so it is only logged.
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                            L.d(TAG, "Location setting change unavailable")
                        }
                    }
                    // Runs after every status, including codes the when does not match, so the
                    // client built for this click is released once its result is in.
                    if (mGoogleApiClient?.isConnected!!) {
                        mGoogleApiClient?.disconnect()
                    }
                }
            })
        }

    }
}
