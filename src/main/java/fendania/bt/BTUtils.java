package fendania.bt;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

/**
 * Static helpers around the device's default Bluetooth adapter.
 */
public class BTUtils {
    private static final String TAG = BTUtils.class.getSimpleName();

    public static boolean supportsBT() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean isBTEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Turns the adapter on or off; throws SecurityException when the app lacks the Bluetooth
     * permissions.
     */
    public static void enableBT(boolean enable) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (enable) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    /**
     * Leaves the adapter connectable but no longer discoverable. Only privileged apps may set the
     * scan mode, so elsewhere the request is refused and logged.
     */
    public static void stopDiscoverable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            adapter.setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
        } catch (SecurityException e) {
            Log.e(TAG, "stopDiscoverable refused: " + e.getMessage());
        }
    }
}
