/*
 * Manages one TCP connection to a host and port on the default AsyncServer, and starts connecting
 * as soon as it is constructed. The connect result goes to handleConnectCompleted. On success it
 * installs the data, close and end callbacks, and every state change is pushed to
 * ConnectionManager.setConnectionState. A close or end starts a retry cycle: the pending connect
 * is cancelled, the AsyncServer is stopped, and a main-thread Handler re-runs setup every 10 s
 * until the client connects or the retry count reaches the limit, after which a TCPErrorEvent is
 * posted. The isRetrying flag is shared by the callbacks, the retry runnable and stop().
 */
package fendania.tcp;

import android.os.Handler;
import android.os.Looper;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.Util;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.ConnectCallback;
import com.koushikdutta.async.future.Cancellable;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;

import fendania.btcontroller.Event.TCPErrorEvent;
import fendania.btcontroller.Log.L;

public class TCPClient {
    private static final String TAG = TCPClient.class.getSimpleName();
    /**
     * Codes carried by TCPErrorEvent. 9000 means a connect failed outside any retry cycle; 9001
     * means a retry cycle ended without a connection.
     */
    public static final int TCP_ERROR_UNABLETOCONNECT = 9000;
    public static final int TCP_ERROR_UNABLETOCONNECTAFTERRETRY = 9001;

    private boolean isRetrying;
    private int reconnect_retry_count;
    /**
     * The count starts at 1 and the runnable checks count < 3, so the runnable calls setup twice
     * (count goes to 2, then 3). Its third run gives up, about 30 s after the connection dropped.
     */
    private final int MAX_RECONNECTION_RETRIES = 3;
    private AsyncSocket socket;
    private final String host;
    private final int port;
    private Cancellable pendingConnect;
    /**
     * Milliseconds: 10 * 1000 = 10 s between retry runs.
     */
    private static final long TCP_RETRY_TIME = 10 * 1000;

    public boolean isConnected() {
        return socket!=null && socket.isOpen();
    }

    public AsyncSocket getSocket()
    {
        return socket;
    }

    public void setSocket(AsyncSocket socket) {
        this.socket = socket;
    }

    /**
     * The host and port are saved so that retries in reconnectRunnable reconnect to the same
     * endpoint.
     */
    public TCPClient(String host, int port) {
        this.host = host;
        this.port = port;
        setup(host, port);
    }

    /**
     * CONNECTING is reported before the connect is issued. pendingConnect is kept so that
     * reconnect and stop can cancel it. The callback stores whatever socket it receives, even when
     * the connect failed.
     */
    private void setup(String host, int port) {
        L.i(TAG,"TCPClient - setup(" + host + ", " + port + ")");
        ConnectionManager.setConnectionState(TCPConnectionState.TCP_CONNECTION_STATE_CONNECTING, null);
        pendingConnect = AsyncServer.getDefault().connectSocket(new InetSocketAddress(host, port), new ConnectCallback() {
            @Override
            public void onConnectCompleted (Exception e, AsyncSocket socket) {
                setSocket(socket);
                handleConnectCompleted(e, socket);
            }
        });
    }

    /**
     * Each char is encoded as one ISO-8859-1 byte, matching how TCPDataCallback decodes. The
     * completion callback logs the message as written whether or not an exception was passed to
     * it.
     */
    public void write(final String message) {
        if (socket!=null && socket.isOpen()) {
            Util.writeAll(socket, message.getBytes(StandardCharsets.ISO_8859_1), new CompletedCallback() {
                @Override
                public void onCompleted(Exception ex) {
                    L.v(TAG, "[Client] Successfully wrote "+ message);
                }
            });
        } else {
            L.e(TAG,"Socket is dead");
        }
    }

