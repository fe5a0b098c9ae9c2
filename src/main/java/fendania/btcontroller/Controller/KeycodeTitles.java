/*
 * Nine keycode group titles in a fixed order, ending with ALL.
 */
package fendania.btcontroller.Controller;

public final class KeycodeTitles
{
    public static final String[] KEYCODETITLES = { "DPAD", "CONTROLLER", "NUMPAD", "LETTERS", "NUMBERS", "SYMBOLS", "SYSTEM", "OTHER", "ALL" };
}
