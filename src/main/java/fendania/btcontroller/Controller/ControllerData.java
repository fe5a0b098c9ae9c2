/*
 * Stores and queries controller entries in the default Realm and tracks which one is selected.
 * Every method opens its own Realm instance and closes it in finally, so rows that leave a method
 * are detached copies made with copyFromRealm, while writes go through executeTransaction. A name
 * can exist once in the MYCONTROLLER category and again in another category, so many lookups pick
 * a row by categoryId; doesMyControllerExists and selectController use the myController field
 * instead. Selection is a selected flag that selectController moves from the previously selected
 * row to the new one, posting a ControllerSelectedEvent.
 */
package fendania.btcontroller.Controller;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import fendania.btcontroller.Event.ControllerSelectedEvent;
import fendania.btcontroller.Log.L;

public class ControllerData {
    /**
     * Matches strings of ASCII letters, digits, underscores and dots of any length, the empty
     * string included, since * allows zero characters.
     */
    public static final String VALID_CONTROLLER_REGEX = "[\\w_\\.]*";
    public static final String DEFAULT_CONTROLLER_NAME = "SNESPlayer1";
    private static final String TAG = ControllerData.class.getSimpleName();
    /**
     * Rank of the download count used as the cut-off by the popular filter in
     * getEnabledControllers.
     */
    private static final int POPULAR_RESULTS_COUNT = 50;
    /**
     * 7 days × 24 h × 60 min × 60 s × 1000 ms = 604,800,000.
     */
    private static final long NEW_TIME_ONE_WEEK = 604800000; //one week in milliseconds

