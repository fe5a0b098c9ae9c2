/*
 * Receives bytes that arrive on a connected socket, decodes them as ISO-8859-1 to match
 * TCPClient.write, and logs the text without storing or forwarding it. TCPClient installs a new
 * instance on each successful connection. Each call logs whatever bytes have arrived, which may be
 * part of one sent message or several messages together.
 */
package fendania.tcp;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.DataCallback;

import java.nio.charset.StandardCharsets;

import fendania.btcontroller.Log.L;

public class TCPDataCallback implements DataCallback {
    private static final String TAG = TCPDataCallback.class.getSimpleName();

    @Override
    public void onDataAvailable(DataEmitter emitter, ByteBufferList bbl) {
        String message = new String( bbl.getAllByteArray(), StandardCharsets.ISO_8859_1 );
        L.i(TAG, "[Client] Received Message " + message);
    }
}
