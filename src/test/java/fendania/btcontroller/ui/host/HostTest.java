/*
 * Tests the host side under Robolectric, with keys pressed checked at the point where the input
 * method sends them. setUp creates the SoftKeyboard service and binds it to an input connection
 * that records each key event in keys, so token strings arriving over TCP, over Bluetooth RFCOMM
 * or passed straight to ProcessInput can be checked as key events. ShadowRfcommAdapter records the
 * RFCOMM server sockets the Bluetooth host opens, so a test can attach a device to one.
 * Robolectric only records started services, so each test builds the service itself from the
 * recorded intent. connect and waitFor poll with sleeps because the hosts accept and read on other
 * threads.
 */
package fendania.btcontroller.ui.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import fendania.btcontroller.Event.HostStateChangedEvent;
import fendania.btcontroller.Event.HudKeyPressEvent;
import fendania.btcontroller.Event.UserAlertEvent;
import fendania.btcontroller.OverlayUtils;
import fendania.btcontroller.R;
import fendania.btcontroller.Utils.Prefs;
import fendania.btcontroller.databinding.HostStartOptionsBinding;
import fendania.btcontroller.keyboard.InputManager;
import fendania.btcontroller.keyboard.ProcessInput;
import fendania.btcontroller.keyboard.SoftKeyboard;
import fendania.btcontroller.service.BTHostService;
import fendania.btcontroller.service.HudService;
import fendania.btcontroller.service.WifiHostService;

