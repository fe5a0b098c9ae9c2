/*
 * Translates key codes between parallel resource arrays of int codes, hex strings, display names
 * and categories, each cached in a static field on first use. Lookups find an index in one array
 * and read the same index in another, so the resource arrays must list the same keys in the same
 * order. Each cache loads once per process. After that, calls ignore the Resources passed in, so a
 * configuration change does not reload the names.
 */
package fendania.btcontroller.controller;

import android.content.res.Resources;

import fendania.btcontroller.Log.L;
import fendania.btcontroller.R;

public class KeyCodes {
    public static final int DEFAULT_ORIENTATION_RIGHTCODE = 75;
    public static final int DEFAULT_ORIENTATION_LEFTCODE = 74;
    public static final int DEFAULT_ORIENTATION_UPCODE = 76;
    public static final int DEFAULT_ORIENTATION_DOWNCODE = 73;
    private static String[] keyCodeHex;
    private static int[] keyCodeInt;
    private static String[] keyCodeName;
    private static String[] keyCodeCategory;

    private static final String TAG = KeyCodes.class.getSimpleName();

    public static String[] getKeyCodeHex(Resources resources) {
        checkHexArray(resources);
        return keyCodeHex;
    }

    private static void checkHexArray(Resources resources) {
        // The other three loaders use the same null-or-empty test, so an empty resource array is
        // read again on every call.
        if (keyCodeHex == null || keyCodeHex.length == 0) {
            L.d(KeyCodes.TAG, "Loading keycode hex array to mem");
            keyCodeHex = resources.getStringArray(R.array.keyCodeHex);
        }
    }

    public static int[] getKeyCodeInt(Resources resources) {
        checkIntArray(resources);
        return keyCodeInt;
    }

    private static void checkIntArray(Resources resources) {
        if (keyCodeInt == null || keyCodeInt.length == 0) {
            L.d(KeyCodes.TAG, "Loading keycode int array to mem");
            keyCodeInt = resources.getIntArray(R.array.keyCodeInt);
        }
    }

    public static String[] getKeyCodeName(Resources resources) {
        checkNameArray(resources);
        return keyCodeName;
    }

    private static void checkNameArray(Resources resources) {
        if (keyCodeName == null || keyCodeName.length == 0) {
            L.d(KeyCodes.TAG, "Loading keycode name array to mem");
            keyCodeName = resources.getStringArray(R.array.keyCodeName);
        }
    }

    /**
     * A linear scan returns the first position whose int code matches, or -1. That position also
     * indexes the hex, name and category arrays.
     */
    public static int getKeyCodePosition(int keyCode, Resources resources) {
        checkIntArray(resources);
        for (int i = 0; i < keyCodeInt.length; i++) {
            if (keyCode == keyCodeInt[i]) {
                L.d("getKeyCodePosition", "found keycode: " + keyCode + ", at pos: " + i);
                return i;
            }
        }

        return -1;
    }

    /**
     * There is no bounds check: a -1 from getKeyCodePosition or getKeyCodePositionFromName must be
     * handled before calling, or the array access throws.
     */
    public static String getHexCodeByPosition(Resources resources, int position) {
        checkHexArray(resources);
        return keyCodeHex[position];
    }

    /**
     * Loads both arrays because the match is found in the int array and the answer is read from
     * the hex array. Example: a code found at index 3 of the int array returns the hex string at
     * index 3. An unknown code gives "".
     */
    public static String getHexCodeByInt(Resources resources, int keyCode) {
        checkHexArray(resources);
        checkIntArray(resources);

        for (int i = 0; i < keyCodeInt.length; i++)
            if (keyCodeInt[i] == keyCode)
                return keyCodeHex[i];

        return "";
    }

    /**
     * Hex matching is exact and case-sensitive, unlike name lookup. A miss gives -1.
     */
    public static int getIntKeyCodeByHex(Resources resources, String hexCode) {
        checkHexArray(resources);
        checkIntArray(resources);

        for (int i = 0; i < keyCodeHex.length; i++)
            if (keyCodeHex[i].equals(hexCode))
                return keyCodeInt[i];

        return -1;
    }

    /**
     * Reads the name array from resources on every call, bypassing the cache.
     */
    public static String[] getArrayValuesFromXML(Resources resources) {
        return resources.getStringArray(R.array.keyCodeName);
    }

    public static String[] getKeyCodeCategory(Resources resources){
        checkCategoryArray(resources);
        return keyCodeCategory;
    }

    private static void checkCategoryArray(Resources resources) {
        if (keyCodeCategory == null || keyCodeCategory.length == 0) {
            L.d(KeyCodes.TAG, "Loading keycode category array to mem");
            keyCodeCategory = resources.getStringArray(R.array.keyCodeCategory);
        }
    }

    /**
     * Names match ignoring case. The result is a position usable with the other arrays, or -1 when
     * no name matches.
     */
    public static int getKeyCodePositionFromName(Resources resources, String name) {
        L.d(TAG, "Finding: " + name);
        checkNameArray(resources);
        if(keyCodeName.length > 0) {
            for (int i = 0; i < keyCodeName.length; i++) {
                if (keyCodeName[i].equalsIgnoreCase(name)) {
                    L.d("Tools.GetKeyCodeFromDescription", "Found: " + getKeyCodeName(resources)[i]);
                    return i;
                }
            }
        }

        return -1;
    }
}
