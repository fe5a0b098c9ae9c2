/*
 * Reads and writes category rows in the default Realm and maps between category ids, names and
 * list positions. Each method opens its own Realm instance and closes it in a finally block, so
 * lists are returned as detached copies made by copyFromRealm before the close. The fixed ids and
 * names from Category are answered from constants without touching the database, and every other
 * lookup considers enabled rows only. getCategoryIdByPosition builds on getAllEnabledCategories,
 * so positions follow the same enabled-only filter.
 */
package fendania.btcontroller.Controller;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;

public class CategoryData {
    /**
     * Replaces the whole table in one transaction: rows absent from the new list are gone
     * afterwards, and an exception inside the transaction leaves the old rows in place.
     */
    public static void addOrUpdateCategories(final ArrayList<CategoryModel> categories) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.delete(CategoryModel.class);
                    realm.copyToRealmOrUpdate(categories);
                }
            });
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

    }

    public static ArrayList<CategoryModel> getAllCategories(String sortField, Sort sortOrder) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            return (ArrayList<CategoryModel>) realm.copyFromRealm(realm.where(CategoryModel.class).findAll().sort(sortField, sortOrder));
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public static ArrayList<CategoryModel> getAllEnabledCategories(String sortField, Sort sortOrder) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            return (ArrayList<CategoryModel>) realm.copyFromRealm(realm.where(CategoryModel.class).equalTo(CategoryModel.ENABLED_COLUMN, true).findAll().sort(sortField, sortOrder));
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public static String getCategoryNameById(int id) {
        switch (id) {
            case Category.ALL:
                return Category.ALL_STR;
            case Category.SYSTEM:
                return Category.SYSTEM_STR;
            case Category.MYCONTROLLER:
                return Category.MYCONTROLLER_STR;
            default:
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    CategoryModel category = realm.where(CategoryModel.class).equalTo(CategoryModel.ENABLED_COLUMN, true).equalTo(CategoryModel.ID_COLUMN, id).findFirst();
                    if (category != null) {
                        // The name is read from the managed row before finally closes the Realm,
                        // because the return expression is evaluated first.
                        return category.getName();
                    } else {
                        // Disabled categories land here too, since the query keeps only enabled
                        // rows.
                        return Category.UNCATEGORISED_STR;
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
        }

    }

    public static int getCategoryIdByName(String name) {
        // A null name throws NullPointerException from the string switch before any lookup.
        switch (name) {
            case Category.ALL_STR:
                return Category.ALL;
            case Category.SYSTEM_STR:
                return Category.SYSTEM;
            case Category.MYCONTROLLER_STR:
                return Category.MYCONTROLLER;
            default:
                // Stays 0 when no enabled category has this name, so 0 is what an unknown name
                // returns.
                int id = 0;
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    CategoryModel category = realm.where(CategoryModel.class).equalTo(CategoryModel.ENABLED_COLUMN, true).equalTo(CategoryModel.NAME_COLUMN, name).findFirst();
                    if (category != null) {
                        id = category.getId();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
                return id;
        }

    }

    /**
     * Position counts enabled categories by ascending sortOrder, as the drawer lists them. A
     * position past the end returns 0; a negative one throws from get().
     */
    public static int getCategoryIdByPosition(int position) {
        ArrayList<CategoryModel> categories = getAllEnabledCategories(CategoryModel.SORTORDER_COLUMN, Sort.ASCENDING);
        // Example: with three enabled categories, position 2 gives the third one's id and position
        // 3 gives 0.
        if (categories != null && categories.size() > position) {
            return categories.get(position).getId();
        }
        return 0;
    }
}
