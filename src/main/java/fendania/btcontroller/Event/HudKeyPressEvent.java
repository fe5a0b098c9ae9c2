package fendania.btcontroller.Event;

/**
 * A key press (action 0) or release (action 1) received from a controller device, for the HUD.
 */
public class HudKeyPressEvent {
    public int action;
    public int keyCode;
    public String deviceName;

    public HudKeyPressEvent(int action, int keyCode, String deviceName) {
        this.action = action;
        this.keyCode = keyCode;
        this.deviceName = deviceName;
    }
}
