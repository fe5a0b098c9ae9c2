/*
 * Stores three controllers through ControllerData and checks getEnabledControllers one filter at a
 * time, sorting by name ascending and comparing the returned names joined by spaces. Mine has
 * category 98, so it appears only when that category is asked for.
 */
package fendania.btcontroller.Controller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import io.realm.Sort;

/** The manager's list rules: search, category, new and downloaded filters. */
@RunWith(RobolectricTestRunner.class)
public class ControllerDataTest {

    private static ControllerModel controller(String name, String by, int category, long modified, boolean onDisk) {
        // Only the name, author, category, modified time and on-disk flag vary between
        // controllers; the name is passed a second time, and category 98 also sets a further flag.
        return new ControllerModel(name, by, 0, category, modified, onDisk, name, true, category == 98, false, "", "", "");
    }

    private static String names(ArrayList<ControllerModel> list) {
        StringBuilder names = new StringBuilder();
        for (ControllerModel c : list) names.append(c.getName()).append(' ');
        return names.toString().trim();
    }

    @Test
    public void enabledControllersFollowTheFilters() {
        long now = System.currentTimeMillis();
        ControllerData.addOrUpdateControllers(new ArrayList<>(Arrays.asList(
                controller("Arcade", "Bob", 1, now - 1000, false),
                controller("Racer", "Alice", 2, now - 30L * 24 * 3600 * 1000, true),
                controller("Mine", "Me", 98, now, true))));

        assertEquals("Arcade Racer", names(ControllerData.getEnabledControllers("", "name", Sort.ASCENDING, false, false, false, -1, false)));
        // The lowercase search alice returns Racer, whose author is Alice, so the search matches
        // the author regardless of case.
        assertEquals("Racer", names(ControllerData.getEnabledControllers("alice", "name", Sort.ASCENDING, false, false, false, -1, false)));
        // Arcade was modified one second ago and Racer thirty days ago, so only Arcade passes this
        // flag.
        assertEquals("Arcade", names(ControllerData.getEnabledControllers("", "name", Sort.ASCENDING, true, false, false, -1, false)));
        // Racer is on disk; Mine is on disk too but stays out because of its category.
        assertEquals("Racer", names(ControllerData.getEnabledControllers("", "name", Sort.ASCENDING, false, false, true, -1, false)));
        assertEquals("Mine", names(ControllerData.getEnabledControllers("", "name", Sort.ASCENDING, false, false, false, 98, false)));
    }
}
