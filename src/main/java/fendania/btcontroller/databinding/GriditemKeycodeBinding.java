/*
 * Binds one keycode grid cell, a frame root holding a title and a description text view. inflate
 * builds the cell from its layout and hands it to bind. bind finds both text views by ID and
 * throws if either is missing.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fendania.btcontroller.R;

public final class GriditemKeycodeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvGridItemDescription;

  @NonNull
  public final TextView tvGridItemTitle;

  private GriditemKeycodeBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvGridItemDescription, @NonNull TextView tvGridItemTitle) {
    this.rootView = rootView;
    this.tvGridItemDescription = tvGridItemDescription;
    this.tvGridItemTitle = tvGridItemTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GriditemKeycodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the cell is inflated detached and gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GriditemKeycodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.griditem_keycode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GriditemKeycodeBinding bind(@NonNull View rootView) {
    int id;
    // The description is checked before the title, so a cell missing both reports the description
    // ID. That is why id is set before each lookup.
    missingId: {
      id = R.id.tvGridItemDescription;
      TextView tvGridItemDescription = rootView.findViewById(id);
      if (tvGridItemDescription == null) {
        break missingId;
      }

      id = R.id.tvGridItemTitle;
      TextView tvGridItemTitle = rootView.findViewById(id);
      if (tvGridItemTitle == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type throws ClassCastException here, after
      // both lookups succeed.
      return new GriditemKeycodeBinding((FrameLayout) rootView, tvGridItemDescription,
          tvGridItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
