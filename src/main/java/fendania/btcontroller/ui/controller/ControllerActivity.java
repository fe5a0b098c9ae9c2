/*
 * Turns touches on tiles, joysticks, system buttons, hardware keys and accelerometer tilt into
 * codes with a "D" or "U" suffix, all sent through send. onResume reloads the image and layout
 * once the view has its size and sets tilt from SettingsPrefs; onPause turns tilt off so held
 * directions are released. touchedTiles, joystickTokens and tiltDown record what is held, so that
 * a release is sent only for something that was pressed. The EventBus registration spans onCreate
 * to onDestroy, so a disconnect closes the screen even while it is paused.
 */
package fendania.btcontroller.ui.controller;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fendania.bt.bluetooth.client.BluetoothManager;
import fendania.btcontroller.BTCSettings;
import fendania.btcontroller.Controller.Category;
import fendania.btcontroller.Controller.ControllerData;
import fendania.btcontroller.Controller.ControllerModel;
import fendania.btcontroller.Controller.Joystick.Joystick_View;
import fendania.btcontroller.Controller.Tile;
import fendania.btcontroller.Controller.TileManager;
import fendania.btcontroller.Event.ControllerDisconnectEvent;
import fendania.btcontroller.Event.OrientationToggleEvent;
import fendania.btcontroller.Log.L;
import fendania.btcontroller.SettingsPrefs;
import fendania.btcontroller.Utils.BitmapTools;
import fendania.btcontroller.Utils.PadUtils;
import fendania.btcontroller.Utils.Prefs;
import fendania.btcontroller.Utils.XMLUtils;
import fendania.btcontroller.controller.ControllerUtils;
import fendania.btcontroller.controller.KeyCodes;
import fendania.btcontroller.databinding.ActivityControllerBinding;
import fendania.btcontroller.keyboard.InputManager;
import fendania.btcontroller.ui.controllerBuilder.ControllerBuilderActivity;
import fendania.btcontroller.ui.controllerManager.ControllerManagerActivity;
import fendania.tcp.ConnectionManager;

/**
 * The play screen: the selected controller's image with its tiles, joysticks, fixed system
 * buttons and tilt control. Each press and release goes to the host as one token, over TCP when
 * that is connected, else over Bluetooth.
 */
public class ControllerActivity extends AppCompatActivity implements SensorEventListener {
    private static final String TAG = ControllerActivity.class.getSimpleName();
    /**
     * Example: a roll reading of 3.5 presses right, while 2.9 presses nothing.
     */
    private static final float TILT = 3f; // m/s² of tilt that presses a direction

    /** The process-wide Bluetooth link, created by the dashboard. */
    public static BluetoothManager bluetoothManager;

