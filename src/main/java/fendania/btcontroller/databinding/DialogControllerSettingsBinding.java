/*
 * Binds the dialog_controller_settings layout, a ScrollView whose six MaterialButtons bind finds
 * by id and stores in final fields. The inflate methods create the tree from the layout and
 * delegate to bind. The constructor is private, so an instance exists only when all six buttons
 * were found. A missing button stops bind with a NullPointerException naming its id.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import fendania.btcontroller.R;

public final class DialogControllerSettingsBinding implements ViewBinding {
  /**
   * Private root, handed out through getRoot typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnSettingsAssign;

  @NonNull
  public final MaterialButton btnSettingsCancel;

  @NonNull
  public final MaterialButton btnSettingsClear;

  @NonNull
  public final MaterialButton btnSettingsExit;

  @NonNull
  public final MaterialButton btnSettingsSave;

  @NonNull
  public final MaterialButton btnSettingsSwapImage;

  /**
   * Only bind constructs instances, and only once all six buttons are non-null.
   */
  private DialogControllerSettingsBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnSettingsAssign, @NonNull MaterialButton btnSettingsCancel,
      @NonNull MaterialButton btnSettingsClear, @NonNull MaterialButton btnSettingsExit,
      @NonNull MaterialButton btnSettingsSave, @NonNull MaterialButton btnSettingsSwapImage) {
    this.rootView = rootView;
    this.btnSettingsAssign = btnSettingsAssign;
    this.btnSettingsCancel = btnSettingsCancel;
    this.btnSettingsClear = btnSettingsClear;
    this.btnSettingsExit = btnSettingsExit;
    this.btnSettingsSave = btnSettingsSave;
    this.btnSettingsSwapImage = btnSettingsSwapImage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogControllerSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogControllerSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params without attaching it, and
    // addView does that below. attachToParent true requires a non-null parent, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_controller_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogControllerSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this labeled block and skips construction, leaving id on the
    // failed button. For example, if Assign and Cancel are found but Clear is missing, the message
    // names R.id.btnSettingsClear. Later buttons are not checked.
    missingId: {
      id = R.id.btnSettingsAssign;
      MaterialButton btnSettingsAssign = rootView.findViewById(id);
      if (btnSettingsAssign == null) {
        break missingId;
      }

      id = R.id.btnSettingsCancel;
      MaterialButton btnSettingsCancel = rootView.findViewById(id);
      if (btnSettingsCancel == null) {
        break missingId;
      }

      id = R.id.btnSettingsClear;
      MaterialButton btnSettingsClear = rootView.findViewById(id);
      if (btnSettingsClear == null) {
        break missingId;
      }

      id = R.id.btnSettingsExit;
      MaterialButton btnSettingsExit = rootView.findViewById(id);
      if (btnSettingsExit == null) {
        break missingId;
      }

      id = R.id.btnSettingsSave;
      MaterialButton btnSettingsSave = rootView.findViewById(id);
      if (btnSettingsSave == null) {
        break missingId;
      }

      id = R.id.btnSettingsSwapImage;
      MaterialButton btnSettingsSwapImage = rootView.findViewById(id);
      if (btnSettingsSwapImage == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a ScrollView.
      return new DialogControllerSettingsBinding((ScrollView) rootView, btnSettingsAssign,
          btnSettingsCancel, btnSettingsClear, btnSettingsExit, btnSettingsSave,
          btnSettingsSwapImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
