package fendania.btcontroller.keyboard;

import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

import fendania.btcontroller.databinding.InputBinding;

/**
 * The app's input method: the keys the hosts receive reach the focused app as key events on the
 * current input connection.
 */
public class SoftKeyboard extends InputMethodService {

    @Override
    public void onCreate() {
        super.onCreate();
        InputManager.setInputer(this);
    }

    @Override
    public View onCreateInputView() {
        return InputBinding.inflate(getLayoutInflater()).getRoot();
    }

    @Override
    public void onDestroy() {
        InputManager.setInputer(null);
        super.onDestroy();
    }

    public void keyDown(int keyCode) {
        sendKey(KeyEvent.ACTION_DOWN, keyCode);
    }

    public void keyUp(int keyCode) {
        sendKey(KeyEvent.ACTION_UP, keyCode);
    }

    // Without a connection (no field focused) the key is dropped.
    private void sendKey(int action, int keyCode) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.sendKeyEvent(new KeyEvent(action, keyCode));
        }
    }
}
