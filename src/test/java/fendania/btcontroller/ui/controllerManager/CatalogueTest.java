/*
 * Tests the catalogue screens (manager list, details and upload) against a CatalogueServer started
 * for every test in a fresh temporary folder. setUp seeds that server with the bundled player1
 * layout and image and stores its URL as catalogue_url before any screen starts, so the app's
 * requests reach it. Tests click views, then call waitFor, which sleeps and pumps the main looper
 * until the HTTP replies have updated the screen. Through server.controller(name) and server.store
 * a test changes what the server returns or checks what it received.
 */
package fendania.btcontroller.ui.controllerManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import fendania.btcontroller.Controller.ControllerData;
import fendania.btcontroller.Controller.ControllerModel;
import fendania.btcontroller.R;
import fendania.btcontroller.Utils.FileUtils;
import fendania.btcontroller.Utils.Prefs;
import stubs.catalogue.CatalogueServer;

/** The catalogue screens against the local catalogue stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * Paths are relative to the module folder the tests run in; both files seed the server and
     * serve as the upload's files.
     */
    private static final File XML = new File("src/main/res/raw/player1.xml");
    private static final File PNG = new File("src/main/res/raw/snescontrollerp1.png");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private CatalogueServer server;
    private File store;

    @Before
    public void setUp() throws Exception {
        store = folder.newFolder();
        // A new server per test, backed by its own empty folder, so no test sees another's uploads
        // or reports.
        server = new CatalogueServer(store);
        server.seed(XML, PNG);
        // Saved before any activity is built, so every screen created later talks to this server.
        new Prefs(app).saveString("catalogue_url", server.url());
        FileUtils.createBTCFolders(app);
    }

    @After
    public void tearDown() {
        // Stops the server after each test so it does not outlive the test's temporary folder.
        server.stop();
    }

    @Test
    public void managerSyncsTheCatalogueAndSearchSortAndCategoryNarrowIt() throws Exception {
        ControllerManagerActivity manager = Robolectric.buildActivity(ControllerManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.controllerRecyclerView);
        ListView drawer = manager.findViewById(R.id.lvControllerCategory);
        // Waits until the list and the category drawer are both filled.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && drawer.getCount() == 5);
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < drawer.getCount(); i++) categories.add((String) drawer.getItemAtPosition(i));
        assertEquals(Arrays.asList("ALL", "UNCATEGORISED", "ARCADE", "RACING", "SYSTEM"), categories);

        // Opens the sort panel, then sorts by controller name; the radio buttons pick the
        // direction.
        manager.findViewById(R.id.ibSort).performClick();
        manager.findViewById(R.id.rdSortController).performClick();
        manager.findViewById(R.id.rdSortAsc).performClick();
        assertEquals(Arrays.asList("ArcadeStick", "NESClassic", "RallyWheel"), names(list));
        manager.findViewById(R.id.rdSortDesc).performClick();
        assertEquals(Arrays.asList("RallyWheel", "NESClassic", "ArcadeStick"), names(list));

        manager.findViewById(R.id.ibSearch).performClick();
        EditText search = manager.findViewById(R.id.editText_input);
        search.setText("alic"); // matches a creator too
        assertEquals(Arrays.asList("RallyWheel"), names(list));
        // A name whose upper case is longer (sharp s) is highlighted on the matched letters.
        ControllerData.addOrUpdateController(new ControllerModel("Fußpad", "Bob", 0, 1, 0, false, "", true, false, false, "", "", ""));
        search.setText("PAD");
        assertEquals(Arrays.asList("Fußpad"), names(list));
        Spanned shown = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.tvControllerName)).getText();
        // "pad" starts at 3 in "Fußpad" but "PAD" starts at 4 in "FUSSPAD"; a start of 3 shows the
        // bold span is placed on the shown name.
        assertEquals(3, shown.getSpanStart(shown.getSpans(0, shown.length(), StyleSpan.class)[0]));
        // Clearing the search lets the category filter below work on the full list.
        search.setText("");

        // The drawer lists enabled categories only; its third row is ARCADE.
        manager.findViewById(R.id.ibCategory).performClick();
        drawer.performItemClick(null, 2, 2);
        // The descending name sort chosen above is still in effect, so NESClassic comes before
        // ArcadeStick.
        assertEquals(Arrays.asList("NESClassic", "ArcadeStick"), names(list));
    }

    @Test
    public void aListTheAppCannotReadIsReportedAndAskedForInFullOnTheNextStart() throws Exception {
        // An empty count makes the list reply unreadable.
        server.controller("RallyWheel").downloads = ""; // a count that is no number
        ActivityController<ControllerManagerActivity> first = Robolectric.buildActivity(ControllerManagerActivity.class).setup();
        SwipeRefreshLayout refresh = first.get().findViewById(R.id.swipeRefreshLayout);
        // Waits for the refresh spinner to stop; the error dialog is then up.
        waitFor(() -> !refresh.isRefreshing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        first.pause().stop().destroy();

        // Though the categories were stored meanwhile, the next start asks for every controller again.
        server.controller("RallyWheel").downloads = "0";
        RecyclerView list = Robolectric.buildActivity(ControllerManagerActivity.class).setup().get().findViewById(R.id.controllerRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void detailsDownloadSelectReportDeleteLocalAndRemoveMyUpload() throws Exception {
        // publish returns the delete code, which the local row stores so the app treats Mine as
        // the user's upload.
        String code = server.publish("Mine", "Me", "", 3, "", new byte[1], new byte[1], new byte[1]);
        ControllerData.addOrUpdateController(new ControllerModel("Mine", "Me", 0, 98, 0, true, "", true, true, false, code, "", ""));
        // the built-in the app installs on its first start
        ControllerData.addOrUpdateController(new ControllerModel("SNESPlayer1", "", 0, 97, 0, true, "", true, false, false, "", "", ""));
        ControllerManagerActivity manager = Robolectric.buildActivity(ControllerManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.controllerRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 5);

        ControllerDetailActivity details = open(manager, "RallyWheel");
        // A failed download closes the progress panel and counts nothing.
        File stored = new File(store, "controllers/" + server.controller("RallyWheel").ZipFolderName + "/RallyWheel.xml");
        byte[] layout = Files.readAllBytes(stored.toPath());
        stored.delete();
        details.findViewById(R.id.btnDetailDownload).performClick();
        View panel = details.findViewById(R.id.rlDownloading);
        // The progress panel shows as soon as the button is pressed, before any reply.
        assertEquals(View.VISIBLE, panel.getVisibility());
        waitFor(() -> panel.getVisibility() == View.GONE);
        // The server's download count stays at zero after the failed download.
        assertEquals("0", server.controller("RallyWheel").downloads);
        Files.write(stored.toPath(), layout);

        details.findViewById(R.id.btnDetailDownload).performClick();
        File xml = new File(FileUtils.getControllerDir(app), "RallyWheel.xml");
        TextView downloads = details.findViewById(R.id.tvDetailsDownloads);
        // Waits for both the saved file and the shown count, as the two are updated separately.
        waitFor(() -> xml.exists() && downloads.getText().toString().equals("1"));
        assertEquals("1", server.controller("RallyWheel").downloads);
        // The downloaded layout must be byte for byte the seeded one.
        assertArrayEquals(Files.readAllBytes(XML.toPath()), Files.readAllBytes(xml.toPath()));
        assertTrue(new File(FileUtils.getControllerDir(app), "RallyWheel.png").exists());
        // Nothing is left behind in the download folder once the files reach the controllers
        // folder.
        assertFalse(new File(FileUtils.getControllerDownloadDir(app), "RallyWheel.xml").exists());
        assertTrue(ControllerData.getController("RallyWheel", false).isOnDisk());

        details.findViewById(R.id.btnUseControllerDownload).performClick();
        assertEquals("RallyWheel", ControllerData.getSelectedControllerName());

        shadowOf(details).clickMenuItem(R.id.report);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second reason; the server stores the controller's name with that reason.
        report.getListView().performItemClick(null, 1, 1);
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.store.reports.size() == 1);
        assertArrayEquals(new String[]{"RallyWheel", "Bad design"}, server.store.reports.get(0));

        shadowOf(details).clickMenuItem(R.id.removeLocal);
        confirm();
        // Removing the local copy deletes the file, clears the on-disk flag and moves the
        // selection back to SNESPlayer1.
        assertFalse(xml.exists());
        assertFalse(ControllerData.getController("RallyWheel", false).isOnDisk());
        assertEquals("SNESPlayer1", ControllerData.getSelectedControllerName());

        ControllerDetailActivity mine = open(manager, "Mine");
        shadowOf(mine).clickMenuItem(R.id.removeUpload);
        confirm();
        // The details screen closes itself once the server confirms the removal.
        waitFor(mine::isFinishing);
        assertNull(server.controller("Mine"));
        // The local row stays but is disabled once its upload is gone.
        assertFalse(ControllerData.getController("Mine", false).isEnabled());
    }

    @Test
    public void uploadRefusesABadCreatorThenStoresTheDeleteCodeAndShowsTheUpload() throws Exception {
        File dir = new File(FileUtils.getMyControllerDir(app));
        // The upload screen reads the layout, the image and the _small image from the
        // my-controllers folder.
        Files.copy(XML.toPath(), new File(dir, "Mine.xml").toPath());
        Files.copy(PNG.toPath(), new File(dir, "Mine.png").toPath());
        Files.copy(PNG.toPath(), new File(dir, "Mine_small.png").toPath());
        ControllerData.addOrUpdateController(new ControllerModel("Mine", "Builder", 0, 98, 0, true, "", true, true, false, "", "", ""));
        Intent intent = new Intent(app, UploadControllerActivity.class).putExtra(UploadControllerActivity.EXTRA_CONTROLLER_NAME, "Mine");
        UploadControllerActivity upload = Robolectric.buildActivity(UploadControllerActivity.class, intent).setup().get();
        AutoCompleteTextView category = upload.findViewById(R.id.acCategory);
        // The category field is filled with UNCATEGORISED once the categories have arrived.
        waitFor(() -> category.getText().toString().equals("UNCATEGORISED"));

        TextInputLayout createdBy = upload.findViewById(R.id.tiCreatedBy);
        createdBy.getEditText().setText("Bad/Name");
        upload.findViewById(R.id.btnUpload).performClick();
        // A slash in the creator's name is refused in the form.
        assertNotNull(createdBy.getError());
        // The pause gives any request sent anyway time to reach the server, so the null check
        // below means nothing was published.
        Thread.sleep(200);
        assertNull(server.controller("Mine"));

        createdBy.getEditText().setText("Tester");
        ((TextInputLayout) upload.findViewById(R.id.tiPlayLink)).getEditText().setText("https://play.example/app");
        upload.findViewById(R.id.btnUpload).performClick();
        // The done options appear once the server has answered the upload.
        waitFor(() -> upload.findViewById(R.id.llUploadDoneOptions).getVisibility() == View.VISIBLE);
        CatalogueServer.Controller published = server.controller("Mine");
        assertEquals("Tester", published.CreatedBy);
        assertEquals("1", published.CategoryID); // UNCATEGORISED
        // The delete code the server issued is stored locally under the controller's name.
        assertEquals(server.store.deleteCodes.get("Mine"), ControllerData.getDeleteCode("Mine"));
        // Opened again to update it, the screen offers the link sent before.
        UploadControllerActivity again = Robolectric.buildActivity(UploadControllerActivity.class, intent).setup().get();
        assertEquals("https://play.example/app", ((TextInputLayout) again.findViewById(R.id.tiPlayLink)).getEditText().getText().toString());

        upload.findViewById(R.id.btnShowMe).performClick();
        Intent show = shadowOf(upload).getNextStartedActivity();
        // Resolved through the package manager, so the check holds whether or not the intent names
        // its component.
        assertEquals(ControllerDetailActivity.class.getName(), app.getPackageManager().resolveActivity(show, 0).activityInfo.name);
        ControllerDetailActivity details = Robolectric.buildActivity(ControllerDetailActivity.class, show).setup().get();
        TextView creator = details.findViewById(R.id.tvDetailsCreatedBy);
        // The details screen loads the creator from the server.
        waitFor(() -> creator.getText().toString().equals("Tester"));
    }

    /** Taps the manager's row of that controller and starts the details screen it asks for. */
    private ControllerDetailActivity open(ControllerManagerActivity manager, String name) {
        RecyclerView list = manager.findViewById(R.id.controllerRecyclerView);
        // Lays the list out first, as the rows exist as children only after layout.
        names(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvControllerName)).getText().toString().equals(name)) {
                row.findViewById(R.id.flController).performClick();
            }
        }
        // The details screen is built from the intent the manager started for the tapped row.
        return Robolectric.buildActivity(ControllerDetailActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the confirmed action posted before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names the list shows, in order (laid out tall enough for every row). */
    private static List<String> names(RecyclerView list) {
        // 20000 pixels of height make the list create a child for every row, not only for those a
        // real screen would show.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvControllerName)).getText().toString());
        }
        return names;
    }

    /** Lets the HTTP replies reach the main looper until done, for at most 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each of the 200 rounds sleeps 50 ms so the server thread can answer, then advances the
        // main looper by 20 ms so posted replies and delays run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }
}
