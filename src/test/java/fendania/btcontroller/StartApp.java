/*
 * Runs the app end to end under Robolectric against YouTube and catalogue servers running on this
 * machine. The server URLs are written into Prefs before MainActivity is built, so the app's
 * requests reach them. Each screen is polled until its data shows, then laid out at 1080x1920; its
 * visible texts are printed depth first and its pixels are saved as a PNG. The catalogue screen is
 * reached by clicking the dashboard card and then building the activity from the intent that click
 * started.
 */
package fendania.btcontroller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import androidx.recyclerview.widget.RecyclerView;

import fendania.btcontroller.Utils.Prefs;
import fendania.btcontroller.ui.controllerManager.ControllerManagerActivity;
import stubs.catalogue.CatalogueServer;
import stubs.youtube.YoutubeServer;

/**
 * The start command (not part of the test suite): launches the app as a user does, through its
 * launcher activity, with the stand-in servers of stubs/ on 127.0.0.1, prints the texts on the
 * screens and writes target/screen-main.png and, for the catalogue, target/screen-catalogue.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        YoutubeServer youtube = new YoutubeServer("stubs/youtube-data.json");
        CatalogueServer catalogue = new CatalogueServer(new File("target/catalogue"));
        // The catalogue is stored under target/catalogue and is seeded with the bundled player1
        // layout and image only when it is empty, so later runs reuse the stored data.
        if (catalogue.store.controllers.isEmpty()) {
            catalogue.seed(new File("src/main/res/raw/player1.xml"), new File("src/main/res/raw/snescontrollerp1.png"));
        }
        Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
        // Written before the activity is built, so its first requests already go to these servers.
        prefs.saveString("youtube_api_url", youtube.url());
        prefs.saveString("catalogue_url", catalogue.url());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tutorials = activity.findViewById(R.id.dashboard_guides_youtube);
        View latest = activity.findViewById(R.id.dashboard_latest_youtube);
        // Polls up to 100 times at 50 ms each, about 5 seconds, running queued main-looper work
        // every round so loaded results reach the views; if the sections never appear, the loop
        // just ends and the screenshot is taken anyway.
        for (int i = 0; i < 100 && (tutorials.getVisibility() != View.VISIBLE
                || latest.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        show(activity.getWindow().getDecorView(), "target/screen-main.png");

        // The catalogue, opened from the current-controller card as a user does.
        activity.findViewById(R.id.dashboard_current_controller).performClick();
        // Under Robolectric the click only records the intent it started; the manager is built
        // from that same intent, so it gets the same extras.
        ControllerManagerActivity manager = Robolectric.buildActivity(ControllerManagerActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = manager.findViewById(R.id.controllerRecyclerView);
        // Waits until the list holds more than 5 items, with the same 5 second bound.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() <= 5; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        show(manager.getWindow().getDecorView(), "target/screen-catalogue.png");
        youtube.stop();
        catalogue.stop();
    }

    private static void show(View root, String png) throws Exception {
        // Measuring and laying out the tree at exactly 1080x1920 gives it the same size as the
        // bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value of 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children, so hidden sections
        // print nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
