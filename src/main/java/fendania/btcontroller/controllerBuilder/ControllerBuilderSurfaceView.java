/*
 * Runs an on-screen editor for laying out a controller's key tiles and up to two joystick tiles
 * over a background image. init loads the bitmaps and any saved layout on a worker thread behind a
 * modal progress dialog, then posts back to the UI thread to start a ControllerBuilderThread that
 * is given the holder and this view. Touches on the bottom bar add tiles, add joysticks or open
 * the settings menu. Touches on tiles drag or resize them, and a double tap opens dialogs for
 * keycodes, reset and delete. Layout state lives in the square array and the two joystick fields,
 * while joystick flags and codes are static InputManager fields shared with the rest of the app.
 * saveController writes the layout as XML, and loadExistingXMLTiles reads it back and rescales it
 * to the current view size.
 */
package fendania.btcontroller.controllerBuilder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.greenrobot.eventbus.EventBus;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import fendania.btcontroller.Controller.Category;
import fendania.btcontroller.Controller.ControllerData;
import fendania.btcontroller.Controller.ControllerModel;
import fendania.btcontroller.Controller.Square;
import fendania.btcontroller.Controller.Tile;
import fendania.btcontroller.Controller.TileManager;
import fendania.btcontroller.Event.UserAlertEvent;
import fendania.btcontroller.Log.L;
import fendania.btcontroller.R;
import fendania.btcontroller.Utils.AlertUtils;
import fendania.btcontroller.Utils.BitmapTools;
import fendania.btcontroller.Utils.DisplayUtils;
import fendania.btcontroller.Utils.FileUtils;
import fendania.btcontroller.Utils.XMLUtils;
import fendania.btcontroller.controller.ControllerUtils;
import fendania.btcontroller.controller.KeyCodes;
import fendania.btcontroller.databinding.DialogControllerSettingsBinding;
import fendania.btcontroller.databinding.DialogJoystickOptionsBinding;
import fendania.btcontroller.databinding.DialogJoystickcodesBinding;
import fendania.btcontroller.databinding.DialogTileOptionsBinding;
import fendania.btcontroller.keyboard.InputManager;
import fendania.btcontroller.ui.controllerBuilder.KeyCodeSelectorActivity;

/**
 * Editor state sits in plain fields on this object: touch handlers and dialog listeners write them
 * on the UI thread, and render, which onDraw also calls, reads them.
 */
