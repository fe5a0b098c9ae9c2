/*
 * Binds the dashboard_controller_options layout, a MaterialCardView holding two MaterialButtons, a
 * LinearLayout and a plain View. inflate creates the tree, and bind checks the four children in
 * order before filling an immutable holder whose card field and root are the same object.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import fendania.btcontroller.R;

public final class DashboardControllerOptionsBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnDisconnectController;

  @NonNull
  public final MaterialButton btnShowController;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final MaterialCardView dashboardControllerOptions;

  @NonNull
  public final LinearLayout llControllerOptions;

  /**
   * Typed only as View, so a view of any class under this id passes the lookup.
   */
  @NonNull
  public final View vModifyHostDivider;

  private DashboardControllerOptionsBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnDisconnectController, @NonNull MaterialButton btnShowController,
      @NonNull MaterialCardView dashboardControllerOptions,
      @NonNull LinearLayout llControllerOptions, @NonNull View vModifyHostDivider) {
    this.rootView = rootView;
    this.btnDisconnectController = btnDisconnectController;
    this.btnShowController = btnShowController;
    this.dashboardControllerOptions = dashboardControllerOptions;
    this.llControllerOptions = llControllerOptions;
    this.vModifyHostDivider = vModifyHostDivider;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardControllerOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater only so layout params can be built, and adds the root itself
   * when attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static DashboardControllerOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dashboard_controller_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the children in the order btnDisconnectController, btnShowController,
   * llControllerOptions, vModifyHostDivider and stops at the first missing one, leaving id set to
   * it for the message after the block.
   */
  @NonNull
  public static DashboardControllerOptionsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.btnDisconnectController;
      MaterialButton btnDisconnectController = rootView.findViewById(id);
      if (btnDisconnectController == null) {
        break missingId;
      }

      id = R.id.btnShowController;
      MaterialButton btnShowController = rootView.findViewById(id);
      if (btnShowController == null) {
        break missingId;
      }

      // The cast comes after both buttons are found and before the last two lookups, so a root of
      // another type throws ClassCastException at this point.
      MaterialCardView dashboardControllerOptions = (MaterialCardView) rootView;

      id = R.id.llControllerOptions;
      LinearLayout llControllerOptions = rootView.findViewById(id);
      if (llControllerOptions == null) {
        break missingId;
      }

      id = R.id.vModifyHostDivider;
      View vModifyHostDivider = rootView.findViewById(id);
      if (vModifyHostDivider == null) {
        break missingId;
      }

      return new DashboardControllerOptionsBinding((MaterialCardView) rootView,
          btnDisconnectController, btnShowController, dashboardControllerOptions, llControllerOptions,
          vModifyHostDivider);
    }
    // Reached only by break. For example, when the divider is absent, id is still
    // R.id.vModifyHostDivider and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
