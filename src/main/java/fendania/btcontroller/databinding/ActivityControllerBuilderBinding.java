/*
 * Wraps the activity_controller_builder layout and exposes only its root ConstraintLayout, with no
 * child views. inflate builds the tree and passes it to bind, which rejects null and casts the
 * root.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fendania.btcontroller.R;

/**
 * ViewBinding for activity_controller_builder.xml
 */
public final class ActivityControllerBuilderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ActivityControllerBuilderBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityControllerBuilderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null because addView is called on it
     * directly.
     */
    public static ActivityControllerBuilderBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_controller_builder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up no children, so it fails only on a null rootView (NullPointerException) or a root
     * that is not a ConstraintLayout (ClassCastException).
     */
    public static ActivityControllerBuilderBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ActivityControllerBuilderBinding((ConstraintLayout) rootView);
    }
}
