/*
 * Gives the controller manager screen typed references to every view its layout contains, so
 * callers need no per-view lookups. Either inflate overload builds the layout and passes its root
 * to bind. bind looks up each required child by id in a fixed order. Only when all are found does
 * it pass them, with the root, to the private constructor. The first lookup that returns null ends
 * the search and becomes a NullPointerException naming that resource, so no instance can hold a
 * null view field. The layout root must be a RelativeLayout, because bind casts it to one.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.lapism.searchview.view.SearchView;

import fendania.btcontroller.R;

/**
 * Each field is final and set once by the constructor. All views except the root are public fields
 * that the owning screen reads directly.
 */
public final class ActivityControllerManagerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it already typed as
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdView adView;

  /**
   * The four filter check boxes are separate required lookups in bind, so any one missing from the
   * layout fails the whole binding.
   */
  @NonNull
  public final MaterialCheckBox cbFilterDownloaded;

  @NonNull
  public final MaterialCheckBox cbFilterMyControllers;

  @NonNull
  public final MaterialCheckBox cbFilterNew;

  @NonNull
  public final MaterialCheckBox cbFilterPopular;

  @NonNull
  public final RecyclerView controllerRecyclerView;

  @NonNull
  public final MaterialToolbar controllersOptionsToolbar;

  @NonNull
  public final MaterialToolbar controllersToolbar;

  @NonNull
  public final ImageButton ibCategory;

  @NonNull
  public final ImageButton ibFilter;

  @NonNull
  public final ImageButton ibSearch;

  @NonNull
  public final ImageButton ibSort;

  @NonNull
  public final LinearLayout llCategoryOptions;

  @NonNull
  public final LinearLayout llFilterOptions;

  @NonNull
  public final LinearLayout llSortOptions;

  @NonNull
  public final ListView lvControllerCategory;

  /**
   * The six radio buttons and their RadioGroup are each looked up by their own id in bind. The
   * binding does not check that the buttons sit inside rgSort.
   */
  @NonNull
  public final MaterialRadioButton rdSortAsc;

  @NonNull
  public final MaterialRadioButton rdSortController;

  @NonNull
  public final MaterialRadioButton rdSortCreator;

  @NonNull
  public final MaterialRadioButton rdSortDate;

  @NonNull
  public final MaterialRadioButton rdSortDesc;

  @NonNull
  public final MaterialRadioButton rdSortDownloads;

  @NonNull
  public final RadioGroup rgSort;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Private so that bind is the only way to create an instance; bind calls it only after every
   * argument has been checked for null.
   */
  private ActivityControllerManagerBinding(@NonNull RelativeLayout rootView, @NonNull AdView adView,
      @NonNull MaterialCheckBox cbFilterDownloaded, @NonNull MaterialCheckBox cbFilterMyControllers,
      @NonNull MaterialCheckBox cbFilterNew, @NonNull MaterialCheckBox cbFilterPopular,
      @NonNull RecyclerView controllerRecyclerView,
      @NonNull MaterialToolbar controllersOptionsToolbar,
      @NonNull MaterialToolbar controllersToolbar, @NonNull ImageButton ibCategory,
      @NonNull ImageButton ibFilter, @NonNull ImageButton ibSearch, @NonNull ImageButton ibSort,
      @NonNull LinearLayout llCategoryOptions, @NonNull LinearLayout llFilterOptions,
      @NonNull LinearLayout llSortOptions, @NonNull ListView lvControllerCategory,
      @NonNull MaterialRadioButton rdSortAsc, @NonNull MaterialRadioButton rdSortController,
      @NonNull MaterialRadioButton rdSortCreator, @NonNull MaterialRadioButton rdSortDate,
      @NonNull MaterialRadioButton rdSortDesc, @NonNull MaterialRadioButton rdSortDownloads,
      @NonNull RadioGroup rgSort, @NonNull SearchView searchView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.adView = adView;
    this.cbFilterDownloaded = cbFilterDownloaded;
    this.cbFilterMyControllers = cbFilterMyControllers;
    this.cbFilterNew = cbFilterNew;
    this.cbFilterPopular = cbFilterPopular;
    this.controllerRecyclerView = controllerRecyclerView;
    this.controllersOptionsToolbar = controllersOptionsToolbar;
    this.controllersToolbar = controllersToolbar;
    this.ibCategory = ibCategory;
    this.ibFilter = ibFilter;
    this.ibSearch = ibSearch;
    this.ibSort = ibSort;
    this.llCategoryOptions = llCategoryOptions;
    this.llFilterOptions = llFilterOptions;
    this.llSortOptions = llSortOptions;
    this.lvControllerCategory = lvControllerCategory;
    this.rdSortAsc = rdSortAsc;
    this.rdSortController = rdSortController;
    this.rdSortCreator = rdSortCreator;
    this.rdSortDate = rdSortDate;
    this.rdSortDesc = rdSortDesc;
    this.rdSortDownloads = rdSortDownloads;
    this.rgSort = rgSort;
    this.searchView = searchView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same view object that was given to bind, not a copy or a new inflation.
    return rootView;
  }

  @NonNull
  public static ActivityControllerManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root's XML layout parameters are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityControllerManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout parameters from
    // the parent. It still returns the inflated root rather than the parent, and bind needs that
    // root.
    View root = inflater.inflate(R.layout.activity_controller_manager, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws; the root is added
    // as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityControllerManagerBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Every lookup assigns id before calling findViewById, so after a break id names exactly the
    // missing view. For example, if ibSearch is absent, adView through ibFilter were all found and
    // id equals R.id.ibSearch.
    missingId: {
      id = R.id.adView;
      // findViewById searches rootView and its descendants and yields null when no view in that
      // tree carries the id.
      AdView adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.cbFilterDownloaded;
      MaterialCheckBox cbFilterDownloaded = rootView.findViewById(id);
      if (cbFilterDownloaded == null) {
        break missingId;
      }

      id = R.id.cbFilterMyControllers;
      MaterialCheckBox cbFilterMyControllers = rootView.findViewById(id);
      if (cbFilterMyControllers == null) {
        break missingId;
      }

      id = R.id.cbFilterNew;
      MaterialCheckBox cbFilterNew = rootView.findViewById(id);
      if (cbFilterNew == null) {
        break missingId;
      }

      id = R.id.cbFilterPopular;
      MaterialCheckBox cbFilterPopular = rootView.findViewById(id);
      if (cbFilterPopular == null) {
        break missingId;
      }

      id = R.id.controllerRecyclerView;
      RecyclerView controllerRecyclerView = rootView.findViewById(id);
      if (controllerRecyclerView == null) {
        break missingId;
      }

      id = R.id.controllersOptionsToolbar;
      MaterialToolbar controllersOptionsToolbar = rootView.findViewById(id);
      if (controllersOptionsToolbar == null) {
        break missingId;
      }

      id = R.id.controllersToolbar;
      MaterialToolbar controllersToolbar = rootView.findViewById(id);
      if (controllersToolbar == null) {
        break missingId;
      }

      id = R.id.ibCategory;
      ImageButton ibCategory = rootView.findViewById(id);
      if (ibCategory == null) {
        break missingId;
      }

      id = R.id.ibFilter;
      ImageButton ibFilter = rootView.findViewById(id);
      if (ibFilter == null) {
        break missingId;
      }

      id = R.id.ibSearch;
      ImageButton ibSearch = rootView.findViewById(id);
      if (ibSearch == null) {
        break missingId;
      }

      id = R.id.ibSort;
      ImageButton ibSort = rootView.findViewById(id);
      if (ibSort == null) {
        break missingId;
      }

      id = R.id.llCategoryOptions;
      LinearLayout llCategoryOptions = rootView.findViewById(id);
      if (llCategoryOptions == null) {
        break missingId;
      }

      id = R.id.llFilterOptions;
      LinearLayout llFilterOptions = rootView.findViewById(id);
      if (llFilterOptions == null) {
        break missingId;
      }

      id = R.id.llSortOptions;
      LinearLayout llSortOptions = rootView.findViewById(id);
      if (llSortOptions == null) {
        break missingId;
      }

      id = R.id.lvControllerCategory;
      ListView lvControllerCategory = rootView.findViewById(id);
      if (lvControllerCategory == null) {
        break missingId;
      }

      id = R.id.rdSortAsc;
      MaterialRadioButton rdSortAsc = rootView.findViewById(id);
      if (rdSortAsc == null) {
        break missingId;
      }

      id = R.id.rdSortController;
      MaterialRadioButton rdSortController = rootView.findViewById(id);
      if (rdSortController == null) {
        break missingId;
      }

      id = R.id.rdSortCreator;
      MaterialRadioButton rdSortCreator = rootView.findViewById(id);
      if (rdSortCreator == null) {
        break missingId;
      }

      id = R.id.rdSortDate;
      MaterialRadioButton rdSortDate = rootView.findViewById(id);
      if (rdSortDate == null) {
        break missingId;
      }

      id = R.id.rdSortDesc;
      MaterialRadioButton rdSortDesc = rootView.findViewById(id);
      if (rdSortDesc == null) {
        break missingId;
      }

      id = R.id.rdSortDownloads;
      MaterialRadioButton rdSortDownloads = rootView.findViewById(id);
      if (rdSortDownloads == null) {
        break missingId;
      }

      id = R.id.rgSort;
      RadioGroup rgSort = rootView.findViewById(id);
      if (rgSort == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Reached only when all 25 lookups found a view. The cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new ActivityControllerManagerBinding((RelativeLayout) rootView, adView,
          cbFilterDownloaded, cbFilterMyControllers, cbFilterNew, cbFilterPopular,
          controllerRecyclerView, controllersOptionsToolbar, controllersToolbar, ibCategory,
          ibFilter, ibSearch, ibSort, llCategoryOptions, llFilterOptions, llSortOptions,
          lvControllerCategory, rdSortAsc, rdSortController, rdSortCreator, rdSortDate, rdSortDesc,
          rdSortDownloads, rgSort, searchView, swipeRefreshLayout);
    }
    // Runs only after a break; getResourceName turns the numeric id left in id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Gives a message such as "Missing required view with ID: fendania.btcontroller:id/adView",
    // since getResourceName returns package:type/entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
