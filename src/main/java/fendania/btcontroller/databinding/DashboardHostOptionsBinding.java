/*
 * Binds the views of the dashboard_host_options layout: three MaterialButtons, a ProgressBar and a
 * divider, under a card root. inflate creates the tree and passes the root to bind. bind looks up
 * the children by id in field order, casting the root partway through, and returns a binding. If
 * any lookup fails, it throws with the name of the first missing id.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import fendania.btcontroller.R;

/**
 * Only bind constructs this, so each field refers to a view found in one inflated tree.
 */
public final class DashboardHostOptionsBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnCreateHost;

  @NonNull
  public final MaterialButton btnModifyHost;

  @NonNull
  public final MaterialButton btnStopHost;

  /**
   * Taken from a cast of the root, so it and getRoot return the same card.
   */
  @NonNull
  public final MaterialCardView dashboardHostOptions;

  @NonNull
  public final ProgressBar pvStopHost;

  /**
   * Typed as plain View, so any view class with this id is accepted.
   */
  @NonNull
  public final View vModifyHostDivider;

  /**
   * Stores references as passed, with no checks of its own.
   */
  private DashboardHostOptionsBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnCreateHost, @NonNull MaterialButton btnModifyHost,
      @NonNull MaterialButton btnStopHost, @NonNull MaterialCardView dashboardHostOptions,
      @NonNull ProgressBar pvStopHost, @NonNull View vModifyHostDivider) {
    this.rootView = rootView;
    this.btnCreateHost = btnCreateHost;
    this.btnModifyHost = btnModifyHost;
    this.btnStopHost = btnStopHost;
    this.dashboardHostOptions = dashboardHostOptions;
    this.pvStopHost = pvStopHost;
    this.vModifyHostDivider = vModifyHostDivider;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardHostOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardHostOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here makes the call return the inflated card rather than the parent; any attaching is
    // handled just below.
    View root = inflater.inflate(R.layout.dashboard_host_options, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent for this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardHostOptionsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // The first null result breaks out with id naming it. For example, a missing btnStopHost
      // leaves id equal to R.id.btnStopHost, and pvStopHost is never looked up. Each new lookup
      // must set id before its break.
      id = R.id.btnCreateHost;
      MaterialButton btnCreateHost = rootView.findViewById(id);
      if (btnCreateHost == null) {
        break missingId;
      }

      id = R.id.btnModifyHost;
      MaterialButton btnModifyHost = rootView.findViewById(id);
      if (btnModifyHost == null) {
        break missingId;
      }

      id = R.id.btnStopHost;
      MaterialButton btnStopHost = rootView.findViewById(id);
      if (btnStopHost == null) {
        break missingId;
      }

      // Cast only after the three buttons are found, so a wrong root type is reported after
      // missing buttons.
      MaterialCardView dashboardHostOptions = (MaterialCardView) rootView;

      id = R.id.pvStopHost;
      // A view with this id that is not a ProgressBar throws ClassCastException.
      ProgressBar pvStopHost = rootView.findViewById(id);
      if (pvStopHost == null) {
        break missingId;
      }

      id = R.id.vModifyHostDivider;
      View vModifyHostDivider = rootView.findViewById(id);
      if (vModifyHostDivider == null) {
        break missingId;
      }

      return new DashboardHostOptionsBinding((MaterialCardView) rootView, btnCreateHost,
          btnModifyHost, btnStopHost, dashboardHostOptions, pvStopHost, vModifyHostDivider);
    }
    // Reached only by a break, so id names the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
