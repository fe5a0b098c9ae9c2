/*
 * Drives the create-controller and builder screens through their user flows under Robolectric.
 * Each test first creates the app folders, then clicks views, feeds activity results back by hand
 * and checks the PNG and XML files written to disk. Results must be delivered in order: the
 * cropper's result goes back to its caller before the builder intent or the saved images exist.
 * openBuilder waits for the builder's loading dialog to close, surface finds the editing view, and
 * touch, tap and doubleTap send synthetic touches to it.
 */
package fendania.btcontroller.ui.controllerBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.textfield.TextInputLayout;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import fendania.btcontroller.Controller.ControllerData;
import fendania.btcontroller.Controller.ControllerModel;
import fendania.btcontroller.R;
import fendania.btcontroller.Utils.FileUtils;
import fendania.btcontroller.controllerBuilder.ControllerBuilderSurfaceView;
import fendania.btcontroller.keyboard.InputManager;

/**
 * The qualifiers give an 800x480 mdpi landscape screen; the 800x480 background sizes asserted
 * below and the tap points (the middle is 400,240) match that screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ControllerBuilderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void folders() {
        // Runs before every test so the controllers and my-controllers folders exist before tests
        // write or read files in them.
        FileUtils.createBTCFolders(app);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real PNGs
    public void createChecksTheNameThenCropsTheImageAndOpensTheBuilder() throws Exception {
        // Registers "Taken" so the fourth case below reaches the duplicate-name error rather than
        // passing.
        ControllerData.addOrUpdateController(new ControllerModel("Taken", "Builder", 0, 98, 0, true, "", true, true, false, "", "", ""));
        CreateControllerActivity activity = Robolectric.buildActivity(CreateControllerActivity.class).setup().get();
        // Each row is {typed name, expected error}. The second name is 31 characters long, and "my
        // pad" holds a space.
        String[][] cases = {{"", app.getString(R.string.dashboard_copy_controller_name_error)},
                {"a234567890123456789012345678901", app.getString(R.string.dashboard_copy_name_limit_error)},
                {"my pad", app.getString(R.string.dashboard_copy_special_char_error)},
                {"Taken", app.getString(R.string.dashboard_copy_already_exists_error)}};
        TextInputLayout name = activity.findViewById(R.id.tiControllerName);
        for (String[] c : cases) {
            name.getEditText().setText(c[0]);
            activity.findViewById(R.id.btnCreateController).performClick();
            assertEquals(c[1], String.valueOf(name.getError()));
            // A rejected name must start nothing, the cropper included.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        // Underscore, dot and digits pass every check, so the click now starts the cropper for a
        // result instead of setting an error.
        name.getEditText().setText("My_Pad.2");
        activity.findViewById(R.id.btnCreateController).performClick();
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());

        // The user picks a square image in the cropper, which cuts it to 5:3.
        ActivityController<CropImageActivity> cropper = pickInCropper(crop, 1000, 1000);
        // The 1000x1000 pick is cut to the full width and 1000 * 3 / 5 = 600 high.
        assertSize(new File(shadowOf(cropper.get()).getResultIntent().getData().getPath()), 1000, 600); // 5:3
        // Handing the cropper's result back is what makes the create screen scale and save the
        // image; without it neither PNG exists and the builder is never started.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper.get()).getResultCode(), shadowOf(cropper.get()).getResultIntent());

        // Both copies keep 5:3: 1000x600 scaled to 800 wide gives 480 high, and the small copy is
        // 200 / 5 * 3 = 120 high.
        assertSize(new File(FileUtils.getMyControllerDir(app), "My_Pad.2.png"), 800, 480);
        assertSize(new File(FileUtils.getMyControllerDir(app), "My_Pad.2_small.png"), 200, 120);
        Intent builder = shadowOf(activity).getNextStartedActivity();
        assertEquals(ControllerBuilderActivity.class.getName(), builder.getComponent().getClassName());
        assertEquals("My_Pad.2", builder.getStringExtra("controller_name"));
        assertTrue(builder.getBooleanExtra("controller_ismy", false));
        // The create screen closes itself once the builder starts.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void builderAddsATileGivesItAPickedKeySavesAndReloadsIt() throws Exception {
        // The last controller played had a joystick; a new one must not inherit it.
        InputManager.bJoystick1 = true;
        // The one-argument overload opens it as one of the user's own controllers.
        ActivityController<ControllerBuilderActivity> first = openBuilder("MyPad");
        ControllerBuilderActivity builder = first.get();
        ControllerBuilderSurfaceView view = surface(builder);

        tap(view, 10, 470); // plus button: a fifth tile, on top, in the middle
        // Back opens the settings menu instead of leaving; the assign button is pressed before any
        // tile is double-tapped.
        builder.onBackPressed(); // settings menu
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSettingsAssign).performClick();

        // 400,240 is the screen centre, where the new tile was placed.
        Dialog tile = doubleTap(view, 400, 240);
        tile.findViewById(R.id.ivTileChangeKeycode).performClick();
        IntentForResult pick = shadowOf(builder).getNextStartedActivityForResult();
        assertEquals(1336, pick.requestCode);
        // The picker is built from the intent the builder sent, so it sees the same extras.
        KeyCodeSelectorActivity picker = Robolectric.buildActivity(KeyCodeSelectorActivity.class, pick.intent).setup().get();
        ((ListView) picker.findViewById(R.id.drawerListView)).performItemClick(null, 3, 3); // LETTERS
        ((GridView) picker.findViewById(R.id.gvKeycodes)).performItemClick(null, 1, 1); // B
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        // The picker's result is passed back with the original request intent; the tile dialog's
        // key spinner then shows the picked key.
        shadowOf(builder).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("B", ((Spinner) tile.findViewById(R.id.spKeys)).getSelectedItem());
        // The tile's key is stored in the layout before the controller itself is saved.
        tile.findViewById(R.id.btnTileSave).performClick();

        builder.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSettingsSave).performClick();
        assertTrue(builder.isFinishing());
        // The first builder is torn down so the second one below must load everything from disk.
        first.pause().stop().destroy();

        String xml = new String(Files.readAllBytes(new File(FileUtils.getMyControllerDir(app), "MyPad.xml").toPath()));
        // Splitting on "<tile " yields one more piece than there are tiles, hence the minus one; 5
        // is the four starting tiles plus the one added.
        assertEquals(5, xml.split("<tile ").length - 1);
        assertTrue(xml.contains("keycode=\"30\"")); // B
        // The joystick flag set at the start left no such element in the saved layout.
        assertFalse(xml.contains("<dpad"));
        ControllerModel row = ControllerData.getMyController("MyPad");
        assertNotNull(row);
        assertTrue(row.isMyController());

        ActivityController<ControllerBuilderActivity> second = openBuilder("MyPad");
        // The same double tap on the reloaded layout must find the tile again with its key.
        Dialog reloaded = doubleTap(surface(second.get()), 400, 240);
        assertEquals("B", ((Spinner) reloaded.findViewById(R.id.spKeys)).getSelectedItem());
        reloaded.dismiss();
        second.pause().stop().destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real PNGs
    public void builderSwapsTheImageOfADownloadedControllerAndKeepsItsTilesThroughAFailedSave() throws Exception {
        // A catalogue download may carry &, < or " in its name; it lives in the controllers folder.
        File dir = new File(FileUtils.getControllerDir(app));
        // The file name holds a raw &, while the XML attributes escape it as &amp;.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "Rock&Roll.xml"))) {
            // One tile in the middle with keycode 30, the value the first test's layout stores for
            // B.
            out.write(("<btcontroller name=\"Rock&amp;Roll\" screen_width=\"800\" screen_height=\"480\" controller_image=\"Rock&amp;Roll.png\">"
                    + "<tile keycode=\"30\" x_position=\"400\" y_position=\"240\" x_scale=\"3\" y_scale=\"3\"/></btcontroller>").getBytes());
        }
        File image = new File(dir, "Rock&Roll.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 100x60 background keeps the screen's 5:3 shape and is what the swap overwrites.
            Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Passing false makes the builder work on the downloaded controller in the controllers
        // folder.
        ActivityController<ControllerBuilderActivity> first = openBuilder("Rock&Roll", false);
        ControllerBuilderActivity builder = first.get();

        builder.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSettingsSwapImage).performClick();
        IntentForResult crop = shadowOf(builder).getNextStartedActivityForResult();
        ActivityController<CropImageActivity> cropper = pickInCropper(crop, 1000, 600);
        shadowOf(builder).receiveResult(crop.intent, shadowOf(cropper.get()).getResultCode(), shadowOf(cropper.get()).getResultIntent());
        // The 1000x600 crop is scaled to 800x480 and written over the old background under the
        // same name.
        assertSize(image, 800, 480); // the background the builder shows

        // The controllers folder is gone when saving: the user is told and keeps the layout.
        File aside = new File(app.getFilesDir(), "aside");
        // renameTo returns false when the move fails, so the assertion keeps a failed setup from
        // passing as a failed save.
        assertTrue(dir.renameTo(aside));
        builder.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSettingsSave).performClick();
        // The failed save leaves the builder open with an error dialog, so the edited layout is
        // not lost.
        assertFalse(builder.isFinishing());
        assertEquals(app.getString(R.string.builder_error_saving_controller),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // With the folder back in place, the same save succeeds and finishes the builder.
        assertTrue(aside.renameTo(dir));
        builder.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSettingsSave).performClick();
        assertTrue(builder.isFinishing());
        first.pause().stop().destroy();

        ActivityController<ControllerBuilderActivity> second = openBuilder("Rock&Roll", false);
        Dialog reloaded = doubleTap(surface(second.get()), 400, 240);
        // The single tile still carries keycode 30 after the failed and then the successful save.
        assertEquals("B", ((Spinner) reloaded.findViewById(R.id.spKeys)).getSelectedItem());
        reloaded.dismiss();
        second.pause().stop().destroy();
    }

    /** Opens the cropper that crop started and hands it a picked image of the given size. */
    private ActivityController<CropImageActivity> pickInCropper(IntentForResult crop, int width, int height) throws Exception {
        // The picked image goes to the cache folder and is handed over as a file Uri.
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setup() makes the cropper start its image picker for a result, which is answered on the
        // next lines.
        ActivityController<CropImageActivity> cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup();
        IntentForResult pick = shadowOf(cropper.get()).getNextStartedActivityForResult();
        // The cropper's result code and intent are read by the caller from the returned
        // controller.
        shadowOf(cropper.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return cropper;
    }

    private ActivityController<ControllerBuilderActivity> openBuilder(String name) throws InterruptedException {
        return openBuilder(name, true);
    }

    private ActivityController<ControllerBuilderActivity> openBuilder(String name, boolean isMyController) throws InterruptedException {
        Intent intent = new Intent(app, ControllerBuilderActivity.class)
                .putExtra("controller_name", name).putExtra("controller_ismy", isMyController);
        ActivityController<ControllerBuilderActivity> controller = Robolectric.buildActivity(ControllerBuilderActivity.class, intent).setup();
        // The latest dialog right after setup is taken to be the builder's loading dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Up to 500 rounds of a 10 ms sleep plus a main-looper idle, about 5 s, give the
        // background load time to post its result and close the dialog.
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Fails the test if loading has not finished within the rounds above.
        assertFalse(progress.isShowing());
        return controller;
    }

    private static ControllerBuilderSurfaceView surface(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Expects the layout's first child to be a ViewGroup whose first child is the surface; any
        // other shape fails with a ClassCastException.
        return (ControllerBuilderSurfaceView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private static void touch(ControllerBuilderSurfaceView view, int action, float x, float y) {
        // Down time and event time are equal and the meta state is 0, so each event stands alone.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void tap(ControllerBuilderSurfaceView view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static Dialog doubleTap(ControllerBuilderSurfaceView view, float x, float y) {
        // The two taps follow each other within milliseconds, fast enough to count as a double
        // tap.
        tap(view, x, y);
        tap(view, x, y);
        // Returns whatever dialog is newest, which is the tile dialog when the double tap hit a
        // tile.
        return ShadowDialog.getLatestDialog();
    }

    private static void assertSize(File file, int width, int height) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Comparing "WxH" strings makes a failure show both sizes in one message.
            assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
        }
    }
}