public class ControllerBuilderSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = ControllerBuilderSurfaceView.class.getSimpleName();

    /**
     * Created in surfaceCreated or startDrawingThread. onStart swaps in a new instance because a
     * Java Thread that has finished cannot be started again.
     */
    private ControllerBuilderThread thread;

    /**
     * Chooses between getMyControllerDir and getControllerDir for every XML and PNG read or write.
     * When true, a save also registers a ControllerModel with ControllerData.
     */
    private boolean isMyController = true;

    private Bitmap bmController;
    private Bitmap bmJoystick;
    private Bitmap bmJoystickButton;
    private Bitmap bmPlus;
    private Bitmap bmMenu;
    private Bitmap bmBlue;
    private Bitmap bmGreen;
    private Bitmap bmRed;
    private Bitmap bmWhite;
    /**
     * Starts at 3 and is converted once in init with DisplayUtils.applyReverseRatioXFloat for the
     * view width. Every new or reset tile and joystick takes the converted value.
     */
    private float initialScale = 3;
    /**
     * Later entries are drawn over earlier ones, and touch hit-testing scans from the end, so the
     * tile picked is the one on top. Stays null until loading finishes, so touch, render and the
     * dialogs check for null.
     */
    private Square square[];
    /**
     * Null while that joystick is absent. Kept in step with InputManager.bJoystick1TileExists and
     * bJoystick2TileExists, which render and the bar-button hit tests read.
     */
    private Square joystickTile1, joystickTile2;

    /**
     * Last single tap as isDoubleTap records it: time, position and tile id. The id is stored in a
     * float and compared against int ids, and -1 marks joystick taps.
     */
    private long lprevTimeMillis = 0;
    private float  fPrevX = 0, fPrevY = 0, iPrevID = -1;
    /**
     * A second down counts as a double tap only within 700 ms of the first and within 50 px of it
     * on each axis separately.
     */
    private static final float DOUBLE_TAP_DIST = 50f; // in pixels
    private static final long DOUBLE_TAP_TIME = 700; // in milliseconds
    /**
     * Set on a down that lands in a tile's resize area, where handleActionDown returns 2. MOVE
     * events then change that tile's scale instead of its position.
     */
    private boolean bResize = false;
    /**
     * Holds handleActionDown's result while a down is hit-tested, with 0 for no hit, 1 for drag
     * and 2 for resize. It is reset to 0 after every down, and later checks rely on that.
     */
    private int iTouchFound = 0;
    /**
     * Index of the grabbed square, defaulting to 0. MOVE and UP look at square[0] even when no
     * square was grabbed and rely on its isTouched flag to do nothing.
     */
    private int iSquareTouched = 0;
    private boolean bJoystick1Touched = false;
    private boolean bJoystick2Touched = false;
    /**
     * Index of the tile whose option dialog is open. The dialog's listeners read it when a button
     * is pressed, not when the dialog is created.
     */
    private int gClickedSquareId = 0;
    /**
     * Becomes true once any tile gets a code through Assign, the tile dialog or loading a mapped
     * tile. Clear resets it, and doSave refuses to save until it is true.
     */
    private boolean bOkToSave = false;

    /**
     * Each bar button is pressed on DOWN and acts on UP only if the pointer is still over the same
     * button, so sliding off cancels the press.
     */
    private boolean bPlusDown = false;
    private boolean bSettingsDown = false;
    private boolean bJoystick1ButtonDown = false;
    private boolean bJoystick2ButtonDown = false;

    /**
     * prevx and prevy keep the last pointer position, so each resize step adds only the movement
     * since the previous event. xoffset and yoffset keep the grab point on the tile while
     * dragging.
     */
    private float xdiff, ydiff, prevx, prevy;
    private float xoffset, yoffset;

    /**
     * Request code passed to startActivityForResult when the tile dialog opens
     * KeyCodeSelectorActivity.
     */
    private static final int KEYCODE_SELECT = 1336;

    /**
     * Placeholders that init overwrites. These are the pixel sizes used for tile placement,
     * bar-button hit areas, background scaling and the screen_width and screen_height saved in the
     * XML.
     */
    private int width = 480;
    private int height = 800;

    private ProgressDialog progressDialog;

    private String controllerName;

    /**
     * Set by onStop, so onStart rebuilds the drawing thread only after an earlier stop.
     */
    private boolean threadPaused;

    /**
     * Number of blue tiles a brand-new controller starts with, all stacked at the centre.
     */
    private static final int DEFAULT_INIT_TILE_COUNT = 4;
    /**
     * Binding of the most recent tile dialog, kept so setKeycodeResult can move its spinner after
     * the selector activity returns. It stays null until showTileMenu has run once.
     */
    private DialogTileOptionsBinding dialogTileOptionsBinding;

    /**
     * Does not call init, so the view draws nothing and ignores touches until init is called with
     * a size and a controller name.
     */
    public ControllerBuilderSurfaceView(Context context) {
        super(context);
    }

    /**
     * The one constructor that also runs init, which starts loading at once.
     */
    public ControllerBuilderSurfaceView(final Context context, int width, int height, String controllerName, boolean isMyController) {
        super(context);
        init(context, width, height, controllerName, isMyController);
    }

    public ControllerBuilderSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerBuilderSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stores the pixel size given by the caller rather than reading it from layout, then loads
     * resources off the UI thread. It should run only once, because a second call would apply the
     * display ratio to initialScale again.
     */
    public void init(Context context, int width, int height, String controllerName, boolean isMyController) {
        L.d(TAG, "ControllerBuilderSurfaceView");

        this.isMyController = isMyController;

        // adding the callback (this) to the surface holder to intercept events
        getHolder().addCallback(this);

        L.d(TAG, "MainGamePanel constructor: w=" + width + ", h=" + height );
        this.width = width;
        this.height = height;
        this.controllerName = controllerName;
        initialScale = DisplayUtils.applyReverseRatioXFloat(initialScale, width);

        requestFocus();
        setFocusable(true);
        setFocusableInTouchMode(true);

        // A SurfaceView skips onDraw by default, and clearing this flag lets onDraw, and so
        // render, run.
        setWillNotDraw(false);

        // The spinner is shown before the worker starts, so the user cannot touch the editor while
        // the arrays and bitmaps are still null.
        showProgress(true, context);

        // The Handler is bound to the calling UI thread's looper, so the posted block runs back on
        // that thread after the worker finishes.
        Handler h = new Handler();
        // The order inside the worker matters: the tile bitmaps must exist before
        // loadTilesForController, because it builds squares from bmBlue, bmGreen and bmJoystick.
        Thread t = new Thread(() -> {

            // Load the background image
            bmController = loadBGImage();

            // load the tile resources
            loadTileAndMenuResources(context);

            // Load and instantiate the tiles
            loadTilesForController(context);

            // startDrawingThread uses the thread created in surfaceCreated, or creates it when
            // loading ends first.
            h.post(() -> {
                // Dismissing and starting the thread here, on the UI thread, keeps dialog calls
                // off the worker thread.
                showProgress(false, context);
                startDrawingThread();
            });

        });
        t.start();
    }

    /**
     * true builds and shows a new non-cancelable spinner each time it is called. false dismisses
     * the current one only if it is showing and logs an IllegalStateException from dismiss instead
     * of throwing it.
     */
    private void showProgress(boolean status, Context context) {
        if (status) {
            progressDialog = new ProgressDialog(context);
            // The dialog is not cancelable, so the user cannot act before the tiles exist.
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getContext().getString(R.string.builder_loading_resources));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else if ((progressDialog != null) && progressDialog.isShowing()){
            try {
                progressDialog.dismiss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                L.e(TAG, "Illegal state exception when dismissing progress", e);
            }
        }
    }

    /**
     * Returns true when this tap matches the previous one in id, time and distance. Example: a tap
     * on id 3 at (100,200) at t=1000, then on id 3 at (130,210) at t=1500, gives 500 < 700 ms with
     * offsets of 30 and 10 px, both within 50, so it returns true. A miss records the tap as the
     * new reference.
     */
    public boolean isDoubleTap(long tapTime, int iID, float fX, float fY)
    {
        if ((iPrevID == iID ) && (tapTime - lprevTimeMillis < DOUBLE_TAP_TIME) )
        {
            float diffX = fPrevX - fX;
            float diffY = fPrevY - fY;

            // Absolute values, so the distance limit applies in every direction.
            if (diffX < 0) diffX *= -1;
            if (diffY < 0) diffY *= -1;

            if ((diffX <= DOUBLE_TAP_DIST) && (diffY <= DOUBLE_TAP_DIST) ) {
                // Zeroing the time means a third quick tap starts a new pair instead of counting
                // as a second double tap. The previous position and id are left as they were.
                lprevTimeMillis = 0;
                return true;
            }
        }
        lprevTimeMillis = tapTime;
        fPrevX = fX;
        fPrevY = fY;
        iPrevID = iID;
        return false;
    }

    /**
     * Back opens the settings menu instead of leaving. The builder is left through that menu's
     * Exit or Save.
     */
    public void onBackPressed() {
        L.i(TAG, "onBackPressed");
        showSettingsMenu();
    }

    // surfaceChanged is called after surfaceCreated
    // basically, any physical changes to screen
    // these methods can be useful to take some necessary action when the screen is rotated
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        L.d(TAG, "surfaceChanged");
    }

    // surfaceCreated is called after constructor
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        L.d(TAG, "surfaceCreated");
        if (thread == null){
            L.d(TAG, "creating thread");
            thread = new ControllerBuilderThread(getHolder(), this);
        }
    }

    /**
     * Stops the loop and joins it, retrying after every interrupt until the join completes, so no
     * frame is drawn after the surface is gone. thread is set in surfaceCreated, which runs before
     * this callback.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // tell the thread to stop
        L.d(TAG, "Surface is being destroyed");
        L.d(TAG, "setting thread run to false");
        thread.setRunning(false);
        // tell the thread to shut down and wait for it to finish
        // this is a clean shutdown
        boolean retry = true;
        while (retry) {
            try {
                L.d(TAG, "now joining thread");
                thread.join();
                L.d(TAG, "join completed");
                retry = false;
            } catch (InterruptedException e) {
                // try again shutting down the thread
                L.e(TAG, "surfaceDestroyed failed", e);
            }
        }
    }

    /**
     * render draws the whole frame, so the same drawing serves both this path and the drawing
     * thread.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        render(canvas);
    }

    /**
     * Handles a single pointer through DOWN, MOVE and UP and always returns true. Nothing happens
     * until bmMenu is loaded. The bar is the bottom strip, bmMenu.getHeight() tall: plus in [0,
     * w], joystick 1 in (w, 2w], joystick 2 in (2w, 3w] and settings in [width - w, width], with w
     * being bmMenu's width. Example: with a 120x120 bmMenu and height 800, a down at (180, 750)
     * falls in (120, 240] and at y ≥ 680, so it presses the joystick 1 button if no joystick 1
     * exists.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (bmMenu != null) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // Clicked on plus button
                if (event.getX() >= 0 && (event.getX() <= bmMenu.getWidth()) && (event.getY() >= height - bmMenu.getHeight()) && (event.getY() <= height)  ) {
                    bPlusDown = true;
                }
                // Clicked on Settings button
                else if ((event.getX() >= width - bmMenu.getWidth()) && event.getX() <= width && (event.getY() >= height - bmMenu.getHeight()) && (event.getY() <= height)  ) {
                    bSettingsDown = true;
                }
                // Clicked on the joystick button
                else if ((event.getX() > bmMenu.getWidth()) && event.getX() <= 2 * bmMenu.getWidth() && (event.getY() >= height - bmMenu.getHeight()) && (event.getY() <= height) && !InputManager.bJoystick1TileExists ) {
                    bJoystick1ButtonDown = true;
                }
                // Clicked on the joystick 2 button, which render draws only once joystick 1 exists
                else if ((event.getX() > 2 * bmMenu.getWidth()) && event.getX() <= 3 * bmMenu.getWidth() && (event.getY() >= height - bmMenu.getHeight()) && (event.getY() <= height)  && !InputManager.bJoystick2TileExists && InputManager.bJoystick1TileExists) {
                    bJoystick2ButtonDown = true;
                }
                else { /* CHECK FOR TOUCHED OBJECT */

                    // check joystick tile 1
                    if (joystickTile1 != null) {
                        // As the branches below treat the result, 1 means drag and 2 means resize
                        // from the corner area.
                        iTouchFound = joystickTile1.handleActionDown((int)event.getX(), (int)event.getY());
                        if (iTouchFound == 1) {
                            bJoystick1Touched = true;
                            // Red marks the tile being held, until UP gives it back its green,
                            // blue or joystick bitmap.
                            joystickTile1.setBitmap(bmRed, Color.RED);

                            bResize = false;

                            // Offset from the tile origin to the finger, so the tile does not jump
                            // so that its origin sits under the finger when dragging begins.
                            xoffset = joystickTile1.getX() - event.getX();
                            yoffset = joystickTile1.getY() - event.getY();

                            // Both joysticks use id -1, which cannot clash with square indices,
                            // since those start at 0.
                            if (isDoubleTap(System.currentTimeMillis(), -1, event.getX(), event.getY())) {
                                showJoystickTileMenu(1);
                            }

                        } else if (iTouchFound == 2) { // resize the joystick
                            bJoystick1Touched = true;
                            joystickTile1.setBitmap(bmRed, Color.RED);
                            bResize = true;

                            prevx = event.getX();
                            prevy = event.getY();
                        }
                    }

                    // check joystick2 tile
                    if ((iTouchFound == 0) && (joystickTile2 != null)) {

                        iTouchFound = joystickTile2.handleActionDown((int)event.getX(), (int)event.getY());
                        if (iTouchFound == 1) {
                            bJoystick2Touched = true;
                            joystickTile2.setBitmap(bmRed, Color.RED);

                            bResize = false;

                            xoffset = joystickTile2.getX() - event.getX();
                            yoffset = joystickTile2.getY() - event.getY();

                            if (isDoubleTap(System.currentTimeMillis(), -1, event.getX(), event.getY())) {
                                showJoystickTileMenu(2);
                            }

                        } else if (iTouchFound == 2) { // resize the joystick
                            bJoystick2Touched = true;
                            joystickTile2.setBitmap(bmRed, Color.RED);
                            bResize = true;

                            prevx = event.getX();
                            prevy = event.getY();
                        }
                    }

                    // check square tiles
                    if ((iTouchFound == 0) && (square != null)) {
                        // Scanning from the end picks the square drawn on top when tiles overlap.
                        for (int i = square.length -1; i >= 0; i--) {

                            iTouchFound = square[i].handleActionDown((int)event.getX(), (int)event.getY());

                            // shape touched and moved
                            if (iTouchFound == 1) {
                                iSquareTouched = i;
                                square[iSquareTouched].setBitmap(bmRed, Color.RED);

                                bResize = false;

                                xoffset = square[iSquareTouched].getX() - event.getX();
                                yoffset = square[iSquareTouched].getY() - event.getY();

                                // The square's index is the tap id, so both taps of a double tap
                                // must land on the same tile.
                                if (isDoubleTap(System.currentTimeMillis(), iSquareTouched, event.getX(), event.getY())) {
                                    showTileMenu(iSquareTouched);
                                }

                                break;
                            }
                            // shape touched and resized
                            else if (iTouchFound == 2) {
                                iSquareTouched = i;
                                square[iSquareTouched].setBitmap(bmRed, Color.RED);
                                bResize = true;


                                prevx = event.getX();
                                prevy = event.getY();

                                break;
                            }
                        }
                    }
                }
                // Cleared so the next down starts its hit test from no hit.
                iTouchFound = 0;

            } // END MOTION DOWN

           else if(event.getAction() == MotionEvent.ACTION_MOVE) {

               // The length check guards the square[iSquareTouched] index. When no square is
               // grabbed, iSquareTouched is 0 and isTouched is false, so nothing moves.
               if ((square != null) && (square.length > 0) && (square[iSquareTouched].isTouched() == true)) {
                    if (bResize == true) {
                        xdiff = event.getX() - prevx;
                        ydiff = event.getY() - prevy;

                        // Pixel movement becomes a scale change relative to the view size.
                        // Example: with height 800 and width 480, moving 40 px right adds 40 / 40
                        // = 1.0 to the x scale, and moving 16 px down adds 16 / 16 = 1.0 to the y
                        // scale.
                        xdiff = xdiff / (height / 20f);
                        ydiff = ydiff / (width / 30f);

                        // Updating the reference each event makes the scale grow by increments
                        // rather than by the total distance from the down.
                        prevx = event.getX();
                        prevy = event.getY();

                        square[iSquareTouched].setScale(
                                square[iSquareTouched].getScaleX() + xdiff,
                                square[iSquareTouched].getScaleY()  + ydiff );

                    } else {

                        // White marks a tile being moved, as opposed to red for one that is held
                        // or being resized.
                        square[iSquareTouched].setBitmap(bmWhite, Color.WHITE);
                        // The new origin is the pointer plus the grab offset, truncated to whole
                        // pixels.
                        square[iSquareTouched].setX((int)(event.getX()+ xoffset));
                        square[iSquareTouched].setY((int) (event.getY()+ yoffset));
                    }
                }

                // joystick 1 is being touched
                if ((joystickTile1 != null) && (joystickTile1.isTouched() == true)) {
                    if (bResize == true) {
                        xdiff = event.getX() - prevx;
                        ydiff = event.getY() - prevy;

                        xdiff = xdiff / (height / 20f);
                        ydiff = ydiff / (width / 30f);

                        prevx = event.getX();
                        prevy = event.getY();

                        // Both axes of the joystick change by the horizontal step, so vertical
                        // finger movement leaves its scale alone.
                        joystickTile1.setScale(
                                joystickTile1.getScaleX() + xdiff,
                                joystickTile1.getScaleY() + xdiff );

                    } else {
                        joystickTile1.setBitmap(bmWhite, Color.WHITE);
                        joystickTile1.setX((int)(event.getX()+ xoffset));
                        joystickTile1.setY((int) (event.getY()+ yoffset));
                    }

                }

                // joystick 2 is being touched
                if ((joystickTile2 != null) && (joystickTile2.isTouched() == true)) {
                    if (bResize == true) {
                        xdiff = event.getX() - prevx;
                        ydiff = event.getY() - prevy;

                        xdiff = xdiff / (height / 20f);
                        ydiff = ydiff / (width / 30f);

                        prevx = event.getX();
                        prevy = event.getY();

                        joystickTile2.setScale(
                                joystickTile2.getScaleX() + xdiff,
                                joystickTile2.getScaleY() + xdiff );

                    } else {
                        joystickTile2.setBitmap(bmWhite, Color.WHITE);
                        joystickTile2.setX((int)(event.getX()+ xoffset));
                        joystickTile2.setY((int) (event.getY()+ yoffset));
                    }
                }

            } // END MOTION MOVE

            else if(event.getAction() == MotionEvent.ACTION_UP) {

                // Releasing a square gives it green if a code is set and blue if not, clears its
                // touched flag and resets the index to 0.
                if ((square != null) && (square.length > 0) && (square[iSquareTouched].isTouched()
                )) {
                    if (square[iSquareTouched].bCompleted){
                        square[iSquareTouched].setBitmap(bmGreen, Color.GREEN);
                    }else {
                        square[iSquareTouched].setBitmap(bmBlue, Color.BLUE);
                    }
                    square[iSquareTouched].setTouched(false);
                    iSquareTouched = 0;
                    bResize = false;
                }

                // Plus button is pressed
                if (bPlusDown) {
                    bPlusDown = false;

                    // Clicked on plus button
                    if (event.getX() >= 0 && (event.getX() <= bmMenu.getWidth()) && (event.getY() >= height - bmMenu.getHeight()) && (event.getY() <= height)) {
                        // Add a new square in the center of the screen
                        if (square != null) {
                            // A tile is added also to an empty array, as loaded from a file with no
                            // tile elements. The new one is appended last, so it draws on top and
                            // is hit first.
                            Square tempSquare[] = new Square[square.length + 1];
                            // The array grows by one into a new array; existing Square objects are
                            // carried over by reference.
                            System.arraycopy(square, 0, tempSquare, 0, square.length);

                            // The new tile is blue and uncoded, centred, at the default scale.
                            tempSquare[square.length] = new Square(bmBlue, width / 2, height / 2);
                            tempSquare[square.length].setScale(initialScale, initialScale);

                            square = tempSquare;
                        }
                    }
                }

                // Settings button is pressed
                else if (bSettingsDown) {
                    bSettingsDown = false;

                    // Clicked on settings
                    if ((event.getX() >= width - bmMenu.getWidth()) && event.getX() <= width && (event.getY() >= height - bmMenu.getHeight()) && (event.getY() <= height)) {
                        showSettingsMenu();
                    }
                }

                // Joystick button is pressed
                else if (bJoystick1ButtonDown) {
                    bJoystick1ButtonDown = false;

                    // Clicked on the joystick button
                    if ((event.getX() > bmMenu.getWidth()) && (event.getX() <= 2 * bmMenu.getWidth()) && (event.getY() >= height - bmMenu.getHeight()) && (event.getY() <= height)) {
                        // Add a new joystick tile
                        InputManager.bJoystick1 = true;
                        // Setting the existence flag hides this button and reveals the joystick 2
                        // button in render.
                        InputManager.bJoystick1TileExists = true;
                        joystickTile1 = new Square(bmJoystick, width / 2, height / 2);
                        joystickTile1.setScale(initialScale, initialScale);
                    }
                }

                // Joystick is pressed
                else if (bJoystick1Touched) { // joystick 1 touched and dropped
                    if (joystickTile1.bCompleted) {
                        joystickTile1.setBitmap(bmGreen, Color.GREEN);
                    } else {
                        joystickTile1.setBitmap(bmJoystick, Color.BLUE);
                    }
                    joystickTile1.setTouched(false);

                    bJoystick1Touched = false;
                    bResize = false;
                }

                // Joystick button 2 is pressed
                else if (bJoystick2ButtonDown) {
                    bJoystick2ButtonDown = false;

                    // Clicked on the joystick 2 button
                    if ((event.getX() > 2 * bmMenu.getWidth()) && (event.getX() <= 3 * bmMenu.getWidth()) && (event.getY() >= height - bmMenu.getHeight()) && (event.getY() <= height)) {
                        // Add a new joystick tile
                        InputManager.bJoystick2 = true;
                        // Marks joystick 2 as present, which hides its bar button on the next
                        // frame.
                        InputManager.bJoystick2TileExists = true;
                        joystickTile2 = new Square(bmJoystick, width / 2, height / 2);
                        joystickTile2.setScale(initialScale, initialScale);
                    }
                }

                // Joystick 2 is pressed
                else if (bJoystick2Touched) { // joystick 2 touched and dropped
                    // Releasing joystick 2 restores its bitmap the same way as for joystick 1.
                    if (joystickTile2.bCompleted) {
                        joystickTile2.setBitmap(bmGreen, Color.GREEN);
                    } else {
                        joystickTile2.setBitmap(bmJoystick, Color.BLUE);
                    }
                    joystickTile2.setTouched(false);

                    bJoystick2Touched = false;
                    bResize = false;
                }

            }  // END MOTION UP


        }

        return true;
    }

    /**
     * Shows a borderless dialog with six actions: swap image, save, auto-assign codes, clear
     * tiles, cancel and exit. Each listener dismisses the dialog itself.
     */
    public void showSettingsMenu() {
        L.i(TAG, "Showing settings menu");
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        DialogControllerSettingsBinding dialogBinding = DialogControllerSettingsBinding.inflate(((Activity)getContext()).getLayoutInflater());
        builder.setView(dialogBinding.getRoot());
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null){
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();

        // showImageChooser stops drawing before the crop screen covers the builder.
        dialogBinding.btnSettingsSwapImage.setOnClickListener(v -> {
            showImageChooser();
            dialog.dismiss();
        });

        dialogBinding.btnSettingsSave.setOnClickListener(v -> doSave(dialog));

        // Gives every tile whose code is 0 or -1 the next code not used by any square. Each pick
        // sees the codes handed out earlier in the loop, so blanks get different codes. When the
        // table has no free entry, getNextUnusedKeyCodeAndPos returns {0, 0}.
        dialogBinding.btnSettingsAssign.setOnClickListener(v -> {
            if (square != null) {
                for (Square s: square){
                    if (s.getKeyCode() == 0 || s.getKeyCode() == -1) {
                        bOkToSave = true;
                        s.setKeyCode(getNextUnusedKeyCodeAndPos());
                        s.setCompleted(bmGreen);
                    }
                }
            }
            dialog.dismiss();
        });

        // Replaces all tiles with one blue centred tile and turns saving off again. Joysticks and
        // their codes are left as they are.
        dialogBinding.btnSettingsClear.setOnClickListener(v -> {
            square = new Square[1];
            for (int i=0; i < square.length; i++) {
                square[i] = new Square(bmBlue, width / 2, height / 2);
                square[i].setScale(initialScale, initialScale);
            }
            bOkToSave = false;
            dialog.dismiss();
        });

        dialogBinding.btnSettingsCancel.setOnClickListener(v -> dialog.dismiss());
        // Exit asks for confirmation first. OK stops the drawing loop and finishes the activity
        // without writing anything.
        dialogBinding.btnSettingsExit.setOnClickListener(v -> {
            dialog.dismiss();
            AlertUtils.showOKCancelDialogWithAction(getContext(),
                    getContext().getString(R.string.builder_exit),
                    getContext().getString(R.string.builder_discard_and_exit),
                    getContext().getString(R.string.general_ok),
                    getContext().getString(R.string.general_cancel),
                    () -> {
                L.d("MainGamePanel.Save", "setRunning false");
                thread.setRunning(false);
                L.d("MainGamePanel.Save", "Killing context");
                ((Activity) getContext()).finish();
            }, null); // null on cancel action, nothing to do basically
        });
    }

    private void showImageChooser() {
        L.i(TAG, "Showing image picker");
        // Pauses the drawing loop; onStart builds a fresh thread when the builder returns.
        onStop();
        // The 5:3 crop matches the 800x480 and 200x120 images that replaceControllerImage writes
        // from the result.
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(5, 3)
                .start((Activity)getContext());
    }

    /**
     * Saving is allowed once any tile has a keycode (bOkToSave). Tiles left at 0 or -1 prompt a
     * confirmation, and on OK they are dropped from the file because saveController gets
     * saveBlanks false. The builder stays open when the file cannot be written.
     */
    private void doSave(AlertDialog dialog) {
        L.i(TAG, "doSave()");
        if (bOkToSave) {
            // If there are any blanks left, then we ask the user if they want to keep them
            boolean containsBlanks = false;
            // A tile counts as blank when its code is 0 or -1, the same test saveController
            // applies when saveBlanks is false.
            for (Square s : square) {
                if (s.getKeyCode() == 0 || s.getKeyCode() == -1) {
                    containsBlanks = true;
                    break;
                }
            }
            // With blanks, the save waits for confirmation, and on cancel nothing is written. On
            // OK the file is written and the activity finishes, unless writing failed.
            if (containsBlanks) {
                AlertUtils.showOKCancelDialogWithAction(getContext(),
                        getContext().getString(R.string.general_warning),
                        getContext().getString(R.string.builder_tiles_without_mappings),
                        getContext().getString(R.string.general_ok),
                        getContext().getString(R.string.general_cancel),
                        () -> {
                    if (!saveController(false)) return;
                    L.d("MainGamePanel.Save", "Killing context");
                    ((Activity) getContext()).finish();
                }, null);
            } else {
                // A failed write has already shown an error dialog, so returning here leaves the
                // builder open for another try.
                if (!saveController(false)) return;
                if ((dialog != null) && (dialog.isShowing())) {
                    dialog.dismiss();
                }
                L.d("MainGamePanel.Save", "setRunning false");
                thread.setRunning(false);
                L.d("MainGamePanel.Save", "Killing context");
                ((Activity) getContext()).finish();
            }
        } else {
            // Nothing is written; the warning goes out as a UserAlertEvent on the default
            // EventBus.
            EventBus.getDefault().post(new UserAlertEvent(getContext().getString(R.string.general_warning), getContext().getString(R.string.builder_error_assign_keycode)));
        }
    }

    /**
     * Walks the KeyCodes table from index 1, skipping entry 0, and returns {code, index} for the
     * first code no square uses. Example: if the code at index 1 is taken and the one at index 2
     * is free, it returns {table[2], 2}. It returns {0, 0} when every code is taken or the lookup
     * throws.
     */
    private int[] getNextUnusedKeyCodeAndPos() {
        try {
            for (int i = 1; i < KeyCodes.getKeyCodeInt(getResources()).length; i++) {
                if (!checkIfCodeInUse(KeyCodes.getKeyCodeInt(getResources())[i])) {
                    return new int[]{KeyCodes.getKeyCodeInt(getResources())[i], i};
                }
            }
        } catch (Exception e) {
            L.e("getNextUnusedKeyCodeAndPos", "Error occurred: " + e.getMessage());
        }
        return new int[]{0, 0};
    }

    /**
     * A linear scan over the squares only. Joystick codes do not count as used.
     */
    private boolean checkIfCodeInUse(int keycode) {
        for (Square sq: square) if (sq.getKeyCode() == keycode) return true;
        return false;
    }

    /**
     * whichJ is 1 or 2. Reset puts that joystick back to initialScale, and delete removes it
     * through deleteDpadTile.
     */
    private void showJoystickTileMenu(final int whichJ){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        DialogJoystickOptionsBinding binding = DialogJoystickOptionsBinding.inflate(LayoutInflater.from(getContext()));
        builder.setView(binding.getRoot());
        final AlertDialog alertDialog = builder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = alertDialog.getWindow();
        if (window != null){
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        alertDialog.show();


        // The code dialog opens before this one closes, so the user moves from one to the other
        // without a gap.
        binding.btnJoyEditCodes.setOnClickListener(view -> {
            showJoystickCodeMenu(whichJ);
            alertDialog.dismiss();
        });

        binding.btnJoyCancel.setOnClickListener(view -> {
            alertDialog.dismiss();
        });

        binding.btnJoyReset.setOnClickListener(view -> {
            if (whichJ == 1) {
                joystickTile1.setScale(initialScale, initialScale);
            } else if (whichJ == 2) {
                joystickTile2.setScale(initialScale, initialScale);
            }
            alertDialog.dismiss();
        });

        binding.btnJoyDelete.setOnClickListener(view -> {
            deleteDpadTile(whichJ);
            alertDialog.dismiss();
        });

    }

    /**
     * Each direction has two codes: a standard key picked from the keyCodeName spinner and a
     * custom number typed in a field. The dialog opens filled with the current InputManager values
     * of the chosen joystick.
     */
    private void showJoystickCodeMenu(final int whichJ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        DialogJoystickcodesBinding jCodesBinding = DialogJoystickcodesBinding.inflate(((Activity) getContext()).getLayoutInflater());
        builder.setView(jCodesBinding.getRoot());
        final AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null){
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();


        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.keyCodeName, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        jCodesBinding.spJUp.setAdapter(adapter);
        // All four spinners share one adapter, so they list the same entries in the same order.
        jCodesBinding.spJDown.setAdapter(adapter);
        jCodesBinding.spJLeft.setAdapter(adapter);
        jCodesBinding.spJRight.setAdapter(adapter);

        if (whichJ == 1) {
            // getKeyCodePosition turns the stored code back into a spinner index for the
            // preselection.
            jCodesBinding.spJUp.setSelection(KeyCodes.getKeyCodePosition(InputManager.iJoyUpKeycodeStandard, getResources()));
            jCodesBinding.spJDown.setSelection(KeyCodes.getKeyCodePosition(InputManager.iJoyDownKeycodeStandard, getResources()));
            jCodesBinding.spJLeft.setSelection(KeyCodes.getKeyCodePosition(InputManager.iJoyLeftKeycodeStandard, getResources()));
            jCodesBinding.spJRight.setSelection(KeyCodes.getKeyCodePosition(InputManager.iJoyRightKeycodeStandard, getResources()));

            jCodesBinding.etUp.setText(String.valueOf(InputManager.iJoyUpKeycode));
            jCodesBinding.etDown.setText(String.valueOf(InputManager.iJoyDownKeycode));
            jCodesBinding.etLeft.setText(String.valueOf(InputManager.iJoyLeftKeycode));
            jCodesBinding.etRight.setText(String.valueOf(InputManager.iJoyRightKeycode));
        } else if (whichJ == 2) {
            jCodesBinding.spJUp.setSelection(KeyCodes.getKeyCodePosition(InputManager.iJoy2UpKeycodeStandard, getResources()));
            jCodesBinding.spJDown.setSelection(KeyCodes.getKeyCodePosition(InputManager.iJoy2DownKeycodeStandard, getResources()));
            jCodesBinding.spJLeft.setSelection(KeyCodes.getKeyCodePosition(InputManager.iJoy2LeftKeycodeStandard, getResources()));
            jCodesBinding.spJRight.setSelection(KeyCodes.getKeyCodePosition(InputManager.iJoy2RightKeycodeStandard, getResources()));

            jCodesBinding.etUp.setText(String.valueOf(InputManager.iJoy2UpKeycode));
            jCodesBinding.etDown.setText(String.valueOf(InputManager.iJoy2DownKeycode));
            jCodesBinding.etLeft.setText(String.valueOf(InputManager.iJoy2LeftKeycode));
            jCodesBinding.etRight.setText(String.valueOf(InputManager.iJoy2RightKeycode));

            // Hints appear only for joystick 2.
            jCodesBinding.etUp.setHint("1000");
            jCodesBinding.etDown.setHint("1100");
            jCodesBinding.etLeft.setHint("1200");
            jCodesBinding.etRight.setHint("1300");
        }

        // Parses all four fields first, so a single bad field leaves every code unchanged.
        jCodesBinding.btnJoyCodesSave.setOnClickListener(v -> {
            int up = 0, down = 0, left = 0, right = 0;
            try {
                up = Integer.parseInt(jCodesBinding.etUp.getText().toString());
                down = Integer.parseInt(jCodesBinding.etDown.getText().toString());
                left = Integer.parseInt(jCodesBinding.etLeft.getText().toString());
                right = Integer.parseInt(jCodesBinding.etRight.getText().toString());
            } catch (Exception e) {
                // An empty or non-numeric field is refused like a bad code, and no code changes.
                AlertUtils.showOKDialog(getContext(), getContext().getString(R.string.general_warning), getContext().getString(R.string.builder_full_mode_error));
                return;
            }

            // Custom codes must be multiples of 100, such as 1000 or 1100; 1050 is rejected.
            if (up % 100 == 0 && down % 100 == 0 && left % 100 == 0 && right % 100 == 0) {

                try {
                    // The standard code is the table entry at the spinner's item id; for an
                    // ArrayAdapter the item id equals the position.
                    if (whichJ == 1) {
                        InputManager.iJoyUpKeycode = up;
                        InputManager.iJoyDownKeycode = down;
                        InputManager.iJoyLeftKeycode = left;
                        InputManager.iJoyRightKeycode = right;
                        InputManager.iJoyUpKeycodeStandard = KeyCodes.getKeyCodeInt(getResources())[(int) jCodesBinding.spJUp.getSelectedItemId()];
                        InputManager.iJoyDownKeycodeStandard = KeyCodes.getKeyCodeInt(getResources())[(int) jCodesBinding.spJDown.getSelectedItemId()];
                        InputManager.iJoyLeftKeycodeStandard = KeyCodes.getKeyCodeInt(getResources())[(int) jCodesBinding.spJLeft.getSelectedItemId()];
                        InputManager.iJoyRightKeycodeStandard = KeyCodes.getKeyCodeInt(getResources())[(int) jCodesBinding.spJRight.getSelectedItemId()];
                    } else if (whichJ == 2) {
                        InputManager.iJoy2UpKeycode = up;
                        InputManager.iJoy2DownKeycode = down;
                        InputManager.iJoy2LeftKeycode = left;
                        InputManager.iJoy2RightKeycode = right;
                        InputManager.iJoy2UpKeycodeStandard = KeyCodes.getKeyCodeInt(getResources())[(int) jCodesBinding.spJUp.getSelectedItemId()];
                        InputManager.iJoy2DownKeycodeStandard = KeyCodes.getKeyCodeInt(getResources())[(int) jCodesBinding.spJDown.getSelectedItemId()];
                        InputManager.iJoy2LeftKeycodeStandard = KeyCodes.getKeyCodeInt(getResources())[(int) jCodesBinding.spJLeft.getSelectedItemId()];
                        InputManager.iJoy2RightKeycodeStandard = KeyCodes.getKeyCodeInt(getResources())[(int) jCodesBinding.spJRight.getSelectedItemId()];
                    }
                    // Closed only after every field has been stored; on an exception the dialog
                    // stays open with an error shown.
                    dialog.dismiss();
                } catch (Exception e) {
                    L.e("SaveJCodes", "Exception: " + e.getMessage());
                    if (getContext() != null) {
                        AlertUtils.showOKDialog(getContext(), getContext().getString(R.string.general_error), getContext().getString(R.string.builder_error_saving_codes));
                    }
                }

            } else {
                AlertUtils.showOKDialog(getContext(), getContext().getString(R.string.general_warning), getContext().getString(R.string.builder_full_mode_error));
            }
        });
        // Cancel keeps the previous codes.
        jCodesBinding.btnJoyCodesCancel.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Stores the tile index and the dialog binding in fields, so later listeners and
     * setKeycodeResult act on the right tile. The spinner opens at the tile's stored position.
     */
    private void showTileMenu(final int iSquareClicked){
        gClickedSquareId = iSquareClicked;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        dialogTileOptionsBinding = DialogTileOptionsBinding.inflate(((Activity) getContext()).getLayoutInflater());
        builder.setView(dialogTileOptionsBinding.getRoot());
        final AlertDialog alertDialog = builder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        alertDialog.show();

        ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, KeyCodes.getArrayValuesFromXML(getResources()));
        dialogTileOptionsBinding.spKeys.setAdapter(adapter);
        dialogTileOptionsBinding.spKeys.setSelection(square[gClickedSquareId].getKeyCodePosition());

        dialogTileOptionsBinding.btnTileCancel.setOnClickListener(v -> alertDialog.dismiss());

        // The layout is written with blank tiles kept, and drawing stops before
        // KeyCodeSelectorActivity covers this view. The chosen position comes back through
        // setKeycodeResult.
        dialogTileOptionsBinding.ivTileChangeKeycode.setOnClickListener(view -> {
            saveController(true);
            thread.setRunning(false);
            Intent i = new Intent(getContext(), KeyCodeSelectorActivity.class);
            ((Activity) getContext()).startActivityForResult(i, KEYCODE_SELECT);
        });

        // Code 0 is refused. A code already used by another tile raises a warning whose Save
        // button assigns it anyway, so duplicate codes are possible once the user confirms.
        dialogTileOptionsBinding.btnTileSave.setOnClickListener(v -> {
            final int keyCode = KeyCodes.getKeyCodeInt(getResources())[(int) dialogTileOptionsBinding.spKeys.getSelectedItemId()];
            if (keyCode == 0) {
                AlertUtils.showOKDialog(getContext(), getContext().getString(R.string.alert_title_error), getContext().getString(R.string.keycode_error_pleaseSelectAKeycode));
                return;
            }
            L.d("Saving", "iKeycode: " + keyCode);
            boolean duplicate = false;
            for (int i = 0; i < square.length; i++) {
                // The tile being edited is skipped, so saving its own current code again is not
                // reported as a duplicate.
                if (i == gClickedSquareId) continue;
                if (square[i].getKeyCode() == keyCode) {
                    duplicate = true;
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                    dialogBuilder.setTitle(getContext().getString(R.string.general_warning));
                    dialogBuilder.setMessage(R.string.builder_error_keycode_already_used);
                    dialogBuilder.setPositiveButton(getContext().getString(R.string.editor_save), (di, which) -> {
                        square[gClickedSquareId].setKeyCode(keyCode, (int)dialogTileOptionsBinding.spKeys.getSelectedItemId());
                        square[gClickedSquareId].setCompleted(bmGreen);
                        bOkToSave = true;
                        di.dismiss();
                        alertDialog.dismiss();
                    });
                    dialogBuilder.setNegativeButton(getContext().getString(R.string.general_cancel), (di, which) -> di.dismiss());
                    dialogBuilder.show();
                    // Stops at the first clash, so the warning is shown once even if several tiles
                    // share the code.
                    break;
                }
            }

            // With no clash, the code is applied at once, the tile turns green and saving is
            // enabled.
            if (!duplicate) {
                square[gClickedSquareId].setKeyCode(keyCode, (int)dialogTileOptionsBinding.spKeys.getSelectedItemId());
                square[gClickedSquareId].setCompleted(bmGreen);
                bOkToSave = true;
                alertDialog.dismiss();
            }
        });

        // Restores only the scale; the tile stays where it is.
        dialogTileOptionsBinding.btnTileReset.setOnClickListener(view -> {
            square[gClickedSquareId].setScale(initialScale, initialScale);
            alertDialog.dismiss();
        });

        // After the delete, an empty array gets one blue centred tile, so this path never leaves
        // the editor without a tile.
        dialogTileOptionsBinding.btnTileDelete.setOnClickListener(v -> {
            deleteTile(gClickedSquareId);
            if (square.length == 0) {
                square = new Square[1];
                square[0] = new Square(bmBlue, width / 2, height / 2);
                square[0].setScale(initialScale, initialScale);
            }
            alertDialog.dismiss();
        });
    }

    /**
     * Drops the tile and both InputManager flags for that joystick. Its direction codes stay in
     * InputManager until they are reset or overwritten.
     */
    private void deleteDpadTile(int whichJ){
        if (whichJ == 1) {
            joystickTile1 = null;
            InputManager.bJoystick1 = false;
            InputManager.bJoystick1TileExists = false;
        } else if (whichJ == 2) {
            joystickTile2 = null;
            InputManager.bJoystick2 = false;
            InputManager.bJoystick2TileExists = false;
        }
    }

    /**
     * Expects 0 ≤ iTile < length. Example: [A,B,C,D] with iTile 1 becomes [A,C,D,D] after the
     * shift, and copying the first three gives [A,C,D].
     */
    private void deleteTile(int iTile){
        System.arraycopy(square, iTile + 1, square, iTile, square.length - 1 - iTile);
        Square tempSquare[] = new Square[square.length - 1];
        System.arraycopy(square, 0, tempSquare, 0, square.length - 1);

        square = tempSquare;
    }

    /**
     * Draws back to front: background, squares in array order, bar buttons, settings button, then
     * the joysticks, so the joysticks appear over everything else. The joystick buttons sit at one
     * and two bitmap widths from the left, the slots onTouchEvent tests.
     */
    public void render(Canvas canvas) {
        if (null != canvas) {

            // clear the screen
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            if (bmController != null) {// Draw the category background image
                canvas.drawBitmap(bmController, 0, 0, null);
            }

            if (square != null) {
                for (Square s: square) if (s != null) s.draw(canvas);
            }


            if (bmPlus != null) {
                canvas.drawBitmap(bmPlus, 0, height - bmPlus.getHeight(), null);
            }
            if (bmJoystickButton != null) {
                if (!InputManager.bJoystick1TileExists) {
                    canvas.drawBitmap(bmJoystickButton, bmJoystickButton.getWidth(), height - bmJoystickButton.getHeight(), null);
                }
                if (!InputManager.bJoystick2TileExists && InputManager.bJoystick1TileExists) {
                    canvas.drawBitmap(bmJoystickButton, 2 * bmJoystickButton.getWidth(), height - bmJoystickButton.getHeight(), null);
                }
            }
            if (bmMenu != null) {
                canvas.drawBitmap(bmMenu, width - bmMenu.getWidth(), height - bmMenu.getHeight(), null);
            }
            if (joystickTile1 != null) {
                joystickTile1.draw(canvas);
            }

            if (joystickTile2 != null) {
                joystickTile2.draw(canvas);
            }

        }
    }

    /**
     * Writes the layout as hand-built XML. A btcontroller root carries the name, current screen
     * size, both analog flags and the image name; then come one tile element per square and
     * dpad/dpad2 elements for existing joysticks. Positions are in current view pixels, and
     * loadExistingXMLTiles rescales them from screen_width and screen_height. The name is escaped,
     * since a downloaded or migrated controller's name can hold &, < or ". Returns false, after
     * telling the user, when the file cannot be written.
     */
    private boolean saveController(boolean saveBlanks) {
        L.d(TAG, "saving controller, save blanks: " + saveBlanks);
        // FileOutputStream truncates any existing file, so each save replaces the whole layout.
        File file = new File(isMyController ? FileUtils.getMyControllerDir(getContext()) : FileUtils.getControllerDir(getContext()), controllerName + ".xml");
        try (FileOutputStream fout = new FileOutputStream(file);
             OutputStreamWriter myOutWriter = new OutputStreamWriter(fout)) {

            myOutWriter.append("<btcontroller ");
            // The name is escaped as an attribute value, and each attribute ends with a space and
            // newline so the tag stays well formed over several lines.
            myOutWriter.append("name="); myOutWriter.append("\"").append(TextUtils.htmlEncode(controllerName)).append("\"").append(" \n");
            myOutWriter.append("screen_width=").append("\"").append(String.valueOf(width)).append("\"").append(" \n");
            myOutWriter.append("screen_height=").append("\"").append(String.valueOf(height)).append("\"").append(" \n");
            myOutWriter.append("analog=").append("\"").append(String.valueOf(InputManager.bJoystick1)).append("\"").append(" \n");
            myOutWriter.append("analog2=").append("\"").append(String.valueOf(InputManager.bJoystick2)).append("\"").append(" \n");
            // The image name comes from the controller name, matching the PNG that
            // replaceControllerImage writes.
            myOutWriter.append("controller_image=").append("\"").append(TextUtils.htmlEncode(controllerName)).append(".png").append("\"");
            myOutWriter.append("> \n");

            for (Square s : square) {
                // With saveBlanks false, tiles coded 0 or -1 are left out of the file entirely.
                if (saveBlanks || (s.getKeyCode() != 0 && s.getKeyCode() != -1)) {
                    myOutWriter.append("<tile keycode="); myOutWriter.append("\"").append(String.valueOf(s.getKeyCode())).append("\"").append(" \n");
                    myOutWriter.append("x_position=").append("\"").append(String.valueOf(s.getX())).append("\"").append(" \n");
                    myOutWriter.append("y_position=").append("\"").append(String.valueOf(s.getY())).append("\"").append(" \n");
                    myOutWriter.append("x_scale=").append("\"").append(String.valueOf(s.getScaleX())).append("\"").append(" \n");
                    myOutWriter.append("y_scale=").append("\"").append(String.valueOf(s.getScaleY())).append("\"");
                    myOutWriter.append("/> \n");
                }
            }

            if (joystickTile1 != null) {
                // type records InputManager.bJoystick1 as 1 or 0. The custom and standard
                // direction codes come from InputManager, not from the tile.
                myOutWriter.append("<dpad type=").append("\"").append(InputManager.bJoystick1 ? "1" : "0").append("\"").append(" \n");
                myOutWriter.append("x_position=").append("\"").append(String.valueOf(joystickTile1.getX())).append("\"").append(" \n");
                myOutWriter.append("y_position=").append("\"").append(String.valueOf(joystickTile1.getY())).append("\"").append(" \n");
                myOutWriter.append("x_scale=").append("\"").append(String.valueOf(joystickTile1.getScaleX())).append("\"").append(" \n");
                myOutWriter.append("y_scale=").append("\"").append(String.valueOf(joystickTile1.getScaleY())).append("\"").append("\n");
                myOutWriter.append("up_keycode=").append("\"").append(String.valueOf(InputManager.iJoyUpKeycode)).append("\"").append(" \n");
                myOutWriter.append("down_keycode=").append("\"").append(String.valueOf(InputManager.iJoyDownKeycode)).append("\"").append(" \n");
                myOutWriter.append("left_keycode=").append("\"").append(String.valueOf(InputManager.iJoyLeftKeycode)).append("\"").append(" \n");
                myOutWriter.append("right_keycode=").append("\"").append(String.valueOf(InputManager.iJoyRightKeycode)).append("\"").append(" \n");
                myOutWriter.append("up_std_keycode=").append("\"").append(String.valueOf(InputManager.iJoyUpKeycodeStandard)).append("\"").append(" \n");
                myOutWriter.append("down_std_keycode=").append("\"").append(String.valueOf(InputManager.iJoyDownKeycodeStandard)).append("\"").append(" \n");
                myOutWriter.append("left_std_keycode=").append("\"").append(String.valueOf(InputManager.iJoyLeftKeycodeStandard)).append("\"").append(" \n");
                myOutWriter.append("right_std_keycode=").append("\"").append(String.valueOf(InputManager.iJoyRightKeycodeStandard)).append("\"").append(" \n");
                myOutWriter.append("/> \n");
            }

            if (joystickTile2 != null) {
                // Same layout as the dpad element, holding joystick 2's position, scale and codes.
                myOutWriter.append("<dpad2 type=").append("\"").append(InputManager.bJoystick2 ? "1" : "0").append("\"").append(" \n");
                myOutWriter.append("x_position=").append("\"").append(String.valueOf(joystickTile2.getX())).append("\"").append(" \n");
                myOutWriter.append("y_position=").append("\"").append(String.valueOf(joystickTile2.getY())).append("\"").append(" \n");
                myOutWriter.append("x_scale=").append("\"").append(String.valueOf(joystickTile2.getScaleX())).append("\"").append(" \n");
                myOutWriter.append("y_scale=").append("\"").append(String.valueOf(joystickTile2.getScaleY())).append("\"").append(" \n");
                myOutWriter.append("up_keycode=").append("\"").append(String.valueOf(InputManager.iJoy2UpKeycode)).append("\"").append(" \n");
                myOutWriter.append("down_keycode=").append("\"").append(String.valueOf(InputManager.iJoy2DownKeycode)).append("\"").append(" \n");
                myOutWriter.append("left_keycode=").append("\"").append(String.valueOf(InputManager.iJoy2LeftKeycode)).append("\"").append(" \n");
                myOutWriter.append("right_keycode=").append("\"").append(String.valueOf(InputManager.iJoy2RightKeycode)).append("\"").append(" \n");
                myOutWriter.append("up_std_keycode=").append("\"").append(String.valueOf(InputManager.iJoy2UpKeycodeStandard)).append("\"").append(" \n");
                myOutWriter.append("down_std_keycode=").append("\"").append(String.valueOf(InputManager.iJoy2DownKeycodeStandard)).append("\"").append(" \n");
                myOutWriter.append("left_std_keycode=").append("\"").append(String.valueOf(InputManager.iJoy2LeftKeycodeStandard)).append("\"").append(" \n");
                myOutWriter.append("right_std_keycode=").append("\"").append(String.valueOf(InputManager.iJoy2RightKeycodeStandard)).append("\"").append(" \n");
                myOutWriter.append("/> \n");
            }

            myOutWriter.append("</btcontroller>");

            // The try-with-resources closes both streams again later, which has no further effect
            // on streams that are already closed.
            myOutWriter.close();

            fout.close();

            // Registers the controller with ControllerData under the My Controller category. It
            // keeps its selected state and its existing delete code.
            if (isMyController) {
                ControllerModel c = new ControllerModel(controllerName, "My Controller", 0, Category.MYCONTROLLER, System.currentTimeMillis(), true, "", true
                        , true, ControllerData.getSelectedControllerName().equals(controllerName), ControllerData.getDeleteCode(controllerName), "", "");
                ControllerData.addOrUpdateController(c);
            }
        } catch (IOException e) {
            // On a write error the user sees a dialog and the caller gets false; no toast is
            // shown.
            e.printStackTrace();
            AlertUtils.showOKDialog(getContext(), getContext().getString(R.string.general_error), getContext().getString(R.string.builder_error_saving_controller));
            return false;
        }

        // The toast is reached only when writing succeeded.
        if (getContext() != null){
            Toast.makeText(getContext(), R.string.builder_toast_controller_saved, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Moves the open tile dialog's spinner only; the code is applied when the user presses Save in
     * that dialog. It needs showTileMenu to have run, or the binding is null.
     */
    public void setKeycodeResult(int position) {
        L.d("setKeycodeResult", "keycode selected: " + position);
        dialogTileOptionsBinding.spKeys.setSelection(position);
    }

    /**
     * Restarts drawing only after onStop paused it and the old thread has stopped. It builds a new
     * thread because the old one cannot be restarted, and any failure is only logged.
     */
    public void onStart() {
        L.i(TAG, "onStart");
        L.i(TAG, "SurfaceView onStart, paused: " + threadPaused);
        if (thread != null && !thread.isRunning() && threadPaused){
            try {
                L.i(TAG, "starting thread");
                threadPaused = false;
                thread = new ControllerBuilderThread(getHolder(), this);
                thread.setRunning(true);
                thread.start();
            }catch (Exception e) {
                L.e(TAG, "crashed resuming thread", e);
            }
        }
    }

    /**
     * Asks the loop to stop without joining it, and marks it paused so onStart knows to restart
     * it.
     */
    public void onStop() {
        L.i(TAG, "onStop");
        if(thread != null){
            try {
                threadPaused = true;
                thread.setRunning(false);
            } catch (Exception e){
            }
        }
    }

    /**
     * Closes the loading spinner if loading has not finished when the host is destroyed.
     */
    public void onDestroy() {
        L.i(TAG, "onDestroy");
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
    }

    public void replaceControllerImage(Uri uri) {

        // The crop is written twice into the controller's own directory, the one loadBGImage
        // reads: 800x480 as the background and 200x120 as the _small image. The background is
        // reloaded only when both writes succeed.
        String dir = isMyController ? FileUtils.getMyControllerDir(getContext().getApplicationContext()) : FileUtils.getControllerDir(getContext().getApplicationContext());
        // The small copy is written only when the full-size one succeeded.
        if (BitmapTools.saveURIAsPNGImageToDisk(getContext().getContentResolver(), uri, 800, 480, new File(dir, controllerName + ".png"))){
            if (BitmapTools.saveURIAsPNGImageToDisk(getContext().getContentResolver(), uri, 200, 120, new File(dir, controllerName + "_small.png"))) {
                // The new background shows on the next frame drawn.
                bmController = loadBGImage();
            } else {
                AlertUtils.showOKDialog(getContext(), getContext().getString(R.string.general_error), getContext().getString(R.string.builder_error_creating_image));
            }

        } else {
            AlertUtils.showOKDialog(getContext(), getContext().getString(R.string.general_error), getContext().getString(R.string.builder_error_creating_image));
        }
    }

    // Load the background image
    private Bitmap loadBGImage() {
        Bitmap bmp;
        L.i("load BG", "Loading BG image");
        bmp = BitmapTools.decodeSampledBitmap((isMyController ? FileUtils.getMyControllerDir(getContext()) : FileUtils.getControllerDir(getContext())) + controllerName + ".png", width, height);
        if (bmp == null) {
            L.i("loadBitmaps", "Bitmap failed to be created, loading error bmp");
            bmp = BitmapTools.decodeSampledResourceBitmap(getContext().getResources(), R.drawable.errorcontroller, width, height);
        } else {
            Matrix matrix = new Matrix();
            matrix.postScale((float) width / (float) bmp.getWidth(), (float) height / (float) bmp.getHeight());
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }
        return bmp;
    }

    /**
     * All tile and bar bitmaps come from SVG drawables. They must be loaded before the tiles,
     * which are built from bmBlue, bmGreen and bmJoystick.
     */
    private void loadTileAndMenuResources(Context context) {
        bmBlue = BitmapTools.getBitmapFromSVG(context, R.drawable.blue_square);
        bmRed = BitmapTools.getBitmapFromSVG(context, R.drawable.red_square);
        bmWhite = BitmapTools.getBitmapFromSVG(context, R.drawable.white_square);
        bmGreen = BitmapTools.getBitmapFromSVG(context, R.drawable.green_square);
        bmJoystick = BitmapTools.getBitmapFromSVG(context, R.drawable.ic_joystick_square);

        L.i("loadBitmaps", "Loading screen settings resource bitmaps");

        bmPlus = BitmapTools.getBitmapFromSVG(context, R.drawable.cedit_plusbutton);
        bmJoystickButton = BitmapTools.getBitmapFromSVG(context, R.drawable.cedit_joystickbutton);
        bmMenu = BitmapTools.getBitmapFromSVG(context, R.drawable.cedit_settingsbutton);
    }

    /**
     * Uses the thread from surfaceCreated, or creates one if loading finished first. Starting a
     * thread that has already started throws IllegalThreadStateException, which is logged here.
     */
    private void startDrawingThread() {
        try {
            if (thread == null) thread = new ControllerBuilderThread(getHolder(), this);
            thread.setRunning(true);
            thread.start();
        } catch (IllegalThreadStateException e) {
            e.printStackTrace();
            L.e(TAG, "Illegal state when staring thread", e);
        }
    }

    /**
     * Controllers outside the user's own are always read from a file. A user controller with no
     * file gets four default tiles instead.
     */
    private void loadTilesForController(Context context) {
        L.d("loadTilesForController", "Loading tiles for: " + controllerName);
        boolean controllerExists = isMyController ? ControllerUtils.myControllerExists(context, controllerName) : true;

        if (controllerExists) {
            L.d("loadTilesForController", "Loading pre-existing tiles: " + controllerName);
            loadExistingXMLTiles(isMyController);
        } else {
            L.d("loadTilesForController", "New controller, adding 4 tiles" );

            // new controller, create the blue squares
            square = new Square[DEFAULT_INIT_TILE_COUNT];
            for (int i=0; i < square.length; i++){
                square[i] = new Square(bmBlue, width / 2, height / 2);
                square[i].setScale(initialScale, initialScale);
            }

            // No joysticks and default joystick codes, whatever the last opened controller had;
            // the bar buttons add joysticks.
            InputManager.bJoystick1 = InputManager.bJoystick2 = false;
            // The InputManager flags and codes are static, so they are cleared here so that the
            // previous controller's joysticks do not carry over.
            InputManager.bJoystick1TileExists = InputManager.bJoystick2TileExists = false;
            InputManager.resetJoystickCodes();
            InputManager.resetJoystickCodes2();

        }
    }

    /**
     * Reads the whole file into a string, parses it with XMLUtils, then passes each tile to
     * InputManager.addTile with the saved and current screen sizes. Joysticks are rescaled here.
     * square is then rebuilt from TileManager.tiles, whatever it holds, even when the file could
     * not be read.
     */
    private void loadExistingXMLTiles(boolean isMyController) {
        L.w(TAG, "--- Loading existing tiles START");
        StringBuilder xml = new StringBuilder();
        boolean fileLoaded = false;
        // Resets first, so values missing from the file fall back to defaults rather than to the
        // previously loaded controller's.
        InputManager.clearTiles();
        InputManager.resetJoystickCodes();
        InputManager.resetJoystickCodes2();

        L.w(TAG, "--- Done initializing objects");
        InputStream iStream = null;
        try {
            iStream = new FileInputStream((isMyController ? FileUtils.getMyControllerDir(getContext()) : FileUtils.getControllerDir(getContext())) + controllerName + ".xml");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        L.w(TAG, "--- Loaded file stream");
        if (iStream != null) {
            InputStreamReader inputStreamReader = new InputStreamReader(iStream);
            BufferedReader reader = new BufferedReader(inputStreamReader, 8192);
            String line;
            try {
                L.w(TAG, "--- Begin file stream processing");
                while (( line = reader.readLine()) != null ) {
                    xml.append(line).append("\n");
                }
                L.w(TAG, "--- Done processing file stream");
                fileLoaded = true;
                iStream.close();

            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }
        Document doc = null;
        L.w(TAG, "--- Begin XML string conversion");
        if (fileLoaded) {
            doc = XMLUtils.xmlFromString(xml.toString());
            L.w(TAG, "--- XML string to doc completed");
        }
        if (doc != null) {
            L.w(TAG, "--- Processing xml nodes");
            NodeList nodeList = doc.getElementsByTagName("btcontroller");

            // an error in the tiles or the first dpad skips the remaining nodes
            try {
                float ratiox, ratioy;
                float scx, scy;
                // Positions and scales were saved in the pixels of the screen_width by
                // screen_height view. Example: a 480x800 save opened in a 720x1200 view gives
                // ratios of 1.5 and 1.5.
                float screenWidth = Float.parseFloat(nodeList.item(0).getAttributes().getNamedItem("screen_width").getNodeValue());
                float screenHeight = Float.parseFloat(nodeList.item(0).getAttributes().getNamedItem("screen_height").getNodeValue());

                ratiox = width / screenWidth;
                ratioy = height / screenHeight;

                nodeList = doc.getElementsByTagName("tile");

                // Tile values are passed raw together with both sizes, leaving the rescaling to
                // addTile.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    InputManager.addTile(null,
                            Integer.parseInt(nodeList.item(i).getAttributes().getNamedItem("keycode").getNodeValue()),
                            Float.parseFloat(nodeList.item(i).getAttributes().getNamedItem("x_position").getNodeValue()),
                            Float.parseFloat(nodeList.item(i).getAttributes().getNamedItem("y_position").getNodeValue()),
                            Float.parseFloat(nodeList.item(i).getAttributes().getNamedItem("x_scale").getNodeValue()),
                            Float.parseFloat(nodeList.item(i).getAttributes().getNamedItem("y_scale").getNodeValue()),
                            screenWidth, screenHeight,
                            width, height
                    );
                }

                nodeList = doc.getElementsByTagName("dpad");
                if (nodeList.getLength() > 0) {
                    int x = Integer.parseInt(nodeList.item(0).getAttributes().getNamedItem("x_position").getNodeValue());
                    int y = Integer.parseInt(nodeList.item(0).getAttributes().getNamedItem("y_position").getNodeValue());
                    scx = Float.parseFloat(nodeList.item(0).getAttributes().getNamedItem("x_scale").getNodeValue());
                    scy = Float.parseFloat(nodeList.item(0).getAttributes().getNamedItem("y_scale").getNodeValue());

                    // Missing or bad custom codes leave the reset defaults in place without
                    // stopping the load.
                    try {
                        int up = Integer.parseInt(nodeList.item(0).getAttributes().getNamedItem("up_keycode").getNodeValue());
                        int down = Integer.parseInt(nodeList.item(0).getAttributes().getNamedItem("down_keycode").getNodeValue());
                        int left = Integer.parseInt(nodeList.item(0).getAttributes().getNamedItem("left_keycode").getNodeValue());
                        int right = Integer.parseInt(nodeList.item(0).getAttributes().getNamedItem("right_keycode").getNodeValue());
                        InputManager.iJoyUpKeycode = up;
                        InputManager.iJoyDownKeycode = down;
                        InputManager.iJoyLeftKeycode = left;
                        InputManager.iJoyRightKeycode = right;
                    } catch (Exception e) {
                        Log.e("ProcessTiles", "Error parsing J keycodes");
                    }

                    try {
                        int up = Integer.parseInt(nodeList.item(0).getAttributes().getNamedItem("up_std_keycode").getNodeValue());
                        int down = Integer.parseInt(nodeList.item(0).getAttributes().getNamedItem("down_std_keycode").getNodeValue());
                        int left = Integer.parseInt(nodeList.item(0).getAttributes().getNamedItem("left_std_keycode").getNodeValue());
                        int right = Integer.parseInt(nodeList.item(0).getAttributes().getNamedItem("right_std_keycode").getNodeValue());

                        InputManager.iJoyUpKeycodeStandard = up;
                        InputManager.iJoyDownKeycodeStandard = down;
                        InputManager.iJoyLeftKeycodeStandard = left;
                        InputManager.iJoyRightKeycodeStandard = right;
                    } catch (Exception e) {
                        Log.e("ProcessTiles", "Error parsing J std keycodes");
                    }

                    // Compound assignment casts back to int, so positions are truncated. Example:
                    // 101 * 1.5 = 151.5 becomes 151.
                    scx *= ratiox;
                    scy *= ratioy;
                    x *= ratiox;
                    y *= ratioy;
                    joystickTile1 = new Square(bmJoystick, x, y);
                    joystickTile1.setScale(scx, scy);
                    InputManager.bJoystick1 = true;
                    InputManager.bJoystick1TileExists = true;
                } else {
                    InputManager.bJoystick1 = false;
                    InputManager.bJoystick1TileExists = false;
                }
                nodeList = doc.getElementsByTagName("dpad2");
                if (nodeList.getLength() > 0) {
                    // A bad dpad2 element is caught here, so joystick 1 and the tiles already read
                    // are kept.
                    try {
                        int x = Integer.parseInt(nodeList.item(0).getAttributes().getNamedItem("x_position").getNodeValue());
                        int y = Integer.parseInt(nodeList.item(0).getAttributes().getNamedItem("y_position").getNodeValue());
                        scx = Float.parseFloat(nodeList.item(0).getAttributes().getNamedItem("x_scale").getNodeValue());
                        scy = Float.parseFloat(nodeList.item(0).getAttributes().getNamedItem("y_scale").getNodeValue());

                        try {
                            int up = Integer.parseInt(nodeList.item(0).getAttributes().getNamedItem("up_keycode").getNodeValue());
                            int down = Integer.parseInt(nodeList.item(0).getAttributes().getNamedItem("down_keycode").getNodeValue());
                            int left = Integer.parseInt(nodeList.item(0).getAttributes().getNamedItem("left_keycode").getNodeValue());
                            int right = Integer.parseInt(nodeList.item(0).getAttributes().getNamedItem("right_keycode").getNodeValue());
                            InputManager.iJoy2UpKeycode = up;
                            InputManager.iJoy2DownKeycode = down;
                            InputManager.iJoy2LeftKeycode = left;
                            InputManager.iJoy2RightKeycode = right;
                        } catch (Exception e) {
                            L.i(TAG, "Error parsing J keycodes");
                        }

                        try {
                            int up = Integer.parseInt(nodeList.item(0).getAttributes().getNamedItem("up_std_keycode").getNodeValue());
                            int down = Integer.parseInt(nodeList.item(0).getAttributes().getNamedItem("down_std_keycode").getNodeValue());
                            int left = Integer.parseInt(nodeList.item(0).getAttributes().getNamedItem("left_std_keycode").getNodeValue());
                            int right = Integer.parseInt(nodeList.item(0).getAttributes().getNamedItem("right_std_keycode").getNodeValue());

                            InputManager.iJoy2UpKeycodeStandard = up;
                            InputManager.iJoy2DownKeycodeStandard = down;
                            InputManager.iJoy2LeftKeycodeStandard = left;
                            InputManager.iJoy2RightKeycodeStandard = right;
                        } catch (Exception e) {
                            L.i(TAG, "ErrorError parsing J std keycodes");
                        }

                        scx *= ratiox;
                        scy *= ratioy;
                        x *= ratiox;
                        y *= ratioy;
                        joystickTile2 = new Square(bmJoystick, x, y);
                        joystickTile2.setScale(scx, scy);
                        InputManager.bJoystick2 = true;
                        InputManager.bJoystick2TileExists = true;
                    } catch (Exception e) {
                        L.d("MainGamePanel", "error: " + e.getMessage());
                    }
                } else {
                    InputManager.bJoystick2 = false;
                    InputManager.bJoystick2TileExists = false;
                }
            } catch (Exception e) {
                L.d("MainGamePanel", "error: " + e.getMessage());
            }
            L.w(TAG, "--- Done processing xml nodes");
        }
        L.w(TAG, "--- Done processing xml doc");
        // One Square per tile in TileManager.tiles, possibly none. Tiles with a code become green
        // and completed and enable saving, while codes of 0 or -1 stay blue.
        square = new Square[TileManager.tiles.size()];

        L.w(TAG, "--- Converting inputmanager to squares");
        for (int i=0; i<TileManager.tiles.size(); i++) {
            Tile t = TileManager.tiles.get(i);
            if (t.iKeycode == 0 || t.iKeycode == -1) {
                square[i] = new Square(bmBlue, width / 2, height / 2);
                // The colour field is set directly alongside the bitmap passed to the constructor.
                square[i].iColor = Color.BLUE;
            } else {
                square[i] = new Square(bmGreen, width / 2, height / 2);
                square[i].iColor = Color.GREEN;
                square[i].bCompleted = true;
                bOkToSave = true;
            }

            // find the position of the keycode in the array
            int pos = 0;
            // Finds the first table index holding the tile's code. A code missing from the table
            // keeps position 0.
            for (int j=0; j< KeyCodes.getKeyCodeInt(getResources()).length; j++) {
                // check for match
                if (t.iKeycode == KeyCodes.getKeyCodeInt(getResources())[j]) {
                    pos = j;
                    break;
                }
            }

            // set the keycode and position
            square[i].setScale(t.fxscale, t.fyscale);
            square[i].setKeyCode(t.iKeycode, pos);
            square[i].setX((int)t.fxpos);
            square[i].setY((int)t.fypos);
        }
        L.w(TAG, "--- Done inputmanager to squares");
    }
}
