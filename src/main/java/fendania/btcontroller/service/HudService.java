/*
 * Draws a floating circular button over other apps that flashes a per-player image for each
 * HudKeyPressEvent from EventBus, and goes back to its plain background once presses stop.
 * onCreate checks the overlay permission, measures the screen, adds the button at the saved
 * position plus a zero-sized anchor view, registers on the bus and starts a self-rescheduling
 * clear task on the Handler. onTouch drags the button, shows a drop zone near the bottom that
 * stops the service when the button is released on it, and after a drag slides and fades the
 * button if it sits near the left or right edge. onDestroy saves hudPosX/hudPosY, removes the
 * views and unregisters; host stop events and StopHudEvent end the service.
 */
package fendania.btcontroller.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import fendania.btcontroller.Event.HostStateChangedEvent;
import fendania.btcontroller.Event.HudKeyPressEvent;
import fendania.btcontroller.Event.StopHudEvent;
import fendania.btcontroller.Event.UserAlertEvent;
import fendania.btcontroller.Log.L;
import fendania.btcontroller.R;
import fendania.btcontroller.Utils.DisplayUtils;
import fendania.btcontroller.Utils.Prefs;
import fendania.btcontroller.utils.HostUtils;

/**
 * Serves as touch listener for both the HUD button and the drop-zone image, so onTouch receives
 * events from either view.
 */
public class HudService extends Service implements View.OnTouchListener {
    /**
     * Compared with HudKeyPressEvent.action in buttonPress; any action other than
     * BUTTON_PRESS_DOWN shows the "up" image.
     */
    private static final int BUTTON_PRESS_DOWN = 0;
    private static final int BUTTON_PRESS_UP = 1;
    /**
     * Modes for creep(); any value other than CREEP_LEFT or CREEP_RIGHT restores the button to x 0
     * and full opacity.
     */
    private static final int CREEP_LEFT = 0;
    private static final int CREEP_RIGHT = 1;
    private static final int CREEP_OFF = 2;

    private WindowManager wm;
    private CircularImageView overlayedButton;
    private View topLeftView;
    private ImageView closeHudView;
    /**
     * Cleared on ACTION_DOWN and set once a move passes the 1 px threshold; ACTION_UP only
     * finishes a drag when it is true, so a plain tap is not treated as a drag.
     */
    private boolean moving;
    private boolean creeping;
    /**
     * True while closeHudView is attached to the window manager; showHudHideArea and onDestroy
     * check it so the drop zone is never added twice or removed when absent.
     */
    private boolean hideHudShowing;
    private boolean isOnHideArea;
    /**
     * Distance from the touch point to the button's top-left corner, so during a drag the button
     * keeps the same spot under the finger.
     */
    private float offsetX;
    private float offsetY;
    private int originalXPos;
    private int originalYPos;
    /**
     * Window coordinates of the drop zone's top-left corner, set when it is added and used by the
     * hit test in onTouch.
     */
    private int hideHudX;
    private int hideHudY;
    /**
     * Last screen position of the button, set by checkForStartCreep and each drag move; onDestroy
     * stores it as the start position for the next run.
     */
    private int hudPosX;
    private int hudPosY;
    private Prefs prefs;
    /**
     * Example: on a 1080 px wide screen the edge zone is 10.8 px on each side.
     */
    private final float EDGE_BUFFER = 0.01f; // Creep if the HUD is within 1% of the screen edge
    /**
     * The clear task reruns every 1000 ms and resets the image once 3000 ms have passed since the
     * last press, so an idle button returns to its background 3 to 4 seconds after the last press.
     */
    private final int BUTTON_CLEAR_INTERVAL = 1000;
    private final int BUTTON_PRESS_EXPIRY = 3000;
    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the service;
     * press events are posted here so view updates run on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Device names in order of first appearance; a name's index becomes its player number.
     */
    private final ArrayList<String> devices = new ArrayList<>();
    private float fdpiScale = 1;
    private static final String TAG = HudService.class.getSimpleName();

