/*
 * Realm entity for one category, holding its id, display name, sort order and enabled flag, with
 * plain getters and setters.
 */
package fendania.btcontroller.Controller;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

@SuppressWarnings("ALL")
public class CategoryModel extends RealmObject {

    /**
     * These strings must equal the field names below, since CategoryData passes them to Realm
     * queries and sorts.
     */
    public static final String ID_COLUMN = "id";
    public static final String NAME_COLUMN = "name";
    public static final String SORTORDER_COLUMN = "sortOrder";
    public static final String ENABLED_COLUMN = "enabled";

    //category's unique identifier
    @PrimaryKey
    private int id;

    //category's display name
    @Required
    private String name;

    //category's sort order
    private int sortOrder;

    //enables or disables the category
    private boolean enabled;

    /**
     * Realm needs a public no-argument constructor to create instances when it reads rows.
     */
    public CategoryModel() {
    }

    public CategoryModel(int id, String name, int sortOrder, boolean enabled) {
        this.id = id;
        this.name = name;
        this.sortOrder = sortOrder;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