/** The host side: host screen, Wi-Fi and Bluetooth hosts, key injection, HUD, start on boot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostTest.ShadowRfcommAdapter.class)
public class HostTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Thread-safe because host threads add key events while the test thread reads the list.
     */
    private final List<KeyEvent> keys = new CopyOnWriteArrayList<>();
    private final List<UserAlertEvent> alerts = new CopyOnWriteArrayList<>();
    /**
     * Kept so tearDown can destroy the input method the test created.
     */
    private ServiceController<SoftKeyboard> ime;

    /** Keeps the RFCOMM server sockets the app opens, so a test can connect a device to one. */
    @Implements(BluetoothAdapter.class)
    public static class ShadowRfcommAdapter extends ShadowBluetoothAdapter {
        /**
         * Static because Robolectric creates the shadow instances and the test reaches them only
         * through the class; the list outlives a test, so the Bluetooth test clears it first.
         */
        static final List<BluetoothServerSocket> servers = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
            // The superclass builds the shadow server socket; this override only records it.
            BluetoothServerSocket socket = super.listenUsingRfcommWithServiceRecord(name, uuid);
            servers.add(socket);
            return socket;
        }
    }

    /**
     * The input method runs, bound to a text field that records the key events it gets. The Wi-Fi
     * address is the loopback one, so the host's mDNS advert stays on this machine.
     */
    @Before
    public void setUp() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        wifi.setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // Names the app's SoftKeyboard as the default input method, so the host screen treats it
        // as chosen; one test sets this to null to check the other branch.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "fendania.btcontroller/.keyboard.SoftKeyboard");
        // Created but never bound to a client; the keyboard is driven only through the input
        // binding below.
        ime = Robolectric.buildService(SoftKeyboard.class).create();
        ((InputMethod) ime.get().onCreateInputMethodInterface()).bindInput(new InputBinding(
                new BaseInputConnection(new View(app), false) {
                    @Override
                    public boolean sendKeyEvent(KeyEvent event) {
                        keys.add(event);
                        return true;
                    }
                }, null, 0, 0));
    }

    @After
    public void tearDown() {
        // The alert test destroys ime itself and expects the keyboard to count as inactive
        // afterwards, so it is only destroyed here while InputManager still holds a keyboard.
        if (InputManager.softKeyboard != null) ime.destroy();
    }

    /**
     * Registered on the default EventBus only around a single call in one test, so it collects the
     * alerts from that call alone.
     */
    @Subscribe
    public void onUserAlertEvent(UserAlertEvent event) {
        alerts.add(event);
    }

    @Test
    public void hostScreenStartsWifiHostAndTcpTokensBecomeKeys() throws Exception {
        // Lists the app's keyboard as enabled, which the screen is expected to show with the
        // enable-done mark.
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(Arrays.asList(
                new InputMethodInfo("fendania.btcontroller", SoftKeyboard.class.getName(), "BTC", null)));

        ActivityController<CreateHostActivity> screen = Robolectric.buildActivity(CreateHostActivity.class).setup();
        CreateHostActivity activity = screen.get();
        HostStartOptionsBinding options = HostStartOptionsBinding.bind(activity.findViewById(R.id.host_start_options));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivEnableKBDone).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivSwitchKBDone).getVisibility());
        assertEquals("127.0.0.1", options.tvWifiHostIP.getText().toString());

        // The auto-host switches persist.
        options.switchWifiAutoHost.performClick();
        assertTrue(new Prefs(app).getBoolean("auto_start_wifi", false));
        assertFalse(new Prefs(app).getBoolean("auto_start_bt", false));

        options.btnToggleWifiHostOn.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WifiHostService.class.getName(), started.getComponent().getClassName());
        assertEquals(View.GONE, options.btnToggleWifiHostOn.getVisibility());
        assertEquals(View.VISIBLE, options.btnToggleWifiHostOff.getVisibility());

        // Flags 0 and start id 1; the intent is the one the screen's button recorded.
        ServiceController<WifiHostService> host = Robolectric.buildService(WifiHostService.class, started).create().startCommand(0, 1);
        try (Socket client = connect()) {
            // Both tokens go out in one write, and the test expects a DPAD_UP down followed by a
            // DPAD_UP up, so the host must split the stream into tokens.
            client.getOutputStream().write("13D13U".getBytes());
            // Waiting inside the try block keeps the socket open until both keys have come in.
            waitFor(() -> keys.size() == 2);
        }
        assertKeys(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP);

        options.btnToggleWifiHostOff.performClick();
        // The off button is expected to stop the same service and bring the on button back.
        assertEquals(WifiHostService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, options.btnToggleWifiHostOn.getVisibility());
        host.destroy();
        screen.pause().stop().destroy();
    }

    @Test
    public void hostScreenOpensWithNoDefaultInputMethod() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, null);
        ActivityController<CreateHostActivity> screen = Robolectric.buildActivity(CreateHostActivity.class).setup();
        assertEquals(View.GONE, screen.get().findViewById(R.id.ivSwitchKBDone).getVisibility());
        screen.pause().stop().destroy();
    }

    @Test
    public void bluetoothHostTokensBecomeKeysAndBluetoothOffStopsIt() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ShadowRfcommAdapter.servers.clear();
        ServiceController<BTHostService> host = Robolectric.buildService(BTHostService.class,
                new Intent(app, BTHostService.class)).create().startCommand(0, 1);
        // Waits until the Bluetooth host has opened seven RFCOMM server sockets, recorded by the
        // shadow as they are created.
        waitFor(() -> ShadowRfcommAdapter.servers.size() == 7);

        // A device is attached to the first server socket; the feeder stream writes bytes that the
        // host reads from that connection.
        BluetoothSocket socket = shadowOf(ShadowRfcommAdapter.servers.get(0)).deviceConnected(adapter.getRemoteDevice("00:11:22:33:44:55"));
        OutputStream out = shadowOf(socket).getInputStreamFeeder();
        out.write("13D13U".getBytes());
        out.flush();
        waitFor(() -> keys.size() == 2);
        assertKeys(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP);

        // Broadcasts the adapter being turned off; idling the main looper runs the receiver, which
        // is expected to make the host stop itself.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(host.get()).isStoppedBySelf());
        host.destroy();
    }

    @Test
    public void unknownCodeSendsNothingHomeOpensHomeScreenAndNoKeyboardAlerts() {
        // The unknown "ZZD" token between two valid ones yields no key, while the tokens around it
        // still give a down and an up.
        ProcessInput.processIncomingMsg(app, "13DZZD13U", "Wifi 0");
        assertKeys(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP);

        // "03D" is expected to start the home screen and send no key, so the key count stays at
        // two.
        ProcessInput.processIncomingMsg(app, "03D", "Wifi 0");
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(2, keys.size());

        // With the input method destroyed, the next token is expected to raise a
        // keyboard-not-active alert and send no key.
        ime.destroy();
        EventBus.getDefault().register(this);
        try {
            ProcessInput.processIncomingMsg(app, "13D", "Wifi 0");
        } finally {
            // Unregistering in finally keeps this test object off the shared EventBus in later
            // tests, even when the call throws.
            EventBus.getDefault().unregister(this);
        }
        assertEquals(app.getString(R.string.keyboard_not_active), alerts.get(0).message);
        assertEquals(2, keys.size());
    }

    @Test
    public void hudShowsAPressAndStopsWithTheHosts() {
        // The overlay permission is granted before the start, so the HUD adds its window view, an
        // ImageView showing hudbg.
        ShadowSettings.setCanDrawOverlays(true);
        OverlayUtils.startHud(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HudService.class.getName(), started.getComponent().getClassName());
        ServiceController<HudService> hud = Robolectric.buildService(HudService.class, started).create();
        ShadowWindowManagerImpl windows = Shadow.extract(hud.get().getSystemService(Context.WINDOW_SERVICE));
        ImageView button = (ImageView) windows.getViews().get(0);
        assertEquals(R.drawable.hudbg, shadowOf(button.getDrawable()).getCreatedFromResId());

        // Idling the main looper delivers the press, after which the button shows the pressed
        // image.
        EventBus.getDefault().post(new HudKeyPressEvent(0, KeyEvent.KEYCODE_DPAD_UP, "Wifi 0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.btn_white_down_1, shadowOf(button.getDrawable()).getCreatedFromResId());

        // A STOPPED host state is expected to make the HUD stop itself.
        EventBus.getDefault().post(new HostStateChangedEvent(WifiHostService.STOPPED));
        assertTrue(shadowOf(hud.get()).isStoppedBySelf());
        hud.destroy();

        // Started without the overlay permission, the HUD stops, so a start after a grant creates it.
        ShadowSettings.setCanDrawOverlays(false);
        // Built with no intent and only created; without the permission it must stop itself
        // already in onCreate.
        ServiceController<HudService> denied = Robolectric.buildService(HudService.class).create();
        assertTrue(shadowOf(denied.get()).isStoppedBySelf());
        denied.destroy();
    }

    @Test
    public void notificationStopStopsTheHostAndTheScreenShowsIt() throws Exception {
        ActivityController<CreateHostActivity> screen = Robolectric.buildActivity(CreateHostActivity.class).setup();
        HostStartOptionsBinding options = HostStartOptionsBinding.bind(screen.get().findViewById(R.id.host_start_options));
        options.btnToggleWifiHostOn.performClick();
        ServiceController<WifiHostService> host = Robolectric.buildService(WifiHostService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Connecting once waits until the host is listening before its notification is read.
        connect().close();

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Reads the host's notification by the id it is posted under; its first action is expected
        // to be Stop.
        Notification notification = shadowOf(nm).getNotification(13460);
        assertEquals(app.getString(R.string.host_button_stop), notification.actions[0].title.toString());
        // Sends the Stop action's PendingIntent, and idling runs it on the main looper.
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(host.get()).isStoppedBySelf());
        assertNull(shadowOf(nm).getNotification(13460));
        assertEquals(View.VISIBLE, options.btnToggleWifiHostOn.getVisibility());
        assertEquals(View.GONE, options.btnToggleWifiHostOff.getVisibility());
        // The check is inverted: it holds once a connection is refused, which shows the listening
        // socket has closed.
        waitFor(() -> {
            try {
                new Socket("127.0.0.1", 21111).close();
                return false;
            } catch (IOException e) {
                return true;
            }
        });
        host.destroy();
        screen.pause().stop().destroy();
    }

    @Test
    public void wifiHostRestartedWithNoIntentServesClients() throws Exception {
        ServiceController<WifiHostService> host = Robolectric.buildService(WifiHostService.class).create();
        // The test then only checks that a single token still becomes one key.
        host.get().onStartCommand(null, 0, 1); // a sticky restart after the process was killed
        try (Socket client = connect()) {
            client.getOutputStream().write("13D".getBytes());
            waitFor(() -> keys.size() == 1);
        }
        host.destroy();
    }

    @Test
    public void bootStartsTheAutoHostsWhenStartOnBootIsOn() {
        Prefs prefs = new Prefs(app);
        // auto_start_wifi alone is not enough: with start_on_boot unset, boot must start no
        // service.
        prefs.saveBoolean("auto_start_wifi", true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        prefs.saveBoolean("start_on_boot", true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // With both preferences on, exactly one service starts, the Wi-Fi host, since
        // auto_start_bt is unset here.
        assertEquals(WifiHostService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Takes action and key code pairs: even indexes are actions, odd ones are codes. The count is
     * checked first, so an extra or a missing key fails even when the shared pairs match.
     */
    private void assertKeys(int... actionsAndCodes) {
        assertEquals(actionsAndCodes.length / 2, keys.size());
        for (int i = 0; i < keys.size(); i++) {
            assertEquals(actionsAndCodes[2 * i], keys.get(i).getAction());
            assertEquals(actionsAndCodes[2 * i + 1], keys.get(i).getKeyCode());
        }
    }

    /** Connects to the Wi-Fi host, waiting for it to listen. */
    private static Socket connect() throws Exception {
        // Up to 51 attempts 100 ms apart, about 5 s; the last IOException is rethrown when all of
        // them fail.
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", 21111);
            } catch (IOException e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    /**
     * Unlike the dashboard helpers, this one never idles the main looper, so it only suits
     * conditions that other threads bring about: 100 rounds of 50 ms, about 5 s, then an assert.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
