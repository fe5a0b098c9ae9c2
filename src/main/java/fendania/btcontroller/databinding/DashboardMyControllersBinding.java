/*
 * Binds the views of the dashboard_my_controllers layout: a card root holding a ConstraintLayout,
 * a RecyclerView and two text views. inflate creates the tree and passes the root to bind. bind
 * casts the root, then finds each child by id in field order. It returns a binding with all of
 * them or throws with the resource name of the first missing id.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import fendania.btcontroller.R;

/**
 * Built only by bind, so its fields are all non-null views from one tree.
 */
public final class DashboardMyControllersBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The root card itself, so it and getRoot return the same view.
   */
  @NonNull
  public final MaterialCardView dashboardMyControllers;

  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final RecyclerView rvMyControllers;

  @NonNull
  public final AppCompatTextView tvCreateController;

  @NonNull
  public final TextView tvMyControllersTitle;

  /**
   * Assigns the views as given; bind has already checked each one.
   */
  private DashboardMyControllersBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView dashboardMyControllers, @NonNull ConstraintLayout linearLayout,
      @NonNull RecyclerView rvMyControllers, @NonNull AppCompatTextView tvCreateController,
      @NonNull TextView tvMyControllersTitle) {
    this.rootView = rootView;
    this.dashboardMyControllers = dashboardMyControllers;
    this.linearLayout = linearLayout;
    this.rvMyControllers = rvMyControllers;
    this.tvCreateController = tvCreateController;
    this.tvMyControllersTitle = tvMyControllersTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardMyControllersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller must add the returned root to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardMyControllersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own card rather than the parent; attaching, when asked
    // for, happens next.
    View root = inflater.inflate(R.layout.dashboard_my_controllers, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardMyControllersBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // The cast comes before any lookup, so a non-card root throws ClassCastException before any
      // missing id can be reported.
      MaterialCardView dashboardMyControllers = (MaterialCardView) rootView;

      id = R.id.linearLayout;
      // findViewById is generic, so a view with this id of another class throws ClassCastException
      // instead of giving null. The first null result breaks with id set to that lookup's id.
      ConstraintLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.rvMyControllers;
      RecyclerView rvMyControllers = rootView.findViewById(id);
      if (rvMyControllers == null) {
        break missingId;
      }

      id = R.id.tvCreateController;
      // A view with this id that is not an AppCompatTextView fails with ClassCastException on
      // assignment.
      AppCompatTextView tvCreateController = rootView.findViewById(id);
      if (tvCreateController == null) {
        break missingId;
      }

      id = R.id.tvMyControllersTitle;
      TextView tvMyControllersTitle = rootView.findViewById(id);
      if (tvMyControllersTitle == null) {
        break missingId;
      }

      return new DashboardMyControllersBinding((MaterialCardView) rootView,
          dashboardMyControllers, linearLayout, rvMyControllers, tvCreateController,
          tvMyControllersTitle);
    }
    // Reached only through a break, so id always names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