    /**
     * During a retry cycle, a failure only sets DISCONNECTED, and the runnable decides when to
     * give up. Outside a cycle, TCP_ERROR_UNABLETOCONNECT is posted. A success clears isRetrying,
     * so the runnable's next run takes its exit branch without posting an error.
     */
    private void handleConnectCompleted(Exception ex, AsyncSocket socket) {
        L.i(TAG,"TCP handleConnectCompleted");
        if(ex != null)
        {
            L.e(TAG,"Unable to startHost to Marlow"+ex.getMessage());
            ConnectionManager.setConnectionState(TCPConnectionState.TCP_CONNECTION_STATE_DISCONNECTED, ex);

            if (!this.isRetrying) {
                L.e(TAG,"Not retrying so posting error event");
                EventBus.getDefault().post(new TCPErrorEvent(TCP_ERROR_UNABLETOCONNECT));
                ConnectionManager.setConnectionState(TCPConnectionState.TCP_CONNECTION_STATE_DISCONNECTED, ex);
            }
            return;
        }
        this.isRetrying = false;
        L.i(TAG,"====================== Connected ======================");
        socket.setDataCallback(new TCPDataCallback());
        // Both a close and an end call reconnect. While a cycle is already active, isRetrying
        // makes the second of these calls do nothing.
        socket.setClosedCallback(new CompletedCallback() {
            @Override
            public void onCompleted(Exception ex) {
                L.i(TAG,"ClosedCallback, [Client] closed connection"+(ex != null ? ex.getMessage() : ""));
                ConnectionManager.setConnectionState(TCPConnectionState.TCP_CONNECTION_STATE_DISCONNECTED, ex);
                reconnect();
            }
        });
        socket.setEndCallback(new CompletedCallback() {
            @Override
            public void onCompleted(Exception ex) {
                L.i(TAG,"EndCallback, [Client] Terminated connection"+(ex != null ? ex.getMessage() : ""));
                ConnectionManager.setConnectionState(TCPConnectionState.TCP_CONNECTION_STATE_DISCONNECTED, ex);
                reconnect();
            }
        });
        ConnectionManager.setConnectionState(TCPConnectionState.TCP_CONNECTION_STATE_CONNECTED, null);
    }

    /**
     * Starts a cycle only if one is not already running, and sets the count to 1 so that each
     * cycle gets the same number of attempts.
     */
    private void reconnect() {
        L.e(TAG,"Reconnecting, retrying: " + this.isRetrying);
        if (!this.isRetrying) {
            if (this.pendingConnect != null) {
                this.pendingConnect.cancel();
            }
            // The default AsyncServer is stopped before the delay; the next setup call issues a
            // new connectSocket on it.
            AsyncServer.getDefault().stop();
            isRetrying = true;
            reconnect_retry_count = 1;
            this.handler.postDelayed(this.reconnectRunnable, TCP_RETRY_TIME);
        }
    }

    /**
     * Bound to the main looper, so retry runs happen on the main thread whichever thread delivered
     * the close or end callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            L.e(TAG, "Reconnect Runner triggered, \nRetrying: " + isRetrying + "\nConnected: " + TCPClient.this.isConnected() + ", \nRetry Count: " + reconnect_retry_count);
            // Another attempt is made only while a cycle is active, the socket is not open, and
            // attempts remain; the runnable reschedules itself after each attempt.
            if (isRetrying && !isConnected() && (reconnect_retry_count < MAX_RECONNECTION_RETRIES)) {
                L.e(TAG, "Reconnect Runner - connecting");
                reconnect_retry_count++;
                setup(host, port);
                handler.postDelayed(this, TCP_RETRY_TIME);
            } else {
                L.e(TAG, "reconnectRunnable finished, connected: " + isConnected());
                // This branch ends the cycle. If the client is still not connected, it reports
                // TCP_ERROR_UNABLETOCONNECTAFTERRETRY and DISCONNECTED.
                isRetrying = false;
                if (!isConnected()) {
                    L.e(TAG, "Failed to reconnect");
                    EventBus.getDefault().post(new TCPErrorEvent(TCP_ERROR_UNABLETOCONNECTAFTERRETRY));
                    ConnectionManager.setConnectionState(TCPConnectionState.TCP_CONNECTION_STATE_DISCONNECTED, null);
                }
            }
        }
    };

    /**
     * isRetrying is cleared first so that a retry run already posted to the handler will not call
     * setup again. The pending connect is then cancelled and the open socket closed last.
     */
    public void stop() {

        isRetrying = false;

        //Cancel the reconnection
        if (AsyncServer.getDefault().isRunning()) {
            AsyncServer.getDefault().stop();
        }

        if (pendingConnect!=null && !pendingConnect.isCancelled()){
            pendingConnect.cancel();
            pendingConnect =null;
        }
        if (socket!=null && socket.isOpen()) {
            socket.close();
        }
    }

    public boolean isRetrying() {
        return isRetrying;
    }
}
