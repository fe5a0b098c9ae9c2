/*
 * Binds the views of the dashboard_latest_youtube layout: a card root with left and right arrow
 * images, a RecyclerView and a title. inflate builds the tree and passes its root to bind. bind
 * casts that root, then finds each child by id. It returns a binding or throws, naming the first
 * id that was not found.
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

/**
 * The private constructor is called only by bind, so every field is a view found under one root.
 */
public final class DashboardLatestYoutubeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Identical to rootView; both come from the same cast.
   */
  @NonNull
  public final MaterialCardView dashboardLatestYoutube;

  @NonNull
  public final ImageView ivLeftArrow;

  @NonNull
  public final ImageView ivRightArrow;

  @NonNull
  public final RecyclerView rvYoutubeLatest;

  @NonNull
  public final TextView tvYoutubeTitle;

  private DashboardLatestYoutubeBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView dashboardLatestYoutube, @NonNull ImageView ivLeftArrow,
      @NonNull ImageView ivRightArrow, @NonNull RecyclerView rvYoutubeLatest,
      @NonNull TextView tvYoutubeTitle) {
    this.rootView = rootView;
    this.dashboardLatestYoutube = dashboardLatestYoutube;
    this.ivLeftArrow = ivLeftArrow;
    this.ivRightArrow = ivRightArrow;
    this.rvYoutubeLatest = rvYoutubeLatest;
    this.tvYoutubeTitle = tvYoutubeTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardLatestYoutubeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the card is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardLatestYoutubeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the result is the card itself, which bind requires.
    View root = inflater.inflate(R.layout.dashboard_latest_youtube, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardLatestYoutubeBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // Cast before any lookup, so a root of another type fails with ClassCastException before any
      // child is checked.
      MaterialCardView dashboardLatestYoutube = (MaterialCardView) rootView;

      // The search covers only this root and its children, so arrows with the same ids in another
      // inflated layout are not matched. The first null lookup leaves the block with id set to it.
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

      id = R.id.rvYoutubeLatest;
      // A view with this id that is not a RecyclerView throws ClassCastException here.
      RecyclerView rvYoutubeLatest = rootView.findViewById(id);
      if (rvYoutubeLatest == null) {
        break missingId;
      }

      id = R.id.tvYoutubeTitle;
      TextView tvYoutubeTitle = rootView.findViewById(id);
      if (tvYoutubeTitle == null) {
        break missingId;
      }

      return new DashboardLatestYoutubeBinding((MaterialCardView) rootView, dashboardLatestYoutube,
          ivLeftArrow, ivRightArrow, rvYoutubeLatest, tvYoutubeTitle);
    }
    // Converts the id held at the break into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
