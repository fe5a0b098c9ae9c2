/*
 * Forwards each chunk of data arriving on a client socket to the keyboard input processor as a
 * string.
 */
package fendania.btcontroller.service

import com.koushikdutta.async.AsyncSocket
import com.koushikdutta.async.ByteBufferList
import com.koushikdutta.async.DataEmitter
import com.koushikdutta.async.callback.DataCallback

import fendania.btcontroller.keyboard.ProcessInput

class ClientDataCallback(private val listener: WifiHostListenCallback, private val socket: AsyncSocket): DataCallback {
    override fun onDataAvailable(emitter: DataEmitter?, bb: ByteBufferList) {
        // The source label is "Wifi " plus the socket's position in the service's list, so the
        // second connected client reads "Wifi 1".
        ProcessInput.processIncomingMsg(listener.wifiService.applicationContext, bb.readString(), "Wifi " + listener.wifiService.sockets.indexOf(socket))
    }
}
