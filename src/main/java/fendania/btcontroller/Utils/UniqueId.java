package fendania.btcontroller.Utils;

import android.content.Context;

import java.util.UUID;

/**
 * An id for this install: a random UUID made on first use and kept in the prefs.
 */
public class UniqueId {

    private static final String KEY_UNIQUE_ID = "unique_id";

    public static synchronized String generateIdForDevice(Context context) {
        Prefs prefs = new Prefs(context);
        String id = prefs.getString(KEY_UNIQUE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.saveString(KEY_UNIQUE_ID, id);
        }
        return id;
    }
}
