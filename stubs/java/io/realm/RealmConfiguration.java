// Stands in for Realm Java's io.realm.RealmConfiguration: names the store (by file path under the
// files dir of the context given to Realm.init) and whether the main thread may write.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final String path;
    final boolean allowWritesOnUiThread;

    private RealmConfiguration(Builder builder) {
        path = builder.path;
        allowWritesOnUiThread = builder.allowWritesOnUiThread;
    }

    public static class Builder {
        private final String path = new File(Realm.context.getFilesDir(), "default.realm").getPath();
        private boolean allowWritesOnUiThread;

        public Builder allowWritesOnUiThread(boolean allow) {
            allowWritesOnUiThread = allow;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
