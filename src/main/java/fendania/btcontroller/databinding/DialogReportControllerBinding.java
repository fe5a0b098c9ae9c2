/*
 * Collects the report-controller layout's radio group and one of its radio buttons into an object,
 * under a LinearLayout root. The inflate methods build the tree and call bind. bind finds both
 * views by ID, then either returns an instance with both fields set or throws naming the first
 * view it could not find.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fendania.btcontroller.R;

public final class DialogReportControllerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rbReportInappropriate;

  @NonNull
  public final RadioGroup rgReportReason;

  private DialogReportControllerBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton rbReportInappropriate, @NonNull RadioGroup rgReportReason) {
    this.rootView = rootView;
    this.rbReportInappropriate = rbReportInappropriate;
    this.rgReportReason = rgReportReason;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReportControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation. A supplied parent only provides layout parameters, and the
    // addView below requires it to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_report_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportControllerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The button is searched before its group, so if both are absent the exception names
      // rbReportInappropriate.
      id = R.id.rbReportInappropriate;
      RadioButton rbReportInappropriate = (RadioButton) rootView.findViewById(id);
      if (rbReportInappropriate == null) {
        break missingId;
      }

      id = R.id.rgReportReason;
      RadioGroup rgReportReason = (RadioGroup) rootView.findViewById(id);
      if (rgReportReason == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even though both
      // lookups succeeded.
      return new DialogReportControllerBinding((LinearLayout) rootView, rbReportInappropriate,
          rgReportReason);
    }
    // For example, a missing group produces a message ending in
    // fendania.btcontroller:id/rgReportReason.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
