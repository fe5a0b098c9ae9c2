/*
 * Creates a new controller in three steps. On button press it validates the typed name and, only
 * if valid, opens the cropper locked to a 5:3 frame. When the crop returns it re-reads the same
 * name from the field, scales the cropped image to two PNGs in the my-controllers folder, then
 * opens the builder for that name with controller_ismy set and closes itself. If either image
 * cannot be written, an error dialog is shown and the screen stays open.
 */
package fendania.btcontroller.ui.controllerBuilder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import fendania.btcontroller.Controller.ControllerData;
import fendania.btcontroller.R;
import fendania.btcontroller.Utils.AlertUtils;
import fendania.btcontroller.Utils.BitmapTools;
import fendania.btcontroller.Utils.FileUtils;
import fendania.btcontroller.databinding.ActivityCreateControllerBinding;

/**
 * Names a new controller, takes its image through the 5:3 cropper, writes the 800x480 and
 * 200x120 images to the my-controllers folder and opens the builder on it.
 */
public class CreateControllerActivity extends AppCompatActivity {

    private ActivityCreateControllerBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCreateControllerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.createControllerToolbar);

        binding.btnCreateController.setOnClickListener(v -> {
            // Same checks, in the same order, as the copy dialog
            String name = getControllerName();
            String error = null;
            // Only the first failing check sets a message. For example, a 31-character name gets
            // the length error even if it also has disallowed characters, because the regex check
            // is never reached.
            if (name.equals("")) {
                error = getString(R.string.dashboard_copy_controller_name_error);
            } else if (name.length() > 30) {
                error = getString(R.string.dashboard_copy_name_limit_error);
            } else if (!name.matches(ControllerData.VALID_CONTROLLER_REGEX)) {
                error = getString(R.string.dashboard_copy_special_char_error);
            } else if (ControllerData.doesControllerExist(name)) {
                error = getString(R.string.dashboard_copy_already_exists_error);
            }
            // A null error clears any message left from an earlier failed attempt.
            binding.tiControllerName.setError(error);
            if (error == null) {
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAspectRatio(5, 3)
                        .start(this);
            }
        });
    }

    private String getControllerName() {
        return binding.tiControllerName.getEditText().getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled crop, leaves the screen as it was.
        if (requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE || resultCode != RESULT_OK) return;

        // The name is not stored at click time; it is read again from the field, which still holds
        // the value that passed validation.
        String name = getControllerName();
        Uri uri = CropImage.getActivityResult(data).getUri();
        File dir = new File(FileUtils.getMyControllerDir(this));
        // Both sizes keep the crop's 5:3 ratio (800/480 = 200/120 = 5/3). Because of &&, the small
        // image is written only after the large one succeeds.
        if (BitmapTools.saveURIAsPNGImageToDisk(getContentResolver(), uri, 800, 480, new File(dir, name + ".png"))
                && BitmapTools.saveURIAsPNGImageToDisk(getContentResolver(), uri, 200, 120, new File(dir, name + "_small.png"))) {
            startActivity(new Intent(this, ControllerBuilderActivity.class)
                    .putExtra("controller_name", name)
                    .putExtra("controller_ismy", true));
            // Finishing means that leaving the builder does not return to this creation screen.
            finish();
        } else {
            AlertUtils.showOKDialog(this, getString(R.string.general_error), getString(R.string.builder_error_creating_image));
        }
    }
}
