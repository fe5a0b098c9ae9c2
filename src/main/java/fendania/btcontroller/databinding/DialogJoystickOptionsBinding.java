/*
 * Collects the four buttons of the joystick options layout, whose root is a ScrollView, into one
 * object with public final fields. The inflate methods build the tree and pass it to bind. bind
 * finds each button by ID and returns a fully set instance, or throws naming the first absent
 * button. getRoot returns the ScrollView for display.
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

public final class DialogJoystickOptionsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnJoyCancel;

  @NonNull
  public final MaterialButton btnJoyDelete;

  @NonNull
  public final MaterialButton btnJoyEditCodes;

  @NonNull
  public final MaterialButton btnJoyReset;

  private DialogJoystickOptionsBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnJoyCancel, @NonNull MaterialButton btnJoyDelete,
      @NonNull MaterialButton btnJoyEditCodes, @NonNull MaterialButton btnJoyReset) {
    this.rootView = rootView;
    this.btnJoyCancel = btnJoyCancel;
    this.btnJoyDelete = btnJoyDelete;
    this.btnJoyEditCodes = btnJoyEditCodes;
    this.btnJoyReset = btnJoyReset;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogJoystickOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogJoystickOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so a given parent only lends layout parameters. Attaching
    // happens in the addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_joystick_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogJoystickOptionsBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block jumps to the throw below, with id left at the button that
    // was not found.
    missingId: {
      id = R.id.btnJoyCancel;
      MaterialButton btnJoyCancel = (MaterialButton) rootView.findViewById(id);
      if (btnJoyCancel == null) {
        break missingId;
      }

      id = R.id.btnJoyDelete;
      MaterialButton btnJoyDelete = (MaterialButton) rootView.findViewById(id);
      if (btnJoyDelete == null) {
        break missingId;
      }

      id = R.id.btnJoyEditCodes;
      MaterialButton btnJoyEditCodes = (MaterialButton) rootView.findViewById(id);
      if (btnJoyEditCodes == null) {
        break missingId;
      }

      id = R.id.btnJoyReset;
      MaterialButton btnJoyReset = (MaterialButton) rootView.findViewById(id);
      if (btnJoyReset == null) {
        break missingId;
      }

      // The cast to ScrollView throws ClassCastException if bind was handed a root of another
      // type, even after all four buttons were found.
      return new DialogJoystickOptionsBinding((ScrollView) rootView, btnJoyCancel, btnJoyDelete,
          btnJoyEditCodes, btnJoyReset);
    }
    // For example, if btnJoyReset is absent, the message ends with
    // fendania.btcontroller:id/btnJoyReset.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
