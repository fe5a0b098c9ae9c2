/*
 * Runs both ends of an RFCOMM link on background threads and reports through the default EventBus.
 * As client, a broadcast receiver posts the devices that discovery finds, then a per-attempt
 * thread tries the host's seven UUIDs until one connects and keeps that socket for sendMessage. As
 * server, one Server thread per UUID accepts a single client and posts each chunk it reads.
 * mClientThread and each Server's closed flag act as cancellation tokens: closing a socket
 * unblocks its thread, and the token stops a cancelled thread from storing sockets or posting
 * results.
 */
package fendania.bt.bluetooth.client;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import fendania.bt.Events.BluetoothCommunicator;
import fendania.bt.Events.ClientConnectionFail;
import fendania.bt.Events.ClientConnectionSuccess;
import fendania.bt.Events.ServeurConnectionFail;
import fendania.bt.Events.ServeurConnectionSuccess;

/**
 * RFCOMM links between a controller (client) and a host (one server per UUID). Found devices,
 * connection results and received bytes are posted on the default EventBus, from the thread that
 * produced them.
 */
public class BluetoothManager {
    private static final String TAG = BluetoothManager.class.getSimpleName();
    /** The host's UUIDs are this prefix followed by 1 to 7. */
    private static final String HOST_UUID_PREFIX = "8ce255c0-200a-11e0-ac64-0800200c9a6";

    /**
     * Non-null exactly while mFoundReceiver is registered; it holds the application context, so no
     * Activity is kept.
     */
    private Context mScanContext;
    /**
     * Identifies the current connection attempt; a thread whose reference no longer matches has
     * been cancelled and must not publish anything.
     */
    private volatile Thread mClientThread;
    private volatile BluetoothSocket mClientSocket;
    /**
     * Copy-on-write, so Server threads can remove themselves while disconnectServer iterates over
     * the list.
     */
    private final List<Server> mServers = new CopyOnWriteArrayList<>();

