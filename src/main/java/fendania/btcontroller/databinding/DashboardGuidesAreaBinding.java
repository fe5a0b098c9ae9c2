/*
 * Binds the views of the dashboard_guides_area layout: three MaterialButtons inside a
 * LinearLayout, all under a card root. inflate creates the views and passes the root to bind. bind
 * finds each button and the LinearLayout by id, casts the root, and returns a binding. If a lookup
 * fails, it throws instead, with the resource name of the id that failed.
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

/**
 * Instances exist only through bind, which fills every field or throws.
 */
public final class DashboardGuidesAreaBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnHowToConnectBT;

  @NonNull
  public final MaterialButton btnHowToConnectWifi;

  @NonNull
  public final MaterialButton btnHowToConnectWindowsPC;

  @NonNull
  public final LinearLayout clGuides;

  /**
   * This is the root card itself, the same object getRoot returns.
   */
  @NonNull
  public final MaterialCardView dashboardGuidesArea;

  private DashboardGuidesAreaBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnHowToConnectBT, @NonNull MaterialButton btnHowToConnectWifi,
      @NonNull MaterialButton btnHowToConnectWindowsPC, @NonNull LinearLayout clGuides,
      @NonNull MaterialCardView dashboardGuidesArea) {
    this.rootView = rootView;
    this.btnHowToConnectBT = btnHowToConnectBT;
    this.btnHowToConnectWifi = btnHowToConnectWifi;
    this.btnHowToConnectWindowsPC = btnHowToConnectWindowsPC;
    this.clGuides = clGuides;
    this.dashboardGuidesArea = dashboardGuidesArea;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardGuidesAreaBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardGuidesAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated card as the return value for bind, even when a parent is given for
    // layout params.
    View root = inflater.inflate(R.layout.dashboard_guides_area, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardGuidesAreaBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // Buttons are looked up in field order. The first missing one leaves the block with id set
      // to it, and later ones are not checked. For example, a layout lacking btnHowToConnectWifi
      // reports that id even if others are also absent.
      id = R.id.btnHowToConnectBT;
      MaterialButton btnHowToConnectBT = rootView.findViewById(id);
      if (btnHowToConnectBT == null) {
        break missingId;
      }

      id = R.id.btnHowToConnectWifi;
      MaterialButton btnHowToConnectWifi = rootView.findViewById(id);
      if (btnHowToConnectWifi == null) {
        break missingId;
      }

      id = R.id.btnHowToConnectWindowsPC;
      MaterialButton btnHowToConnectWindowsPC = rootView.findViewById(id);
      if (btnHowToConnectWindowsPC == null) {
        break missingId;
      }

      id = R.id.clGuides;
      // findViewById searches only the root and its descendants, so a view with this id elsewhere
      // on screen is not found.
      LinearLayout clGuides = rootView.findViewById(id);
      if (clGuides == null) {
        break missingId;
      }

      // Cast after all four lookups succeed. A root of another type therefore throws
      // ClassCastException, not the missing-view error.
      MaterialCardView dashboardGuidesArea = (MaterialCardView) rootView;

      return new DashboardGuidesAreaBinding((MaterialCardView) rootView, btnHowToConnectBT,
          btnHowToConnectWifi, btnHowToConnectWindowsPC, clGuides, dashboardGuidesArea);
    }
    // Reached only through a break, so id always holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
