/*
 * Drives the controller flow end to end. Each test saves a host, fakes Wi-Fi or Bluetooth through
 * Robolectric shadows, starts MainActivity and taps the host's row, then builds the
 * ControllerActivity and ControllerService the dashboard asked to start. Wi-Fi tests accept the
 * app's TCP connection on a loopback ServerSocket at port 21111, and Bluetooth tests read what the
 * app wrote to Robolectric's shared RFCOMM socket. Presses on tiles, the home button and the
 * joystick are checked as the text tokens the host receives, and the notification's first action
 * is used to disconnect. The polling helpers run the main looper between short sleeps, with fixed
 * upper bounds.
 */
package fendania.btcontroller.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import fendania.btcontroller.Controller.ControllerData;
import fendania.btcontroller.Controller.Tile;
import fendania.btcontroller.Controller.TileManager;
import fendania.btcontroller.MainActivity;
import fendania.btcontroller.R;
import fendania.btcontroller.Utils.Prefs;
import fendania.btcontroller.controller.ControllerService;
import fendania.btcontroller.host.HostData;
import fendania.btcontroller.host.HostModel;
import fendania.tcp.ConnectionManager;

/** Connect to a host from the dashboard, play, disconnect. */
@RunWith(RobolectricTestRunner.class)
public class ControllerActivityTest {
    /**
     * connectBluetooth saves a host with this address and then asks the adapter for the same
     * device, so both uses must match.
     */
    private static final String BT_ADDRESS = "00:11:22:33:AA:BB";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private ServerSocket server;
    private ActivityController<MainActivity> main;
    private ActivityController<ControllerActivity> play;
    private ServiceController<ControllerService> service;

    @After
    public void tearDown() throws Exception {
        // Ends the service first, then the play screen, then the dashboard, then closes the
        // socket; a null field was never created by that test.
        if (service != null) service.destroy();
        if (play != null) play.pause().stop().destroy();
        if (main != null) main.pause().stop().destroy();
        if (server != null) server.close();
    }

    @Test
    public void wifiHostOpensThePlayScreenWhoseTilesAndButtonsSendKeys() throws Exception {
        server = listen();
        tapHost(new HostModel(1, "127.0.0.1", "PC"), R.id.rvWifiHosts);
        // Blocks until the app connects, for at most the 10 seconds set in listen.
        Socket link = server.accept();
        ControllerActivity screen = awaitPlayScreen();

        // awaitPlayScreen cleared the tiles and then waited for new ones, so tile 0 belongs to the
        // selected controller.
        Tile tile = TileManager.tiles.get(0);
        press(screen.findViewById(R.id.ivController), tile.fxpos, tile.fypos);
        press(screen.findViewById(R.id.iv_home), 1, 1);
        // Each press sends the key code followed by D on down and U on up, and the home button
        // sends 03; for a tile code of 1D the twelve characters are 1DD1DU03D03U, so the length
        // assumes a two-character code.
        assertEquals(tile.sKeycode + "D" + tile.sKeycode + "U03D03U", read(link.getInputStream(), 12));

        // Disconnect from the notification closes the link, and the stopped client stays away.
        shadowOf(notifications).getAllNotifications().get(0).actions[0].actionIntent.send();
        // Moves the main looper 10 seconds ahead and runs everything posted for that span, so any
        // delayed reconnect would already have run before the checks below.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        link.setSoTimeout(5000);
        // read returns -1 at end of stream, meaning the app closed its side; the 5 second timeout
        // makes the test fail instead of hang.
        assertEquals(-1, link.getInputStream().read());
        server.setSoTimeout(2000);
        // No new connection within 2 seconds shows the client did not come back.
        assertThrows(SocketTimeoutException.class, server::accept);
    }

