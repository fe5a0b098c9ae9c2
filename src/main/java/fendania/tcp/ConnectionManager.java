/*
 * Keeps one process-wide TCP client, held in static fields, for the fixed TCPConfig port.
 * startClient runs an AsyncTask whose background thread constructs TCPClient, and the constructor
 * starts connecting immediately. The client reports each state change back through
 * setConnectionState, which stores the state and posts a TCPConnectionStateEvent. send,
 * isConnected and stopClient act on whichever client is currently held. reconnect reuses the last
 * address given to startClient, so startClient must have been called first for it to have a host.
 */
package fendania.tcp;

import android.os.AsyncTask;

import org.greenrobot.eventbus.EventBus;

import fendania.btcontroller.Event.TCPConnectionStateEvent;
import fendania.btcontroller.Log.L;

public class ConnectionManager {
    private static final String TAG = ConnectionManager.class.getSimpleName();
    /**
     * Assigned on the task's background thread, so it stays null from the moment a task is started
     * until its doInBackground has run.
     */
    private static TCPClient tcpClient;
    private static TCPClientTask tcpClientTask;
    private static String lastIPAddress;

    public static class TCPClientTask extends AsyncTask<TCPClientParams, Void, Void> {
        @Override
        protected Void doInBackground(TCPClientParams... clientParams) {
            // A task cancelled before it runs leaves tcpClient unchanged.
            if (!isCancelled()) {
                tcpClient = new TCPClient(clientParams[0].getHost(), clientParams[0].getPort());
            }

            return null;
        }
    }

    /**
     * The first call always starts a task. Later calls start one only if no client exists yet, or
     * if the client is neither connected nor retrying, for example after its retry runnable gave
     * up. Even then, startClientTask still applies its own state check.
     */
    public synchronized static void startClient(String ipAddress){
        lastIPAddress = ipAddress; //store for reconnections

        if (tcpClientTask == null) {
            L.i(TAG,"Starting socket client");
            startClientTask(ipAddress, TCPConfig.TCP_HOST_PORT);
        } else {
            L.i(TAG, "Socket client exists, checking if reconnect required? tcpclient null: " + (tcpClient==null));
            if (tcpClient!=null) L.i(TAG,"tcpClient isConnected:"+tcpClient.isConnected() + ", isRetrying: " + tcpClient.isRetrying());
            if (tcpClient==null || (!tcpClient.isConnected() && !tcpClient.isRetrying())){
                L.i(TAG, "starting client task");
                startClientTask(ipAddress, TCPConfig.TCP_HOST_PORT);
            }
        }
    }

    private static void startClientTask(String host, int port){
        // Skips the start while the state is CONNECTING or CONNECTED. This keeps a second client
        // from being created while the current one is mid-connect.
        if (tcpClient==null || connectionState==TCPConnectionState.TCP_CONNECTION_STATE_DISCONNECTED) {
            L.i(TAG, "Creating new TCP client");
            tcpClientTask = (TCPClientTask) new TCPClientTask().execute(new TCPClientParams(host, port));
        } else
            L.i(TAG, "TCP Client NOT in disconnected state: " + connectionState);
    }

    /**
     * Sets DISCONNECTED directly without posting an event, so a following startClientTask call
     * will accept a new client.
     */
    public synchronized static void stopClient(){
        L.i(TAG,"Stopping socket client");
        connectionState = TCPConnectionState.TCP_CONNECTION_STATE_DISCONNECTED;
        if (tcpClient!=null) tcpClient.stop();
    }

    public static boolean isConnected() {
        return tcpClient!=null && tcpClient.isConnected();
    }

    /**
     * Holds one of the TCPConnectionState constants; it starts as DISCONNECTED so the first
     * startClientTask call passes its guard.
     */
    private static int connectionState = TCPConnectionState.TCP_CONNECTION_STATE_DISCONNECTED;
    public static int getConnectionState() {
        return connectionState;
    }
    /**
     * Called by TCPClient on every transition. Every caller of this method receives the stored
     * state and an event for it.
     */
    public static void setConnectionState(int state, Exception e) {
        connectionState = state;
        EventBus.getDefault().post(new TCPConnectionStateEvent(state, e));
    }

    public static void send(String message) {
        if (tcpClient!=null && tcpClient.isConnected()) {
            tcpClient.write(message);
        } else {
            L.e(TAG, "send error, not connected");
        }
    }

    /**
     * A connected client is stopped first, which sets the state to DISCONNECTED so that
     * startClient's guards let a new task run with the saved address.
     */
    public static void reconnect() {
        if (!isConnected()) {
            startClient(lastIPAddress);
        } else {
            stopClient();
            startClient(lastIPAddress);
        }
    }
}
