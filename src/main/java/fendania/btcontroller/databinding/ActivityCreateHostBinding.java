/*
 * Binds the create-host layout, whose views are split into required and optional ones. inflate
 * builds the layout and hands its root to bind. bind checks the required views in field order and
 * throws a NullPointerException with the first missing id's resource name. Optional views, and the
 * included host start options section, are looked up without checks, so their fields are null when
 * the inflated layout lacks them. Callers must null-check every @Nullable field before use, while
 * @NonNull fields are guaranteed present once an instance exists.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import fendania.btcontroller.R;

public final class ActivityCreateHostBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final MaterialButton btnEnableKB;

  @NonNull
  public final MaterialButton btnSwitchKB;

  @NonNull
  public final MaterialToolbar createHostToolbar;

  /**
   * A nested binding for an included section rather than a view; it is null when the included root
   * id is absent from the tree.
   */
  @Nullable
  public final HostStartOptionsBinding hostStartOptions;

  @NonNull
  public final ImageView ivEnableKBDone;

  @NonNull
  public final ImageView ivHostKeyboardImage;

  @NonNull
  public final ImageView ivSwitchKBDone;

  /**
   * Optional view fields; bind stores whatever findViewById returns, so null here means the view
   * is absent from this inflation, not a binding failure.
   */
  @Nullable
  public final TextView textView2;

  @Nullable
  public final TextView tvEnableKB;

  @NonNull
  public final TextView tvHostKeyboardInstructions;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View vSetupHostKeyboard;

  @Nullable
  public final View view;

  private ActivityCreateHostBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull MaterialButton btnEnableKB, @NonNull MaterialButton btnSwitchKB,
      @NonNull MaterialToolbar createHostToolbar,
      @Nullable HostStartOptionsBinding hostStartOptions, @NonNull ImageView ivEnableKBDone,
      @NonNull ImageView ivHostKeyboardImage, @NonNull ImageView ivSwitchKBDone,
      @Nullable TextView textView2, @Nullable TextView tvEnableKB,
      @NonNull TextView tvHostKeyboardInstructions, @NonNull View vSetupHostKeyboard,
      @Nullable View view) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnEnableKB = btnEnableKB;
    this.btnSwitchKB = btnSwitchKB;
    this.createHostToolbar = createHostToolbar;
    this.hostStartOptions = hostStartOptions;
    this.ivEnableKBDone = ivEnableKBDone;
    this.ivHostKeyboardImage = ivHostKeyboardImage;
    this.ivSwitchKBDone = ivSwitchKBDone;
    this.textView2 = textView2;
    this.tvEnableKB = tvEnableKB;
    this.tvHostKeyboardInstructions = tvHostKeyboardInstructions;
    this.vSetupHostKeyboard = vSetupHostKeyboard;
    this.view = view;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateHostBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root has no parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false returns the layout root itself;
    // attachToParent true then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_create_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateHostBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set;
    // optional views are looked up without a check.
    int id;
    // Only required lookups assign id. Optional lookups pass their id directly and leave id
    // unchanged, which is harmless because no break follows them.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnEnableKB;
      MaterialButton btnEnableKB = rootView.findViewById(id);
      if (btnEnableKB == null) {
        break missingId;
      }

      id = R.id.btnSwitchKB;
      MaterialButton btnSwitchKB = rootView.findViewById(id);
      if (btnSwitchKB == null) {
        break missingId;
      }

      id = R.id.createHostToolbar;
      MaterialToolbar createHostToolbar = rootView.findViewById(id);
      if (createHostToolbar == null) {
        break missingId;
      }

      // Looked up by the include's own id; if found, that view becomes the root handed to
      // HostStartOptionsBinding.bind.
      View hostStartOptions = rootView.findViewById(R.id.host_start_options);
      HostStartOptionsBinding hostStartOptionsBinding = null;
      // When the included view is missing, hostStartOptionsBinding stays null instead of ending
      // the bind.
      if (hostStartOptions != null) {
        hostStartOptionsBinding = HostStartOptionsBinding.bind(hostStartOptions);
      }

      id = R.id.ivEnableKBDone;
      ImageView ivEnableKBDone = rootView.findViewById(id);
      if (ivEnableKBDone == null) {
        break missingId;
      }

      id = R.id.ivHostKeyboardImage;
      ImageView ivHostKeyboardImage = rootView.findViewById(id);
      if (ivHostKeyboardImage == null) {
        break missingId;
      }

      id = R.id.ivSwitchKBDone;
      ImageView ivSwitchKBDone = rootView.findViewById(id);
      if (ivSwitchKBDone == null) {
        break missingId;
      }

      // No null check: a missing textView2 or tvEnableKB simply yields a null field.
      TextView textView2 = rootView.findViewById(R.id.textView2);

      TextView tvEnableKB = rootView.findViewById(R.id.tvEnableKB);

      id = R.id.tvHostKeyboardInstructions;
      TextView tvHostKeyboardInstructions = rootView.findViewById(id);
      if (tvHostKeyboardInstructions == null) {
        break missingId;
      }

      id = R.id.vSetupHostKeyboard;
      View vSetupHostKeyboard = rootView.findViewById(id);
      if (vSetupHostKeyboard == null) {
        break missingId;
      }

      // Also optional; a layout without R.id.view still binds, and the field is then null.
      View view = rootView.findViewById(R.id.view);

      // Reached once all nine required views are found; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new ActivityCreateHostBinding((RelativeLayout) rootView, appBar, btnEnableKB,
          btnSwitchKB, createHostToolbar, hostStartOptionsBinding, ivEnableKBDone,
          ivHostKeyboardImage, ivSwitchKBDone, textView2, tvEnableKB, tvHostKeyboardInstructions,
          vSetupHostKeyboard, view);
    }
    // Only required lookups reach this line, so the message always names a @NonNull field's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
