/*
 * Binds the keyboard input layout, whose whole content is one LatinKeyboardView used as the root.
 * It has no child fields, so bind only checks and casts the root.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fendania.btcontroller.R;
import fendania.btcontroller.keyboard.LatinKeyboardView;

public final class InputBinding implements ViewBinding {
  @NonNull
  private final LatinKeyboardView rootView;

  private InputBinding(@NonNull LatinKeyboardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LatinKeyboardView getRoot() {
    return rootView;
  }

  @NonNull
  public static InputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputBinding bind(@NonNull View rootView) {
    // There are no child lookups that could fail, so this explicit check is what stops a null root
    // from becoming a binding. Casting null would succeed without error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException.
    return new InputBinding((LatinKeyboardView) rootView);
  }
}
