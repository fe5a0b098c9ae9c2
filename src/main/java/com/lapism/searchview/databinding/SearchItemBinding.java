/*
 * Binds the search_item layout's root LinearLayout, left icon ImageView and text TextView into one
 * object. The inflate overloads inflate the layout without attaching it, add it to the parent only
 * on request, and then pass the root to bind. bind looks up each child by ID and either builds the
 * binding or throws with the name of the missing ID.
 */
package com.lapism.searchview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lapism.searchview.R;

/**
 * Inflated layout for {@link R.layout#search_item}
 */
public final class SearchItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageViewItemIconLeft;

    @NonNull
    public final TextView textViewItemText;

    private SearchItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imageViewItemIconLeft,
            @NonNull TextView textViewItemText) {
        this.rootView = rootView;
        this.imageViewItemIconLeft = imageViewItemIconLeft;
        this.textViewItemText = textViewItemText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false defers attachment to the addView call below, while a non-null parent still
        // supplies the layout parameters for the root.
        View root = inflater.inflate(R.layout.search_item, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchItemBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup overwrites id before it searches, so a break leaves id holding the first ID
        // that was not found, and the exception below names it.
        missingId:
        {
            id = R.id.imageView_item_icon_left;
            ImageView imageViewItemIconLeft = rootView.findViewById(id);
            if (imageViewItemIconLeft == null) {
                break missingId;
            }

            id = R.id.textView_item_text;
            TextView textViewItemText = rootView.findViewById(id);
            if (textViewItemText == null) {
                break missingId;
            }

            // The cast requires the layout's root view to be a LinearLayout.
            return new SearchItemBinding((LinearLayout) rootView, imageViewItemIconLeft, textViewItemText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The exception is thrown only after a lookup in the block above comes back null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
