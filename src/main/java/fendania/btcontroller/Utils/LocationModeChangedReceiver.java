package fendania.btcontroller.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import fendania.btcontroller.Event.GPSModeChangedEvent;

/**
 * Posts a GPSModeChangedEvent for each location mode broadcast it is registered for.
 */
public class LocationModeChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new GPSModeChangedEvent());
    }
}