    private ActivityControllerBinding binding;
    private Prefs prefs;
    private Vibrator vibrator;
    private SensorManager sensorManager;
    /**
     * Keyed by pointer id. A null value means that finger currently holds no tile.
     */
    private final SparseArray<Tile> touchedTiles = new SparseArray<>();
    /** Per joystick: up, down, left, right codes; and the JOY token held down per axis. */
    private final int[][] joystickCodes = new int[2][];
    /**
     * Slots 0 and 1 are joystick 0's x and y axes, and slots 2 and 3 are joystick 1's. Null means
     * nothing is held on that axis.
     */
    private final String[] joystickTokens = new String[4];
    /** Tilt: up, down, left, right hex codes and whether each is held down. */
    private final String[] tiltHex = new String[4];
    private final boolean[] tiltDown = new boolean[4];
    /**
     * Tracks whether the accelerometer listener is registered, so setTilt can skip repeated
     * requests.
     */
    private boolean tiltOn;
    /**
     * NaN until the first reading after tilt starts; that reading then counts as the level pitch.
     */
    private float tiltBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onSensorChanged maps its axes assuming landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        binding = ActivityControllerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        prefs = new Prefs(this);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        binding.ivController.setOnTouchListener(this::onControllerTouch);
        ImageView[] buttons = {binding.ivMenu, binding.ivBack, binding.ivHome, binding.ivVoldown, binding.ivVolup,
                binding.ivLock, binding.ivUnlock, binding.ivLeft, binding.ivUp, binding.ivCenter, binding.ivDown, binding.ivRight};
        // Pairs with buttons by index, so both arrays must keep the same order: the i-th view
        // sends keys[i].
        int[] keys = {KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_VOLUME_DOWN,
                KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_POWER, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT};
        for (int i = 0; i < buttons.length; i++) {
            final int keyCode = keys[i];
            // Resolved once per button here instead of on every touch.
            final String hex = KeyCodes.getHexCodeByInt(getResources(), keyCode);
            buttons[i].setOnTouchListener((v, event) -> {
                int action = event.getActionMasked();
                // Moves are consumed without sending. A cancel counts as a release, so an
                // interrupted gesture does not leave the key held.
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    key(hex, action == MotionEvent.ACTION_DOWN, isDirection(keyCode));
                }
                // Returning true keeps the gesture on this view, so its up event arrives here.
                return true;
            });
        }
        // Joystick index 0 or 1 selects its row in joystickCodes and its pair of axis slots.
        binding.joystickView1.setOnMoveListener((x, y) -> onJoystick(0, x, y));
        binding.joystickView2.setOnMoveListener((x, y) -> onJoystick(1, x, y));

        binding.ivControllerBack.setOnClickListener(v -> finish());
        binding.ivControllerChange.setOnClickListener(v -> {
            // Set before the manager screen starts, so that screen can read it.
            ControllerUtils.returnToController = true;
            startActivity(new Intent(this, ControllerManagerActivity.class));
        });
        binding.ivControllerEdit.setOnClickListener(v -> {
            ControllerModel controller = ControllerData.getSelectedController();
            // The builder receives the layout name and whether it belongs to the user's own
            // category.
            startActivity(new Intent(this, ControllerBuilderActivity.class)
                    .putExtra("controller_name", controller.getName())
                    .putExtra("controller_ismy", controller.getCategoryId() == Category.MYCONTROLLER));
        });
        binding.ivControllerKeyboard.setOnClickListener(v -> ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0));
        binding.ivControllerSettings.setOnClickListener(v -> binding.drawerlayout.openMenu());
        // Builds the settings drawer on prefs and shows the stored states.
        new BTCSettings(prefs, this, binding.settingsMenu).updateStates(prefs, binding.settingsMenu);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted so the image view has its size; the builder may have changed the layout.
        binding.ivController.post(this::loadController);
        // setTilt does nothing when tilt is already in the requested state.
        setTilt(SettingsPrefs.orientationMode);
    }

    @Override
    protected void onPause() {
        // Releases any held tilt direction before the screen goes to the background.
        setTilt(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onControllerDisconnectEvent(ControllerDisconnectEvent event) {
        // Closes the controller screen as soon as the link drops.
        finish();
    }

    @Subscribe
    public void onOrientationToggleEvent(OrientationToggleEvent event) {
        // The toggle applies at once, without waiting for the next onResume.
        setTilt(event.orientationOn);
    }

    /** Loads the selected controller's image and tiles, scaled from the size it was saved at. */
    private void loadController() {
        ControllerModel controller = ControllerData.getSelectedController();
        // The image and the layout share one base path, with .png and .xml extensions.
        String path = ControllerUtils.getControllerPathWithoutExtension(this, controller.getCategoryId(), controller.getName());
        int width = binding.ivController.getWidth(), height = binding.ivController.getHeight();
        // Decoded at a sample size suited to the view's current size, which is known because this
        // runs after layout.
        binding.ivController.setImageBitmap(BitmapTools.decodeSampledBitmap(path + ".png", width, height));
        // Tiles are cleared before parsing, so a layout that fails to parse shows the image with
        // no tiles.
        InputManager.clearTiles();
        Document doc = XMLUtils.xmlFromString(readFile(path + ".xml"));
        if (doc == null) {
            return;
        }
        Element root = (Element) doc.getElementsByTagName("btcontroller").item(0);
        float screenWidth = number(root, "screen_width"), screenHeight = number(root, "screen_height");
        NodeList tiles = doc.getElementsByTagName("tile");
        for (int i = 0; i < tiles.getLength(); i++) {
            Element tile = (Element) tiles.item(i);
            // keycode is parsed as a float and truncated, so "29.0" gives 29. Each tile also gets
            // the design and view sizes.
            InputManager.addTile(getResources(), (int) number(tile, "keycode"), number(tile, "x_position"),
                    number(tile, "y_position"), number(tile, "x_scale"), number(tile, "y_scale"),
                    screenWidth, screenHeight, width, height);
        }
        // The ratios map design coordinates to view pixels; a view width of 1200 with a
        // screen_width of 800 gives 1.5.
        joystickCodes[0] = placeJoystick((Element) doc.getElementsByTagName("dpad").item(0), binding.joystickView1,
                width / screenWidth, height / screenHeight, InputManager.iJoyUpKeycode);
        joystickCodes[1] = placeJoystick((Element) doc.getElementsByTagName("dpad2").item(0), binding.joystickView2,
                width / screenWidth, height / screenHeight, InputManager.iJoy2UpKeycode);
    }

    /**
     * Shows the joystick where the dpad element puts it (hidden without one) and returns its up,
     * down, left, right codes; missing codes default to firstCode, +100, +200, +300.
     */
    private int[] placeJoystick(Element dpad, Joystick_View view, float ratioX, float ratioY, int firstCode) {
        // Visibility is set before the early return, so a joystick left from an earlier layout is
        // hidden.
        view.setVisibility(dpad == null ? View.GONE : View.VISIBLE);
        if (dpad == null) {
            return null;
        }
        // A scale of 1 is 50 units before the ratio; x_scale 2 with ratioX 1.5 gives a width of
        // 150 pixels.
        int w = (int) (50 * number(dpad, "x_scale") * ratioX), h = (int) (50 * number(dpad, "y_scale") * ratioY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        // Half the size is subtracted so the position attribute marks the centre; x_position 300
        // at ratio 1.5 with width 150 gives a left margin of 375.
        params.leftMargin = (int) (number(dpad, "x_position") * ratioX) - w / 2;
        params.topMargin = (int) (number(dpad, "y_position") * ratioY) - h / 2;
        view.setLayoutParams(params);
        String[] names = {"up_keycode", "down_keycode", "left_keycode", "right_keycode"};
        int[] codes = new int[4];
        for (int i = 0; i < 4; i++) {
            String code = dpad.getAttribute(names[i]);
            // getAttribute returns an empty string for a missing attribute; with firstCode 10 the
            // defaults are 10, 110, 210 and 310.
            codes[i] = code.isEmpty() ? firstCode + 100 * i : Integer.parseInt(code);
        }
        return codes;
    }

    private static float number(Element element, String name) {
        // A missing attribute gives an empty string, and Float.parseFloat throws
        // NumberFormatException on it.
        return Float.parseFloat(element.getAttribute(name));
    }

    private static String readFile(String path) {
        File file = new File(path);
        // A missing file has length 0. Opening it fails and is logged, and the empty text then
        // fails to parse.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        } catch (IOException e) {
            L.e(TAG, "Unable to read " + path, e);
        }
        // Decodes using the platform default charset.
        return new String(data);
    }

    /** Each finger presses the tile under it and releases it when lifted or moved off. */
    private boolean onControllerTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // Every pointer is checked again on each event, so sliding a finger from one tile onto
        // another releases the first and presses the second.
        for (int i = 0; i < event.getPointerCount(); i++) {
            // An UP or POINTER_UP lifts only the pointer at the action index. A CANCEL lifts every
            // pointer.
            boolean lifted = action == MotionEvent.ACTION_CANCEL || ((action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_POINTER_UP) && i == event.getActionIndex());
            Tile tile = lifted ? null : tileAt(event.getX(i), event.getY(i));
            int id = event.getPointerId(i);
            Tile old = touchedTiles.get(id);
            // Tiles are compared by reference, so nothing is sent while a finger stays on the same
            // tile.
            if (tile != old) {
                if (old != null) {
                    key(old.sKeycode, false, isDirection(old.iKeycode));
                }
                if (tile != null) {
                    key(tile.sKeycode, true, isDirection(tile.iKeycode));
                }
                // Storing null on lift clears the slot, so a reused pointer id starts with nothing
                // held.
                touchedTiles.put(id, tile);
            }
        }
        return true;
    }

    private static Tile tileAt(float x, float y) {
        for (Tile tile : TileManager.tiles) {
            // Edges count as inside. Where tiles overlap, the first one in TileManager.tiles wins.
            if (x >= tile.LEFT && x <= tile.RIGHT && y >= tile.TOP && y <= tile.BOTTOM) {
                return tile;
            }
        }
        return null;
    }

    /** x: left/right axis, y: up/down axis; each axis holds at most one JOY token down. */
    private void onJoystick(int joystick, int x, int y) {
        int[] codes = joystickCodes[joystick];
        // Negative x selects left and anything else selects right; at 0 the axis is only released.
        joystickAxis(joystick * 2, x, x < 0 ? codes[2] : codes[3]);
        joystickAxis(joystick * 2 + 1, y, y < 0 ? codes[0] : codes[1]);
    }

    private void joystickAxis(int axis, int strength, int code) {
        // Built from the code and strength through PadUtils.pad0. A strength of 0 means the axis
        // is centred and holds no token.
        String token = strength == 0 ? null : "JOY" + PadUtils.pad0(4, code, strength);
        // An unchanged token sends nothing, so repeated reports at the same strength do not flood
        // the link.
        if (token != null && token.equals(joystickTokens[axis])) {
            return;
        }
        if (joystickTokens[axis] != null) {
            // The old token is released before the new one is pressed; going from strength 40 to
            // 60 sends the old token with U, then the new token with D.
            send(joystickTokens[axis] + "U");
        }
        if (token != null) {
            key(token, true, true);
        }
        joystickTokens[axis] = token;
    }

    private void setTilt(boolean on) {
        // Returning early on an unchanged state avoids registering the listener twice and sending
        // releases when nothing is held.
        if (on == tiltOn) {
            return;
        }
        tiltOn = on;
        if (on) {
            // The prefs hold positions in keyCodeName, which line up with keyCodeHex.
            tiltHex[0] = KeyCodes.getHexCodeByPosition(getResources(), prefs.getInt("orientation_upcode", KeyCodes.DEFAULT_ORIENTATION_UPCODE));
            tiltHex[1] = KeyCodes.getHexCodeByPosition(getResources(), prefs.getInt("orientation_downcode", KeyCodes.DEFAULT_ORIENTATION_DOWNCODE));
            tiltHex[2] = KeyCodes.getHexCodeByPosition(getResources(), prefs.getInt("orientation_leftcode", KeyCodes.DEFAULT_ORIENTATION_LEFTCODE));
            tiltHex[3] = KeyCodes.getHexCodeByPosition(getResources(), prefs.getInt("orientation_rightcode", KeyCodes.DEFAULT_ORIENTATION_RIGHTCODE));
            // Reset so that the first reading after enabling becomes the level pitch.
            tiltBase = Float.NaN;
            // Each reading goes through tilt, which sends only the directions that changed.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        } else {
            sensorManager.unregisterListener(this);
            // An all-false array releases any direction that is held.
            tilt(new boolean[4]);
        }
    }

    /**
     * Landscape: rolling the device moves gravity along its y axis (left/right); pitching it
     * moves it along x, measured from where it was held when tilt started (up/down).
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (Float.isNaN(tiltBase)) {
            // Only pitch gets a baseline; roll is measured from the raw reading.
            tiltBase = event.values[0];
        }
        float pitch = event.values[0] - tiltBase, roll = event.values[1];
        // With a baseline of 5.0, a reading of 1.5 gives a pitch of -3.5, which is below -3, so up
        // is pressed. Opposite directions need opposite signs, so they never hold together.
        tilt(new boolean[]{pitch < -TILT, pitch > TILT, roll < -TILT, roll > TILT});
    }

    private void tilt(boolean[] down) {
        for (int i = 0; i < 4; i++) {
            // Only changes are sent, so holding a tilt sends one press and, later, one release.
            if (down[i] != tiltDown[i]) {
                tiltDown[i] = down[i];
                key(tiltHex[i], down[i], true);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** Keys typed on this device's keyboard (Back excepted) go to the host. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        String hex = KeyCodes.getHexCodeByInt(getResources(), event.getKeyCode());
        // Back keeps its usual behaviour and keys without a hex code go to the system.
        // Auto-repeats are passed on, so a held key sends only one press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || hex.isEmpty() || event.getRepeatCount() > 0) {
            return super.dispatchKeyEvent(event);
        }
        // Any action other than ACTION_DOWN counts as a release.
        key(hex, event.getAction() == KeyEvent.ACTION_DOWN, false);
        return true;
    }

    private static boolean isDirection(int keyCode) {
        // Relies on DPAD_UP through DPAD_RIGHT being consecutive key codes. DPAD_CENTER lies
        // outside that range, so it counts as a button.
        return keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    /** Sends code + "D" or "U"; a press vibrates when the setting for its kind is on. */
    private void key(String code, boolean down, boolean direction) {
        send(code + (down ? "D" : "U"));
        if (down && (direction ? SettingsPrefs.vibrateOnDirectionPress : SettingsPrefs.vibrateOnButtonPress)) {
            // A 30 ms buzz for each press. Releases never vibrate.
            vibrator.vibrate(30);
        }
    }

    private void send(String message) {
        // TCP takes priority over Bluetooth. With neither link available, the message is dropped.
        if (ConnectionManager.isConnected()) {
            ConnectionManager.send(message);
        } else if (bluetoothManager != null) {
            bluetoothManager.sendMessage(message);
        }
    }
}
