/*
 * Runs when a client socket's stream ends, removing the socket from the service's client list and
 * logging any exception message, which prints as null when none is passed.
 */
package fendania.btcontroller.service

import com.koushikdutta.async.AsyncSocket
import com.koushikdutta.async.callback.CompletedCallback

import fendania.btcontroller.Log.L

class ClientEndCallback(private val listener: WifiHostListenCallback, private val socket: AsyncSocket): CompletedCallback {
    override fun onCompleted(ex: Exception?) {
        listener.wifiService.sockets.remove(socket)
        L.v(TAG, "[Client] Successfully end connection: " + ex?.message)
    }
}
