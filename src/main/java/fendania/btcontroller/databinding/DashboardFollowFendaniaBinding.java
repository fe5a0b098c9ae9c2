/*
 * Binds the views of the dashboard_follow_fendania layout, a card holding a ConstraintLayout,
 * three ImageViews and two text views. inflate builds the tree and passes the root to bind. bind
 * checks each id in a fixed order, then either builds the binding or throws a NullPointerException
 * that names the first missing id. The root card doubles as the dashboardFollowFendania field, so
 * getRoot and that field return the same view.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import fendania.btcontroller.R;

/**
 * Holds the views of the dashboard_follow_fendania layout, rooted at a MaterialCardView. Only
 * bind creates it, so no field is ever null.
 */
public final class DashboardFollowFendaniaBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ConstraintLayout clMyControllers;

  /**
   * Set from a cast of the root, not from a lookup, so it is identical to rootView.
   */
  @NonNull
  public final MaterialCardView dashboardFollowFendania;

  @NonNull
  public final ImageView ivFacebook;

  @NonNull
  public final ImageView ivTutorials;

  @NonNull
  public final ImageView ivWebsite;

  @NonNull
  public final TextView tvFollowTitle;

  @NonNull
  public final AppCompatTextView tvReportProblem;

  /**
   * Keeps references only; it does not copy or check them, as bind has already done that.
   */
  private DashboardFollowFendaniaBinding(@NonNull MaterialCardView rootView,
      @NonNull ConstraintLayout clMyControllers,
      @NonNull MaterialCardView dashboardFollowFendania, @NonNull ImageView ivFacebook,
      @NonNull ImageView ivTutorials, @NonNull ImageView ivWebsite, @NonNull TextView tvFollowTitle,
      @NonNull AppCompatTextView tvReportProblem) {
    this.rootView = rootView;
    this.clMyControllers = clMyControllers;
    this.dashboardFollowFendania = dashboardFollowFendania;
    this.ivFacebook = ivFacebook;
    this.ivTutorials = ivTutorials;
    this.ivWebsite = ivWebsite;
    this.tvFollowTitle = tvFollowTitle;
    this.tvReportProblem = tvReportProblem;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardFollowFendaniaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params; the caller decides where the card goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardFollowFendaniaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the returned view is the card itself, which bind casts;
    // attaching, if asked, is done by the next step.
    View root = inflater.inflate(R.layout.dashboard_follow_fendania, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardFollowFendaniaBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // Lookups run in field order, and the first null one stops the search with id still holding
      // that lookup's id. Any new lookup must assign id before its break.
      id = R.id.clMyControllers;
      ConstraintLayout clMyControllers = rootView.findViewById(id);
      if (clMyControllers == null) {
        break missingId;
      }

      // Comes after clMyControllers, so a root that is not a MaterialCardView throws
      // ClassCastException only once that first lookup has succeeded.
      MaterialCardView dashboardFollowFendania = (MaterialCardView) rootView;

      id = R.id.ivFacebook;
      ImageView ivFacebook = rootView.findViewById(id);
      if (ivFacebook == null) {
        break missingId;
      }

      id = R.id.ivTutorials;
      ImageView ivTutorials = rootView.findViewById(id);
      if (ivTutorials == null) {
        break missingId;
      }

      id = R.id.ivWebsite;
      ImageView ivWebsite = rootView.findViewById(id);
      if (ivWebsite == null) {
        break missingId;
      }

      id = R.id.tvFollowTitle;
      TextView tvFollowTitle = rootView.findViewById(id);
      if (tvFollowTitle == null) {
        break missingId;
      }

      id = R.id.tvReportProblem;
      // A view with this id that is not an AppCompatTextView throws ClassCastException on
      // assignment.
      AppCompatTextView tvReportProblem = rootView.findViewById(id);
      if (tvReportProblem == null) {
        break missingId;
      }

      return new DashboardFollowFendaniaBinding((MaterialCardView) rootView, clMyControllers,
          dashboardFollowFendania, ivFacebook, ivTutorials, ivWebsite, tvFollowTitle,
          tvReportProblem);
    }
    // Turns the numeric id back into its resource name so the message shows the id's name, not a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
