/*
 * Binds the dialog_btscan_permissions layout to typed fields. The inflate methods create the tree
 * and pass its root to bind, which finds ten child views by id and keeps them in final public
 * fields: four MaterialButtons, three ImageViews and three TextViews. The private constructor
 * means an instance exists only when all ten lookups returned a view. Otherwise bind throws a
 * NullPointerException naming the first id it could not find. The ScrollView root is available
 * through getRoot.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import fendania.btcontroller.R;

public final class DialogBtscanPermissionsBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot, which returns it typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnEnableBT;

  @NonNull
  public final MaterialButton btnEnableGPS;

  @NonNull
  public final MaterialButton btnPermitLocation;

  @NonNull
  public final MaterialButton btnPermitLocationSettings;

  @NonNull
  public final ImageView ivEnableBTDone;

  @NonNull
  public final ImageView ivEnableGPSDone;

  @NonNull
  public final ImageView ivPermitLocationDone;

  @NonNull
  public final TextView tvBTPermDescription;

  @NonNull
  public final TextView tvBTStateDescription;

  @NonNull
  public final TextView tvGPSStateDescription;

  /**
   * Called only by bind once every lookup succeeded. Each argument is stored as given.
   */
  private DialogBtscanPermissionsBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnEnableBT, @NonNull MaterialButton btnEnableGPS,
      @NonNull MaterialButton btnPermitLocation, @NonNull MaterialButton btnPermitLocationSettings,
      @NonNull ImageView ivEnableBTDone, @NonNull ImageView ivEnableGPSDone,
      @NonNull ImageView ivPermitLocationDone, @NonNull TextView tvBTPermDescription,
      @NonNull TextView tvBTStateDescription, @NonNull TextView tvGPSStateDescription) {
    this.rootView = rootView;
    this.btnEnableBT = btnEnableBT;
    this.btnEnableGPS = btnEnableGPS;
    this.btnPermitLocation = btnPermitLocation;
    this.btnPermitLocationSettings = btnPermitLocationSettings;
    this.ivEnableBTDone = ivEnableBTDone;
    this.ivEnableGPSDone = ivEnableGPSDone;
    this.ivPermitLocationDone = ivPermitLocationDone;
    this.tvBTPermDescription = tvBTPermDescription;
    this.tvBTStateDescription = tvBTStateDescription;
    this.tvGPSStateDescription = tvGPSStateDescription;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBtscanPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and attachToParent false, so the root is left
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBtscanPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater use it only for the root's layout
    // params, and addView below does the attaching. If attachToParent is true, parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_btscan_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBtscanPermissionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each null lookup breaks out of this labeled block before the return, leaving id set to the
    // failed lookup. For example, if btnEnableBT is found but btnEnableGPS is missing, id stays
    // R.id.btnEnableGPS and the message names it. Lookups stop at the first failure, so later
    // missing views go unreported.
    missingId: {
      id = R.id.btnEnableBT;
      MaterialButton btnEnableBT = rootView.findViewById(id);
      if (btnEnableBT == null) {
        break missingId;
      }

      id = R.id.btnEnableGPS;
      MaterialButton btnEnableGPS = rootView.findViewById(id);
      if (btnEnableGPS == null) {
        break missingId;
      }

      id = R.id.btnPermitLocation;
      MaterialButton btnPermitLocation = rootView.findViewById(id);
      if (btnPermitLocation == null) {
        break missingId;
      }

      id = R.id.btnPermitLocationSettings;
      MaterialButton btnPermitLocationSettings = rootView.findViewById(id);
      if (btnPermitLocationSettings == null) {
        break missingId;
      }

      id = R.id.ivEnableBTDone;
      ImageView ivEnableBTDone = rootView.findViewById(id);
      if (ivEnableBTDone == null) {
        break missingId;
      }

      id = R.id.ivEnableGPSDone;
      ImageView ivEnableGPSDone = rootView.findViewById(id);
      if (ivEnableGPSDone == null) {
        break missingId;
      }

      id = R.id.ivPermitLocationDone;
      ImageView ivPermitLocationDone = rootView.findViewById(id);
      if (ivPermitLocationDone == null) {
        break missingId;
      }

      id = R.id.tvBTPermDescription;
      TextView tvBTPermDescription = rootView.findViewById(id);
      if (tvBTPermDescription == null) {
        break missingId;
      }

      id = R.id.tvBTStateDescription;
      TextView tvBTStateDescription = rootView.findViewById(id);
      if (tvBTStateDescription == null) {
        break missingId;
      }

      id = R.id.tvGPSStateDescription;
      TextView tvGPSStateDescription = rootView.findViewById(id);
      if (tvGPSStateDescription == null) {
        break missingId;
      }

      // Runs only after all ten lookups returned non-null views. The cast throws a
      // ClassCastException if the root is not a ScrollView.
      return new DialogBtscanPermissionsBinding((ScrollView) rootView, btnEnableBT, btnEnableGPS,
          btnPermitLocation, btnPermitLocationSettings, ivEnableBTDone, ivEnableGPSDone,
          ivPermitLocationDone, tvBTPermDescription, tvBTStateDescription, tvGPSStateDescription);
    }
    // Converts the id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
