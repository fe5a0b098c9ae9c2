/*
 * Holds references to the views of the settings_menu layout, whose root is a FrameLayout. Its
 * children include six SwitchMaterial toggles, a card, a LinearLayout and a TextView. inflate
 * builds the tree and passes it to bind, which looks up nine child ids in order. bind stops at the
 * first absent id and throws an exception naming its resource; otherwise it calls the private
 * constructor. The root appears both as rootView, returned by getRoot, and as the public
 * flSettings field, so the two are the same object.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import fendania.btcontroller.R;

public final class SettingsMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up by R.id.dashboard_follow_fendania, so an error about this view names that resource
   * entry rather than the field name.
   */
  @NonNull
  public final MaterialCardView dashboardFollowFendania;

  /**
   * The same object as rootView; it is not found by an id lookup.
   */
  @NonNull
  public final FrameLayout flSettings;

  @NonNull
  public final LinearLayout llSettings;

  @NonNull
  public final SwitchMaterial swMupenMode;

  @NonNull
  public final SwitchMaterial swOrientation;

  @NonNull
  public final SwitchMaterial swShowHud;

  @NonNull
  public final SwitchMaterial swStartOnBoot;

  @NonNull
  public final SwitchMaterial swVibrateOnButtonPress;

  @NonNull
  public final SwitchMaterial swVibrateOnDPadPress;

  @NonNull
  public final TextView tvTiltControlSettings;

  /**
   * Private so that every instance comes from bind, after all nine looked-up views have been
   * checked for null.
   */
  private SettingsMenuBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView dashboardFollowFendania, @NonNull FrameLayout flSettings,
      @NonNull LinearLayout llSettings, @NonNull SwitchMaterial swMupenMode,
      @NonNull SwitchMaterial swOrientation, @NonNull SwitchMaterial swShowHud,
      @NonNull SwitchMaterial swStartOnBoot, @NonNull SwitchMaterial swVibrateOnButtonPress,
      @NonNull SwitchMaterial swVibrateOnDPadPress, @NonNull TextView tvTiltControlSettings) {
    this.rootView = rootView;
    this.dashboardFollowFendania = dashboardFollowFendania;
    this.flSettings = flSettings;
    this.llSettings = llSettings;
    this.swMupenMode = swMupenMode;
    this.swOrientation = swOrientation;
    this.swShowHud = swShowHud;
    this.swStartOnBoot = swStartOnBoot;
    this.swVibrateOnButtonPress = swVibrateOnButtonPress;
    this.swVibrateOnDPadPress = swVibrateOnDPadPress;
    this.tvTiltControlSettings = tvTiltControlSettings;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container.
   */
  @NonNull
  public static SettingsMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so parent only supplies layout params. Attaching happens below, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.settings_menu, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a tree inflated elsewhere as well, as long as the root is a FrameLayout and all nine
   * ids are present beneath it.
   */
  @NonNull
  public static SettingsMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.dashboard_follow_fendania;
      // A view with this id but another type throws ClassCastException on assignment instead of
      // taking the missing-id path.
      MaterialCardView dashboardFollowFendania = rootView.findViewById(R.id.dashboard_follow_fendania);
      if (dashboardFollowFendania == null) {
        break missingId;
      }

      // flSettings is the root rather than a child, so no id is recorded for it. This cast runs
      // after the first lookup, so a missing dashboard_follow_fendania is reported before a wrong
      // root type.
      FrameLayout flSettings = (FrameLayout) rootView;

      id = R.id.llSettings;
      LinearLayout llSettings = rootView.findViewById(R.id.llSettings);
      if (llSettings == null) {
        break missingId;
      }

      id = R.id.swMupenMode;
      SwitchMaterial swMupenMode = rootView.findViewById(R.id.swMupenMode);
      if (swMupenMode == null) {
        break missingId;
      }

      id = R.id.swOrientation;
      SwitchMaterial swOrientation = rootView.findViewById(R.id.swOrientation);
      if (swOrientation == null) {
        break missingId;
      }

      id = R.id.swShowHud;
      SwitchMaterial swShowHud = rootView.findViewById(R.id.swShowHud);
      if (swShowHud == null) {
        break missingId;
      }

      id = R.id.swStartOnBoot;
      SwitchMaterial swStartOnBoot = rootView.findViewById(R.id.swStartOnBoot);
      if (swStartOnBoot == null) {
        break missingId;
      }

      id = R.id.swVibrateOnButtonPress;
      SwitchMaterial swVibrateOnButtonPress = rootView.findViewById(R.id.swVibrateOnButtonPress);
      if (swVibrateOnButtonPress == null) {
        break missingId;
      }

      id = R.id.swVibrateOnDPadPress;
      SwitchMaterial swVibrateOnDPadPress = rootView.findViewById(R.id.swVibrateOnDPadPress);
      if (swVibrateOnDPadPress == null) {
        break missingId;
      }

      id = R.id.tvTiltControlSettings;
      TextView tvTiltControlSettings = rootView.findViewById(R.id.tvTiltControlSettings);
      if (tvTiltControlSettings == null) {
        break missingId;
      }

      // flSettings already holds the cast root, so this second cast of the same view cannot fail.
      return new SettingsMenuBinding((FrameLayout) rootView, dashboardFollowFendania, flSettings,
          llSettings, swMupenMode, swOrientation, swShowHud, swStartOnBoot,
          swVibrateOnButtonPress, swVibrateOnDPadPress, tvTiltControlSettings);
    }
    // For example, if swShowHud were absent, id would still hold R.id.swShowHud from the failed
    // lookup, and the message would end with id/swShowHud. Later ids such as swStartOnBoot would
    // never be checked.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a binding with empty fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
