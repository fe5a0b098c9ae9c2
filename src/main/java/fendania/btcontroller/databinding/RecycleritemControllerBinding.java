/*
 * Binds one controller list row. Its relative layout root holds a frame, a controller image, a
 * border image, a selection image and shadow view, an info container, and text views for name,
 * category, creator and downloads. bind resolves ten children by ID in a fixed order and treats
 * the root itself as rlMyController. It throws a NullPointerException naming the first child not
 * found.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import fendania.btcontroller.R;

public final class RecycleritemControllerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flController;

  @NonNull
  public final ImageView ivController;

  /**
   * Typed as AppCompatImageView rather than ImageView. The view found under this ID must therefore
   * be of that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView ivControllerBorder;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final LinearLayout llControllerInfo;

  /**
   * The root view itself, identical to the object getRoot returns.
   */
  @NonNull
  public final RelativeLayout rlMyController;

  @NonNull
  public final TextView tvControllerCategory;

  @NonNull
  public final TextView tvControllerCreator;

  @NonNull
  public final TextView tvControllerDownloads;

  @NonNull
  public final TextView tvControllerName;

  /**
   * Declared as a plain View, so any view class under this ID satisfies the lookup.
   */
  @NonNull
  public final View vSelectedShadow;

  private RecycleritemControllerBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flController, @NonNull ImageView ivController,
      @NonNull AppCompatImageView ivControllerBorder, @NonNull ImageView ivSelected,
      @NonNull LinearLayout llControllerInfo, @NonNull RelativeLayout rlMyController,
      @NonNull TextView tvControllerCategory, @NonNull TextView tvControllerCreator,
      @NonNull TextView tvControllerDownloads, @NonNull TextView tvControllerName,
      @NonNull View vSelectedShadow) {
    this.rootView = rootView;
    this.flController = flController;
    this.ivController = ivController;
    this.ivControllerBorder = ivControllerBorder;
    this.ivSelected = ivSelected;
    this.llControllerInfo = llControllerInfo;
    this.rlMyController = rlMyController;
    this.tvControllerCategory = tvControllerCategory;
    this.tvControllerCreator = tvControllerCreator;
    this.tvControllerDownloads = tvControllerDownloads;
    this.tvControllerName = tvControllerName;
    this.vSelectedShadow = vSelectedShadow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecycleritemControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row has no parent layout parameters and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecycleritemControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false keeps the returned view as the row root. A true attachToParent
    // with a null parent would throw NullPointerException at addView below.
    View root = inflater.inflate(R.layout.recycleritem_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecycleritemControllerBinding bind(@NonNull View rootView) {
    int id;
    // Before each findViewById, id is set to the ID being sought, so a break leaves the failing ID
    // for the message. For example, for a row lacking ivSelected, the first three lookups pass and
    // id equals R.id.ivSelected. llControllerInfo and every later view are then never searched.
    missingId: {
      id = R.id.flController;
      FrameLayout flController = rootView.findViewById(id);
      if (flController == null) {
        break missingId;
      }

      id = R.id.ivController;
      ImageView ivController = rootView.findViewById(id);
      if (ivController == null) {
        break missingId;
      }

      id = R.id.ivControllerBorder;
      AppCompatImageView ivControllerBorder = rootView.findViewById(id);
      if (ivControllerBorder == null) {
        break missingId;
      }

      id = R.id.ivSelected;
      ImageView ivSelected = rootView.findViewById(id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.llControllerInfo;
      LinearLayout llControllerInfo = rootView.findViewById(id);
      if (llControllerInfo == null) {
        break missingId;
      }

      // Comes from the root by cast. A root that is not a RelativeLayout throws ClassCastException
      // here, after five successful lookups.
      RelativeLayout rlMyController = (RelativeLayout) rootView;

      id = R.id.tvControllerCategory;
      TextView tvControllerCategory = rootView.findViewById(id);
      if (tvControllerCategory == null) {
        break missingId;
      }

      id = R.id.tvControllerCreator;
      TextView tvControllerCreator = rootView.findViewById(id);
      if (tvControllerCreator == null) {
        break missingId;
      }

      id = R.id.tvControllerDownloads;
      TextView tvControllerDownloads = rootView.findViewById(id);
      if (tvControllerDownloads == null) {
        break missingId;
      }

      id = R.id.tvControllerName;
      TextView tvControllerName = rootView.findViewById(id);
      if (tvControllerName == null) {
        break missingId;
      }

      id = R.id.vSelectedShadow;
      View vSelectedShadow = rootView.findViewById(id);
      if (vSelectedShadow == null) {
        break missingId;
      }

      return new RecycleritemControllerBinding((RelativeLayout) rootView, flController,
          ivController, ivControllerBorder, ivSelected, llControllerInfo, rlMyController,
          tvControllerCategory, tvControllerCreator, tvControllerDownloads, tvControllerName,
          vSelectedShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
