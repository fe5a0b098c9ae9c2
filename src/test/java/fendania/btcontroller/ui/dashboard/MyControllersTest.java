/*
 * Drives MainActivity under Robolectric to check first-run setup and the actions on the "My
 * controllers" list. Each test begins with firstRun, which plants an empty controller "Mine" in
 * the app's files folder before the activity launches, then polls until the app has selected
 * SNESPlayer1 and registered "Mine". Results are read straight from ControllerData and from disk
 * after each click. The row helper lays the RecyclerView out by hand and finds a child by its
 * shown name, and latestDialog drains the main looper before taking the newest dialog.
 */
package fendania.btcontroller.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import fendania.btcontroller.Controller.ControllerData;
import fendania.btcontroller.Controller.ControllerModel;
import fendania.btcontroller.MainActivity;
import fendania.btcontroller.R;
import fendania.btcontroller.Utils.Prefs;
import fendania.btcontroller.Utils.FileUtils;
import fendania.btcontroller.ui.controllerBuilder.ControllerBuilderActivity;
import fendania.btcontroller.ui.controllerManager.UploadControllerActivity;

@RunWith(RobolectricTestRunner.class)
public class MyControllersTest {

    /**
     * Controllers the first test expects on disk as non-empty XML and PNG files, each with
     * category id 97.
     */
    private static final String[] BUILT_INS = {"SNESPlayer1", "SNESPlayer2", "Player1Joystick", "Player2Joystick", "Keyboard"};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder for user controllers; firstRun writes here, and the copy, delete and preview checks
     * read here.
     */
    private final File myDir = new File(app.getFilesDir(), "myControllers");

    /** First run with a controller "Mine" left on disk: the app installs and registers. */
    private ActivityController<MainActivity> firstRun() throws Exception {
        // The folder must exist first, since createNewFile throws IOException when the parent is
        // missing; the planted files stay empty.
        myDir.mkdirs();
        for (String f : new String[]{"Mine.xml", "Mine.png", "Mine_small.png"}) {
            new File(myDir, f).createNewFile();
        }
        new Prefs(RuntimeEnvironment.getApplication()).saveString("youtube_api_url", "http://127.0.0.1:9/"); // no server: nothing leaves this machine
        // setup() takes the activity through create, start and resume, so the dashboard's
        // first-run work begins here.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Polls rather than assuming the work is done once setup returns; both the default
        // selection and the registration of "Mine" must appear.
        waitFor(() -> ControllerData.getSelectedControllerName().equals("SNESPlayer1")
                && ControllerData.doesMyControllerExists("Mine"));
        return main;
    }

    @Test
    public void firstRunInstallsTheBuiltInsSelectsSNESPlayer1AndRegistersMyControllers() throws Exception {
        firstRun();
        for (String name : BUILT_INS) {
            assertTrue(new File(FileUtils.getControllerDir(app), name + ".xml").length() > 0);
            assertTrue(new File(FileUtils.getControllerDir(app), name + ".png").length() > 0);
            // Built-in rows carry category 97, while the user controller below is expected at 98,
            // which is how the two kinds are told apart.
            ControllerModel row = ControllerData.getController(name, false);
            assertEquals(97, row.getCategoryId());
        }
        assertEquals(98, ControllerData.getMyController("Mine").getCategoryId());
    }

    @Test
    public void myControllerRowUsesEditsCopiesUploadsAndDeletes() throws Exception {
        ActivityController<MainActivity> main = firstRun();
        main.pause().resume(); // back on the dashboard, the list shows "Mine"
        MainActivity activity = main.get();
        RecyclerView list = activity.findViewById(R.id.rvMyControllers);

        // The row's frame is clicked before its use icon, and the test then expects "Mine" to be
        // the selected controller.
        View mine = row(list, "Mine");
        mine.findViewById(R.id.flController).performClick();
        mine.findViewById(R.id.ivOptionsUse).performClick();
        assertEquals("Mine", ControllerData.getSelectedControllerName());

        // Rows are looked up again before each action, so the click lands on whichever child now
        // shows that name after the list is laid out again.
        row(list, "Mine").findViewById(R.id.ivOptionsEdit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ControllerBuilderActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Mine", edit.getStringExtra("controller_name"));
        assertTrue(edit.getBooleanExtra("controller_ismy", false));

        row(list, "Mine").findViewById(R.id.ivOptionsCopy).performClick();
        AlertDialog copy = (AlertDialog) latestDialog();
        EditText copyName = copy.findViewById(R.id.etCopyControllerName);
        // A name with a space is refused with the special-character error, and the dialog stays
        // open for a second try with the same EditText.
        copyName.setText("Mine copy");
        copy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.dashboard_copy_special_char_error), String.valueOf(copyName.getError()));
        // "Mine2" is accepted: the dialog closes, all three files are copied and a new row
        // appears.
        copyName.setText("Mine2");
        copy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(copy.isShowing());
        for (String f : new String[]{"Mine2.xml", "Mine2.png", "Mine2_small.png"}) {
            assertTrue(f, new File(myDir, f).exists());
        }
        assertNotNull(ControllerData.getMyController("Mine2"));
        assertNotNull(row(list, "Mine2"));

        row(list, "Mine2").findViewById(R.id.ivOptionsUpload).performClick();
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadControllerActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("Mine2", upload.getStringExtra("uploadControllerName"));

        // "Mine" is still the selected controller here, so deleting it is expected to move the
        // selection back to SNESPlayer1.
        row(list, "Mine").findViewById(R.id.ivOptionsDelete).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the confirm button run before the files and the selection are
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(ControllerData.doesControllerExist("Mine"));
        assertEquals("SNESPlayer1", ControllerData.getSelectedControllerName());
        for (String f : new String[]{"Mine.xml", "Mine.png", "Mine_small.png"}) {
            assertFalse(f, new File(myDir, f).exists());
        }
        // Only "Mine2" is left; built-in controllers never appear in this list.
        assertEquals(1, list.getAdapter().getItemCount());

        // The reused row of a controller whose preview is gone shows no earlier image.
        Files.copy(new File("src/main/res/raw/snescontrollerp1.png").toPath(), new File(myDir, "Mine2.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        main.pause().resume();
        assertNotNull(((BitmapDrawable) ((ImageView) row(list, "Mine2").findViewById(R.id.ivController)).getDrawable()).getBitmap());
        new File(myDir, "Mine2.png").delete();
        main.pause().resume();
        // Once the file is gone, the rebound row is expected to hold a drawable with no bitmap
        // instead of the image from the earlier bind.
        assertNull(((BitmapDrawable) ((ImageView) row(list, "Mine2").findViewById(R.id.ivController)).getDrawable()).getBitmap());
    }

    private static android.app.Dialog latestDialog() {
        ShadowLooper.idleMainLooper(); // the dashboard shows its dialogs from a posted runnable
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns null when no child shows the name, which the assertNotNull checks depend on.
     */
    private static View row(RecyclerView list, String name) {
        ShadowLooper.idleMainLooper();
        // A fixed 800 px width with an unspecified height lets the RecyclerView lay out every
        // item, so rows past a screen's height are children too.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 800, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (((TextView) child.findViewById(R.id.tvControllerName)).getText().toString().equals(name)) return child;
        }
        return null;
    }

    /**
     * Up to 1000 rounds of 10 ms sleep plus a looper idle, about 10 s, then asserts so that a
     * timeout fails here rather than at a later check.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
