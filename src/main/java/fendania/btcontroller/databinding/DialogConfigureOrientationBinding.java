/*
 * Wraps the dialog_configure_orientation layout, whose LinearLayout root holds four Spinners that
 * bind finds by id. The inflate methods build the tree from the layout and delegate to bind.
 * Instances come only from bind, which throws a NullPointerException naming the first Spinner id
 * it cannot find.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fendania.btcontroller.R;

public final class DialogConfigureOrientationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner spOrientationDOWN;

  @NonNull
  public final Spinner spOrientationLEFT;

  @NonNull
  public final Spinner spOrientationRIGHT;

  @NonNull
  public final Spinner spOrientationUP;

  /**
   * Private, so only bind creates instances, and only after all four Spinners were found.
   */
  private DialogConfigureOrientationBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner spOrientationDOWN, @NonNull Spinner spOrientationLEFT,
      @NonNull Spinner spOrientationRIGHT, @NonNull Spinner spOrientationUP) {
    this.rootView = rootView;
    this.spOrientationDOWN = spOrientationDOWN;
    this.spOrientationLEFT = spOrientationLEFT;
    this.spOrientationRIGHT = spOrientationRIGHT;
    this.spOrientationUP = spOrientationUP;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfigureOrientationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfigureOrientationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here because attach is false, and addView attaches
    // the root afterwards. A true attachToParent with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_configure_orientation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfigureOrientationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run DOWN, LEFT, RIGHT, UP. If LEFT and UP are both missing, the break happens at
    // LEFT, so only that id reaches the error below.
    missingId: {
      id = R.id.spOrientationDOWN;
      Spinner spOrientationDOWN = rootView.findViewById(id);
      if (spOrientationDOWN == null) {
        break missingId;
      }

      id = R.id.spOrientationLEFT;
      Spinner spOrientationLEFT = rootView.findViewById(id);
      if (spOrientationLEFT == null) {
        break missingId;
      }

      id = R.id.spOrientationRIGHT;
      Spinner spOrientationRIGHT = rootView.findViewById(id);
      if (spOrientationRIGHT == null) {
        break missingId;
      }

      id = R.id.spOrientationUP;
      Spinner spOrientationUP = rootView.findViewById(id);
      if (spOrientationUP == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, otherwise a ClassCastException is thrown.
      return new DialogConfigureOrientationBinding((LinearLayout) rootView, spOrientationDOWN,
          spOrientationLEFT, spOrientationRIGHT, spOrientationUP);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
