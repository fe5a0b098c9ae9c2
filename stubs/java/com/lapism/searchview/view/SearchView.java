// Stand-in for com.lapism.searchview.view.SearchView (search bar view): a text field that reports
// queries to its listener, built on the search_view layout.
package com.lapism.searchview.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.lapism.searchview.databinding.SearchViewBinding;

/** Starts closed (GONE); show() opens it with the field focused, hide() clears and closes it. */
public class SearchView extends FrameLayout {
    private final SearchViewBinding binding;
    private OnQueryTextListener queryTextListener;
    private SearchViewListener searchViewListener;
    private int animationDuration;
    private boolean open;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = SearchViewBinding.inflate(LayoutInflater.from(context), this);
        setVisibility(GONE);
        binding.editTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                binding.imageViewClear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }
        });
        binding.editTextInput.setOnEditorActionListener((v, actionId, event) -> {
            if (queryTextListener != null) {
                queryTextListener.onQueryTextSubmit(v.getText().toString());
            }
            return true;
        });
        binding.imageViewClear.setVisibility(GONE);
        binding.imageViewClear.setOnClickListener(v -> binding.editTextInput.setText(""));
        binding.imageViewArrowBack.setOnClickListener(v -> hide(true));
    }

    /** Toolbar/menu-item variants, card styles and colour themes are not part of the stand-in. */
    public void setVersion(int version) {
    }

    public void setStyle(int style) {
    }

    public void setTheme(int theme) {
    }

    public void setDivider(boolean divider) {
        binding.viewDivider.setVisibility(divider ? VISIBLE : GONE);
    }

    public void setHint(CharSequence hint) {
        binding.editTextInput.setHint(hint);
    }

    /** Text size of the field in pixels. */
    public void setHintSize(float size) {
        binding.editTextInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setVoice(boolean voice) {
        // Only shows or hides the mic icon; unlike the library, where tapping the mic starts voice
        // search, no click listener is set here, so tapping it does nothing.
        binding.imageViewMic.setVisibility(voice ? VISIBLE : GONE);
    }

    /** Length in ms of the fade-in of show(true). */
    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setShadowColor(int color) {
        binding.viewShadow.setBackgroundColor(color);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.queryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        this.searchViewListener = listener;
    }

    public boolean isSearchOpen() {
        return open;
    }

    public void show(boolean animate) {
        open = true;
        setVisibility(VISIBLE);
        if (animate) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(animationDuration);
        }
        binding.editTextInput.requestFocus();
        inputMethodManager().showSoftInput(binding.editTextInput, 0);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    /** Closes at once; clearing the field reports an empty query. */
    public void hide(boolean animate) {
        open = false;
        binding.editTextInput.setText("");
        clearFocus();
        setVisibility(GONE);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }

    @Override
    public void clearFocus() {
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        super.clearFocus();
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }
}
