/*
 * Binds one app list row: a relative layout root with an icon, name, creator and description
 * texts, a rating bar and a link button. inflate creates the row and hands it to bind. bind looks
 * up six children by ID, reuses the root as rlAppItem, and throws naming the first child not
 * found.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import fendania.btcontroller.R;

public final class RecycleritemAppBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RatingBar appRating;

  @NonNull
  public final MaterialButton btnLinkApp;

  @NonNull
  public final ImageView ivAppIcon;

  /**
   * This is the same object as rootView; it is set from the root, not from a lookup.
   */
  @NonNull
  public final RelativeLayout rlAppItem;

  @NonNull
  public final TextView tvAppCreator;

  @NonNull
  public final TextView tvAppDescription;

  @NonNull
  public final TextView tvAppName;

  private RecycleritemAppBinding(@NonNull RelativeLayout rootView, @NonNull RatingBar appRating,
      @NonNull MaterialButton btnLinkApp, @NonNull ImageView ivAppIcon,
      @NonNull RelativeLayout rlAppItem, @NonNull TextView tvAppCreator,
      @NonNull TextView tvAppDescription, @NonNull TextView tvAppName) {
    this.rootView = rootView;
    this.appRating = appRating;
    this.btnLinkApp = btnLinkApp;
    this.ivAppIcon = ivAppIcon;
    this.rlAppItem = rlAppItem;
    this.tvAppCreator = tvAppCreator;
    this.tvAppDescription = tvAppDescription;
    this.tvAppName = tvAppName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecycleritemAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecycleritemAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. attachToRoot stays false so the returned
    // view is the row root, and the row is added to the parent only through the branch below.
    View root = inflater.inflate(R.layout.recycleritem_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecycleritemAppBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order appRating, btnLinkApp, ivAppIcon, then the three text views, with
    // id updated before each. A row missing both btnLinkApp and tvAppName therefore reports
    // btnLinkApp.
    missingId: {
      id = R.id.appRating;
      RatingBar appRating = rootView.findViewById(id);
      if (appRating == null) {
        break missingId;
      }

      id = R.id.btnLinkApp;
      MaterialButton btnLinkApp = rootView.findViewById(id);
      if (btnLinkApp == null) {
        break missingId;
      }

      id = R.id.ivAppIcon;
      ImageView ivAppIcon = rootView.findViewById(id);
      if (ivAppIcon == null) {
        break missingId;
      }

      // Cast rather than looked up; a root that is not a RelativeLayout throws ClassCastException
      // here.
      RelativeLayout rlAppItem = (RelativeLayout) rootView;

      id = R.id.tvAppCreator;
      TextView tvAppCreator = rootView.findViewById(id);
      if (tvAppCreator == null) {
        break missingId;
      }

      id = R.id.tvAppDescription;
      TextView tvAppDescription = rootView.findViewById(id);
      if (tvAppDescription == null) {
        break missingId;
      }

      id = R.id.tvAppName;
      TextView tvAppName = rootView.findViewById(id);
      if (tvAppName == null) {
        break missingId;
      }

      return new RecycleritemAppBinding((RelativeLayout) rootView, appRating, btnLinkApp,
          ivAppIcon, rlAppItem, tvAppCreator, tvAppDescription, tvAppName);
    }
    // Resolves the failing numeric ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
