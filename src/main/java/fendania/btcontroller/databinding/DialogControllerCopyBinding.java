/*
 * Binds the dialog_controller_copy layout, whose LinearLayout root contains one EditText. bind
 * finds that EditText by id and exposes it as a final field. The inflate methods build the tree
 * and delegate to bind.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fendania.btcontroller.R;

public final class DialogControllerCopyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etCopyControllerName;

  private DialogControllerCopyBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etCopyControllerName) {
    this.rootView = rootView;
    this.etCopyControllerName = etCopyControllerName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogControllerCopyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogControllerCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent only provides layout params, and addView attaches the root
    // when asked. This needs a non-null parent, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_controller_copy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogControllerCopyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // With a single lookup, the only id that can reach the error below is the EditText's.
    missingId: {
      id = R.id.etCopyControllerName;
      EditText etCopyControllerName = rootView.findViewById(id);
      if (etCopyControllerName == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException if the root is not a LinearLayout.
      return new DialogControllerCopyBinding((LinearLayout) rootView, etCopyControllerName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