    /**
     * Start at 1 until getScreenDimensions fills in real pixel sizes.
     */
    private int height = 1;
    private int width = 1;
    private long lastButtonPress = 0;

    /**
     * Resets the button image once presses have expired, then schedules itself again in the
     * finally block, so the loop continues until stopRepeatingTask removes it.
     */
    final Runnable buttonClearTask = new Runnable() {
        @Override
        public void run() {
            try {
                // With lastButtonPress at 0 the first run already qualifies and simply sets the
                // background image again.
                if (System.currentTimeMillis() >= (lastButtonPress + BUTTON_PRESS_EXPIRY)) {
                    overlayedButton.setImageResource(R.drawable.hudbg);
                }
            } finally {
                // 100% guarantee that this always happens, even if
                // your update method throws an exception
                handler.postDelayed(buttonClearTask, BUTTON_CLEAR_INTERVAL);
            }
        }
    };

    public HudService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so no binder is returned.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Check for permission to draw in other applications
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the overlay permission nothing is created and the service stops, so a
            // start after the permission is granted creates it again.
            if (!Settings.canDrawOverlays(this)) {
                EventBus.getDefault().post(new UserAlertEvent(getString(R.string.general_error), getString(R.string.hud_error_draw_permission)));
                // Stops before any view, field or EventBus registration is set up.
                stopSelf();
                return;
            }
        }
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Pixels per dp, e.g. 2.0 on an xhdpi screen; used to size the HUD views and the creep
        // offset.
        fdpiScale = getBaseContext().getResources().getDisplayMetrics().density;

        // Obtain screen dimensions in pixels
        getScreenDimensions();

        prefs = new Prefs(getApplicationContext());

        //Add the view to the window.
        overlayedButton = new CircularImageView(this);
        overlayedButton.setOnTouchListener(this);

        // Set defaults for the view
        overlayedButton.setImageResource(R.drawable.hudbg);
        overlayedButton.setBackgroundColor(Color.TRANSPARENT);
        overlayedButton.setBorderColor(Color.WHITE);
        overlayedButton.setBorderWidth(5);
        overlayedButton.addShadow();
        overlayedButton.setShadowRadius(4);
        overlayedButton.setShadowColor(Color.BLACK);
        overlayedButton.setFitsSystemWindows(false);

        // 68 dp in pixels; with density 2.625 this gives (int) 178.5 = 178 px.
        int sizePx = (int) (68 * fdpiScale);

        WindowManager.LayoutParams params;
        // TYPE_APPLICATION_OVERLAY is the overlay type from Android O on, TYPE_SYSTEM_ALERT
        // before; NOT_FOCUSABLE with NOT_TOUCH_MODAL lets keys and touches outside the button
        // reach the app underneath.
        params = new WindowManager.LayoutParams(sizePx,
                sizePx,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes params.x and params.y offsets from the top-left corner, matching
        // the coordinates saved in prefs.
        params.gravity = Gravity.START | Gravity.TOP;
        // Place the HUD at the last saved position, or the middle of the screen if no position preference is found
        params.x = prefs.getInt("hud_pos_x", width / 2);
        params.y = prefs.getInt("hud_pos_y", height / 2);
        // Lets the window extend over the status bar area and keeps the screen on while the HUD is
        // shown.
        params.flags = params.flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        wm.addView(overlayedButton, params);

        // Add a view for positioning the overlayedButton around the screen
        topLeftView = new View(this);
        topLeftView.setFitsSystemWindows(false);
        // Zero-sized view at window position 0,0; its on-screen location shows where window
        // coordinates begin (for example below a status bar), which onTouch subtracts from raw
        // screen coordinates.
        WindowManager.LayoutParams paramsTopLeftView = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        paramsTopLeftView.gravity = Gravity.START | Gravity.TOP;
        paramsTopLeftView.x = 0;
        paramsTopLeftView.y = 0;
        paramsTopLeftView.width = 0;
        paramsTopLeftView.height = 0;
        wm.addView(topLeftView, paramsTopLeftView);

        // Registered only after the views exist, since the event handlers use overlayedButton and
        // stopSelf.
        EventBus.getDefault().register(this);
        startButtonClearTask();
        // Checks the edge using the requested params position, as the button's on-screen location
        // is not used here; this also seeds hudPosX/hudPosY so an undragged HUD saves its start
        // position.
        checkForStartCreep(params.x, params.y);
    }

    /**
     * Runs the task once on the calling thread; that run schedules every later run through the
     * Handler.
     */
    private void startButtonClearTask() {
        buttonClearTask.run();
    }

    /**
     * Removes pending runs so the clear loop ends with the service and does not touch the button
     * after onDestroy clears it.
     */
    private void stopRepeatingTask() {
        if (handler != null) {
            handler.removeCallbacks(buttonClearTask);
        }
    }

    /**
     * After a rotation the old width and height would put the edge thresholds and drop zone in the
     * wrong place, so both are remeasured before the edge check.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        L.d(TAG, "Screen possibly rotated, re-obtaining screen dimensions");

        getScreenDimensions();

        // Check the HUD position and see if it needs to creep
        creepHUDToEdge();
    }

    /**
     * Fills width and height from element 0 and 1 of DisplayUtils.getFullScreenSize; if no
     * WindowManager is available the previous values (1 at first) stay and the user is alerted.
     */
    private void getScreenDimensions() {
        if (wm == null) {
            wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        }
        if (wm != null) {
            int[] size = DisplayUtils.getFullScreenSize(wm.getDefaultDisplay());
            width = size[0];
            height = size[1];
            L.i("Overlay", "Screen width: " + width + ", height: " + height );
        } else {
            EventBus.getDefault().post(new UserAlertEvent(getString(R.string.general_error), getString(R.string.host_error_screensize)));
        }
    }

    /**
     * Chooses the image from the player number: 0 uses the _1 set, 2 to 7 their numbered sets, and
     * 1 and every other number the unnumbered set; e.g. player 3 pressing down shows
     * btn_white_down_3.
     */
    private void buttonPress(int action, int playerNumber) {
        L.d(TAG, "Button pressed by player [" + playerNumber + "]: " + action);

        if (overlayedButton != null) {
            switch (playerNumber) {
                case 0:
                    overlayedButton.setImageResource(action == BUTTON_PRESS_DOWN ? R.drawable.btn_white_down_1 : R.drawable.btn_white_up_1);
                    break;
                case 1:
                    overlayedButton.setImageResource(action == BUTTON_PRESS_DOWN ? R.drawable.btn_white_down : R.drawable.btn_white_up);
                    break;
                case 2:
                    overlayedButton.setImageResource(action == BUTTON_PRESS_DOWN ? R.drawable.btn_white_down_2 : R.drawable.btn_white_up_2);
                    break;
                case 3:
                    overlayedButton.setImageResource(action == BUTTON_PRESS_DOWN ? R.drawable.btn_white_down_3 : R.drawable.btn_white_up_3);
                    break;
                case 4:
                    overlayedButton.setImageResource(action == BUTTON_PRESS_DOWN ? R.drawable.btn_white_down_4 : R.drawable.btn_white_up_4);
                    break;
                case 5:
                    overlayedButton.setImageResource(action == BUTTON_PRESS_DOWN ? R.drawable.btn_white_down_5 : R.drawable.btn_white_up_5);
                    break;
                case 6:
                    overlayedButton.setImageResource(action == BUTTON_PRESS_DOWN ? R.drawable.btn_white_down_6 : R.drawable.btn_white_up_6);
                    break;
                case 7:
                    overlayedButton.setImageResource(action == BUTTON_PRESS_DOWN ? R.drawable.btn_white_down_7 : R.drawable.btn_white_up_7);
                    break;
                case 8:
                    overlayedButton.setImageResource(action == BUTTON_PRESS_DOWN ? R.drawable.btn_white_down : R.drawable.btn_white_up);
                    break;
                case 9:
                    overlayedButton.setImageResource(action == BUTTON_PRESS_DOWN ? R.drawable.btn_white_down : R.drawable.btn_white_up);
                    break;
                case 10:
                    overlayedButton.setImageResource(action == BUTTON_PRESS_DOWN ? R.drawable.btn_white_down : R.drawable.btn_white_up);
                    break;
                case 11:
                    overlayedButton.setImageResource(action == BUTTON_PRESS_DOWN ? R.drawable.btn_white_down : R.drawable.btn_white_up);
                    break;
                case 12:
                    overlayedButton.setImageResource(action == BUTTON_PRESS_DOWN ? R.drawable.btn_white_down : R.drawable.btn_white_up);
                    break;
                case 13:
                    overlayedButton.setImageResource(action == BUTTON_PRESS_DOWN ? R.drawable.btn_white_down : R.drawable.btn_white_up);
                    break;
                case 14:
                    overlayedButton.setImageResource(action == BUTTON_PRESS_DOWN ? R.drawable.btn_white_down : R.drawable.btn_white_up);
                    break;
                case 15:
                    overlayedButton.setImageResource(action == BUTTON_PRESS_DOWN ? R.drawable.btn_white_down : R.drawable.btn_white_up);
                    break;
                default:
                    overlayedButton.setImageResource(action == BUTTON_PRESS_DOWN ? R.drawable.btn_white_down : R.drawable.btn_white_up);
                    break;
            }
        } else {
            L.e(TAG, "overlayedButton is null, not showing button presses");
        }
        // Stamped even when the button is null, so the clear task waits the full expiry from the
        // last press.
        lastButtonPress = System.currentTimeMillis();
    }

    /**
     * The save and view removal run only if overlayedButton exists, which means onCreate got past
     * the permission check.
     */
    @Override
    public void onDestroy() {
        stopRepeatingTask();

        if (overlayedButton != null) {
            if (prefs != null) {
                // Save the HUD position for the next use
                prefs.saveInt("hud_pos_x", hudPosX);
                prefs.saveInt("hud_pos_y", hudPosY);
            }

            wm.removeView(overlayedButton);
            wm.removeView(topLeftView);
            // The drop zone exists only during a drag; removing it when absent would make the
            // window manager throw.
            if (hideHudShowing) {
                wm.removeView(closeHudView);
            }
            overlayedButton = null;
            topLeftView = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Returns true only at the end of a real drag, so a tap without movement reports the event as
     * unhandled.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (topLeftView != null) {
            try {
                // Example: button at 100,400 and a touch at 130,430 give offsets of -30,-30.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Store the initial X,Y of the touch
                    float touchX = event.getRawX();
                    float touchY = event.getRawY();
                    moving = false;
                    int location[] = new int[2];
                    if (overlayedButton != null) {
                        overlayedButton.getLocationOnScreen(location);
                        originalXPos = location[0];
                        originalYPos = location[1];
                    }
                    offsetX = originalXPos - touchX;
                    offsetY = originalYPos - touchY;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // The anchor's screen location converts screen coordinates into the window
                    // coordinates that LayoutParams expects.
                    int[] topLeftLocationOnScreen = new int[2];
                    topLeftView.getLocationOnScreen(topLeftLocationOnScreen);
                    float x = event.getRawX();
                    float y = event.getRawY();

                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlayedButton.getLayoutParams();
                    // Continuing the example, a finger at 300,500 puts the button's top-left at
                    // 270,470 on screen.
                    hudPosX = (int) (offsetX + x);
                    hudPosY = (int) (offsetY + y);

                    // Ignores sub-pixel jitter before a drag starts, leaving the touch unhandled.
                    if (Math.abs(hudPosX - originalXPos) < 1 && Math.abs(hudPosY - originalYPos) < 1 && !moving) {
                        return false;
                    }

                    // If the anchor sits at 0,63, a screen y of 470 becomes window y 407.
                    params.x = hudPosX - (topLeftLocationOnScreen[0]);
                    params.y = hudPosY - (topLeftLocationOnScreen[1]);
                    moving = true;

                    // Stop creeping if we're moving
                    if (creeping) {
                        // creep(CREEP_OFF) snaps the image back and restores full opacity at once
                        // so the dragged button is fully visible.
                        creep(CREEP_OFF);
                    }

                    // Adds the drop zone on the first move of a drag; later moves leave it in
                    // place.
                    showHudHideArea(true);

                    // Horizontal hit test on the button's centre: with a 178 px drop zone at x 451
                    // the centre must lie between 362 and 718.
                    if (hudPosX + (overlayedButton.getWidth() / 2) <= hideHudX + closeHudView.getWidth() + (closeHudView.getWidth() / 2)
                            && hudPosX + overlayedButton.getWidth() / 2 >= hideHudX - closeHudView.getWidth() / 2) {
                        // The button's bottom must reach the drop zone's vertical middle; the
                        // button then snaps onto the drop zone and the zone shows its red tint.
                        if (hudPosY + (overlayedButton.getHeight()) >= hideHudY + (closeHudView.getHeight() / 2)) {
                            params.x = hideHudX;
                            params.y = hideHudY;
                            isOnHideArea = true;
                            closeHudView.setImageResource(R.drawable.hudbg_redtint);
                        } else {
                            isOnHideArea = false;
                            closeHudView.setImageResource(R.drawable.ic_highlight_off_white_48dp);
                        }
                    } else {
                        isOnHideArea = false;
                        closeHudView.setImageResource(R.drawable.ic_highlight_off_white_48dp);
                    }

                    wm.updateViewLayout(overlayedButton, params);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only a drag that passed the jitter threshold is finished here; plain taps
                    // fall through to return false.
                    if (moving) {
                        showHudHideArea(false);

                        if (isOnHideArea) {
                            isOnHideArea = false;
                            // Resets the position to the screen centre before stopping, so
                            // onDestroy saves a centred start position.
                            hudPosX = width / 2;
                            hudPosY = height / 2;
                            stopSelf();
                        }

                        // Check to see if the HUD needs to creep to the side of the screen
                        creepHUDToEdge();
                        return true;
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                L.e(TAG, "Hud touch failed", e);
            }
        }
        return false;
    }

    // Show/Hide a drop zone at the bottom of the screen for dropping the hud to hide it
    private void showHudHideArea(boolean moving) {
        // The parameter shadows the moving field; the drop zone is created only when requested and
        // not already attached, and removed only when attached.
        if (moving && !hideHudShowing) {
            closeHudView = new ImageView(this);
            closeHudView.setOnTouchListener(this);
            closeHudView.setImageResource(R.drawable.ic_highlight_off_white_48dp);

            closeHudView.setBackgroundColor(Color.TRANSPARENT);

            int sizePx = (int) (68 * fdpiScale);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    sizePx,
                    sizePx,
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.START | Gravity.TOP;
            // Centred horizontally and raised 10 percent of the height from the bottom; width
            // 1080, height 2340 and size 178 give x 451 and y 2340 - 234 - 89 = 2017.
            params.x = width / 2 - (sizePx / 2);
            params.y = height - ((int) (height * 0.1f)) - (sizePx / 2);
            wm.addView(closeHudView, params);
            hideHudShowing = true;
            // Kept for the hit test in onTouch, which compares the button position against these
            // values.
            hideHudX = params.x;
            hideHudY = params.y;
        } else if (!moving && hideHudShowing) {
            wm.removeView(closeHudView);
            hideHudShowing = false;
        }
    }

    /**
     * Same edge rule as creepHUDToEdge, but for a given start position; with width 1080 it creeps
     * left when x is at most 10.8 and right when x plus the button width reaches 1069.2.
     */
    private void checkForStartCreep(int x, int y) {
        if (overlayedButton != null) {
            hudPosX = x;
            hudPosY = y;

            L.i("Overlay", "width = " + width);
            L.i("Overlay", "x = " + x + ", right of view = " + (x + overlayedButton.getLayoutParams().width) );
            L.i("Overlay", "right percent = " + (width - (EDGE_BUFFER * width ) ));

            // Move the HUD to the side of the screen if it is near the edge
            if (hudPosX <= (EDGE_BUFFER * width )) {
                // We are very close to the left edge and should move the HUD there
                creep(CREEP_LEFT);
            } else if ((x + overlayedButton.getLayoutParams().width) >= (width - (EDGE_BUFFER * width ))) {
                // We are very close to the right edge and should move the HUD there
                creep(CREEP_RIGHT);
            } else { // Not close enough to the edge to creep
                creep(CREEP_OFF);
            }

    }
    }

    /**
     * Uses the button's real on-screen left edge, so it reflects a finished drag or a rotated
     * screen.
     */
    private void creepHUDToEdge() {
        if (overlayedButton != null) {
            // Check the HUD position and see if it needs to creep
            int[] location = new int[2];
            overlayedButton.getLocationOnScreen(location);
            int left = location[0];

            L.i("Overlay", "width = " + width);
            L.i("Overlay", "x = " + left + ", right of view = " + (left + overlayedButton.getLayoutParams().width) );
            L.i("Overlay", "right percent = " + (width - (EDGE_BUFFER * width ) ));

            // Move the HUD to the side of the screen if it is near the edge
            if (left <= (EDGE_BUFFER * width )) {
                // We are very close to the left edge and should move the HUD there
                creep(CREEP_LEFT);
            } else if ((left + overlayedButton.getLayoutParams().width) >= (width - (EDGE_BUFFER * width ))) {
                // We are very close to the right edge and should move the HUD there
                creep(CREEP_RIGHT);
            } else { // Not close enough to the edge to creep
                creep(CREEP_OFF);
            }

        }
    }

    /**
     * Left or right animates the image's x to -30 or +30 dp inside its own window and fades it to
     * 40 percent over 500 ms; any other type returns it to x 0 and full opacity with no animation.
     */
    private void creep(int type) {
        L.i("Overlay", "Creepn: " + type);
        if (overlayedButton != null) {
            if (type == CREEP_LEFT || type == CREEP_RIGHT) {
                creeping = true;
                overlayedButton.animate()
                        .setDuration(500)
                        .x(((type == CREEP_LEFT) ? (-30) : 30) * fdpiScale)
                        .alpha(0.4f);
            } else {
                creeping = false;
                overlayedButton.animate()
                        .setDuration(0)
                        .x(0)
                        .alpha(1f);
            }
        } else {
            L.i(TAG, "overlayedButton is null, not creeping");
        }
    }

    /**
     * Player numbers follow first-seen order modulo 16; e.g. the 17th distinct device gets index
     * 16, which maps to player 0 and shares its image.
     */
    private int determinePlayerNumber(String deviceName) {

        if (!devices.contains(deviceName)) {
            devices.add(deviceName);
        }

        return devices.indexOf(deviceName) % 16; // Make sure we have support for a max of 16 players
    }

    @Subscribe
    public void onHudKeyPressEvent(HudKeyPressEvent event) {
        // The bus calls this on the posting thread by default, so the button update is posted onto
        // the Handler; the player number is also computed there.
        handler.post(() -> buttonPress(event.action, determinePlayerNumber(event.deviceName)));
    }

    @Subscribe
    public void onHostStateChangedEvent(HostStateChangedEvent event) {
        // Shut down the service on these host states when no host is running anymore
        if (event.status == WifiHostService.STOPPED || event.status == BTHostService.STOPPED) {
            if (!HostUtils.isAnyHostRunning(getApplicationContext())) {
                stopSelf();
            }
        }
    }

    @Subscribe
    public void onStopHudEvent(StopHudEvent event) {
        L.i(TAG, "received StopHudEvent");
        // Stopping leads to onDestroy, which saves the position and removes the overlay views.
        stopSelf();
    }
}
