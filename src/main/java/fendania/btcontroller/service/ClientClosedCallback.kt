/*
 * Runs when an accepted client socket closes, removing it from the service's shared list of
 * connected clients and logging the close.
 */
package fendania.btcontroller.service

import com.koushikdutta.async.AsyncSocket
import com.koushikdutta.async.callback.CompletedCallback

import fendania.btcontroller.Log.L

class ClientClosedCallback(private val listener: WifiHostListenCallback, private val socket: AsyncSocket): CompletedCallback {
    override fun onCompleted(e: Exception?) {
        listener.wifiService.sockets.remove(socket)
        L.i(TAG, "Client socket closed")
    }
}
