/*
 * Runs on a broadcast and starts host services according to three boolean prefs. Each pref
 * defaults to false, so nothing starts until the user has turned the settings on.
 */
package fendania.btcontroller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fendania.btcontroller.Utils.Prefs;
import fendania.btcontroller.service.BTHostService;
import fendania.btcontroller.service.WifiHostService;

/**
 * At boot, when "start on boot" is on, starts the hosts marked to start automatically.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Prefs prefs = new Prefs(context);
        // Any action other than boot completed is ignored, and while start on boot is off neither
        // auto flag is read.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || !prefs.getBoolean(Prefs.KEY_START_ON_BOOT, false)) {
            return;
        }
        if (prefs.getBoolean(Prefs.KEY_AUTO_WIFI, false)) {
            // The Wi-Fi and Bluetooth flags are checked independently, so both services, one of
            // them or neither may start.
            context.startService(new Intent(context, WifiHostService.class));
        }
        if (prefs.getBoolean(Prefs.KEY_AUTO_BT, false)) {
            context.startService(new Intent(context, BTHostService.class));
        }
    }
}
