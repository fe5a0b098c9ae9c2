package fendania.bt;

/**
 * Events posted on the default EventBus by {@link fendania.bt.bluetooth.client.BluetoothManager}.
 */
public class Events {

    /** The client socket connected to a host. */
    public static class ClientConnectionSuccess {
    }

    /** The client could connect to none of the host's UUIDs. */
    public static class ClientConnectionFail {
    }

    /** A server accepted a client. */
    public static class ServeurConnectionSuccess {
    }

    /** A server failed or its client left; carries the server's UUID string. */
    public static class ServeurConnectionFail {
        public final String mServerUuid;

        public ServeurConnectionFail(String uuid) {
            mServerUuid = uuid;
        }
    }

    /** Bytes a server read from the client at btAddress. */
    public static class BluetoothCommunicator {
        public final String btAddress;
        public final byte[] mMessageReceive;

        public BluetoothCommunicator(String btAddress, byte[] messageReceive) {
            this.btAddress = btAddress;
            mMessageReceive = messageReceive;
        }
    }

    public static class BondedDevice {
    }

    /** A host notification action (e.g. "stop_bt_host") was handled. */
    public static class BroadcastNotificationActionEvent {
        public final String action;

        public BroadcastNotificationActionEvent(String action) {
            this.action = action;
        }
    }
}
