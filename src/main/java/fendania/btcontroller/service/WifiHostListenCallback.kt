/*
 * Handles the server socket's lifecycle for WifiHostService. Each accepted client joins the
 * service's socket list and gets data, close and end callbacks, which reach the service through
 * this listener. When the server socket completes, every client that is still open is closed.
 */
package fendania.btcontroller.service

import com.koushikdutta.async.AsyncServerSocket
import com.koushikdutta.async.AsyncSocket
import com.koushikdutta.async.callback.ListenCallback

import fendania.btcontroller.Log.L

class WifiHostListenCallback(val wifiService: WifiHostService): ListenCallback {

    override fun onAccepted(socket: AsyncSocket) {
        L.i(TAG, "Client socket connected")
        // The socket is added before its callbacks are set, so the data callback can already find
        // its index for the source label.
        wifiService.sockets.add(socket)
        socket.setDataCallback(ClientDataCallback(this, socket))
        socket.setClosedCallback(ClientClosedCallback(this, socket))
        socket.setEndCallback(ClientEndCallback(this, socket))
    }

    override fun onListening(socket: AsyncServerSocket) {
        L.i(TAG, "Server listening on port ${socket.localPort}")
    }

    override fun onCompleted(ex: Exception?) {
        L.i(TAG, "Server socket closed")
        for(socket in wifiService.sockets){
            if(socket.isOpen) socket.close()
        }
    }
}
