/*
 * Wraps the dashboard fragment layout, a FrameLayout that holds one included subtree. The inflate
 * methods build the tree and call bind. bind finds the included view by ID and hands it to
 * DashboardContentBinding.bind, so the nested object gives typed access to that subtree. Any
 * failure inside that nested bind propagates out of this one.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fendania.btcontroller.R;

public final class FragmentDashboardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is a nested binding object for the included subtree, not a plain view. Reach that
   * subtree's views through its fields.
   */
  @NonNull
  public final DashboardContentBinding dashboardContent;

  private FragmentDashboardBinding(@NonNull FrameLayout rootView,
      @NonNull DashboardContentBinding dashboardContent) {
    this.rootView = rootView;
    this.dashboardContent = dashboardContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dashboard_content;
      // The lookup uses the plain View type, because the found view only needs to be passed on for
      // nested binding.
      View dashboardContent = rootView.findViewById(id);
      if (dashboardContent == null) {
        break missingId;
      }
      // Runs only after the included view was found, and any exception
      // DashboardContentBinding.bind raises passes straight to the caller.
      DashboardContentBinding binding_dashboardContent = DashboardContentBinding.bind(dashboardContent);

      return new FragmentDashboardBinding((FrameLayout) rootView, binding_dashboardContent);
    }
    // A missing included view yields a message ending in
    // fendania.btcontroller:id/dashboard_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
