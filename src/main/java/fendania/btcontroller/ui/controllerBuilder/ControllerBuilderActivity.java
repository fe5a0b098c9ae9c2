/*
 * Hosts a ControllerBuilderSurfaceView that fills the display, built from the controller_name and
 * controller_ismy extras. Lifecycle calls are forwarded to the surface: onStart registers on
 * EventBus and then starts it, onStop unregisters and then stops it, and onDestroy destroys it.
 * Results from the key picker and from the image cropper are passed into the surface.
 * UserAlertEvents arriving while the activity is started are shown as OK dialogs.
 */
package fendania.btcontroller.ui.controllerBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import fendania.btcontroller.Event.UserAlertEvent;
import fendania.btcontroller.Log.L;
import fendania.btcontroller.Utils.AlertUtils;
import fendania.btcontroller.Utils.DisplayUtils;
import fendania.btcontroller.controllerBuilder.ControllerBuilderSurfaceView;
import fendania.btcontroller.databinding.ActivityControllerBuilderBinding;

/**
 * Full-screen host of the builder surface for the controller named in the extras.
 */
public class ControllerBuilderActivity extends AppCompatActivity {

    private static final String TAG = ControllerBuilderActivity.class.getSimpleName();

    /** Request code the surface view starts KeyCodeSelectorActivity with. */
    private static final int KEYCODE_SELECT = 1336;

    private ControllerBuilderSurfaceView surfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityControllerBuilderBinding binding = ActivityControllerBuilderBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The surface is given the whole display, so the bars are hidden.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // The two entries are passed to the surface, in order, as its dimensions, so the surface
        // is laid out for the whole screen rather than the area left by the bars.
        int[] size = DisplayUtils.getFullScreenSize(getWindowManager().getDefaultDisplay());
        // controller_ismy defaults to false when the extra is absent; CreateControllerActivity
        // always sends true for a controller it has just created.
        surfaceView = new ControllerBuilderSurfaceView(this, size[0], size[1],
                getIntent().getStringExtra("controller_name"),
                getIntent().getBooleanExtra("controller_ismy", false));
        binding.getRoot().addView(surfaceView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so onUserAlertEvent receives
        // events only while the activity is started.
        EventBus.getDefault().register(this);
        surfaceView.onStart();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        surfaceView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        surfaceView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving goes through the builder's Save or Exit
        surfaceView.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before either branch reads data.
        if (resultCode != RESULT_OK) return;
        if (requestCode == KEYCODE_SELECT) {
            // If the extra is missing, position 0 is passed to the surface.
            surfaceView.setKeycodeResult(data.getIntExtra(KeyCodeSelectorActivity.EXTRA_KEYCODE_POSITION, 0));
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            surfaceView.replaceControllerImage(CropImage.getActivityResult(data).getUri());
        }
    }

    @Subscribe
    public void onUserAlertEvent(final UserAlertEvent event) {
        L.d(TAG, "User Alert Event Received : " + event.message);
        // The subscriber is called on whatever thread posted the event, so the dialog is moved
        // onto the UI thread.
        runOnUiThread(() -> AlertUtils.showOKDialog(this, event.title, event.message));
    }
}
