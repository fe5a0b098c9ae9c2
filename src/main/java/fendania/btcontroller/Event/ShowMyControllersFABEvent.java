package fendania.btcontroller.Event;

/**
 * Shows or hides the my-controllers button.
 */
public class ShowMyControllersFABEvent {
    public boolean show;

    public ShowMyControllersFABEvent(boolean show) {
        this.show = show;
    }
}
