/*
 * Wraps one private SharedPreferences file with typed get and save helpers and holds the key names
 * the app stores under. Getters return the caller's default when a key is absent. Each saver
 * writes one value per call with apply, so memory is updated at once and the disk write happens in
 * the background.
 */
package fendania.btcontroller.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * BT Controller
 * fendania.btcontroller
 */

@SuppressWarnings("unused")
public class Prefs {

    /**
     * Every Prefs instance opens this same file, so a value saved through one instance can be read
     * through any other.
     */
    private static final String PREFS_FILE_NAME = "BTControllerPrefs";
    private final SharedPreferences prefs;

    /**
     * getSharedPreferences returns the same object for the same name within the process, so
     * creating many instances is cheap.
     */
    public Prefs(Context aContext) {
        prefs = aContext.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }


    /*******************************************
     * Key Constants
     ******************************************/

    public static final String KEY_THEME_MODE = "theme";
    /**
     * These strings are the stored key names; changing one leaves values saved under the old name
     * unreadable through the new constant.
     */
    public static final String KEY_MUPEN_MODE = "mupen_mode";
    public static final String KEY_NIGHT_MODE = "night_mode";
    public static final String KEY_START_ON_BOOT = "start_on_boot";
    public static final String KEY_SHOW_HUD = "hud_show";
    public static final String HUD_POS_X = "hud_pos_x";
    public static final String HUD_POS_Y = "hud_pos_y";
    public static final String KEY_AUTO_BT = "auto_start_bt";
    public static final String KEY_AUTO_WIFI = "auto_start_wifi";
    public static final String KEY_LAST_AD_TIME = "last_ad_time";
    public static final String KEY_COPIED_SYS_CONTROLLERS = "copy_sys_controllers";
    public static final String KEY_LOADED_EXISTING_CONTROLLERS = "loaded_existing_controllers";
    /**
     * The stored key is spelled exactly as written, and values already saved depend on that
     * spelling.
     */
    public static final String KEY_ORIENTATION = "orienation_mode";
    public static final String KEY_ORIENTATION_UPCODE = "orientation_upcode";
    public static final String KEY_ORIENTATION_RIGHTCODE = "orientation_rightcode";
    public static final String KEY_ORIENTATION_DOWNCODE = "orientation_downcode";
    public static final String KEY_ORIENTATION_LEFTCODE = "orientation_leftcode";
    public static final String KEY_VIBRATE_ON_BUTTON_PRESS = "vibrate_on_button";
    public static final String KEY_VIBRATE_ON_DPAD_PRESS = "vibrate_on_dpad";

    public static final String KEY_MIGRATED_CONTROLLERS_BTC2TO3 = "migrate_controllers_2to3";
    public static final String KEY_SELECTED_CONTROLLER_NAME = "selectedControllerName";
    public static final String KEY_LAST_YOUTUBE_CHANNEL_VIDEO_SYNC = "lastYoutubeChannelVideoSync";
    public static final String KEY_LAST_YOUTUBE_TUTORIAL_PLAYLIST_VIDEOS_SYNC = "lastYoutubeLatestVideosSync";
    public static final String KEY_SKIP_ENABLE_TIP = "skip_enable_kb_tip";
    public static final String KEY_SKIP_SWITCH_TIP = "skip_switch_kb_tip";
    public static final String KEY_USAGE_POLICY = "contentPolicyShown";
    public static final String KEY_CONTROLLERS_LAST_UPDATED = "last_updated";

    //Category Filter
    public static final String KEY_CATEGORIES_LAST_UPDATED = "categories_last_updated";
    public static final String KEY_FILTER_NEW = "filter_new";
    public static final String KEY_FILTER_POPULAR = "filter_popular";
    public static final String KEY_FILTER_DOWNLOADED = "filter_downloaded";
    public static final String KEY_FILTER_MYCONTROLLERS = "filter_mycontrollers";

    //Sort Order
    public static final String KEY_FILTER_CATEGORY = "filter_category";
    public static final String KEY_SORT_METHOD = "sortMethod";
    public static final String KEY_SORT_DESCENDING = "sortDirection";

    //Content upload data
    public static final String KEY_PLAY_LINK = "play_link";
    public static final String KEY_CREATED_BY = "created_by";


    /*******************************************
     * Util Methods
     ******************************************/

    public boolean getBoolean(String name, boolean defaultValue) {
        // If the key was saved with a different type, SharedPreferences throws ClassCastException
        // instead of returning the default.
        return prefs.getBoolean(name, defaultValue);
    }

    public void saveBoolean(String name, boolean value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(name, value);
        // apply updates the in-memory map at once, so a read straight after the save sees the new
        // value before the disk write finishes.
        e.apply();
    }

    public long getLong(String name, long defaultValue) {
        return prefs.getLong(name, defaultValue);
    }

    public void saveLong(String name, long value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putLong(name, value);
        e.apply();
    }

    public int getInt(String name, int defaultValue) {
        return prefs.getInt(name, defaultValue);
    }

    public void saveInt(String name, int value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(name, value);
        e.apply();
    }

    public String getString(String name, String defValue) {
        return prefs.getString(name, defValue);
    }

    /**
     * Saving a null string removes the key, so a later getString returns the default.
     */
    public void saveString(String name, String s) {
        SharedPreferences.Editor e = prefs.edit();
        e.putString(name, s);
        e.apply();
    }

    /**
     * Returns true for a value of any stored type, so it does not tell which getter fits.
     */
    public boolean contains(String key) {
        return prefs.contains(key);
    }
}
