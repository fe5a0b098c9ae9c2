package fendania.btcontroller.Database;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class DB {
    /**
     * Writes are allowed on the main thread, since event handlers and adapters write there.
     */
    public static void initRealm(Context context) {
        Realm.init(context);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .allowWritesOnUiThread(true)
                .build());
    }
}
