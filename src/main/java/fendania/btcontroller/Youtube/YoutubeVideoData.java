/*
 * Reads, clears and upserts YouTube video rows in the default Realm, filtered by their type field.
 * Writes run inside executeTransaction, which commits when the body returns and cancels if it
 * throws. Each method opens and closes its own instance, so callers never hold a Realm, and the
 * lists that are returned stay usable after the close.
 */
package fendania.btcontroller.Youtube;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;

/**
 * Static Realm access for stored YouTube videos. Each call opens the default Realm and closes it
 * in finally.
 */
public class YoutubeVideoData {
    public static ArrayList<YoutubeVideoItemModel> getItemsByType(int type, String sortField, Sort sortOrder) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // copyFromRealm detaches the results so they survive the close in finally. sortField
            // must name a field of YoutubeVideoItemModel, or the query throws.
            return (ArrayList<YoutubeVideoItemModel>) realm.copyFromRealm(realm.where(YoutubeVideoItemModel.class).equalTo("type", type).sort(sortField, sortOrder).findAll());
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public static void clearData(final int type) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Deletes only rows of this type; rows stored under the other type, even for
                    // the same video, are kept.
                    realm.where(YoutubeVideoItemModel.class).equalTo("type", type).findAll().deleteAllFromRealm();
                }
            });
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public static void addOrUpdate(final YoutubeVideoItemModel model) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Matches on the primary key, so a model whose key already exists overwrites
                    // that row instead of adding a second one.
                    realm.copyToRealmOrUpdate(model);
                }
            });
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }
}
