/*
 * Reports whether the GPS or the network location provider is enabled, and returns false when no
 * location service is available.
 */
package fendania.btcontroller.Utils;

import android.content.Context;
import android.location.LocationManager;

public class GPSUtils {

    public static boolean checkGPSIsOn(Context context) {
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        if(locationManager != null) {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }

        return false;
    }
}
