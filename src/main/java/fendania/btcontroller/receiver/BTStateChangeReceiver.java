/*
 * Maps two BluetoothAdapter broadcasts onto BTStateChangedEvent, which is posted on the default
 * EventBus carrying a single int state.
 */
package fendania.btcontroller.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import fendania.btcontroller.Event.BTStateChangedEvent;
import fendania.btcontroller.Log.L;

/**
 * Turns Bluetooth adapter state and connection state broadcasts into BTStateChangedEvents.
 */
public class BTStateChangeReceiver extends BroadcastReceiver {
    private static final String TAG = BTStateChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Logs every action at verbose level, including actions this receiver then ignores.
        L.v(TAG, "received bt broadcast event: " + action);
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // Adapter states such as STATE_ON or STATE_OFF. A broadcast without the extra posts
            // BluetoothAdapter.ERROR.
            EventBus.getDefault().post(new BTStateChangedEvent(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)));
        } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // Connection states such as STATE_CONNECTED go into the same event field, so values
            // from both extras share one int. Any other action posts nothing.
            EventBus.getDefault().post(new BTStateChangedEvent(intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR)));
        }
    }
}
