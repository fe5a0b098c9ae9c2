// Stands in for Realm Java's io.realm.RealmQuery (see Realm.java): conditions on fields named as
// strings; AND binds tighter than or(), beginGroup/endGroup bracket; sorts apply in call order,
// the first one deciding.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    /** Per open group, its OR-terms, each an AND of conditions; a null term waits after or(). */
    private final Deque<List<Predicate<E>>> groups = new ArrayDeque<>();
    private Comparator<E> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.push(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        return add(field, v -> Realm.equal(v, value));
    }

    public RealmQuery<E> notEqualTo(String field, Object value) {
        return add(field, v -> !Realm.equal(v, value));
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        return add(field, v -> v != null && (casing == Case.SENSITIVE ? ((String) v).contains(value)
                : ((String) v).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))));
    }

    public RealmQuery<E> in(String field, String[] values, Case casing) {
        return add(field, v -> {
            for (String value : values) {
                if (casing == Case.SENSITIVE ? Objects.equals(v, value) : value != null && value.equalsIgnoreCase((String) v)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> greaterThan(String field, Object value) {
        return add(field, v -> v != null && Realm.compare(v, value) > 0);
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        return add(any(groups.pop()));
    }

    public RealmQuery<E> or() {
        groups.peek().add(null);
        return this;
    }

    public RealmQuery<E> sort(String field, Sort sortOrder) {
        Comparator<E> c = comparator(clazz, field, sortOrder);
        order = order == null ? c : order.thenComparing(c);
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        Predicate<E> match = any(groups.getLast());
        List<E> rows = new ArrayList<>();
        synchronized (Realm.FILES) {
            for (RealmObject row : realm.table(clazz).values()) {
                if (match.test((E) row)) {
                    rows.add((E) row);
                }
            }
        }
        if (order != null) {
            rows.sort(order);
        }
        // This is a snapshot taken at this moment; Realm's results are live and follow later
        // writes.
        return new RealmResults<>(realm, clazz, rows);
    }

    public E findFirst() {
        RealmResults<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return findAll().size();
    }

    static <E> Comparator<E> comparator(Class<?> clazz, String field, Sort sortOrder) {
        Field f = Realm.field(clazz, field);
        Comparator<E> c = (a, b) -> Realm.compare(Realm.get(f, a), Realm.get(f, b));
        return sortOrder == Sort.DESCENDING ? c.reversed() : c;
    }

    private RealmQuery<E> add(String field, Predicate<Object> test) {
        // Only a field declared on the class or one of its superclasses is found; a dotted link
        // path, which Realm resolves, throws here.
        Field f = Realm.field(clazz, field);
        return add(row -> test.test(Realm.get(f, row)));
    }

    private RealmQuery<E> add(Predicate<E> condition) {
        List<Predicate<E>> terms = groups.peek();
        int last = terms.size() - 1;
        if (last < 0) {
            terms.add(condition);
        } else {
            terms.set(last, terms.get(last) == null ? condition : terms.get(last).and(condition));
        }
        return this;
    }

    private static <E> Predicate<E> any(List<Predicate<E>> terms) {
        return row -> terms.isEmpty() || terms.stream().anyMatch(t -> t != null && t.test(row));
    }
}
