/*
 * Launches MainActivity with Robolectric and checks each dashboard job the way a user starts it:
 * cards, settings popup, saved and discovered hosts, Bluetooth setup, filter chips, migration of
 * old controllers, the guide link and the ad area. launch() stores an unreachable YouTube API URL
 * before building the activity, then idles the main looper; tearDown destroys whatever launch
 * created. Dialogs are read through latestDialog, which idles first so a dialog posted to the
 * looper is already showing. Some tests set system state (network, Wi-Fi, overlay permission,
 * storage) before launch, because the activity reads it on start.
 */
package fendania.btcontroller.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;

import fendania.btcontroller.Event.WifiHostNDSEvent;
import fendania.btcontroller.MainActivity;
import fendania.btcontroller.R;
import fendania.btcontroller.SettingsPrefs;
import fendania.btcontroller.Utils.FileUtils;
import fendania.btcontroller.Utils.Prefs;
import fendania.btcontroller.host.HostData;
import fendania.btcontroller.service.HudService;
import fendania.btcontroller.ui.controllerManager.ControllerManagerActivity;

/** The dashboard's jobs, started from the launcher activity as a user starts them. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Set only by launch(); tests also use it to pause, resume or destroy the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void launch() {
        // Port 9 on the loopback address is saved before setup, so the activity reads it when it
        // starts.
        new Prefs(RuntimeEnvironment.getApplication()).saveString("youtube_api_url", "http://127.0.0.1:9/"); // no server: nothing leaves this machine
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the work the activity posted while starting, so its views and dialogs are in place
        // for the asserts.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // The null check covers a test that failed before calling launch().
        if (controller != null) controller.pause().stop().destroy();
    }

    private androidx.appcompat.app.AlertDialog latestDialog() {
        // Idles first so a dialog shown through a posted task is the one returned.
        ShadowLooper.idleMainLooper();
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startShowsTheDashboardCardsAndTheSelectedController() {
        launch();
        for (int id : new int[]{R.id.dashboard_available_hosts, R.id.dashboard_current_controller,
                R.id.dashboard_my_controllers, R.id.dashboard_guides_area, R.id.dashboard_follow_fendania}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals("BT Controller", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void settingsSwitchesPersistAndTiltKeysAreKeptOnOkOnly() {
        launch();
        // At launch the stored hud_show (on by default) asks for the overlay permission.
        assertHudPermissionDialog();
        latestDialog().dismiss();
        shadowOf(activity).clickMenuItem(R.id.settings);
        // The settings menu is a PopupWindow, found through the application's shadow.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        View menu = popup.getContentView();
        Prefs prefs = new Prefs(activity);

        menu.findViewById(R.id.swVibrateOnButtonPress).performClick();
        // The default of true means false can only come from the click; the static SettingsPrefs
        // flag changes too.
        assertFalse(prefs.getBoolean("vibrate_on_button", true));
        assertFalse(SettingsPrefs.vibrateOnButtonPress);

        menu.findViewById(R.id.tvTiltControlSettings).performClick();
        androidx.appcompat.app.AlertDialog tilt = latestDialog();
        ((Spinner) tilt.findViewById(R.id.spOrientationUP)).setSelection(5);
        tilt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancel stores nothing: the default of 76 equals the expected value, so the check also
        // holds when the key was never written.
        assertEquals(76, prefs.getInt("orientation_upcode", 76));

        menu.findViewById(R.id.tvTiltControlSettings).performClick();
        tilt = latestDialog();
        ((Spinner) tilt.findViewById(R.id.spOrientationUP)).setSelection(5);
        tilt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // OK stores the picked position, here 5.
        assertEquals(5, prefs.getInt("orientation_upcode", 76));

        // The HUD switch goes off, then on: StartHudEvent asks for the overlay permission.
        menu.findViewById(R.id.swShowHud).performClick();
        menu.findViewById(R.id.swShowHud).performClick();
        // Two clicks turn the switch off and on again, so hud_show ends up true.
        assertTrue(prefs.getBoolean("hud_show", false));
        assertHudPermissionDialog();

        // Launched with the permission held, the HUD starts at once.
        controller.pause().stop().destroy();
        // With the overlay permission granted before the relaunch, no dialog appears and the HUD
        // service starts.
        ShadowSettings.setCanDrawOverlays(true);
        launch();
        assertEquals(HudService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    private void assertHudPermissionDialog() {
        androidx.appcompat.app.AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.host_draw_permission_required), message.getText().toString());
    }

    @Test
    public void aSavedHostIsAddedCheckedListedAndDeletedByLongPress() {
        launch();
        RecyclerView wifiHosts = activity.findViewById(R.id.rvWifiHosts);
        activity.findViewById(R.id.tvAddHost).performClick();
        androidx.appcompat.app.AlertDialog dialog = latestDialog();
        EditText ip = dialog.findViewById(R.id.etHostIPAddress);
        ip.setText("127.0");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "127.0" is refused with an error on the field, and the dialog stays open.
        assertEquals(activity.getString(R.string.connect_addwifi_error_invalid_ipaddress), ip.getError().toString());
        assertTrue(dialog.isShowing());

        ip.setText("127.0.0.1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // The saved host is written to HostData and also appears in the Wi-Fi list.
        assertEquals("127.0.0.1", HostData.getHostsByType(1).get(0).getHostName());
        assertEquals(1, wifiHosts.getAdapter().getItemCount());

        // Layout creates the row's view so it can be long-pressed.
        layout(wifiHosts);
        wifiHosts.getChildAt(0).findViewById(R.id.rlConnectHost).performLongClick();
        // The long press asks for confirmation; the positive button deletes the host from the list
        // and from storage.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, wifiHosts.getAdapter().getItemCount());
        assertTrue(HostData.getHostsByType(1).isEmpty());
    }

    @Test
    public void aDiscoveredWifiHostIsListedUntilWifiDrops() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Wi-Fi reported as connected lets the dashboard show and search the Wi-Fi host list.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // The search binds to the Wi-Fi address: the loopback one keeps it on this machine.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        wifi.setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        launch();
        // The event carries what a discovered host reports; the dashboard adds it as one row.
        EventBus.getDefault().post(new WifiHostNDSEvent(true, "Living room", "phone", "127.0.0.5"));
        ShadowLooper.idleMainLooper();
        RecyclerView wifiHosts = activity.findViewById(R.id.rvWifiHosts);
        assertEquals(1, wifiHosts.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, wifiHosts.getVisibility());

        // Wi-Fi drops while mobile data stays the active network: the list makes way for the notice.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        // The broadcast makes the dashboard check the network state again after the change above.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, wifiHosts.getVisibility());
        assertEquals(activity.getString(R.string.dashboard_wifi_no_connection),
                ((TextView) activity.findViewById(R.id.tvWifiHostArea)).getText().toString());
    }

    @Test
    public void bluetoothTurnsOnThenTheScanSetupAndAFoundDeviceIsListed() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off, so the first tap turns it on instead of opening the setup dialog.
        adapter.disable();
        launch();
        TextView area = activity.findViewById(R.id.tvBTHostArea);
        area.performClick();
        assertTrue(adapter.isEnabled());
        assertEquals(activity.getString(R.string.dashboard_turning_on_bt), area.getText().toString());

        // Back on the dashboard with Bluetooth on, a tap checks the scan prerequisites.
        controller.pause().resume();
        area.performClick();
        androidx.appcompat.app.AlertDialog setup = latestDialog();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.ivEnableBTDone).getVisibility());
        // Bluetooth is ticked, and the location button shows because the permission is not yet
        // granted.
        assertEquals(View.VISIBLE, setup.findViewById(R.id.btnPermitLocation).getVisibility());

        // Location granted and on: the rows tick, the dialog closes and the scan starts.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(activity.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A second resume makes the dashboard check the prerequisites again, now met.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(setup.isShowing());
        assertTrue(adapter.isDiscovering());

        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        // The found-device broadcast adds that device as one row of the Bluetooth list.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        ShadowLooper.idleMainLooper();
        RecyclerView btHosts = activity.findViewById(R.id.rvBTHosts);
        assertEquals(1, btHosts.getAdapter().getItemCount());
    }

    @Test
    public void chipsOpenTheManagerWithTheirFilter() {
        launch();
        activity.findViewById(R.id.chipPopular).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ControllerManagerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("filter_popular", false));
        // The default of true means false was put in the intent by the chip.
        assertFalse(intent.getBooleanExtra("filter_new", true));
        // The default of 0 means -1 was put in the intent by the chip.
        assertEquals(-1, intent.getIntExtra("filter_category", 0));
    }

    @Test
    public void versionTwoControllersAreMigratedAndCounted() throws Exception {
        // Mounted storage makes the old btcontroller folder reachable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File old = new File(Environment.getExternalStorageDirectory(), "btcontroller");
        old.mkdirs();
        // Two pairs of old files, each an XML layout and an empty PNG.
        for (String name : new String[]{"pad1", "pad2"}) {
            try (FileOutputStream out = new FileOutputStream(new File(old, name + ".xml"))) {
                out.write("<controller/>".getBytes());
            }
            new FileOutputStream(new File(old, name + ".png")).close();
        }
        new Prefs(RuntimeEnvironment.getApplication()).saveBoolean("hud_show", false); // no HUD permission dialog on top
        launch();
        // The first dialog asks whether to migrate; accepting shows a second dialog with the
        // result.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView message = latestDialog().findViewById(android.R.id.message);
        // The message is the migrated count, here 2, followed by the string resource.
        assertEquals("2" + activity.getString(R.string.dashboard_controllers_migrated), message.getText().toString());
        // Joined without a separator, so the path getControllerDir returns ends with one.
        assertTrue(new File(FileUtils.getControllerDir(activity) + "pad1.xml").exists());
        // The old file is moved, not copied.
        assertFalse(new File(old, "pad2.xml").exists());
        // The stored flag marks the migration as done.
        assertTrue(new Prefs(activity).getBoolean("migrate_controllers_2to3", false));
    }

    @Test
    public void guideLinkOpensTheBrowserAndAdsFollowConsent() {
        launch();
        activity.findViewById(R.id.btnHowToConnectWifi).performClick();
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The guide opens as a VIEW intent whose URL ends with the Wi-Fi guide page.
        assertTrue(intent.getDataString().endsWith("connectionGuideWifi.html"));
        // Consent answered, the banner was requested and, with no ad served, its area is hidden.
        ShadowLooper.idleMainLooper();
        // Idling lets the consent and ad request run; with no ad returned the area is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.dashboard_ads_area).getVisibility());
    }

    private static void layout(View view) {
        // Exact width and at-most height make the list measure to its content, and the layout then
        // gives it that height so its rows become children.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }
}