    @Test
    public void unreachableWifiHostShowsTheReasonAndRetryConnects() throws Exception {
        // Nothing listens yet, so this first connection attempt fails.
        tapHost(new HostModel(1, "127.0.0.1", "PC"), R.id.rvWifiHosts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View retry = dialog.findViewById(R.id.btnConnectionDialogRetry);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        String status = ((TextView) dialog.findViewById(R.id.tvConnectionInfoStatus)).getText().toString();
        // Only the start of the status is checked: the two failure strings joined together;
        // whatever text follows them is not compared.
        assertTrue(status, status.startsWith(app.getString(R.string.dashboard_connection_failed)
                + app.getString(R.string.dashboard_connection_failed_reason)));

        // The server is bound only now, so it is the retry that reaches it.
        server = listen();
        retry.performClick();
        server.accept();
        awaitPlayScreen();
    }

    @Test
    public void bluetoothHostOpensThePlayScreenAndNotificationDisconnectEndsIt() throws Exception {
        BluetoothSocket socket = connectBluetooth("SNESPlayer1");
        ControllerActivity screen = awaitPlayScreen();
        Tile tile = TileManager.tiles.get(0);
        press(screen.findViewById(R.id.ivController), tile.fxpos, tile.fypos);
        // Reads what the app wrote into the shadow socket; six characters cover one key press with
        // a two-character code.
        assertEquals(tile.sKeycode + "D" + tile.sKeycode + "U", read(shadowOf(socket).getOutputStreamSink(), 6));

        shadowOf(notifications).getAllNotifications().get(0).actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        // A single looper idle after the action is enough for the play screen to finish, the
        // socket to close and every notification to go.
        assertTrue(screen.isFinishing());
        assertFalse(socket.isConnected());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void joystickMoveSendsAJoyToken() throws Exception {
        BluetoothSocket socket = connectBluetooth("Player1Joystick");
        View joystick = awaitPlayScreen().findViewById(R.id.joystickView1);
        assertEquals(View.VISIBLE, joystick.getVisibility());
        // Full up on the stick: up code 600 plus 64 * 10 / 10.
        press(joystick, joystick.getWidth() / 2f, 0);
        // Down and up each send JOY, then 0664, then D or U, eight characters each.
        assertEquals("JOY0664DJOY0664U", read(shadowOf(socket).getOutputStreamSink(), 16));
    }

    private ServerSocket listen() throws Exception {
        // Setting reuse before bind lets each test bind port 21111 again soon after the previous
        // test closed it.
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        // Bound to loopback only, at the port the app connects to for this Wi-Fi host.
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 21111));
        // accept waits at most 10 seconds and then throws SocketTimeoutException.
        socket.setSoTimeout(10000);
        return socket;
    }

    /** Saves the host, starts the app and taps the host's row in listId. */
    private void tapHost(HostModel host, int listId) throws Exception {
        HostData.addOrUpdateHost(host);
        // Reports a connected Wi-Fi network to the app through the connectivity shadow.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // The dashboard's mDNS search binds to the Wi-Fi address: the loopback one keeps it on this machine.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        wifi.setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        new Prefs(app).saveString("youtube_api_url", "http://127.0.0.1:9/"); // no server: nothing leaves this machine
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The host is tapped only after the dashboard has selected a controller.
        waitFor(() -> ControllerData.getSelectedController() != null);
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.get().findViewById(listId);
        // Taps row 0; the list must already be laid out, since findViewHolderForAdapterPosition
        // returns null for a row that has no view.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    private BluetoothSocket connectBluetooth(String controller) throws Exception {
        // Permissions, location and Bluetooth are all set so that the app's checks pass without
        // any prompt.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        HostData.addOrUpdateHost(new HostModel(0, BT_ADDRESS, "PC"));
        new Prefs(app).saveString("youtube_api_url", "http://127.0.0.1:9/"); // no server: nothing leaves this machine
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ControllerData.getSelectedController() != null);
        // Selected after the dashboard's own selection, so this choice is the one that stays.
        ControllerData.selectController(controller, false);
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.get().findViewById(R.id.rvBTHosts);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric hands every RFCOMM socket of a device out as one shared socket.
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BT_ADDRESS).createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    /** The dashboard starts the play screen and the service; both are run, the notification shows. */
    private ControllerActivity awaitPlayScreen() throws Exception {
        // peek leaves the intent queued, so the next line can take it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ControllerActivity.class.getName(), started.getComponent().getClassName());
        // Taken without waiting, so the service intent must already be queued by the time the
        // activity intent is.
        Intent session = shadowOf(app).getNextStartedService();
        assertEquals(ControllerService.class.getName(), session.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the test creates this one and
        // delivers the start command with start id 1.
        service = Robolectric.buildService(ControllerService.class, session).create().startCommand(0, 1);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // Cleared so the wait below sees the tiles this play screen loads, not tiles left from an
        // earlier screen.
        TileManager.tiles.clear();
        play = Robolectric.buildActivity(ControllerActivity.class, started).setup();
        waitFor(() -> !TileManager.tiles.isEmpty());
        return play.get();
    }

    private static void press(View view, float x, float y) {
        // A down followed by an up at the same point makes a tap with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String read(InputStream in, int length) throws Exception {
        StringBuilder text = new StringBuilder();
        // Polls up to 2000 times at 10 ms, about 20 seconds, turning each available byte into one
        // char; it can return fewer characters than asked for, which the caller's assertEquals
        // then reports.
        for (int i = 0; i < 2000 && text.length() < length; i++) {
            while (in.available() > 0) text.append((char) in.read());
            Thread.sleep(10);
        }
        return text.toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms each, with looper work in every round; the final assertion
        // fails the test if the condition never became true.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