    /**
     * Inserts the row, or overwrites the stored row that has the same primary key, in a single
     * transaction.
     */
    public static void addOrUpdateController(final ControllerModel controllerModel) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(controllerModel);
                }
            });
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

    }

    /**
     * Writes the whole list in one transaction, so an exception partway through leaves none of it
     * stored.
     */
    public static void addOrUpdateControllers(final ArrayList<ControllerModel> controllerList) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(controllerList);
                }
            });
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

    }

    public static ArrayList<ControllerModel> getAllControllers(String sortField, Sort sortOrder) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // The sort applies to all rows, disabled ones included.
            return (ArrayList<ControllerModel>) realm.copyFromRealm(realm.where(ControllerModel.class).sort(sortField, sortOrder).findAll());
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

    }

    /**
     * myController true looks in the MYCONTROLLER category only, false in every other category;
     * returns null when no row matches, otherwise a detached copy.
     */
    public static ControllerModel getController(String controllerName, boolean myController) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            ControllerModel controller;
            if (myController) {
                controller = realm.where(ControllerModel.class).equalTo("name", controllerName).equalTo("categoryId", Category.MYCONTROLLER).findFirst();
            } else {
                controller = realm.where(ControllerModel.class).equalTo("name", controllerName).notEqualTo("categoryId", Category.MYCONTROLLER).findFirst();
            }

            if (controller == null) {
                return null;
            } else {
                return realm.copyFromRealm(controller);
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Same lookup as getController(controllerName, true).
     */
    public static ControllerModel getMyController(String controllerName) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            ControllerModel controller = realm.where(ControllerModel.class).equalTo("name", controllerName).equalTo("categoryId", Category.MYCONTROLLER).findFirst();
            if (controller == null) {
                return null;
            } else {
                return realm.copyFromRealm(controller);
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Starts from enabled rows and ANDs on each requested filter in turn; a filter left off passes
     * all rows, and the matches come back as a detached list.
     */
    public static ArrayList<ControllerModel> getEnabledControllers(String searchQueryOrEmpty, String sortField, Sort sortOrder, boolean showNew, boolean showPopular, boolean showDownloaded, int category, boolean displayMyControllerUploads) {

        L.d(TAG, "getting realm controllers, searchTerm: " + searchQueryOrEmpty);
        L.d(TAG, "getting realm controllers, filterNew: " + showNew);
        L.d(TAG, "getting realm controllers, filterPopular: " + showPopular);
        L.d(TAG, "getting realm controllers, filterDownloaded: " + showDownloaded);
        L.d(TAG, "getting realm controllers, filterControllerCategory: " + category);
        L.d(TAG, "getting realm controllers, filterUploadsToMyControllers: " + displayMyControllerUploads);

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmQuery<ControllerModel> query = realm.where(ControllerModel.class).equalTo("enabled", true);

            //search term checking
            if (searchQueryOrEmpty != null && !searchQueryOrEmpty.equals("")) {
                // The group keeps the OR between name and createdBy to itself, so the enabled
                // condition and later filters still apply to both branches; for example, searching
                // "snes" finds a controller named SNESPlayer1.
                query = query.beginGroup()
                        .contains("name", searchQueryOrEmpty, Case.INSENSITIVE).or()
                        .contains("createdBy", searchQueryOrEmpty, Case.INSENSITIVE)
                        .endGroup();
            }

            //user has selected a category filter
            if (category != Category.ALL) {
                L.d(TAG, "filtering category: " + category);
                // An explicit category, MYCONTROLLER included, keeps only that category.
                query = query.equalTo("categoryId", category);
            } else {
                //category filter is set to all so all categories are displayed except the mycontrollers category
                L.d(TAG, "filtering category is all, excluding MYCONTROLLER category: " + category);
                // ALL leaves out MYCONTROLLER rows, so they show only when MYCONTROLLER is asked
                // for.
                query = query.notEqualTo("categoryId", Category.MYCONTROLLER);
            }

            //display only uploads by mycontrollers
            if (displayMyControllerUploads) {
                L.d(TAG, "filtering uploads to mycontrollers");
                // Collects the names of MYCONTROLLER rows; the main query then keeps only rows
                // with one of those names, compared case-insensitively. Together with the category
                // filter above, an ALL listing thus shows the rows with those names that sit in
                // other categories.
                RealmResults<ControllerModel> myControllers = realm.where(ControllerModel.class).equalTo("categoryId", Category.MYCONTROLLER).findAll();

                // With no MYCONTROLLER rows the filter is skipped, so this option then narrows
                // nothing.
                if (myControllers != null && myControllers.size() > 0) {
                    String[] myControlsStrings = new String[myControllers.size()];
                    int count = 0;
                    for (ControllerModel c : myControllers) {
                        myControlsStrings[count] = c.getName();
                        count++;
                    }
                    query = query.in("name", myControlsStrings, Case.INSENSITIVE);
                }
            }

            //new controllers within the week
            if (showNew) {
                L.d(TAG, "filtering new");
                // lastModified is in milliseconds, as the server sends it and the details screen shows it.
                query = query.greaterThan("lastModified", System.currentTimeMillis() - NEW_TIME_ONE_WEEK);
            }

            //display only popular controllers
            if (showPopular) {
                L.d(TAG, "filtering popular");
                // The ranking covers the whole table, disabled and filtered-out rows included, so
                // fewer than 50 rows may survive the other filters.
                RealmResults<ControllerModel> temp = realm.where(ControllerModel.class).sort("downloadCount", Sort.DESCENDING).findAll();
                // With more than 50 rows, keeps counts at or above the 50th highest (counts are
                // whole numbers), so the top 50 and any ties with the 50th pass. With 50 or fewer,
                // no cut is applied.
                if (temp.size() > POPULAR_RESULTS_COUNT) {
                    // Example: with 60 rows and 12 downloads at rank 50, greaterThan 11 keeps
                    // every row with 12 or more.
                    query = query.greaterThan("downloadCount", temp.get(POPULAR_RESULTS_COUNT - 1).getDownloadCount() - 1);
                }
            }

            if (showDownloaded) {
                L.d(TAG, "filtering downloaded");
                // Keeps only rows whose onDisk flag is set.
                query = query.equalTo("onDisk", true);
            }

            // An empty sortField returns rows unsorted; a null one throws NullPointerException on
            // this call.
            if (!sortField.equals("")) {
                L.d(TAG, "findAllSorted");
                return (ArrayList<ControllerModel>) (realm.copyFromRealm(query
                        .sort(sortField, sortOrder)
                        .findAll()));
            } else {
                L.d(TAG, "findAll");
                return (ArrayList<ControllerModel>) (realm.copyFromRealm(query
                        .findAll()));
            }

        } finally {
            if (realm != null) {
                // Logged only once a Realm was opened, since realm stays null if
                // getDefaultInstance throws.
                L.d(TAG, "done");
                realm.close();
            }

        }
    }

    public static boolean doesMyControllerExists(String name) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // Tests the myController field, not the MYCONTROLLER category that getController and
            // getMyController use.
            return realm.where(ControllerModel.class).equalTo("name", name).equalTo("myController", true).count() > 0;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public static boolean doesControllerExist(String name) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // Counts rows in every category, disabled ones included.
            return realm.where(ControllerModel.class).equalTo("name", name).count() > 0;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public static void markAsOnDiskIfControllerExists(final String controllerName, final boolean onDisk) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // findFirst changes a single row; when the name exists in more than one
                    // category, the other rows keep their onDisk value.
                    ControllerModel controller = realm.where(ControllerModel.class).equalTo("name", controllerName).findFirst();
                    if (controller != null) {
                        controller.setOnDisk(onDisk);
                    }
                }
            });
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

    }

    public static String getSelectedControllerName() {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            ControllerModel controller = realm.where(ControllerModel.class).equalTo("selected", true).findFirst();
            if (controller != null) {
                return controller.getName();
            } else {
                // An empty string stands for no selection.
                return "";
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public static ControllerModel getSelectedController() {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            ControllerModel controller = realm.where(ControllerModel.class).equalTo("selected", true).findFirst();
            // Stays null when no row is selected.
            ControllerModel cp = null;
            if (controller != null) {
                cp = realm.copyFromRealm(controller);
            }
            return cp;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public static void selectController(String controllerName, boolean myController) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // Both rows are fetched as managed objects before the transaction and changed inside
            // it, where Realm permits writes.
            final ControllerModel selectedController = realm.where(ControllerModel.class).equalTo("selected", true).findFirst();
            // Matches on the myController field, so for a name stored in two categories this flag
            // decides which row is selected.
            final ControllerModel controller = realm.where(ControllerModel.class).equalTo("name", controllerName).equalTo("myController", myController).findFirst();

            if (controller != null) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Clearing the old flag before setting the new one leaves one newly
                        // selected row; reselecting the current controller clears and then sets
                        // the same row, so it stays selected.
                        if (selectedController != null) {
                            selectedController.setSelected(false);
                        }
                        controller.setSelected(true);
                    }
                });
                L.i(TAG, "Selected: " + controller.getName());
                // The event is posted after the transaction commits, with the name read before
                // finally closes the Realm.
                EventBus.getDefault().post(new ControllerSelectedEvent(controller.getName()));

            } else {
                // An unknown name changes nothing and posts no event.
                L.i(TAG, controllerName + " NOT FOUND");
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public static void deleteController(final String controllerName) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Deletes every row with this name, in all categories at once.
                    RealmResults<ControllerModel> result = realm.where(ControllerModel.class).equalTo("name", controllerName).findAll();
                    result.deleteAllFromRealm();
                }
            });

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public static void copyController(final String controllerName, final String newName) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // The source is the first row with this name in any category; if none exists, the
            // getter calls below throw NullPointerException.
            final ControllerModel controller = realm.where(ControllerModel.class).equalTo("name", controllerName).findFirst();
            // Takes createdBy, category, lastModified, onDisk, description and play link from the
            // source, and the literal values set the rest. The getters run before finally closes
            // this Realm, and addOrUpdateController writes through its own Realm instance.
            addOrUpdateController(new ControllerModel(newName, controller.getCreatedBy(), 0, controller.getCategoryId(), controller.getLastModified(), controller.isOnDisk(), "", true, true, false, "", controller.getDescription(), controller.getPlayLink()));
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public static boolean isMyControllerUpload(final String controllerName) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            ControllerModel controller = realm.where(ControllerModel.class).equalTo("name", controllerName).equalTo("categoryId", Category.MYCONTROLLER).findFirst();
            // True only for a MYCONTROLLER row with a non-empty delete code.
            return controller != null && !(controller.getDeleteCode().equals(""));
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public static String getDeleteCode(final String controllerName) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            ControllerModel controller = realm.where(ControllerModel.class).equalTo("name", controllerName).equalTo("categoryId", Category.MYCONTROLLER).findFirst();
            if (controller == null) {
                // An empty string stands for no MYCONTROLLER row with this name.
                return "";
            }
            return controller.getDeleteCode();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public static void setMyControllerDeleteCode(final String controllerName, final String deleteCode) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            final ControllerModel controller = realm.where(ControllerModel.class).equalTo("name", controllerName).equalTo("categoryId", Category.MYCONTROLLER).findFirst();
            if (controller != null) {
                // Realm allows changing the managed row only inside a transaction, so the lookup
                // happens outside and the write inside; a missing row skips the transaction.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        controller.setDeleteCode(deleteCode);
                    }
                });
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public static void setControllerDownloadCount(final String controllerName, final int downloadCount) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            // Targets the row outside MYCONTROLLER, leaving the MYCONTROLLER entry of the same
            // name untouched.
            final ControllerModel controller = realm.where(ControllerModel.class).equalTo("name", controllerName).notEqualTo("categoryId", Category.MYCONTROLLER).findFirst();
            if (controller != null) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        controller.setDownloadCount(downloadCount);
                    }
                });
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Targets the MYCONTROLLER entry, the one the upload screen is opened for and fills its link
     * from. An absent entry is ignored.
     */
    public static void setPlayURL(final String controllerName, final String playURL) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            final ControllerModel controller = realm.where(ControllerModel.class).equalTo("name", controllerName).equalTo("categoryId", Category.MYCONTROLLER).findFirst();
            // No transaction opens when the entry is missing.
            if (controller != null) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        controller.setPlayLink(playURL);
                    }
                });
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }
}
