// Stands in for Realm Java's io.realm.RealmResults (see Realm.java): a read-only list of the
// stored (managed) objects a query matched.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list given at construction and never re-queries it, unlike Realm, whose results update
 * live after commits.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> rows;

    RealmResults(Realm realm, Class<E> clazz, List<E> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public RealmResults<E> sort(String field, Sort sortOrder) {
        List<E> sorted = new ArrayList<>(rows);
        sorted.sort(RealmQuery.comparator(clazz, field, sortOrder));
        return new RealmResults<>(realm, clazz, sorted);
    }

    public boolean deleteAllFromRealm() {
        realm.checkWrite();
        boolean deleted = !rows.isEmpty();
        synchronized (Realm.FILES) {
            realm.table(clazz).values().removeIf(row -> rows.stream().anyMatch(r -> r == row));
        }
        rows.clear();
        return deleted;
    }
}
