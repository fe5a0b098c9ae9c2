package fendania.btcontroller.Event;

/**
 * A message to show the user in an OK dialog.
 */
public class UserAlertEvent {
    public String title;
    public String message;

    public UserAlertEvent(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
