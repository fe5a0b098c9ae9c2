/*
 * Collects the widgets of the dashboard connection-options layout into one object whose public
 * final fields hold each view, so callers reach them without repeated lookups. Both inflate
 * methods build the view tree and then hand it to bind, and bind can also be called on a tree the
 * caller already has. bind looks up each required child by ID and either builds the object or
 * throws, so an instance it returns has every field set. getRoot gives back the top LinearLayout,
 * which is the view a dialog or container should show.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import fendania.btcontroller.R;

public final class DialogDashboardConnectionoptionsBinding implements ViewBinding {
  /**
   * Top of the view tree; it stays private and is reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnConnectionDialogRetry;

  @NonNull
  public final ProgressBar connectionProgressBar;

  @NonNull
  public final ImageView ivConnectionOptionsError;

  /**
   * This is the same LinearLayout object as rootView, because bind takes it from the root instead
   * of looking it up by ID.
   */
  @NonNull
  public final LinearLayout llConnectionOption;

  @NonNull
  public final TextView tvConnectionDialogTitle;

  @NonNull
  public final TextView tvConnectionInfoAddress;

  @NonNull
  public final TextView tvConnectionInfoName;

  @NonNull
  public final TextView tvConnectionInfoStatus;

  @NonNull
  public final TextView tvConnectionInfoType;

  private DialogDashboardConnectionoptionsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnConnectionDialogRetry,
      @NonNull ProgressBar connectionProgressBar, @NonNull ImageView ivConnectionOptionsError,
      @NonNull LinearLayout llConnectionOption, @NonNull TextView tvConnectionDialogTitle,
      @NonNull TextView tvConnectionInfoAddress, @NonNull TextView tvConnectionInfoName,
      @NonNull TextView tvConnectionInfoStatus, @NonNull TextView tvConnectionInfoType) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConnectionDialogRetry = btnConnectionDialogRetry;
    this.connectionProgressBar = connectionProgressBar;
    this.ivConnectionOptionsError = ivConnectionOptionsError;
    this.llConnectionOption = llConnectionOption;
    this.tvConnectionDialogTitle = tvConnectionDialogTitle;
    this.tvConnectionInfoAddress = tvConnectionInfoAddress;
    this.tvConnectionInfoName = tvConnectionInfoName;
    this.tvConnectionInfoStatus = tvConnectionInfoStatus;
    this.tvConnectionInfoType = tvConnectionInfoType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDashboardConnectionoptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the new tree gets no layout parameters from a
    // container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDashboardConnectionoptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is always inflated unattached. A non-null parent only supplies layout parameters
    // here, and the addView below does the attaching. So parent must be non-null whenever
    // attachToParent is true, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_dashboard_connectionoptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDashboardConnectionoptionsBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when a lookup fails and the block is left, id still holds
    // the missing view's ID. Lookups run in field order, so only the first missing view is
    // reported.
    int id;
    missingId: {
      id = R.id.btnCancel;
      MaterialButton btnCancel = (MaterialButton) rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConnectionDialogRetry;
      MaterialButton btnConnectionDialogRetry = (MaterialButton) rootView.findViewById(id);
      if (btnConnectionDialogRetry == null) {
        break missingId;
      }

      id = R.id.connectionProgressBar;
      ProgressBar connectionProgressBar = (ProgressBar) rootView.findViewById(id);
      if (connectionProgressBar == null) {
        break missingId;
      }

      id = R.id.ivConnectionOptionsError;
      ImageView ivConnectionOptionsError = (ImageView) rootView.findViewById(id);
      if (ivConnectionOptionsError == null) {
        break missingId;
      }

      // This view is not looked up by ID. The root itself fills it, so bind needs a LinearLayout
      // root, or this cast throws ClassCastException before the remaining views are checked.
      LinearLayout llConnectionOption = (LinearLayout) rootView;

      id = R.id.tvConnectionDialogTitle;
      TextView tvConnectionDialogTitle = (TextView) rootView.findViewById(id);
      if (tvConnectionDialogTitle == null) {
        break missingId;
      }

      id = R.id.tvConnectionInfoAddress;
      TextView tvConnectionInfoAddress = (TextView) rootView.findViewById(id);
      if (tvConnectionInfoAddress == null) {
        break missingId;
      }

      id = R.id.tvConnectionInfoName;
      TextView tvConnectionInfoName = (TextView) rootView.findViewById(id);
      if (tvConnectionInfoName == null) {
        break missingId;
      }

      id = R.id.tvConnectionInfoStatus;
      TextView tvConnectionInfoStatus = (TextView) rootView.findViewById(id);
      if (tvConnectionInfoStatus == null) {
        break missingId;
      }

      id = R.id.tvConnectionInfoType;
      TextView tvConnectionInfoType = (TextView) rootView.findViewById(id);
      if (tvConnectionInfoType == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view.
      return new DialogDashboardConnectionoptionsBinding((LinearLayout) rootView, btnCancel,
          btnConnectionDialogRetry, connectionProgressBar, ivConnectionOptionsError,
          llConnectionOption, tvConnectionDialogTitle, tvConnectionInfoAddress,
          tvConnectionInfoName, tvConnectionInfoStatus, tvConnectionInfoType);
    }
    // Turns the numeric ID into its full resource name, such as fendania.btcontroller:id/btnCancel
    // when the cancel button is absent, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
