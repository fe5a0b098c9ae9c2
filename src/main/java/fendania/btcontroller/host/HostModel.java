/*
 * Persists one known host as a Realm object: its address, display name, connection type and last
 * connect time. The address is the primary key, so stored hosts must have distinct addresses. The
 * column-name constants let queries and sorts name fields without retyping the strings.
 */
package fendania.btcontroller.host;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

public class HostModel extends RealmObject {
    /**
     * These strings must match the field names below exactly, because Realm looks fields up by
     * name in queries.
     */
    public static final String HOSTTYPE_COLUMN = "connectionType";
    public static final String HOSTADDRESS_COLUMN = "address";
    public static final String HOSTNAME_COLUMN = "hostName";
    public static final String HOSTLASTCONNECT_COLUMN = "lastConnect";

    @PrimaryKey
    private String address;

    @Required
    private String hostName;
    private int connectionType;

    private Date lastConnect;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public HostModel() {
    }

    /**
     * lastConnect is left null until setLastConnect is called.
     */
    public HostModel(int connectionType, String address, String hostName) {
        this.connectionType = connectionType;
        this.address = address;
        this.hostName = hostName;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public Date getLastConnect() {
        return lastConnect;
    }

    public void setLastConnect(Date lastConnect) {
        this.lastConnect = lastConnect;
    }
}
