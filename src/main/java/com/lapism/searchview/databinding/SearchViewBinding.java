/*
 * Binds the search_view layout's card, input field, back, clear and mic icons, results list,
 * divider and shadow views into one object. inflate adds the layout directly into the given parent
 * and then binds against that parent, so the parent itself becomes the binding's root. bind checks
 * the eight IDs in a fixed order and throws on the first one it cannot find.
 */
package com.lapism.searchview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lapism.searchview.R;

/**
 * Unlike the item binding, the root is kept as a plain View and is never cast, so bind accepts
 * whatever container the views were found in.
 */
public final class SearchViewBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final EditText editTextInput;

    @NonNull
    public final ImageView imageViewArrowBack;

    @NonNull
    public final ImageView imageViewClear;

    @NonNull
    public final ImageView imageViewMic;

    @NonNull
    public final RecyclerView recyclerViewResult;

    @NonNull
    public final View viewDivider;

    @NonNull
    public final View viewShadow;

    private SearchViewBinding(@NonNull View rootView, @NonNull CardView cardView,
            @NonNull EditText editTextInput, @NonNull ImageView imageViewArrowBack,
            @NonNull ImageView imageViewClear, @NonNull ImageView imageViewMic,
            @NonNull RecyclerView recyclerViewResult, @NonNull View viewDivider,
            @NonNull View viewShadow) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.editTextInput = editTextInput;
        this.imageViewArrowBack = imageViewArrowBack;
        this.imageViewClear = imageViewClear;
        this.imageViewMic = imageViewMic;
        this.recyclerViewResult = recyclerViewResult;
        this.viewDivider = viewDivider;
        this.viewShadow = viewShadow;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchViewBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The annotation is not enforced at runtime, so a null parent is rejected here; without a
        // parent there is nothing to inflate into or bind against.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root and no attach flag, this inflate call attaches the inflated views
        // to parent.
        inflater.inflate(R.layout.search_view, parent);
        // Binding against parent instead of the returned view makes parent the root, and
        // findViewById searches all of parent's descendants, including any children it already
        // held.
        return bind(parent);
    }

    @NonNull
    public static SearchViewBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so a break leaves the failing ID in it. For
        // example, if the card and input are found but imageView_arrow_back is not, the message
        // names imageView_arrow_back.
        missingId:
        {
            id = R.id.cardView;
            CardView cardView = rootView.findViewById(id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.editText_input;
            EditText editTextInput = rootView.findViewById(id);
            if (editTextInput == null) {
                break missingId;
            }

            id = R.id.imageView_arrow_back;
            ImageView imageViewArrowBack = rootView.findViewById(id);
            if (imageViewArrowBack == null) {
                break missingId;
            }

            id = R.id.imageView_clear;
            ImageView imageViewClear = rootView.findViewById(id);
            if (imageViewClear == null) {
                break missingId;
            }

            id = R.id.imageView_mic;
            ImageView imageViewMic = rootView.findViewById(id);
            if (imageViewMic == null) {
                break missingId;
            }

            id = R.id.recyclerView_result;
            RecyclerView recyclerViewResult = rootView.findViewById(id);
            if (recyclerViewResult == null) {
                break missingId;
            }

            id = R.id.view_divider;
            View viewDivider = rootView.findViewById(id);
            if (viewDivider == null) {
                break missingId;
            }

            id = R.id.view_shadow;
            View viewShadow = rootView.findViewById(id);
            if (viewShadow == null) {
                break missingId;
            }

            // This line is reached only when all eight lookups return non-null views.
            return new SearchViewBinding(rootView, cardView, editTextInput, imageViewArrowBack,
                    imageViewClear, imageViewMic, recyclerViewResult, viewDivider, viewShadow);
        }
        // getResourceName converts the numeric ID into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
