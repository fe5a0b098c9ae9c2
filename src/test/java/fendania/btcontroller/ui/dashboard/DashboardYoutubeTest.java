package fendania.btcontroller.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import fendania.btcontroller.MainActivity;
import fendania.btcontroller.R;
import fendania.btcontroller.Utils.Prefs;
import fendania.youtube.YoutubeApiClient;
import stubs.youtube.YoutubeServer;

/** The dashboard's YouTube lists, fetched from the local API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DashboardYoutubeTest {
    private YoutubeServer server;
    private final Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        server = new YoutubeServer("stubs/youtube-data.json");
        prefs.saveString("youtube_api_url", server.url());
        // The client is a process-wide singleton; drop one another test made.
        Field instance = YoutubeApiClient.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fetchesStoresShowsCachesADayAndOpensVideos() throws Exception {
        // First start: both lists are fetched, stored and shown (tutorials oldest first, uploads newest first).
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView tutorials = first.get().findViewById(R.id.rvYoutubeTutorials);
        RecyclerView latest = first.get().findViewById(R.id.rvYoutubeLatest);
        waitFor(() -> tutorials.getAdapter().getItemCount() == 3 && latest.getAdapter().getItemCount() == 5);
        assertEquals(2, server.requests.get());
        assertEquals("Connect over Wi-Fi", ((TextView) tutorials.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Retro games with a phone controller", ((TextView) latest.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        // Tapping a video opens it (playlist items and search results carry the id in different places).
        while (shadowOf(first.get()).getNextStartedActivity() != null) ;
        tutorials.getChildAt(0).performClick();
        assertEquals("https://www.youtube.com/watch?v=tutWifi0001", shadowOf(first.get()).getNextStartedActivity().getDataString());
        latest.getChildAt(0).performClick();
        Intent intent = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.youtube.com/watch?v=newRetro004", intent.getDataString());
        first.pause().stop().destroy();

        // Within 24 hours the stored lists are shown without asking the server again.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(300);
        assertEquals(2, server.requests.get());
        assertEquals(3, ((RecyclerView) second.get().findViewById(R.id.rvYoutubeTutorials)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) second.get().findViewById(R.id.rvYoutubeLatest)).getAdapter().getItemCount());
        second.pause().stop().destroy();

        // After 24 hours the expired list is fetched again.
        prefs.saveLong("lastYoutubeChannelVideoSync", System.currentTimeMillis() - 86400001L);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> server.requests.get() == 3);
        assertEquals(3, server.requests.get());
    }

    /** Lets the HTTP replies reach the main looper and lays out the screen, for at most 5 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