    private final BroadcastReceiver mFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null) {
                EventBus.getDefault().post(device);
            }
        }
    };

    /* Client */

    /** Starts discovery; each device found is posted as a BluetoothDevice. */
    public void selectClientMode(Context context) {
        // Drops any earlier registration first, so mScanContext always names the context that
        // holds the receiver.
        stopScanning();
        mScanContext = context.getApplicationContext();
        mScanContext.registerReceiver(mFoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Cancels a discovery already running, so a fresh one starts.
        adapter.cancelDiscovery();
        adapter.startDiscovery();
    }

    public void cancelScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
    }

    /** Stops listening for found devices. */
    public void stopScanning() {
        if (mScanContext != null) {
            mScanContext.unregisterReceiver(mFoundReceiver);
            mScanContext = null;
        }
    }

    /**
     * Connects to the host at address on a background thread, trying its UUIDs in turn; posts
     * ClientConnectionSuccess, or ClientConnectionFail when none connects.
     */
    public void createClient(Context context, final String address, String hostName) {
        // Cancels any earlier attempt or connection before mClientThread is replaced.
        disconnectClient();
        Thread thread = new Thread("BT client " + hostName) {
            @Override
            public void run() {
                // Passes the thread itself, so connect can check whether it is still the current
                // attempt.
                connect(this, address);
            }
        };
        mClientThread = thread;
        thread.start();
    }

    private void connect(Thread me, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Android advises stopping discovery before connecting, because discovery slows the
        // connection.
        adapter.cancelDiscovery();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // Example: if the host listens only on the UUID ending in 3, attempts 1 and 2 throw
        // IOException and their sockets are closed, then attempt 3 connects and the loop returns.
        for (int i = 1; i <= 7; i++) {
            BluetoothSocket socket = null;
            try {
                socket = device.createRfcommSocketToServiceRecord(UUID.fromString(HOST_UUID_PREFIX + i));
                // The socket is stored before connect(), so disconnectClient can close it and
                // unblock connect(); a cancelled attempt closes its own socket instead.
                if (!setClientSocket(me, socket)) {
                    close(socket);
                    return;
                }
                socket.connect();
                // A cancellation between connect() returning and this check suppresses the success
                // event.
                if (mClientThread == me) {
                    EventBus.getDefault().post(new ClientConnectionSuccess());
                }
                return;
            } catch (IOException e) {
                Log.d(TAG, "connect on UUID " + i + " failed: " + e.getMessage());
                // Also reached when disconnectClient closes the socket mid-connect; the next
                // iteration's setClientSocket then returns false and ends the loop.
                close(socket);
            }
        }
        // Clears the stored socket and posts the failure only if this attempt is still current.
        if (setClientSocket(me, null)) {
            EventBus.getDefault().post(new ClientConnectionFail());
        }
    }

    /** Keeps socket as the client socket unless the attempt of thread me was cancelled. */
    private synchronized boolean setClientSocket(Thread me, BluetoothSocket socket) {
        // Synchronized with disconnectClient, so a socket is never stored after a cancellation has
        // closed the previous one.
        if (mClientThread != me) {
            return false;
        }
        mClientSocket = socket;
        return true;
    }

    /** Stops a connection attempt in progress. */
    public void cancelClient() {
        disconnectClient();
    }

    public synchronized void disconnectClient() {
        // Clearing the token first makes a running connect() stop at its next check.
        mClientThread = null;
        close(mClientSocket);
        mClientSocket = null;
    }

    /** Writes message's bytes to the connected host. */
    public void sendMessage(String message) {
        // Read once into a local, so a concurrent disconnect cannot null it between the check and
        // the write.
        BluetoothSocket socket = mClientSocket;
        if (socket == null) {
            return;
        }
        try {
            // getBytes() encodes with the platform default charset.
            socket.getOutputStream().write(message.getBytes());
        } catch (IOException e) {
            Log.e(TAG, "sendMessage failed: " + e.getMessage());
        }
    }

    /* Server */

    public void selectServerMode() {
        cancelScan();
    }

    /**
     * Listens on uuid on a background thread and serves the one client it accepts; when that
     * fails or the client leaves, posts ServeurConnectionFail with the UUID.
     */
    public void createServer(Context context, UUID uuid) {
        Server server = new Server(uuid);
        // Added before start(), so disconnectServer can close it even if run() has not begun.
        mServers.add(server);
        server.start();
    }

    public void disconnectServer() {
        for (Server server : mServers) {
            // Closing throws the blocked accept() or read() out with an IOException; the thread
            // then removes itself and, being closed, posts no failure.
            server.close();
        }
        mServers.clear();
    }

    public void closeAllConnexion(Context context) {
        cancelScan();
        stopScanning();
        disconnectClient();
        disconnectServer();
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed: " + e.getMessage());
            }
        }
    }

    private class Server extends Thread {
        private final UUID mUuid;
        private Closeable mSocket;
        /**
         * Set once by close(); from then on, every socket passed to setSocket is closed at once.
         */
        private boolean mClosed;

        Server(UUID uuid) {
            super("BT server " + uuid);
            mUuid = uuid;
        }

        @Override
        public void run() {
            try {
                BluetoothServerSocket serverSocket = BluetoothAdapter.getDefaultAdapter()
                        .listenUsingRfcommWithServiceRecord("BTCH", mUuid);
                // Stored before the blocking accept(), so close() can end the wait by closing the
                // server socket.
                setSocket(serverSocket);
                BluetoothSocket socket = serverSocket.accept();
                // Replacing the stored socket closes the server socket, so this UUID accepts no
                // second client.
                setSocket(socket);
                EventBus.getDefault().post(new ServeurConnectionSuccess());

                String address = socket.getRemoteDevice().getAddress();
                InputStream in = socket.getInputStream();
                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    // Each chunk is copied, because the next read reuses buffer; the loop ends at
                    // end of stream.
                    EventBus.getDefault().post(new BluetoothCommunicator(address, Arrays.copyOf(buffer, count)));
                }
            } catch (IOException e) {
                Log.d(TAG, "server " + mUuid + ": " + e.getMessage());
            }
            // Runs whether the thread ended normally or by an error.
            mServers.remove(this);
            // Closes the client socket; returns false after close(), so a deliberate shutdown
            // posts no failure event.
            if (setSocket(null)) {
                EventBus.getDefault().post(new ServeurConnectionFail(mUuid.toString()));
            }
        }

        /** Closes the previous socket; once close() ran, closes socket too and returns false. */
        private synchronized boolean setSocket(Closeable socket) {
            // Each stored socket is closed when it is replaced, so at most one socket per server
            // stays open.
            BluetoothManager.close(mSocket);
            mSocket = socket;
            if (mClosed) {
                BluetoothManager.close(socket);
            }
            return !mClosed;
        }

        synchronized void close() {
            mClosed = true;
            BluetoothManager.close(mSocket);
            interrupt();
        }
    }
}
