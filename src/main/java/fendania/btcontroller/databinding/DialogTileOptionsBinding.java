/*
 * Collects the tile options layout into one object: four buttons, an AppCompatImageView and a
 * Spinner, under a ScrollView root. Both inflate methods build the tree and delegate to bind. bind
 * searches for each of the six views by ID in field order. It returns an instance only when all
 * six are found, and otherwise throws a NullPointerException naming the first one absent. Callers
 * then wire behaviour through the public fields and show getRoot.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import fendania.btcontroller.R;

public final class DialogTileOptionsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnTileCancel;

  @NonNull
  public final MaterialButton btnTileDelete;

  @NonNull
  public final MaterialButton btnTileReset;

  @NonNull
  public final MaterialButton btnTileSave;

  /**
   * Typed as AppCompatImageView, so the view under this ID must be that class or a subclass for
   * bind's cast to succeed.
   */
  @NonNull
  public final AppCompatImageView ivTileChangeKeycode;

  /**
   * Declared as the framework Spinner, so any Spinner subclass under this ID satisfies the cast in
   * bind.
   */
  @NonNull
  public final Spinner spKeys;

  private DialogTileOptionsBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnTileCancel, @NonNull MaterialButton btnTileDelete,
      @NonNull MaterialButton btnTileReset, @NonNull MaterialButton btnTileSave,
      @NonNull AppCompatImageView ivTileChangeKeycode, @NonNull Spinner spKeys) {
    this.rootView = rootView;
    this.btnTileCancel = btnTileCancel;
    this.btnTileDelete = btnTileDelete;
    this.btnTileReset = btnTileReset;
    this.btnTileSave = btnTileSave;
    this.ivTileChangeKeycode = ivTileChangeKeycode;
    this.spKeys = spKeys;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTileOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTileOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is built unattached. The addView below performs the attach and needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_tile_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTileOptionsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so the break below leaves the failing ID for the
    // error message. For example, if btnTileSave is absent, btnTileReset has already been checked
    // and ivTileChangeKeycode and spKeys are never searched.
    missingId: {
      id = R.id.btnTileCancel;
      MaterialButton btnTileCancel = (MaterialButton) rootView.findViewById(id);
      if (btnTileCancel == null) {
        break missingId;
      }

      id = R.id.btnTileDelete;
      MaterialButton btnTileDelete = (MaterialButton) rootView.findViewById(id);
      if (btnTileDelete == null) {
        break missingId;
      }

      id = R.id.btnTileReset;
      MaterialButton btnTileReset = (MaterialButton) rootView.findViewById(id);
      if (btnTileReset == null) {
        break missingId;
      }

      id = R.id.btnTileSave;
      MaterialButton btnTileSave = (MaterialButton) rootView.findViewById(id);
      if (btnTileSave == null) {
        break missingId;
      }

      id = R.id.ivTileChangeKeycode;
      AppCompatImageView ivTileChangeKeycode = (AppCompatImageView) rootView.findViewById(id);
      if (ivTileChangeKeycode == null) {
        break missingId;
      }

      id = R.id.spKeys;
      Spinner spKeys = (Spinner) rootView.findViewById(id);
      if (spKeys == null) {
        break missingId;
      }

      // The root is cast to ScrollView here, so a root of another type throws ClassCastException
      // at this point.
      return new DialogTileOptionsBinding((ScrollView) rootView, btnTileCancel, btnTileDelete,
          btnTileReset, btnTileSave, ivTileChangeKeycode, spKeys);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
