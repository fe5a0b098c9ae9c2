package fendania.btcontroller.Event;

/**
 * Asks the dashboard for a dialog or action of the given type (see ShowDialogRunnable).
 */
public class ShowDialogEvent {
    public int type;
    public int dataInt;
    public String dataStr;

    public ShowDialogEvent(int type, int dataInt, String dataStr) {
        this.type = type;
        this.dataInt = dataInt;
        this.dataStr = dataStr;
    }
}
