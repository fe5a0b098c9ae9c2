package fendania.btcontroller.Event;

import fendania.btcontroller.Controller.ControllerModel;

/**
 * Asks for the details screen of a controller.
 */
public class ShowControllerDetailsEvent {
    public ControllerModel controllerModel;

    public ShowControllerDetailsEvent(ControllerModel controllerModel) {
        this.controllerModel = controllerModel;
    }
}
