/*
 * Binds the create-controller layout, whose root is a ScrollView, to four typed view fields.
 * inflate builds the layout and hands its root to bind. bind checks each required view in field
 * order and constructs the binding only if none is missing. Otherwise it throws a
 * NullPointerException carrying the resource name of the first absent id.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import fendania.btcontroller.R;

/**
 * Holds one final reference per required view plus the private root, all set once in the
 * constructor.
 */
public final class ActivityCreateControllerBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCreateController;

  @NonNull
  public final MaterialToolbar createControllerToolbar;

  @NonNull
  public final ImageView ivControllerImage;

  @NonNull
  public final TextInputLayout tiControllerName;

  private ActivityCreateControllerBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCreateController,
      @NonNull MaterialToolbar createControllerToolbar, @NonNull ImageView ivControllerImage,
      @NonNull TextInputLayout tiControllerName) {
    this.rootView = rootView;
    this.btnCreateController = btnCreateController;
    this.createControllerToolbar = createControllerToolbar;
    this.ivControllerImage = ivControllerImage;
    this.tiControllerName = tiControllerName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and the root keeps no parent-derived
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, so the call returns the layout root; when
    // attachToParent is true, a non-null parent must be supplied.
    View root = inflater.inflate(R.layout.activity_create_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateControllerBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // The id is set before each lookup, so a missing tiControllerName, for instance, leaves id
    // equal to R.id.tiControllerName for the error below.
    missingId: {
      id = R.id.btnCreateController;
      MaterialButton btnCreateController = rootView.findViewById(id);
      if (btnCreateController == null) {
        break missingId;
      }

      id = R.id.createControllerToolbar;
      MaterialToolbar createControllerToolbar = rootView.findViewById(id);
      if (createControllerToolbar == null) {
        break missingId;
      }

      id = R.id.ivControllerImage;
      ImageView ivControllerImage = rootView.findViewById(id);
      if (ivControllerImage == null) {
        break missingId;
      }

      id = R.id.tiControllerName;
      TextInputLayout tiControllerName = rootView.findViewById(id);
      if (tiControllerName == null) {
        break missingId;
      }

      // Reached only after all four views are found; the cast fails with ClassCastException if the
      // root is not a ScrollView.
      return new ActivityCreateControllerBinding((ScrollView) rootView, btnCreateController,
          createControllerToolbar, ivControllerImage, tiControllerName);
    }
    // Converts the id left by the failed lookup into its resource name, so the exception names the
    // exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
