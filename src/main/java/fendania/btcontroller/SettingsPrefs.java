package fendania.btcontroller;

/**
 * In-memory copy of the settings switches, kept up to date by BTCSettings. Starts at the prefs'
 * defaults.
 */
public class SettingsPrefs {
    public static boolean vibrateOnButtonPress = true;
    public static boolean vibrateOnDirectionPress = false;
    public static boolean startOnBoot = false;
    public static boolean showHud = true;
    public static boolean mupenMode = false;
    public static boolean orientationMode = false;
}
