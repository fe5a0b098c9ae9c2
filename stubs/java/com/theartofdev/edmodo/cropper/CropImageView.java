// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (Android Image Cropper): only its
// Guidelines option is used.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    /** When the crop window shows its grid lines. */
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }
}
