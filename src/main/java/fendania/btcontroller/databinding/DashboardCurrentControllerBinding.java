/*
 * Binds the views of the dashboard_current_controller layout into one object of final fields. The
 * layout's root must be a MaterialCardView. Both inflate overloads build the view tree and hand
 * its root to bind. bind looks up each child by id under that root and then either returns a
 * binding holding all of them or throws, naming the first id it could not find. Once built, a
 * binding never changes, so callers reach the chips, image, scroll row, texts and divider through
 * its fields without further lookups.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

import fendania.btcontroller.R;

/**
 * Only bind calls the private constructor, so every instance comes from a view tree that had all
 * the required ids.
 */
public final class DashboardCurrentControllerBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Chip chipCategory;

  @NonNull
  public final Chip chipDownloaded;

  @NonNull
  public final Chip chipNew;

  @NonNull
  public final Chip chipPopular;

  /**
   * This is the same object as rootView, because bind takes both from one cast of the root.
   */
  @NonNull
  public final MaterialCardView dashboardCurrentController;

  @NonNull
  public final AppCompatImageView ivCurrentController;

  @NonNull
  public final HorizontalScrollView nsvChips;

  @NonNull
  public final TextView tvControllerBy;

  @NonNull
  public final TextView tvControllerDescription;

  @NonNull
  public final TextView tvControllerName;

  @NonNull
  public final View vDivider;

  /**
   * Stores the given references without checks; the null and type checks happen in bind before
   * this is called.
   */
  private DashboardCurrentControllerBinding(@NonNull MaterialCardView rootView,
      @NonNull Chip chipCategory, @NonNull Chip chipDownloaded, @NonNull Chip chipNew,
      @NonNull Chip chipPopular, @NonNull MaterialCardView dashboardCurrentController,
      @NonNull AppCompatImageView ivCurrentController, @NonNull HorizontalScrollView nsvChips,
      @NonNull TextView tvControllerBy, @NonNull TextView tvControllerDescription,
      @NonNull TextView tvControllerName, @NonNull View vDivider) {
    this.rootView = rootView;
    this.chipCategory = chipCategory;
    this.chipDownloaded = chipDownloaded;
    this.chipNew = chipNew;
    this.chipPopular = chipPopular;
    this.dashboardCurrentController = dashboardCurrentController;
    this.ivCurrentController = ivCurrentController;
    this.nsvChips = nsvChips;
    this.tvControllerBy = tvControllerBy;
    this.tvControllerDescription = tvControllerDescription;
    this.tvControllerName = tvControllerName;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardCurrentControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one and is not attached, so the caller
    // must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardCurrentControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false even when attaching makes LayoutInflater return the layout's own root rather
    // than the parent, which bind needs; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.dashboard_current_controller, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardCurrentControllerBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // The first lookup that fails decides the error. For example, if chipCategory is found but
      // chipDownloaded is not, the break leaves id equal to R.id.chipDownloaded and no later id is
      // checked. Each step sets id before its break so Java sees id as assigned after the block.
      id = R.id.chipCategory;
      // findViewById is generic, so a view with this id but of another class throws
      // ClassCastException here instead of giving null.
      Chip chipCategory = rootView.findViewById(id);
      if (chipCategory == null) {
        break missingId;
      }

      id = R.id.chipDownloaded;
      Chip chipDownloaded = rootView.findViewById(id);
      if (chipDownloaded == null) {
        break missingId;
      }

      id = R.id.chipNew;
      Chip chipNew = rootView.findViewById(id);
      if (chipNew == null) {
        break missingId;
      }

      id = R.id.chipPopular;
      Chip chipPopular = rootView.findViewById(id);
      if (chipPopular == null) {
        break missingId;
      }

      // The root itself fills this field, so no lookup is made. It is cast only after the four
      // chips are found, so a missing chip is reported before a wrong root type.
      MaterialCardView dashboardCurrentController = (MaterialCardView) rootView;

      id = R.id.ivCurrentController;
      AppCompatImageView ivCurrentController = rootView.findViewById(id);
      if (ivCurrentController == null) {
        break missingId;
      }

      id = R.id.nsvChips;
      HorizontalScrollView nsvChips = rootView.findViewById(id);
      if (nsvChips == null) {
        break missingId;
      }

      id = R.id.tvControllerBy;
      TextView tvControllerBy = rootView.findViewById(id);
      if (tvControllerBy == null) {
        break missingId;
      }

      id = R.id.tvControllerDescription;
      TextView tvControllerDescription = rootView.findViewById(id);
      if (tvControllerDescription == null) {
        break missingId;
      }

      id = R.id.tvControllerName;
      TextView tvControllerName = rootView.findViewById(id);
      if (tvControllerName == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = rootView.findViewById(id);
      if (vDivider == null) {
        break missingId;
      }

      return new DashboardCurrentControllerBinding((MaterialCardView) rootView, chipCategory,
          chipDownloaded, chipNew, chipPopular, dashboardCurrentController, ivCurrentController,
          nsvChips, tvControllerBy, tvControllerDescription, tvControllerName, vDivider);
    }
    // getResourceName returns the package:type/entry form, so a missing chipDownloaded gives a
    // message ending in id/chipDownloaded after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
