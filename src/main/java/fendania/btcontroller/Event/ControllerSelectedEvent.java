/*
 * Holds the selected controller's name in a public field that receivers read directly.
 */
package fendania.btcontroller.Event;

/**
 * A controller was selected.
 */
public class ControllerSelectedEvent {
    public String controllerName;

    public ControllerSelectedEvent(String controllerName) {
        this.controllerName = controllerName;
    }
}
