/*
 * Binds the views of the dashboard_guides_youtube layout: a card root with two arrow images, a
 * RecyclerView and a title. inflate builds the tree and passes the root to bind. bind casts the
 * root first, then finds each child by id. It returns a binding with all of them, or throws naming
 * the first missing id.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import fendania.btcontroller.R;

public final class DashboardGuidesYoutubeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as rootView; bind sets both from one cast.
   */
  @NonNull
  public final MaterialCardView dashboardGuidesYoutube;

  @NonNull
  public final ImageView ivLeftArrow;

  @NonNull
  public final ImageView ivRightArrow;

  @NonNull
  public final RecyclerView rvYoutubeTutorials;

  @NonNull
  public final TextView tvYoutubeTitle;

  /**
   * Holds the views as given; bind has already ensured none is null.
   */
  private DashboardGuidesYoutubeBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView dashboardGuidesYoutube, @NonNull ImageView ivLeftArrow,
      @NonNull ImageView ivRightArrow, @NonNull RecyclerView rvYoutubeTutorials,
      @NonNull TextView tvYoutubeTitle) {
    this.rootView = rootView;
    this.dashboardGuidesYoutube = dashboardGuidesYoutube;
    this.ivLeftArrow = ivLeftArrow;
    this.ivRightArrow = ivRightArrow;
    this.rvYoutubeTutorials = rvYoutubeTutorials;
    this.tvYoutubeTitle = tvYoutubeTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardGuidesYoutubeBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the card detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardGuidesYoutubeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the card itself, not the parent, so bind gets the view it expects.
    // Attaching is done separately below.
    View root = inflater.inflate(R.layout.dashboard_guides_youtube, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardGuidesYoutubeBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a MaterialCardView fails with
      // ClassCastException before any child is checked.
      MaterialCardView dashboardGuidesYoutube = (MaterialCardView) rootView;

      // These ids are shared through R.id with other layouts, but the search covers only this
      // root's subtree, so views from another inflated layout are never picked up.
      id = R.id.ivLeftArrow;
      ImageView ivLeftArrow = rootView.findViewById(id);
      if (ivLeftArrow == null) {
        break missingId;
      }

      id = R.id.ivRightArrow;
      ImageView ivRightArrow = rootView.findViewById(id);
      if (ivRightArrow == null) {
        break missingId;
      }

      id = R.id.rvYoutubeTutorials;
      // A view with this id that is not a RecyclerView throws ClassCastException here.
      RecyclerView rvYoutubeTutorials = rootView.findViewById(id);
      if (rvYoutubeTutorials == null) {
        break missingId;
      }

      id = R.id.tvYoutubeTitle;
      TextView tvYoutubeTitle = rootView.findViewById(id);
      if (tvYoutubeTitle == null) {
        break missingId;
      }

      return new DashboardGuidesYoutubeBinding((MaterialCardView) rootView, dashboardGuidesYoutube,
          ivLeftArrow, ivRightArrow, rvYoutubeTutorials, tvYoutubeTitle);
    }
    // getResourceName maps the id back to its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
