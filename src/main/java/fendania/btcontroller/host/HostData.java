package fendania.btcontroller.host;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * Static Realm access for saved hosts, keyed by address. Each call opens the default Realm and
 * closes it in finally.
 */
public class HostData {
    /**
     * Copies, so the list can be changed and outlives the Realm.
     */
    public static ArrayList<HostModel> getHostsByType(int connectionType) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            return (ArrayList<HostModel>) realm.copyFromRealm(realm.where(HostModel.class).equalTo(HostModel.HOSTTYPE_COLUMN, connectionType).findAll());
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public static void addOrUpdateHost(final HostModel host) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(host);
                }
            });
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * A host that was never saved is ignored.
     */
    public static void removeHost(final HostModel host) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.where(HostModel.class).equalTo(HostModel.HOSTADDRESS_COLUMN, host.getAddress()).findAll().deleteAllFromRealm();
                }
            });
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }
}
