/*
 * Fans one availability check out to a list of listeners. Both onReceive and addListener go
 * through notifyState, which asks NetworkUtils using the Context kept from construction, not the
 * one passed with the broadcast. Listeners are kept in the order they were added, and one added
 * twice is told twice.
 */
package fendania.btcontroller.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners whether a network is available, on every broadcast it is registered for
 * (CONNECTIVITY_ACTION) and when a listener is added. The owner registers it.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public interface NetworkStateReceiverListener {
        void onNetworkAvailable();

        void onNetworkUnavailable();
    }

    private final Context context;
    private final List<NetworkStateReceiverListener> listeners = new ArrayList<>();

    public NetworkStateReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Iterates over a copy, so a listener may add or remove listeners from inside its callback
        // without a ConcurrentModificationException.
        for (NetworkStateReceiverListener listener : new ArrayList<>(listeners)) {
            notifyState(listener);
        }
    }

    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
        // A new listener learns the current state at once instead of waiting for the next
        // broadcast.
        notifyState(listener);
    }

    public void removeListener(NetworkStateReceiverListener listener) {
        listeners.remove(listener);
    }

    private void notifyState(NetworkStateReceiverListener listener) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            listener.onNetworkAvailable();
        } else {
            listener.onNetworkUnavailable();
        }
    }
}
