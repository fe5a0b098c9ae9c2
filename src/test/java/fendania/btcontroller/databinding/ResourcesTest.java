/*
 * Checks the resources against the code that reads them. The first test finds every binding class
 * through its source file in two databinding folders, loads it by reflection and inflates it, so a
 * layout that lacks a view bind() expects fails the test. The second test checks that the key code
 * arrays have equal lengths, and that each hex string, each category and each default direction
 * code agrees with the integer codes.
 */
package fendania.btcontroller.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Locale;

import fendania.btcontroller.controller.KeyCodes;
import fendania.btcontroller.Controller.KeycodeTitles;
import fendania.btcontroller.R;
import fendania.btcontroller.Utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** Every binding's layout holds the views its bind() looks up, with the classes it casts to. */
    @Test
    public void everyBindingInflates() throws Exception {
        // activity_main's fragment container wants a FragmentActivity; its dashboard stays on this machine.
        new Prefs(RuntimeEnvironment.getApplication()).saveString("youtube_api_url", "http://127.0.0.1:9/");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // dirs and packages are parallel arrays: each file name in dirs[i] becomes a class name in
        // packages[i], so every file there must be a .java binding.
        String[] dirs = {"src/main/java/fendania/btcontroller/databinding", "src/main/java/com/lapism/searchview/databinding"};
        String[] packages = {"fendania.btcontroller.databinding", "com.lapism.searchview.databinding"};
        int count = 0;
        for (int i = 0; i < dirs.length; i++) {
            // The relative paths only resolve from the project root; File.list returns null for a
            // missing folder, and the loop then throws.
            for (String file : new File(dirs[i]).list()) {
                Class<?> binding = Class.forName(packages[i] + "." + file.replace(".java", ""));
                Object bound;
                try {
                    // The three-argument inflate with a null parent gives a root that is not
                    // attached to anything.
                    bound = binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                            .invoke(null, inflater, null, false);
                } catch (NoSuchMethodException mergeLayout) {
                    bound = binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class)
                            .invoke(null, inflater, new FrameLayout(activity));
                }
                // The message is the file name, so a failure points at the binding that caused it.
                assertNotNull(file, binding.getMethod("getRoot").invoke(bound));
                count++;
            }
        }
        // Pins the number of binding files at 46, so adding or removing a binding means changing
        // this number.
        assertEquals(46, count);
    }

    @Test
    public void keyArraysRunParallel() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // These three arrays and the category array are parallel: index i describes the same key
        // in each of them.
        String[] hex = KeyCodes.getKeyCodeHex(resources);
        int[] codes = KeyCodes.getKeyCodeInt(resources);
        String[] names = KeyCodes.getKeyCodeName(resources);
        String[] categories = resources.getStringArray(R.array.keyCodeCategory);
        assertEquals(codes.length, hex.length);
        assertEquals(codes.length, names.length);
        assertEquals(codes.length, categories.length);
        assertEquals(0, codes[0]);
        for (int i = 0; i < codes.length; i++) {
            // Each hex entry is the code in at least two uppercase hex digits, so 3 becomes 03 and
            // 255 becomes FF.
            assertEquals(names[i], String.format(Locale.US, "%02X", codes[i]), hex[i]);
            int category = Integer.parseInt(categories[i]);
            // A category must be a valid index into KeycodeTitles but not its last one: with 5
            // titles, only 0 to 3 pass.
            assertTrue(names[i], category >= 0 && category < KeycodeTitles.KEYCODETITLES.length - 1);
        }
        // The default direction constants are indices into codes, not key codes themselves.
        assertEquals(KeyEvent.KEYCODE_DPAD_DOWN, codes[KeyCodes.DEFAULT_ORIENTATION_DOWNCODE]);
        assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, codes[KeyCodes.DEFAULT_ORIENTATION_LEFTCODE]);
        assertEquals(KeyEvent.KEYCODE_DPAD_RIGHT, codes[KeyCodes.DEFAULT_ORIENTATION_RIGHTCODE]);
        assertEquals(KeyEvent.KEYCODE_DPAD_UP, codes[KeyCodes.DEFAULT_ORIENTATION_UPCODE]);
        // KEYCODE_HOME is 3, so its hex string is 03.
        assertEquals("03", KeyCodes.getHexCodeByInt(resources, KeyEvent.KEYCODE_HOME));
    }
}
