/*
 * Collects the views of the joystick-codes layout into one object: two buttons, four EditText
 * fields and four AppCompatSpinner fields, under a ScrollView root. The inflate methods build the
 * tree and always end in bind, which looks up all ten views by ID in field order. bind returns an
 * instance only when every lookup succeeds, so no field of a returned object is null. Otherwise it
 * throws a NullPointerException that names the first view it could not find.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import fendania.btcontroller.R;

public final class DialogJoystickcodesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnJoyCodesCancel;

  @NonNull
  public final MaterialButton btnJoyCodesSave;

  /**
   * etDown, etLeft, etRight and etUp are matched by name with spJDown, spJLeft, spJRight and
   * spJUp. The code here does not link them in any way.
   */
  @NonNull
  public final EditText etDown;

  @NonNull
  public final EditText etLeft;

  @NonNull
  public final EditText etRight;

  @NonNull
  public final EditText etUp;

  @NonNull
  public final AppCompatSpinner spJDown;

  @NonNull
  public final AppCompatSpinner spJLeft;

  @NonNull
  public final AppCompatSpinner spJRight;

  @NonNull
  public final AppCompatSpinner spJUp;

  private DialogJoystickcodesBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnJoyCodesCancel, @NonNull MaterialButton btnJoyCodesSave,
      @NonNull EditText etDown, @NonNull EditText etLeft, @NonNull EditText etRight,
      @NonNull EditText etUp, @NonNull AppCompatSpinner spJDown, @NonNull AppCompatSpinner spJLeft,
      @NonNull AppCompatSpinner spJRight, @NonNull AppCompatSpinner spJUp) {
    this.rootView = rootView;
    this.btnJoyCodesCancel = btnJoyCodesCancel;
    this.btnJoyCodesSave = btnJoyCodesSave;
    this.etDown = etDown;
    this.etLeft = etLeft;
    this.etRight = etRight;
    this.etUp = etUp;
    this.spJDown = spJDown;
    this.spJLeft = spJLeft;
    this.spJRight = spJRight;
    this.spJUp = spJUp;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogJoystickcodesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogJoystickcodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView keeps one path for both cases.
    // Calling this with attachToParent true and a null parent fails in addView.
    View root = inflater.inflate(R.layout.dialog_joystickcodes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogJoystickcodesBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes the next ID into id before searching, so the break leaves id pointing at
    // the failed lookup. Later views are not searched once one is missing.
    missingId: {
      id = R.id.btnJoyCodesCancel;
      MaterialButton btnJoyCodesCancel = (MaterialButton) rootView.findViewById(id);
      if (btnJoyCodesCancel == null) {
        break missingId;
      }

      id = R.id.btnJoyCodesSave;
      MaterialButton btnJoyCodesSave = (MaterialButton) rootView.findViewById(id);
      if (btnJoyCodesSave == null) {
        break missingId;
      }

      id = R.id.etDown;
      EditText etDown = (EditText) rootView.findViewById(id);
      if (etDown == null) {
        break missingId;
      }

      id = R.id.etLeft;
      EditText etLeft = (EditText) rootView.findViewById(id);
      if (etLeft == null) {
        break missingId;
      }

      id = R.id.etRight;
      EditText etRight = (EditText) rootView.findViewById(id);
      if (etRight == null) {
        break missingId;
      }

      id = R.id.etUp;
      EditText etUp = (EditText) rootView.findViewById(id);
      if (etUp == null) {
        break missingId;
      }

      id = R.id.spJDown;
      // The cast needs the view with this ID to be an AppCompatSpinner or a subclass. A view of
      // another type throws ClassCastException here instead of failing the null check.
      AppCompatSpinner spJDown = (AppCompatSpinner) rootView.findViewById(id);
      if (spJDown == null) {
        break missingId;
      }

      id = R.id.spJLeft;
      AppCompatSpinner spJLeft = (AppCompatSpinner) rootView.findViewById(id);
      if (spJLeft == null) {
        break missingId;
      }

      id = R.id.spJRight;
      AppCompatSpinner spJRight = (AppCompatSpinner) rootView.findViewById(id);
      if (spJRight == null) {
        break missingId;
      }

      id = R.id.spJUp;
      AppCompatSpinner spJUp = (AppCompatSpinner) rootView.findViewById(id);
      if (spJUp == null) {
        break missingId;
      }

      // Only reached once all ten lookups returned non-null views. The root must also be a
      // ScrollView for the cast to succeed.
      return new DialogJoystickcodesBinding((ScrollView) rootView, btnJoyCodesCancel,
          btnJoyCodesSave, etDown, etLeft, etRight, etUp, spJDown, spJLeft, spJRight, spJUp);
    }
    // The numeric ID is resolved to a readable resource name, such as
    // fendania.btcontroller:id/etUp, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
