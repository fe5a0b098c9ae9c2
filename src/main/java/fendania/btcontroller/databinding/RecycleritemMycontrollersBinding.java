/*
 * Holds direct references to the views of the recycleritem_mycontrollers layout, whose root is a
 * MaterialCardView, so callers can reach its 22 child views without repeated lookups. Both inflate
 * overloads end in the three-argument one, which inflates the layout and passes the resulting tree
 * to bind. bind can also be called on its own for a tree inflated elsewhere. bind looks up every
 * child id in a fixed order and calls the private constructor only when all of them are found, so
 * any binding it returns has every public field non-null. The fields are final and set once, so a
 * binding stays tied to the views it was built from.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import fendania.btcontroller.R;

/**
 * Instances are only ever created by bind, so holding one means every listed child was found under
 * the same root.
 */
public final class RecycleritemMycontrollersBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns it as the card type rather than a
   * plain View.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FrameLayout flController;

  @NonNull
  public final ImageView ivController;

  @NonNull
  public final ImageView ivControllerBorder;

  @NonNull
  public final ImageView ivControllerDownloads;

  @NonNull
  public final ImageView ivOptionsCancel;

  @NonNull
  public final ImageView ivOptionsCopy;

  @NonNull
  public final ImageView ivOptionsDelete;

  @NonNull
  public final ImageView ivOptionsEdit;

  @NonNull
  public final ImageView ivOptionsUpload;

  @NonNull
  public final ImageView ivOptionsUse;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final ConstraintLayout llMyControllerOptions;

  @NonNull
  public final RelativeLayout rlMyController;

  @NonNull
  public final TextView tvControllerDownloads;

  @NonNull
  public final TextView tvControllerName;

  @NonNull
  public final TextView tvOptionsCancel;

  @NonNull
  public final TextView tvOptionsCopy;

  @NonNull
  public final TextView tvOptionsDelete;

  @NonNull
  public final TextView tvOptionsEdit;

  @NonNull
  public final TextView tvOptionsUpload;

  @NonNull
  public final TextView tvOptionsUse;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View vSelectedShadow;

  /**
   * Private so that instances come only from bind, after each reference has been checked for null.
   * The constructor itself stores the arguments without checking them.
   */
  private RecycleritemMycontrollersBinding(@NonNull MaterialCardView rootView,
      @NonNull FrameLayout flController, @NonNull ImageView ivController,
      @NonNull ImageView ivControllerBorder, @NonNull ImageView ivControllerDownloads,
      @NonNull ImageView ivOptionsCancel, @NonNull ImageView ivOptionsCopy,
      @NonNull ImageView ivOptionsDelete, @NonNull ImageView ivOptionsEdit,
      @NonNull ImageView ivOptionsUpload, @NonNull ImageView ivOptionsUse,
      @NonNull ImageView ivSelected, @NonNull ConstraintLayout llMyControllerOptions,
      @NonNull RelativeLayout rlMyController, @NonNull TextView tvControllerDownloads,
      @NonNull TextView tvControllerName, @NonNull TextView tvOptionsCancel,
      @NonNull TextView tvOptionsCopy, @NonNull TextView tvOptionsDelete,
      @NonNull TextView tvOptionsEdit, @NonNull TextView tvOptionsUpload,
      @NonNull TextView tvOptionsUse, @NonNull View vSelectedShadow) {
    this.rootView = rootView;
    this.flController = flController;
    this.ivController = ivController;
    this.ivControllerBorder = ivControllerBorder;
    this.ivControllerDownloads = ivControllerDownloads;
    this.ivOptionsCancel = ivOptionsCancel;
    this.ivOptionsCopy = ivOptionsCopy;
    this.ivOptionsDelete = ivOptionsDelete;
    this.ivOptionsEdit = ivOptionsEdit;
    this.ivOptionsUpload = ivOptionsUpload;
    this.ivOptionsUse = ivOptionsUse;
    this.ivSelected = ivSelected;
    this.llMyControllerOptions = llMyControllerOptions;
    this.rlMyController = rlMyController;
    this.tvControllerDownloads = tvControllerDownloads;
    this.tvControllerName = tvControllerName;
    this.tvOptionsCancel = tvOptionsCancel;
    this.tvOptionsCopy = tvOptionsCopy;
    this.tvOptionsDelete = tvOptionsDelete;
    this.tvOptionsEdit = tvOptionsEdit;
    this.tvOptionsUpload = tvOptionsUpload;
    this.tvOptionsUse = tvOptionsUse;
    this.vSelectedShadow = vSelectedShadow;
  }

  /**
   * Narrows the ViewBinding return type to MaterialCardView, so callers can use card methods on
   * the root without a cast.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container. Use the three-argument
   * overload when the view will be placed into a RecyclerView or another parent.
   */
  @NonNull
  public static RecycleritemMycontrollersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecycleritemMycontrollersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. Passing parent still
    // lets the inflater build layout params for the root from that parent, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.recycleritem_mycontrollers, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree contains these ids. The root itself must be a MaterialCardView,
   * because it is cast when the binding is built.
   */
  @NonNull
  public static RecycleritemMycontrollersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id and then breaks out of this labeled block if the result is
    // null, so after the block id names the first missing view. The success path returns from
    // inside the block and never reaches the throw. Checking stops at the first miss, so only one
    // absent id is reported even when several are missing.
    missingId: {
      id = R.id.flController;
      // findViewById is generic, so its result is cast to the declared type on assignment. A view
      // that has this id but another type throws ClassCastException instead of taking the
      // missing-id path.
      FrameLayout flController = rootView.findViewById(R.id.flController);
      if (flController == null) {
        break missingId;
      }

      id = R.id.ivController;
      ImageView ivController = rootView.findViewById(R.id.ivController);
      if (ivController == null) {
        break missingId;
      }

      id = R.id.ivControllerBorder;
      ImageView ivControllerBorder = rootView.findViewById(R.id.ivControllerBorder);
      if (ivControllerBorder == null) {
        break missingId;
      }

      id = R.id.ivControllerDownloads;
      ImageView ivControllerDownloads = rootView.findViewById(R.id.ivControllerDownloads);
      if (ivControllerDownloads == null) {
        break missingId;
      }

      id = R.id.ivOptionsCancel;
      ImageView ivOptionsCancel = rootView.findViewById(R.id.ivOptionsCancel);
      if (ivOptionsCancel == null) {
        break missingId;
      }

      id = R.id.ivOptionsCopy;
      ImageView ivOptionsCopy = rootView.findViewById(R.id.ivOptionsCopy);
      if (ivOptionsCopy == null) {
        break missingId;
      }

      id = R.id.ivOptionsDelete;
      ImageView ivOptionsDelete = rootView.findViewById(R.id.ivOptionsDelete);
      if (ivOptionsDelete == null) {
        break missingId;
      }

      id = R.id.ivOptionsEdit;
      ImageView ivOptionsEdit = rootView.findViewById(R.id.ivOptionsEdit);
      if (ivOptionsEdit == null) {
        break missingId;
      }

      id = R.id.ivOptionsUpload;
      ImageView ivOptionsUpload = rootView.findViewById(R.id.ivOptionsUpload);
      if (ivOptionsUpload == null) {
        break missingId;
      }

      id = R.id.ivOptionsUse;
      ImageView ivOptionsUse = rootView.findViewById(R.id.ivOptionsUse);
      if (ivOptionsUse == null) {
        break missingId;
      }

      id = R.id.ivSelected;
      ImageView ivSelected = rootView.findViewById(R.id.ivSelected);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.llMyControllerOptions;
      ConstraintLayout llMyControllerOptions = rootView.findViewById(R.id.llMyControllerOptions);
      if (llMyControllerOptions == null) {
        break missingId;
      }

      id = R.id.rlMyController;
      RelativeLayout rlMyController = rootView.findViewById(R.id.rlMyController);
      if (rlMyController == null) {
        break missingId;
      }

      id = R.id.tvControllerDownloads;
      TextView tvControllerDownloads = rootView.findViewById(R.id.tvControllerDownloads);
      if (tvControllerDownloads == null) {
        break missingId;
      }

      id = R.id.tvControllerName;
      TextView tvControllerName = rootView.findViewById(R.id.tvControllerName);
      if (tvControllerName == null) {
        break missingId;
      }

      id = R.id.tvOptionsCancel;
      TextView tvOptionsCancel = rootView.findViewById(R.id.tvOptionsCancel);
      if (tvOptionsCancel == null) {
        break missingId;
      }

      id = R.id.tvOptionsCopy;
      TextView tvOptionsCopy = rootView.findViewById(R.id.tvOptionsCopy);
      if (tvOptionsCopy == null) {
        break missingId;
      }

      id = R.id.tvOptionsDelete;
      TextView tvOptionsDelete = rootView.findViewById(R.id.tvOptionsDelete);
      if (tvOptionsDelete == null) {
        break missingId;
      }

      id = R.id.tvOptionsEdit;
      TextView tvOptionsEdit = rootView.findViewById(R.id.tvOptionsEdit);
      if (tvOptionsEdit == null) {
        break missingId;
      }

      id = R.id.tvOptionsUpload;
      TextView tvOptionsUpload = rootView.findViewById(R.id.tvOptionsUpload);
      if (tvOptionsUpload == null) {
        break missingId;
      }

      id = R.id.tvOptionsUse;
      TextView tvOptionsUse = rootView.findViewById(R.id.tvOptionsUse);
      if (tvOptionsUse == null) {
        break missingId;
      }

      id = R.id.vSelectedShadow;
      View vSelectedShadow = rootView.findViewById(R.id.vSelectedShadow);
      if (vSelectedShadow == null) {
        break missingId;
      }

      // The root is cast only here, after all 22 lookups have succeeded, so a missing child is
      // reported before a wrong root type could raise a ClassCastException.
      return new RecycleritemMycontrollersBinding((MaterialCardView) rootView, flController,
          ivController, ivControllerBorder, ivControllerDownloads, ivOptionsCancel, ivOptionsCopy,
          ivOptionsDelete, ivOptionsEdit, ivOptionsUpload, ivOptionsUse, ivSelected,
          llMyControllerOptions, rlMyController, tvControllerDownloads, tvControllerName,
          tvOptionsCancel, tvOptionsCopy, tvOptionsDelete, tvOptionsEdit, tvOptionsUpload,
          tvOptionsUse, vSelectedShadow);
    }
    // getResourceName gives the full package:type/entry form. For example, if ivOptionsCopy were
    // absent, id would still hold R.id.ivOptionsCopy, and the message would end with the resource
    // package followed by :id/ivOptionsCopy.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
