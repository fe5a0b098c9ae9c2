/*
 * Ties the views of the activity_upload_controller layout to typed fields, so callers can reach
 * each one without repeated lookups. Either inflate overload builds the view tree and passes it to
 * bind, which looks up every required child by id in a fixed order and hands the results to the
 * private constructor. bind can also be called directly on a tree that is already inflated. Every
 * field is final and set once, so an instance holds the views that were present when it was bound.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import info.abdolahi.CircularMusicProgressBar;

import fendania.btcontroller.R;

/**
 * The constructor is private, so instances come only from bind, and every field is known to be
 * non-null once an instance exists.
 */
public final class ActivityUploadControllerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, as the ViewBinding interface requires; bind's final
   * cast means it is always a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AutoCompleteTextView acCategory;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final MaterialButton btnCancelUpload;

  @NonNull
  public final MaterialButton btnOK;

  @NonNull
  public final MaterialButton btnShowMe;

  @NonNull
  public final MaterialButton btnUpload;

  @NonNull
  public final TextInputLayout ddCategory;

  @NonNull
  public final ImageView ivControllerUpload;

  @NonNull
  public final LinearLayout llUploadDoneOptions;

  @NonNull
  public final CircularMusicProgressBar pbUpload;

  @NonNull
  public final RelativeLayout rlUploadProgress;

  @NonNull
  public final ScrollView sbUpload;

  @NonNull
  public final TextInputLayout tiCreatedBy;

  @NonNull
  public final TextInputLayout tiDescription;

  @NonNull
  public final TextInputLayout tiPlayLink;

  @NonNull
  public final TextView tvTOS;

  @NonNull
  public final TextView tvUpProgStatus;

  @NonNull
  public final TextView tvUploadControllerName;

  @NonNull
  public final Toolbar uploadToolbar;

  @NonNull
  public final View vSelectedShadow;

  /**
   * Only stores references and does no checking; it relies on bind having found every view first.
   */
  private ActivityUploadControllerBinding(@NonNull RelativeLayout rootView,
      @NonNull AutoCompleteTextView acCategory, @NonNull AppBarLayout appBar,
      @NonNull MaterialButton btnCancelUpload, @NonNull MaterialButton btnOK,
      @NonNull MaterialButton btnShowMe, @NonNull MaterialButton btnUpload,
      @NonNull TextInputLayout ddCategory, @NonNull ImageView ivControllerUpload,
      @NonNull LinearLayout llUploadDoneOptions, @NonNull CircularMusicProgressBar pbUpload,
      @NonNull RelativeLayout rlUploadProgress, @NonNull ScrollView sbUpload,
      @NonNull TextInputLayout tiCreatedBy, @NonNull TextInputLayout tiDescription,
      @NonNull TextInputLayout tiPlayLink, @NonNull TextView tvTOS, @NonNull TextView tvUpProgStatus,
      @NonNull TextView tvUploadControllerName, @NonNull Toolbar uploadToolbar,
      @NonNull View vSelectedShadow) {
    this.rootView = rootView;
    this.acCategory = acCategory;
    this.appBar = appBar;
    this.btnCancelUpload = btnCancelUpload;
    this.btnOK = btnOK;
    this.btnShowMe = btnShowMe;
    this.btnUpload = btnUpload;
    this.ddCategory = ddCategory;
    this.ivControllerUpload = ivControllerUpload;
    this.llUploadDoneOptions = llUploadDoneOptions;
    this.pbUpload = pbUpload;
    this.rlUploadProgress = rlUploadProgress;
    this.sbUpload = sbUpload;
    this.tiCreatedBy = tiCreatedBy;
    this.tiDescription = tiDescription;
    this.tiPlayLink = tiPlayLink;
    this.tvTOS = tvTOS;
    this.tvUpProgStatus = tvUpProgStatus;
    this.tvUploadControllerName = tvUploadControllerName;
    this.uploadToolbar = uploadToolbar;
    this.vSelectedShadow = vSelectedShadow;
  }

  /**
   * Returns the RelativeLayout itself rather than a plain View, narrowing the interface's return
   * type so callers can use RelativeLayout methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; without a parent, layout params declared on the
   * root element are not built for any container.
   */
  @NonNull
  public static ActivityUploadControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when attaching and then adds the root itself; passing
   * parent still lets the inflater build layout params for the root. When attachToParent is true,
   * parent must be non-null because addView is called on it directly. The binding's root is the
   * inflated view, not parent.
   */
  @NonNull
  public static ActivityUploadControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_upload_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the twenty required children in declaration order with findViewById, which searches
   * rootView and its descendants. Only the first missing view is reported, even if several are
   * absent. If all twenty are found, rootView is cast to RelativeLayout, which throws
   * ClassCastException for any other root type.
   */
  @NonNull
  public static ActivityUploadControllerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The only normal exit from this block is the return, so the code after it runs only when a
    // break signals a missing view, with id holding that view's id.
    missingId: {
      id = R.id.acCategory;
      // findViewById casts its result to the variable's type, so a view with this id but another
      // class throws ClassCastException here rather than being reported as missing.
      AutoCompleteTextView acCategory = rootView.findViewById(id);
      if (acCategory == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnCancelUpload;
      MaterialButton btnCancelUpload = rootView.findViewById(id);
      if (btnCancelUpload == null) {
        break missingId;
      }

      id = R.id.btnOK;
      MaterialButton btnOK = rootView.findViewById(id);
      if (btnOK == null) {
        break missingId;
      }

      id = R.id.btnShowMe;
      MaterialButton btnShowMe = rootView.findViewById(id);
      if (btnShowMe == null) {
        break missingId;
      }

      id = R.id.btnUpload;
      MaterialButton btnUpload = rootView.findViewById(id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.ddCategory;
      TextInputLayout ddCategory = rootView.findViewById(id);
      if (ddCategory == null) {
        break missingId;
      }

      id = R.id.ivControllerUpload;
      ImageView ivControllerUpload = rootView.findViewById(id);
      if (ivControllerUpload == null) {
        break missingId;
      }

      id = R.id.llUploadDoneOptions;
      LinearLayout llUploadDoneOptions = rootView.findViewById(id);
      if (llUploadDoneOptions == null) {
        break missingId;
      }

      id = R.id.pbUpload;
      CircularMusicProgressBar pbUpload = rootView.findViewById(id);
      if (pbUpload == null) {
        break missingId;
      }

      id = R.id.rlUploadProgress;
      RelativeLayout rlUploadProgress = rootView.findViewById(id);
      if (rlUploadProgress == null) {
        break missingId;
      }

      id = R.id.sbUpload;
      ScrollView sbUpload = rootView.findViewById(id);
      if (sbUpload == null) {
        break missingId;
      }

      id = R.id.tiCreatedBy;
      TextInputLayout tiCreatedBy = rootView.findViewById(id);
      if (tiCreatedBy == null) {
        break missingId;
      }

      id = R.id.tiDescription;
      TextInputLayout tiDescription = rootView.findViewById(id);
      if (tiDescription == null) {
        break missingId;
      }

      id = R.id.tiPlayLink;
      TextInputLayout tiPlayLink = rootView.findViewById(id);
      if (tiPlayLink == null) {
        break missingId;
      }

      id = R.id.tvTOS;
      TextView tvTOS = rootView.findViewById(id);
      if (tvTOS == null) {
        break missingId;
      }

      id = R.id.tvUpProgStatus;
      TextView tvUpProgStatus = rootView.findViewById(id);
      if (tvUpProgStatus == null) {
        break missingId;
      }

      id = R.id.tvUploadControllerName;
      TextView tvUploadControllerName = rootView.findViewById(id);
      if (tvUploadControllerName == null) {
        break missingId;
      }

      id = R.id.uploadToolbar;
      Toolbar uploadToolbar = rootView.findViewById(id);
      if (uploadToolbar == null) {
        break missingId;
      }

      id = R.id.vSelectedShadow;
      View vSelectedShadow = rootView.findViewById(id);
      if (vSelectedShadow == null) {
        break missingId;
      }

      return new ActivityUploadControllerBinding((RelativeLayout) rootView, acCategory, appBar,
          btnCancelUpload, btnOK, btnShowMe, btnUpload, ddCategory, ivControllerUpload,
          llUploadDoneOptions, pbUpload, rlUploadProgress, sbUpload, tiCreatedBy, tiDescription,
          tiPlayLink, tvTOS, tvUpProgStatus, tvUploadControllerName, uploadToolbar, vSelectedShadow);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the view, for example ending in id/btnOK when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
