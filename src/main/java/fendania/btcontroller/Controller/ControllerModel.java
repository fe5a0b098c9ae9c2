/*
 * Describes one controller layout as a Realm-stored record: its name, author, category, download
 * count, modification time, status flags, delete code, description and link. The full constructor
 * fills every field and derives the primary key from name and category, while the setters change
 * single fields afterwards. The string constants repeat field names so queries can name columns
 * without spelling them out. Reads of the author go through getCreatedBy, which swaps an empty
 * value for a placeholder.
 */
package fendania.btcontroller.Controller;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class ControllerModel extends RealmObject
{

    /**
     * Each value equals the name of the field it refers to; there is no constant for key or
     * zipFolderName.
     */
    public static final String CONTROLLERNAME_COLUMN = "name";
    public static final String CREATEDBY_COLUMN = "createdBy";
    public static final String DOWNLOADS_COLUMN = "downloadCount";
    public static final String CONTROLLERCATEGORY_COLUMN = "categoryId";
    public static final String LASTMODIFIED_COLUMN = "lastModified";
    public static final String ONDISK_COLUMN = "onDisk";
    public static final String ENABLED_COLUMN = "enabled";
    public static final String MYCONTROLLER_COLUMN = "myController";
    public static final String SELECTED_COLUMN = "selected";
    public static final String DELETECODE_COLUMN = "deleteCode";
    public static final String DESCRIPTION_COLUMN = "description";
    public static final String PLAYLINK_COLUMN = "playLink";

    @PrimaryKey
    @Required
    private String key; //=name+categoryId

    @Required
    private String name;
    private String createdBy;
    private int downloadCount;
    private int categoryId;
    private long lastModified;
    private boolean onDisk;
    /**
     * Stored like the other fields but has no column constant above; only its getter and setter
     * touch it.
     */
    private String zipFolderName;
    private boolean enabled;
    private boolean myController;
    private boolean selected;
    private String deleteCode;
    private String description;
    private String playLink;

    /**
     * Realm needs a public no-argument constructor to build instances itself; objects made this
     * way have no key or name until they are set.
     */
    public ControllerModel()
    {
    }

    public ControllerModel(String name, String createdBy, int downloadCount, int categoryId, long lastModified, boolean onDisk, String zipFolderName,
                           boolean enabled, boolean myController, boolean selected, String deleteCode, String description, String playLink)
    {
        // String concatenation turns the int category into text and appends it; the key is set
        // only here, so setName and setCategoryId leave it as it was.
        this.key = name+categoryId;
        this.name = name;
        this.createdBy = createdBy;
        this.downloadCount = downloadCount;
        this.categoryId = categoryId;
        this.lastModified = lastModified;
        this.onDisk = onDisk;
        this.zipFolderName = zipFolderName;
        this.enabled = enabled;
        this.myController = myController;
        this.selected = selected;
        this.deleteCode = deleteCode;
        this.description = description;
        this.playLink = playLink;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getCreatedBy()
    {
        // An empty author reads as "Unknown"; equals is called on the stored value, so it must not
        // be null when read.
        return createdBy.equals("") ? "Unknown" : createdBy;
    }

    public void setCreatedBy(String createdBy)
    {
        this.createdBy = createdBy;
    }

    public int getDownloadCount()
    {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount)
    {
        this.downloadCount = downloadCount;
    }

    public int getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId(int categoryId)
    {
        this.categoryId = categoryId;
    }

    public long getLastModified()
    {
        return lastModified;
    }

    public void setLastModified(long lastModified)
    {
        this.lastModified = lastModified;
    }

    public boolean isOnDisk()
    {
        return onDisk;
    }

    public void setOnDisk(boolean onDisk)
    {
        this.onDisk = onDisk;
    }

    public String getZipFolderName()
    {
        return zipFolderName;
    }

    public void setZipFolderName(String zipFolderName)
    {
        this.zipFolderName = zipFolderName;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isMyController()
    {
        return myController;
    }

    public void setMyController(boolean myController)
    {
        this.myController = myController;
    }

    public boolean isSelected()
    {
        return selected;
    }
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public String getDeleteCode()
    {
        return deleteCode;
    }

    public void setDeleteCode(String deleteCode)
    {
        this.deleteCode = deleteCode;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getPlayLink()
    {
        return playLink;
    }

    public void setPlayLink(String playLink)
    {
        this.playLink = playLink;
    }
}
