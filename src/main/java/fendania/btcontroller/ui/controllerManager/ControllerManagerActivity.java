/*
 * Shows a browsable catalogue of controllers read from a local database, lets the user sort,
 * filter, search and pick a category, and refreshes that database from a web catalogue. Sort,
 * filter, category and search-text changes end in updateControllerFilter, which queries
 * ControllerData with the current fields and hands the result to the adapter. Each download goes
 * through Ion, is parsed with Moshi in an AsyncTask and written through ControllerData or
 * CategoryData. Only after that write does it store a per-list time in Prefs, which limits
 * automatic re-downloads to one per three hours. Sort and filter choices are restored in onCreate
 * from the launching intent or from Prefs, and are written back in onStop. EventBus events,
 * received between onStart and onStop, open details, close menus, show alerts and load the ad.
 */
package fendania.btcontroller.ui.controllerManager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.snackbar.Snackbar;
import com.jaouan.revealator.Revealator;
import com.koushikdutta.ion.Ion;
import com.lapism.searchview.view.SearchView;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import io.realm.Sort;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import fendania.btcontroller.Controller.Category;
import fendania.btcontroller.Controller.CategoryData;
import fendania.btcontroller.Controller.CategoryModel;
import fendania.btcontroller.Controller.ControllerData;
import fendania.btcontroller.Controller.ControllerModel;
import fendania.btcontroller.Controller.ControllerSort;
import fendania.btcontroller.Event.ControllerListMotionEvent;
import fendania.btcontroller.Event.ShowControllerDetailsEvent;
import fendania.btcontroller.Event.UserAlertEvent;
import fendania.btcontroller.Log.L;
import fendania.btcontroller.R;
import fendania.btcontroller.Utils.AlertUtils;
import fendania.btcontroller.Utils.NetworkStateReceiver;
import fendania.btcontroller.Utils.NetworkUtils;
import fendania.btcontroller.Utils.Prefs;
import fendania.btcontroller.Web.WebCategoriesResponse;
import fendania.btcontroller.Web.WebControllersResponse;
import fendania.btcontroller.controller.ControllerManagerAdapter;
import fendania.btcontroller.controller.ControllerUtils;
import fendania.btcontroller.databinding.ActivityControllerManagerBinding;
import fendania.btcontroller.events.AdConsentEvent;
import fendania.btcontroller.utils.GdprHelper;

/**
 * Implements the NetworkStateReceiver listener so the receiver registered in onStart can report
 * connectivity: onNetworkAvailable starts the timed downloads and onNetworkUnavailable shows the
 * offline snackbar.
 */
public class ControllerManagerActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateReceiverListener {
    /**
     * Boolean intent extra. When true, sort and filter values come from the intent's other extras
     * instead of Prefs, and saveSortPrefs leaves Prefs untouched.
     */
    public static final String EXTRA_FILTER_CONTROLLERS = "filter_controllers";
    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms, the age a stored download time must exceed before
     * downloadCategoriesAndControllerLists requests that list again.
     */
    private static final long THREE_HOURS = 3 * 60 * 60 * 1000;
    private static final long SELECTION_DELAY = 200;  // delay before hiding sort/filters after item selected

    final String TAG = ControllerManagerActivity.class.getSimpleName();

    /**
     * Inflated first in onCreate; every view reference in the class goes through it, so no method
     * may touch views before that point.
     */
    ActivityControllerManagerBinding binding;

    private ControllerManagerAdapter controllerManagerAdapter;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the main thread;
     * used for the delayed sort-panel unreveal.
     */
    private Handler handler;
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Built once in onCreate with LENGTH_INDEFINITE and an OK action that dismisses it; the
     * offline paths show this same instance and onNetworkAvailable dismisses it.
     */
    private Snackbar noConnectionSnackbar;
    /**
     * Holds category names only, so a row position is the sole link back to a category id.
     */
    private ArrayAdapter<String> categoryAdapter;

    // filters and sorters
    private int sortMethod = ControllerSort.LASTMODIFIED;
    /**
     * Together with LASTMODIFIED, this gives the highest lastModified first when neither the
     * intent nor Prefs supply a value.
     */
    private Sort sortDirection = Sort.DESCENDING; //false = ascending, true = descending
    private boolean filterNew;
    private boolean filterPopular;
    private boolean filterMyControllers;
    private boolean filterDownloaded;
    /**
     * Category.ALL unless restored. It is persisted as filter_category directly by the category
     * click handler, not by saveSortPrefs.
     */
    private int filterCategoryId = Category.ALL;
    /**
     * Kept in step with the adapter's own search term; back-press closing the search view resets
     * both together.
     */
    private String searchTerm = "";

    /**
     * Wall-clock millis of the last controller answer whose rows were parsed and stored, 0 if
     * none. It is read from Prefs key last_updated and sent to the server as lastUpdated.
     */
    private long controllerDataLoaded = 0;
    /**
     * Same as controllerDataLoaded but for categories, under Prefs key categories_last_updated, so
     * the two lists age independently.
     */
    private long categoryDataLoaded = 0;

    /**
     * Built once in onCreate; the AsyncTask background work creates its response adapters from it.
     */
    Moshi moshi;
    private Prefs prefs;

    /**
     * True from onStart until onStop or onDestroy. Most download error dialogs check it, so
     * callbacks arriving while the screen is hidden stay silent.
     */
    boolean activityVisible;
    /**
     * Name and category of the controller whose details were last opened.
     * onShowControllerDetailsEvent sets them and onStart reads them; an empty name means none has
     * been opened yet.
     */
    private String openingControllerName = "";
    private int openingControllerCategory = 0;
    /**
     * Each flag is set while an unreveal started by dispatchTouchEvent runs and is cleared by its
     * end action. During that time its branch is skipped, so further touches neither restart the
     * animation nor get consumed by it.
     */
    private boolean llSortOptionsInProgress, llFilterOptionsInProgress, llCategoryOptionsInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before setContentView and before setupSearchView, applyFilters or
        // the listeners touch any view.
        binding = ActivityControllerManagerBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        // Set a Toolbar to replace the ActionBar.
        setSupportActionBar(binding.controllersToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar up arrow goes through onBackPressed, so it closes an open panel or the
        // search view before leaving the screen.
        binding.controllersToolbar.setNavigationOnClickListener(view -> onBackPressed());

        // Create a new BroadcastReceiver to detect network connection changes
        networkStateReceiver = new NetworkStateReceiver(getApplicationContext());
        handler = new Handler();
        prefs = new Prefs(getApplicationContext());

        // Get JSON converter
        moshi = new Moshi.Builder().build();

        // Android reports rotation relative to the device's natural orientation. ROTATION_0 and
        // ROTATION_180 give one column, 90 and 270 give two, and the initial 2 covers any other
        // value.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();
        int columns = 2;
        switch (rotation) {
            case Surface.ROTATION_180:
            case Surface.ROTATION_0:
                // Portrait
                columns = 1;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                // Landscape
                columns = 2;
                break;
        }

        // create a new GridLayoutManager with one column in portrait and two in landscape
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), columns);
        // The adapter is created empty just below; rows only arrive through
        // updateControllerFilter, first from the dry load later in onCreate.
        binding.controllerRecyclerView.setLayoutManager(gridLayoutManager);

        // We need to create a list of Controllers to be passed into our custom adapter
        controllerManagerAdapter = new ControllerManagerAdapter(getApplicationContext(), new ArrayList<>());

        // now we can finally add the adapter to our recycler view and see some data!
        binding.controllerRecyclerView.setAdapter(controllerManagerAdapter);

        // Fill drawer list
        categoryAdapter = new ArrayAdapter<>(this, R.layout.drawer_list_item, new ArrayList<>());
        binding.lvControllerCategory.setAdapter(categoryAdapter);
        // This placeholder row stays until updateCategoryFilterMenuData finds enabled categories
        // in the database.
        categoryAdapter.add(getString(R.string.general_loading));

        // Filter controllers when category selected
        binding.lvControllerCategory.setOnItemClickListener((parent, view, position, id) -> {
            L.d(TAG,"Drawer pos clicked: " + position + ", id: " + id);
            // CategoryData turns the tapped row position into an id. This depends on the rows
            // being in the order updateCategoryFilterMenuData added them, so reordering those rows
            // changes which id a tap selects.
            filterCategoryId = CategoryData.getCategoryIdByPosition(position);
            L.d(TAG, "Saved category id to prefs: " + id);
            // Saved at once because saveSortPrefs never writes filter_category; it is therefore
            // stored even when the screen was opened with intent filters.
            prefs.saveInt("filter_category", filterCategoryId);
            // Only an open panel is unrevealed. An IllegalStateException from Revealator is logged
            // and ignored, so the refilter below still runs.
            if (binding.llCategoryOptions.getVisibility() == View.VISIBLE) {
                try {
                    L.i(TAG, "Hiding binding.llCategoryOptions list item clicked");
                    Revealator.unreveal(binding.llCategoryOptions)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
            }
            updateControllerFilter("Drawer Click");
        });

        // Pull-to-refresh calls getWebControllerList directly, bypassing the three-hour check and
        // leaving categories untouched.
        binding.swipeRefreshLayout.setOnRefreshListener(this::getWebControllerList);
        binding.swipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorSecondary,
                R.color.colorPrimary,
                R.color.colorSecondary
        );

        // show a snackbar if no connection
        noConnectionSnackbar = Snackbar.make(binding.swipeRefreshLayout, R.string.manager_snack_no_internet, Snackbar.LENGTH_INDEFINITE);
        // add a dismiss button to it
        noConnectionSnackbar.setAction(android.R.string.ok, view -> noConnectionSnackbar.dismiss());

        // load the last download times
        controllerDataLoaded = prefs.getLong("last_updated", 0);
        // Each list keeps its own key, so a category download never moves the controllers' time.
        categoryDataLoaded = prefs.getLong("categories_last_updated", 0);
        
        setupSearchView();

        // Runs before setMenuListeners, so the checked states it sets on the radio group and
        // checkboxes fire no listeners yet and restoring the menu causes no refilter. The dry load
        // below then reads the restored fields once.
        applyFilters(getIntent());

        // set listener methods for sort & filter menus
        setMenuListeners();

        // Dry load: fills the list from whatever the database already holds before any request.
        // Downloads start only when onNetworkAvailable is called.
        updateControllerFilter("getWebControllerList dry load");
        // Replaces the loading placeholder with stored categories, if any.
        updateCategoryFilterMenuData();

        // No ad is requested here; binding.adView loads only when an AdConsentEvent reaches
        // onAdConsentEvent.
        GdprHelper gdprHelper = new GdprHelper(this);
        gdprHelper.initialise();  // Setup


        // Limit AdView visibility to when ad loaded so no annoying blank space
        binding.adView.setAdListener(new AdListener() {
            // The ad view becomes visible only after a successful load and is removed from layout
            // on failure, so an empty ad slot takes no space. The remaining callbacks do nothing.
            @Override
            public void onAdLoaded() {
                binding.adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                binding.adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }
        });

    }

    /**
     * Called from onNetworkAvailable. With a connection, each list is requested only when its
     * stored time is 0 or more than THREE_HOURS old. For example, categories stored 2 h ago are
     * skipped while controllers stored 4 h ago are fetched. Without a connection it only shows the
     * offline snackbar.
     */
    private void downloadCategoriesAndControllerLists() {
        L.i(TAG, "Checking if internet available");
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            L.i(TAG, "internet available");
            // Only logged; each check below computes its own list's age.
            long timeSinceRefresh = System.currentTimeMillis() - controllerDataLoaded;

            L.i(TAG, "checking last load time, controllerDataLoaded: " + controllerDataLoaded + ", last load: " + timeSinceRefresh);

            if (categoryDataLoaded == 0 || System.currentTimeMillis() - categoryDataLoaded > THREE_HOURS) {
                getControllerCategories();
            } else {
                L.d(TAG, "Not requesting categories since < 3 hours since last update");
            }

            if (controllerDataLoaded == 0 || System.currentTimeMillis() - controllerDataLoaded > THREE_HOURS) {
                getWebControllerList();
            } else {
                L.d(TAG, "Not requesting controllers since < 3 hours since last update");
            }
        } else {
            L.i(TAG, "internet NOT available");
            if (noConnectionSnackbar != null) {
                noConnectionSnackbar.show();
            }
        }
    }

    /**
     * Requests categories changed since categoryDataLoaded, parses and stores them off the main
     * thread, then rebuilds the category menu. Network and parse errors become dialogs only while
     * activityVisible is true.
     */
    private void getControllerCategories() {
        L.d(TAG, "Getting categories");

        // Redraws the menu from the database first, so stored categories, or the loading row, show
        // while the request is pending.
        updateCategoryFilterMenuData();

        // lastUpdated carries the time of the last stored category answer, 0 on the first run.
        String url = NetworkUtils.catalogueUrl(getApplicationContext()) + "getCategories.php?lastUpdated=" + categoryDataLoaded;
        // noCache makes Ion skip its response cache, so each call reaches the server instead of
        // replaying an older answer.
        Ion.with(getApplicationContext())
                .load(url)
                .noCache()
                .asString()
                .withResponse()
                .setCallback((e, response) -> {
                    // A network failure leaves categoryDataLoaded unchanged, so the next
                    // availability check asks again.
                    if (e != null) {
                        e.printStackTrace();
                        if (activityVisible) {
                            AlertUtils.showOKDialog(this, getString(R.string.general_error), String.format(Locale.getDefault(), "%s\n%s%s", getString(R.string.manager_error_get_categories), getString(R.string.manager_error_reason), e.getMessage()));
                        }
                    } else {
                        if (response != null) {
                            L.i(TAG, "Received category list");

                            // The time of this answer. It is stored only once its categories are
                            // stored, so a response that fails to parse is requested again.
                            final long received = System.currentTimeMillis();

                            // doInBackground parses the answer and writes it to the database off
                            // the main thread. onPostExecute then runs on the main thread, where
                            // the adapter may be changed.
                            new AsyncTask<Void, Void, Exception>() {

                                @Override
                                protected Exception doInBackground(Void... params) {
                                    try {

                                        L.d(TAG, response.getResult() + "");

                                        // A null body is turned into an exception so onPostExecute
                                        // shows the no-data dialog.
                                        if (response.getResult() != null) {
                                            JsonAdapter<WebCategoriesResponse> adapter = moshi.adapter(WebCategoriesResponse.class);
                                            WebCategoriesResponse data = adapter.fromJson((response.getResult()));
                                            if (data != null) {

                                                ArrayList<CategoryModel> categories = new ArrayList<>();
                                                // Each stored batch starts with two local entries:
                                                // ALL with sort order -1 and SYSTEM with 100, both
                                                // enabled. Because the menu sorts ascending, ALL
                                                // appears before any server category whose order is
                                                // above -1.
                                                categories.add(new CategoryModel(Category.ALL, "ALL", -1, true));
                                                categories.add(new CategoryModel(Category.SYSTEM, "SYSTEM", 100, true));

                                                // If the answer has no categories array, nothing is
                                                // written and the stored time stays as it was, so
                                                // the next check requests categories again.
                                                if (data.categories != null) {
                                                    for (WebCategoriesResponse.categories mCategory : data.categories) {
                                                        // The server flag counts as enabled only when it
                                                        // equals 1; any other value stores a disabled
                                                        // category that the menu omits.
                                                        CategoryModel cat = new CategoryModel(mCategory.CategoryID, mCategory.CategoryName, mCategory.SortOrder, mCategory.enabled == 1);
                                                        categories.add(cat);
                                                    }
                                                    // The write happens before the time is advanced. If
                                                    // it threw, the time would stay old and the same
                                                    // categories would be requested again.
                                                    CategoryData.addOrUpdateCategories(categories);
                                                    categoryDataLoaded = received;
                                                    prefs.saveLong("categories_last_updated", categoryDataLoaded);
                                                    L.i(TAG, "Updating last category download to: " + categoryDataLoaded);
                                                }

                                            }
                                        } else {
                                            return new Exception(getString(R.string.manager_no_data_received));
                                        }
                                    } catch (IOException e) {
                                        // Reading errors from the Moshi adapter are returned
                                        // rather than thrown, so onPostExecute can report them on
                                        // the main thread.
                                        e.printStackTrace();
                                        return e;
                                    }
                                    // null also covers an answer that parsed to null; that case
                                    // shows no dialog and stores no time.
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Exception e) {
                                    if (e != null) {
                                        if (activityVisible) {
                                            AlertUtils.showOKDialog(ControllerManagerActivity.this, getString(R.string.general_error), String.format(Locale.getDefault(), "%s\n%s%s", getString(R.string.maanger_failed_read_categories_p1), getString(R.string.manager_failed_read_categories_p2), e.getMessage()));
                                        }
                                    }
                                    // Runs after success and failure alike, so the menu always
                                    // matches what the database holds after this attempt.
                                    updateCategoryFilterMenuData();
                                }
                            }.execute();

                        } else {
                            L.i(TAG, "No result data");
                            // A null response object skips the AsyncTask entirely; nothing is
                            // parsed and the stored time is unchanged.
                            AlertUtils.showOKDialog(this, getString(R.string.general_error), getString(R.string.manager_no_category_data_received));
                        }
                    }
                });
    }

    /**
     * Rebuilds the menu from enabled categories sorted by sortOrder ascending. When the lookup
     * returns null or an empty list, it shows a single loading row instead. It is called from
     * onCreate, before a category request and after the request finishes.
     */
    final void updateCategoryFilterMenuData() {
        categoryAdapter.clear();
        ArrayList<CategoryModel> categories = CategoryData.getAllEnabledCategories("sortOrder", Sort.ASCENDING);
        if (categories != null && categories.size() > 0) {
            for (CategoryModel cat : categories) {
                categoryAdapter.add(cat.getName());
            }
        } else {
            categoryAdapter.add(getString(R.string.general_loading));
        }
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Styles the search view and connects its text to searchTerm and the adapter's search term.
     */
    private void setupSearchView() {
        binding.searchView.setVersion(1);
        binding.searchView.setStyle(3);
        binding.searchView.setTheme(5);
        binding.searchView.setDivider(false);
        binding.searchView.setHint(getText(R.string.search_hint));
        binding.searchView.setHintSize(getResources().getDimension(R.dimen.search_text_medium));
        binding.searchView.setVoice(false);
        binding.searchView.setAnimationDuration(300);
        binding.searchView.setShadowColor(Color.TRANSPARENT);

        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Submitting only stores the term and drops focus; the list was already refiltered in
            // onQueryTextChange as the text changed.
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchTerm = query;
                controllerManagerAdapter.setSearchTerm(query);
                binding.searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each text change writes searchTerm, which getFilteredControllers passes to
                // ControllerData, then refilters. Returning false leaves the view's default
                // handling in place.
                searchTerm = newText;
                controllerManagerAdapter.setSearchTerm(newText);
                updateControllerFilter("Search");
                return false;
            }

        });

        binding.searchView.setOnSearchViewListener(new SearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // search opened
            }

            @Override
            public void onSearchViewClosed() {
                // search closed
            }
        });
    }

    /**
     * Wires the three dropdown panels (sort, filter, category), the search button, the sort radio
     * buttons and the filter checkboxes. Each panel button toggles its own panel and unreveals the
     * other two if they are open. Each option writes a field and calls updateControllerFilter.
     */
    private void setMenuListeners() {

        // Opening search also closes every open panel, so a panel never covers the search view.
        binding.ibSearch.setOnClickListener(view -> {
            binding.searchView.show(true);
            if (binding.llSortOptions.getVisibility() == View.VISIBLE) {
                try {
                    L.i(TAG, "Hiding binding.llSortOptions search clicked");
                    Revealator.unreveal(binding.llSortOptions)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
            }
            if (binding.llFilterOptions.getVisibility() == View.VISIBLE) {
                try {
                    L.i(TAG, "Hiding binding.llFilterOptions search clicked");
                    Revealator.unreveal(binding.llFilterOptions)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
            }
            if (binding.llCategoryOptions.getVisibility() == View.VISIBLE) {
                try {
                    L.i(TAG, "Hiding binding.llCategoryOptions search clicked");
                    Revealator.unreveal(binding.llCategoryOptions)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
            }
        });

        // Any id other than rdSortDesc, including -1 when the group's selection is cleared, gives
        // ascending.
        binding.rgSort.setOnCheckedChangeListener((group, i) -> {
            if (i == R.id.rdSortDesc) {
                sortDirection = Sort.DESCENDING;
                updateControllerFilter("Sort");
            } else {
                sortDirection = Sort.ASCENDING;
                updateControllerFilter("Sort");
            }
        });

        binding.ibFilter.setOnClickListener(view -> {
            if (binding.llFilterOptions.getVisibility() == View.VISIBLE) {
                try {
                    L.i(TAG, "Hiding binding.llFilterOptions, binding.ibFilter clicked");
                    Revealator.unreveal(binding.llFilterOptions)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
            } else {
                try {
                    Revealator.reveal(binding.llFilterOptions)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
            }
            if (binding.llSortOptions.getVisibility() == View.VISIBLE) {
                try {
                    L.i(TAG, "Hiding binding.llSortOptions, binding.ibFilter clicked");
                    Revealator.unreveal(binding.llSortOptions)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
            }
            if (binding.llCategoryOptions.getVisibility() == View.VISIBLE) {
                try {
                    L.i(TAG, "Hiding binding.llCategoryOptions, binding.ibFilter clicked");
                    Revealator.unreveal(binding.llCategoryOptions)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
            }
        });

        binding.ibSort.setOnClickListener(view -> {
            if (binding.llSortOptions.getVisibility() == View.VISIBLE) {
                try {
                    L.i(TAG, "Hiding binding.llSortOptions, binding.ibSort clicked");
                    Revealator.unreveal(binding.llSortOptions)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
            } else {
                try {
                    Revealator.reveal(binding.llSortOptions)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
            }
            if (binding.llFilterOptions.getVisibility() == View.VISIBLE) {
                try {
                    L.i(TAG, "Hiding binding.llFilterOptions, binding.ibSort clicked");
                    Revealator.unreveal(binding.llFilterOptions)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
            }
            if (binding.llCategoryOptions.getVisibility() == View.VISIBLE) {
                try {
                    L.i(TAG, "Hiding binding.llCategoryOptions, binding.ibSort clicked");
                    Revealator.unreveal(binding.llCategoryOptions)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
            }
        });

        // Unlike the sort and filter buttons, opening this panel also highlights the current
        // category row.
        binding.ibCategory.setOnClickListener(view -> {
            if (binding.llCategoryOptions.getVisibility() == View.VISIBLE) {
                try {
                    L.i(TAG, "Hiding binding.llCategoryOptions, binding.ibCategory clicked");
                    Revealator.unreveal(binding.llCategoryOptions)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
            } else {
                try {
                    Revealator.reveal(binding.llCategoryOptions)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
                // Runs after reveal starts, so the checked row and scroll position are set while
                // the panel opens.
                highlightSelectedCategory();
            }
            if (binding.llFilterOptions.getVisibility() == View.VISIBLE) {
                try {
                    L.i(TAG, "Hiding binding.llFilterOptions, binding.ibCategory clicked");
                    Revealator.unreveal(binding.llFilterOptions)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
            }
            if (binding.llSortOptions.getVisibility() == View.VISIBLE) {
                try {
                    L.i(TAG, "Hiding binding.llSortOptions, binding.ibCategory clicked");
                    Revealator.unreveal(binding.llSortOptions)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
            }
        });

        // A click listener, not a checked-change listener, so setChecked in applyFilters triggers
        // no refilter. Clicking the already checked button still refilters and closes the panel.
        binding.rdSortController.setOnClickListener(view -> {
            sortMethod = ControllerSort.CONTROLLERNAME;
            updateControllerFilter("Filter");
            // The panel closes SELECTION_DELAY (200 ms) after the list has been refiltered. The
            // three sort buttons below follow the same pattern.
            handler.postDelayed(() -> {
                try {
                    Revealator.unreveal(binding.llSortOptions)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
            }, SELECTION_DELAY);
        });

        binding.rdSortDate.setOnClickListener(view -> {
            sortMethod = ControllerSort.LASTMODIFIED;
            updateControllerFilter("Filter");
            handler.postDelayed(() -> {
                try {
                    Revealator.unreveal(binding.llSortOptions)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
            }, SELECTION_DELAY);
        });


        binding.rdSortCreator.setOnClickListener(view -> {
            sortMethod = ControllerSort.CREATEDBY;
            updateControllerFilter("Filter");
            handler.postDelayed(() -> {
                try {
                    Revealator.unreveal(binding.llSortOptions)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
            }, SELECTION_DELAY);
        });

        binding.rdSortDownloads.setOnClickListener(view -> {
            sortMethod = ControllerSort.DOWNLOADS;
            updateControllerFilter("Filter");
            handler.postDelayed(() -> {
                try {
                    Revealator.unreveal(binding.llSortOptions)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
            }, SELECTION_DELAY);
        });

        // Shared by the four filter checkboxes: the view id selects which field to update, and
        // every change refilters, including from an id with no case.
        CompoundButton.OnCheckedChangeListener filtersOnChangeListener = (buttonView, isChecked) -> {
            switch (buttonView.getId()) {
                case R.id.cbFilterNew:
                    filterNew = isChecked;
                    break;
                case R.id.cbFilterDownloaded:
                    filterDownloaded = isChecked;
                    break;
                case R.id.cbFilterMyControllers:
                    filterMyControllers = isChecked;
                    break;
                case R.id.cbFilterPopular:
                    filterPopular = isChecked;
                    break;
            }
            updateControllerFilter("Filter");
        };

        binding.cbFilterNew.setOnCheckedChangeListener(filtersOnChangeListener);

        binding.cbFilterDownloaded.setOnCheckedChangeListener(filtersOnChangeListener);

        binding.cbFilterPopular.setOnCheckedChangeListener(filtersOnChangeListener);

        binding.cbFilterMyControllers.setOnCheckedChangeListener(filtersOnChangeListener);

    }

    // Displays the filtered controller list by reading database, uses responses from Controller Database update below.
    final void updateControllerFilter(String trigger) {
        // The trigger is only logged. The database query runs on the calling thread, and only the
        // adapter update goes through runOnUiThread. That runs immediately when the caller is
        // already on the main thread, as every caller in this class is.
        L.d(TAG, "updateControllerFilter(" + trigger + ")");
        final ArrayList<ControllerModel> controllers;
        // Get filtered controller list from db
        controllers = getFilteredControllers();
        L.d(TAG, "Updating adapter with " + controllers.size() + " controllers");
        runOnUiThread(() -> {
            L.d(TAG, "updating adapter");
            controllerManagerAdapter.updateData(controllers);
        });

    }

    /**
     * Maps sortMethod to a model field name, e.g. DOWNLOADS to downloadCount; an unmatched value
     * keeps the default name. All current filter fields go to ControllerData in a single call.
     */
    private ArrayList<ControllerModel> getFilteredControllers() {
        String sortField = "name";  //default
        switch (sortMethod) {
            case ControllerSort.CONTROLLERNAME:
                sortField = "name";
                break;
            case ControllerSort.LASTMODIFIED:
                sortField = "lastModified";
                break;
            case ControllerSort.CREATEDBY:
                sortField = "createdBy";
                break;
            case ControllerSort.DOWNLOADS:
                sortField = "downloadCount";
                break;
        }

        return ControllerData.getEnabledControllers(searchTerm, sortField, sortDirection, filterNew, filterPopular, filterDownloaded, filterCategoryId, filterMyControllers);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so events only arrive while the screen is
        // started.
        EventBus.getDefault().register(this);

        // Static flag set outside this class to close this screen. It is cleared first so the next
        // visit stays open. finish() does not return early, so the rest of onStart still runs and
        // onStop later undoes it.
        if (ControllerUtils.controllerSelectedReturnToController) {
            L.i(TAG, "controllerSelectedReturnToController set, returning");
            ControllerUtils.controllerSelectedReturnToController = false;
            finish();
        }
        activityVisible = true;
        L.d(TAG, "onResume -- Registering Network State Receiver");
        // Registered here and unregistered in onStop. The pair must stay together, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        networkStateReceiver.addListener(this);

        // Refills only an empty adapter, e.g. when the dry load found nothing; a filled list is
        // left as it is.
        if (controllerManagerAdapter != null && controllerManagerAdapter.getItemCount() == 0) {
            updateControllerFilter("onResume dry load");
        }

        // If returning from details page, reload and update the controller
        if (!openingControllerName.equals("")) {
            L.d(TAG, "Updating adapter for " + openingControllerName);
            if (controllerManagerAdapter != null) {
                // The second argument is true only when the opened controller's category is
                // Category.MYCONTROLLER. The name is kept after use, so each later onStart repeats
                // the request for the last opened controller.
                controllerManagerAdapter.requestDetailUpdate(openingControllerName, (openingControllerCategory == Category.MYCONTROLLER));
            }
        }

        // Marks whichever controller ControllerData currently reports as selected.
        highlightSelectedController();
    }

    /**
     * Restores sort and filter state from the intent when EXTRA_FILTER_CONTROLLERS is true.
     * Otherwise it uses Prefs, but only if sortMethod was ever saved. It then reflects that state
     * in the menu widgets. With neither source, the field initialisers stand: LASTMODIFIED,
     * DESCENDING, no filters and Category.ALL.
     */
    private void applyFilters(Intent intent) {

        boolean filtersRequested = false;
        if (intent != null && intent.hasExtra(EXTRA_FILTER_CONTROLLERS)) {
            L.i(TAG, "applyFilters -> Checking intent for filters");
            filtersRequested = intent.getBooleanExtra(EXTRA_FILTER_CONTROLLERS, false);
            L.d(TAG, "applyFilters -> filtersRequested -> " + filtersRequested);
        }

        if (filtersRequested) {
            sortMethod = intent.getIntExtra("sortMethod", ControllerSort.LASTMODIFIED);
            // true means DESCENDING, the same encoding saveSortPrefs writes.
            sortDirection = (intent.getBooleanExtra("sortDirection", false))
                    ? Sort.DESCENDING : Sort.ASCENDING;
            filterPopular = intent.getBooleanExtra("filter_popular", false);
            filterNew = intent.getBooleanExtra("filter_new", false);
            filterDownloaded = intent.getBooleanExtra("filter_downloaded", false);
            filterMyControllers = intent.getBooleanExtra("filter_mycontrollers", false);
            filterCategoryId = intent.getIntExtra("filter_category", Category.ALL);

        } else {
            L.i(TAG, "Loading Saved Prefs Filters");

            // use prefs so it can be persisted between visits / app restarts
            Prefs prefs = new Prefs(getApplicationContext());

            // get & apply saved preferences
            if (prefs.contains("sortMethod")) {
                // All keys are read only when sortMethod exists, since saveSortPrefs always writes
                // them together. filter_category can be present on its own through the click
                // handler, but it is read only inside this block.
                sortMethod = prefs.getInt("sortMethod", ControllerSort.LASTMODIFIED);
                sortDirection = (prefs.getBoolean("sortDirection", false)) ? Sort.DESCENDING : Sort.ASCENDING;
                filterPopular = prefs.getBoolean("filter_popular", false);
                filterNew = prefs.getBoolean("filter_new", false);
                filterDownloaded = prefs.getBoolean("filter_downloaded", false);
                filterMyControllers = prefs.getBoolean("filter_mycontrollers", false);
                filterCategoryId = prefs.getInt("filter_category", Category.ALL);
            }

        }

        L.i(TAG, "filterCategoryId: " + filterCategoryId);

        // Apply saved preferences to menu
        switch (sortMethod) {
            // default is listed first but still catches only values without their own case,
            // including CONTROLLERNAME. An unknown value therefore checks the name button,
            // matching getFilteredControllers' name fallback.
            default:
                binding.rdSortController.setChecked(true);
                break;
            case ControllerSort.LASTMODIFIED:
                binding.rdSortDate.setChecked(true);
                break;
            case ControllerSort.CREATEDBY:
                binding.rdSortCreator.setChecked(true);
                break;
            case ControllerSort.DOWNLOADS:
                binding.rdSortDownloads.setChecked(true);
                break;
        }

        if (sortDirection == Sort.DESCENDING) {
            binding.rgSort.check(R.id.rdSortDesc);
        } else {
            binding.rgSort.check(R.id.rdSortAsc);
        }

        // Only true values touch the boxes. No listeners are attached yet, so checking them
        // changes no field and triggers no refilter.
        if (filterPopular) {
            binding.cbFilterPopular.setChecked(true);
        }
        if (filterDownloaded) {
            binding.cbFilterDownloaded.setChecked(true);
        }
        if (filterNew) {
            binding.cbFilterNew.setChecked(true);
        }
        if (filterMyControllers) {
            binding.cbFilterMyControllers.setChecked(true);
        }

    }

    /**
     * Looks up the name for filterCategoryId and checks the first adapter row that matches it
     * case-insensitively, scrolling to it. With no match nothing is checked, as while only the
     * loading row is shown.
     */
    private void highlightSelectedCategory() {
        String categoryName = CategoryData.getCategoryNameById(filterCategoryId);
        L.d(TAG, "Finding category " + filterCategoryId +" by name: " + categoryName);
        for (int i = 0; i < categoryAdapter.getCount(); i++) {
            String itemName = categoryAdapter.getItem(i);
            if (itemName.toLowerCase().equals(categoryName.toLowerCase())) {
                binding.lvControllerCategory.setItemChecked(i, true);
                binding.lvControllerCategory.smoothScrollToPosition(i);
                break;
            }
        }
    }

    private void highlightSelectedController() {
        String controllerName = ControllerData.getSelectedControllerName();
        if (controllerManagerAdapter != null) {
            controllerManagerAdapter.selectController(controllerName, true);
        }
    }

    /**
     * Writes the in-memory sort and filter fields to Prefs unless the screen was opened with
     * EXTRA_FILTER_CONTROLLERS true, so a filtered launch never overwrites the saved choices.
     * Writing sortMethod is what makes applyFilters read these keys on the next unfiltered visit.
     */
    private void saveSortPrefs() {

        // don't save prefs back if menu request, but applied to in memory filters
        boolean filtersRequested = false;
        if (getIntent() != null && getIntent().hasExtra(EXTRA_FILTER_CONTROLLERS)) {
            L.i(TAG, "saveSortPrefs -> Checking intent for filters");
            filtersRequested = getIntent().getBooleanExtra(EXTRA_FILTER_CONTROLLERS, false);
            L.d(TAG, "saveSortPrefs -> filtersRequested -> " + filtersRequested);
        }

        if (!filtersRequested) {
            // use prefs so it can be persisted between visits / app restarts
            Prefs prefs = new Prefs(getApplicationContext());

            prefs.saveInt("sortMethod", sortMethod);
            // Stored as a boolean where true means DESCENDING, matching how applyFilters decodes
            // it.
            prefs.saveBoolean("sortDirection", sortDirection == Sort.DESCENDING);
            prefs.saveBoolean("filter_popular", filterPopular);
            prefs.saveBoolean("filter_new", filterNew);
            prefs.saveBoolean("filter_downloaded", filterDownloaded);
            prefs.saveBoolean("filter_mycontrollers", filterMyControllers);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        L.i(TAG, "onStop");
        // Mirrors onStart: EventBus, the visibility flag and the network receiver are all released
        // here, and the sort prefs are saved.
        EventBus.getDefault().unregister(this);
        activityVisible = false;
        saveSortPrefs();
        if (networkStateReceiver != null) {
            networkStateReceiver.removeListener(this);
            L.d(TAG, "onPause -- UNRegistering Network State Receiver");
            unregisterReceiver(networkStateReceiver);
        } else {
            L.e(TAG, "Network Receiver IS NULL!!");
        }
        activityVisible = false;
    }

    /**
     * Unreveals each panel that is visible. Unlike dispatchTouchEvent it sets no in-progress
     * flags. It runs when a ControllerListMotionEvent arrives.
     */
    private void hideMenus() {
        if (binding.llSortOptions.getVisibility() == View.VISIBLE) {
            try {
                L.i(TAG, "Hiding binding.llSortOptions, hideMenus()");
                Revealator.unreveal(binding.llSortOptions)
                        .start();
            } catch (IllegalStateException e) {
                L.e(TAG, "Revealview error, illegal state exception", e);
            }
        }
        if (binding.llFilterOptions.getVisibility() == View.VISIBLE) {
            try {
                L.i(TAG, "Hiding binding.llFilterOptions, hideMenus()");
                Revealator.unreveal(binding.llFilterOptions)
                        .start();
            } catch (IllegalStateException e) {
                L.e(TAG, "Revealview error, illegal state exception", e);
            }
        }
        if (binding.llCategoryOptions.getVisibility() == View.VISIBLE) {
            try {
                L.i(TAG, "Hiding binding.llCategoryOptions, hideMenus()");
                Revealator.unreveal(binding.llCategoryOptions)
                        .start();
            } catch (IllegalStateException e) {
                L.e(TAG, "Revealview error, illegal state exception", e);
            }
        }
    }

    /**
     * Shows the refresh spinner, requests controllers changed since controllerDataLoaded, parses
     * and stores them in an AsyncTask, then refilters. On a network error the spinner is stopped
     * in the Ion callback; on every other path it is stopped in onPostExecute.
     */
    private void getWebControllerList() {
        L.d(TAG, "Getting controllers");
        L.d(TAG, "Controller list last updated at: " + DateUtils.formatDateTime(getApplicationContext(), controllerDataLoaded, DateUtils.FORMAT_NUMERIC_DATE));
        L.d(TAG, "Showing refresh spinner");
        // The layout is made visible before setRefreshing so the spinner can appear.
        binding.swipeRefreshLayout.setVisibility(View.VISIBLE);
        L.d(TAG, "Starting refresh spinner");
        binding.swipeRefreshLayout.setRefreshing(true);
        // do the web query
        String url = NetworkUtils.catalogueUrl(getApplicationContext()) + "getControllersJSON2.php?lastUpdated=" + controllerDataLoaded;
        L.d(TAG, "Retrieving controllers updated after: " + controllerDataLoaded);

        Ion.with(getApplicationContext())
                .load(url)
                .noCache()
                .asString()
                .withResponse()
                .setCallback((e, response) -> {
                    // A network failure leaves controllerDataLoaded unchanged, so the next request
                    // repeats the same lastUpdated.
                    if (e != null) {
                        e.printStackTrace();
                        binding.swipeRefreshLayout.setRefreshing(false);
                        // notify of error in webquery.
                        if (activityVisible) {
                            AlertUtils.showOKDialog(this, getString(R.string.general_error), getString(R.string.manager_unable_to_get_controllers) + e.getMessage());
                        }
                    } else {
                        L.i(TAG, "Received controller list");
                        // The time of this answer. As with categories, it is stored only once its
                        // controllers are stored, so a response that fails to parse is requested
                        // again in full.
                        final long received = System.currentTimeMillis();

                        // process the response.
                        new AsyncTask<Void, Void, Exception>() {

                            @Override
                            protected Exception doInBackground(Void... params) {
                                try {
                                    // A null or empty body is only logged. There is no error, no
                                    // write and no time change, but onPostExecute still refilters.
                                    if (response != null && response.getResult() != null && !response.getResult().equals("")) {
                                        // Process the web response.
                                        L.d(TAG, response.getResult());
                                        JsonAdapter<WebControllersResponse> adapter = moshi.adapter(WebControllersResponse.class);
                                        WebControllersResponse data = adapter.fromJson((response.getResult()));

                                        // Read once so each incoming row keeps its selected flag:
                                        // a row is marked selected when its name equals this name.
                                        String currentSelectedController = ControllerData.getSelectedControllerName();
                                        // populate controller list with response
                                        if (data != null && data.controllers != null) {
                                            ArrayList<ControllerModel> controllers = new ArrayList<>();
                                            // Update or insert controllers into the db as ControllerModels
                                            for (WebControllersResponse.controllers mController : data.controllers) {

                                                // Records whether ControllerUtils already finds this
                                                // controller by name, so stored rows keep their
                                                // on-disk state after a download.
                                                boolean exists = ControllerUtils.controllerExists(getApplicationContext(), mController.ControllerName);

                                                // Numeric fields arrive as strings, and a bad value
                                                // makes parseInt or parseLong throw
                                                // NumberFormatException, caught below. For example,
                                                // if the 30th of 50 rows has downloads "x", the loop
                                                // stops and none of the 50 are written. last_updated
                                                // also stays unchanged, so the next request repeats
                                                // the same lastUpdated.
                                                ControllerModel cont = new ControllerModel(
                                                        mController.ControllerName,
                                                        mController.CreatedBy,
                                                        Integer.parseInt(mController.downloads),
                                                        Integer.parseInt(mController.CategoryID),
                                                        Long.parseLong(mController.LastModified),
                                                        exists,
                                                        mController.ZipFolderName,
                                                        mController.enabled == 1,
                                                        false,
                                                        (mController.ControllerName.equals(currentSelectedController)),
                                                        "",
                                                        mController.Description,
                                                        mController.AppURL
                                                );

                                                controllers.add(cont);

                                            }
                                            // One batch write after the whole answer has parsed,
                                            // so a failing row cannot leave a partly written list.
                                            ControllerData.addOrUpdateControllers(controllers);
                                            // update last download to the time of this answer
                                            controllerDataLoaded = received;
                                            // Advanced only after the write, so the stored time
                                            // always refers to an answer that is in the database.
                                            prefs.saveLong("last_updated", controllerDataLoaded);
                                            L.d(TAG, "Controller list updated, saving lastupdate: " + controllerDataLoaded);
                                            L.d(TAG, "Controller list updated, saving lastupdate: " + DateUtils.formatDateTime(getApplicationContext(), controllerDataLoaded, DateUtils.FORMAT_NUMERIC_DATE));
                                        }
                                    } else {
                                        L.d(TAG, "no result data");
                                    }
                                } catch (IOException | NumberFormatException e) {
                                    e.printStackTrace();
                                    return e;
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Exception e) {
                                // Runs on success and on parse failure alike.
                                binding.swipeRefreshLayout.setRefreshing(false);
                                // check error, or process response
                                if (e != null) {
                                    if (activityVisible) {
                                        AlertUtils.showOKDialog(ControllerManagerActivity.this, getString(R.string.general_error), getString(R.string.manager_failed_to_get_controllers) + e.getMessage());
                                    }
                                } else {
                                    // The list is rebuilt from the database only when processing
                                    // raised no exception; on failure the dialog is shown and the
                                    // old rows stay.
                                    updateControllerFilter("getWebControllerList downloaded list");
                                }
                            }
                        }.execute();

                    }
                });
    }

    // Custom dispatch touch event so we can bind it to click off any of the revealed views
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Checks at most one panel per touch, in the order sort, filter, category. A touch outside
        // the open panel starts its unreveal and is consumed, so the view under the finger gets
        // nothing; tapping a list row while the sort panel is open only closes the panel. Touches
        // inside the panel, or while its close animation runs, go to super as usual.
        boolean menuHandled = false;

        if (binding.llSortOptions.getVisibility() == View.VISIBLE && !llSortOptionsInProgress) {
            Rect sortDropdownRect = new Rect();
            binding.llSortOptions.getGlobalVisibleRect(sortDropdownRect);
            if (!sortDropdownRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                try {
                    L.i(TAG, "Hiding binding.llSortOptions dispatchTouchEvent");
                    // Set before the animation starts and cleared by its end action. If unreveal
                    // throws, the flag stays set and this branch stays skipped.
                    llSortOptionsInProgress = true;
                    Revealator.unreveal(binding.llSortOptions)
                            .withEndAction(() -> llSortOptionsInProgress = false)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
                menuHandled = true;
            }
        } else if (binding.llFilterOptions.getVisibility() == View.VISIBLE && !llFilterOptionsInProgress) {
            Rect filterDropdownRect = new Rect();
            binding.llFilterOptions.getGlobalVisibleRect(filterDropdownRect);
            if (!filterDropdownRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                try {
                    L.i(TAG, "Hiding binding.llFilterOptions dispatchTouchEvent");
                    llFilterOptionsInProgress = true;
                    Revealator.unreveal(binding.llFilterOptions)
                            .withEndAction(() -> llFilterOptionsInProgress = false)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
                menuHandled = true;
            }
        }else if (binding.llCategoryOptions.getVisibility() == View.VISIBLE && !llCategoryOptionsInProgress) {
            Rect categoryDropdownRect = new Rect();
            binding.llCategoryOptions.getGlobalVisibleRect(categoryDropdownRect);
            if (!categoryDropdownRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                try {
                    L.i(TAG, "Hiding binding.llCategoryOptions dispatchTouchEvent");
                    llCategoryOptionsInProgress = true;
                    Revealator.unreveal(binding.llCategoryOptions)
                            .withEndAction(() -> llCategoryOptionsInProgress = false)
                            .start();
                } catch (IllegalStateException e) {
                    L.e(TAG, "Revealview error, illegal state exception", e);
                }
                menuHandled = true;
            }
        }

        if (menuHandled) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }

    }

    /**
     * Back closes one thing per press, in this order: sort panel, filter panel, category panel,
     * then the search view. Only when all are closed does the activity go back.
     */
    @Override
    public void onBackPressed() {
        if (binding.llSortOptions.getVisibility() == View.VISIBLE) {
            try {
                L.i(TAG, "Hiding binding.llSortOptions onBackPressed()");
                Revealator.unreveal(binding.llSortOptions)
                        .start();
            } catch (IllegalStateException e) {
                L.e(TAG, "Revealview error, illegal state exception", e);
            }
        } else if (binding.llFilterOptions.getVisibility() == View.VISIBLE) {
            try {
                L.i(TAG, "Hiding binding.llFilterOptions onBackPressed()");
                Revealator.unreveal(binding.llFilterOptions)
                        .start();
            } catch (IllegalStateException e) {
                L.e(TAG, "Revealview error, illegal state exception", e);
            }
        } else if (binding.llCategoryOptions.getVisibility() == View.VISIBLE) {
            try {
                L.i(TAG, "Hiding binding.llCategoryOptions onBackPressed()");
                Revealator.unreveal(binding.llCategoryOptions)
                        .start();
            } catch (IllegalStateException e) {
                L.e(TAG, "Revealview error, illegal state exception", e);
            }
        } else if (binding.searchView.isSearchOpen()) {
            L.i(TAG, "Hiding binding.searchView onBackPressed()");
            binding.searchView.hide(true);
            // The search term is cleared in both the adapter and the field, so the next query from
            // getFilteredControllers carries no search term.
            controllerManagerAdapter.setSearchTerm("");
            searchTerm = "";
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onDestroy() {
        // Shut down any processing we have going so we actually close
        L.d(TAG, "onDestroy, cancelling updates");
        // Cleared so download callbacks finishing after this point show no dialogs.
        activityVisible =false;

        // Asks Ion to cancel requests for the application context, which is the context both
        // downloads were started with.
        Ion.getDefault(getApplicationContext()).cancelAll(getApplicationContext());

        super.onDestroy();

    }

    /**
     * Copies the model into cd_-prefixed extras for ControllerDetailActivity. It also remembers
     * the name and category so onStart can refresh that row on return.
     */
    @Subscribe
    public void onShowControllerDetailsEvent(ShowControllerDetailsEvent event) {
        Intent intent = new Intent(getApplicationContext(), ControllerDetailActivity.class);
        intent.putExtra("cd_categoryid", event.controllerModel.getCategoryId());
        intent.putExtra("cd_createdby", event.controllerModel.getCreatedBy());
        intent.putExtra("cd_description", event.controllerModel.getDescription());
        intent.putExtra("cd_downloadcount", event.controllerModel.getDownloadCount());
        intent.putExtra("cd_lastmodified", event.controllerModel.getLastModified());
        intent.putExtra("cd_name", event.controllerModel.getName());
        intent.putExtra("cd_isondisk", event.controllerModel.isOnDisk());
        intent.putExtra("cd_isselected", event.controllerModel.isSelected());
        intent.putExtra("cd_zipfoldername", event.controllerModel.getZipFolderName());
        intent.putExtra("cd_playlink", event.controllerModel.getPlayLink());

        openingControllerName = event.controllerModel.getName();
        openingControllerCategory = event.controllerModel.getCategoryId();
        startActivity(intent);
    }

    @Subscribe
    public void onControllerListMotionEvent(ControllerListMotionEvent event) {
        L.d(TAG, "onControllerListMotionEvent");
        // Any motion in the controller list closes every open panel.
        hideMenus();
    }

    @Override
    public void onNetworkAvailable() {
        L.i(TAG, "onNetworkAvailable");
        if (noConnectionSnackbar != null) {
            noConnectionSnackbar.dismiss();
            // After dismissing the snackbar it runs the timed check, which may request neither
            // list if both stored times are within THREE_HOURS.
            downloadCategoriesAndControllerLists();
        }
    }

    @Override
    public void onNetworkUnavailable() {
        L.i(TAG, "onNetworkUnavailable");
        // Shows the same indefinite snackbar that downloadCategoriesAndControllerLists shows
        // offline.
        if (noConnectionSnackbar != null) {
            noConnectionSnackbar.show();
        }
    }


    @Subscribe
    public void onUserAlertEvent(final UserAlertEvent event) {
        L.d(TAG, "User Alert Event Received : " + event.message);

        // Posted with runOnUiThread because a @Subscribe method with the default thread mode runs
        // on the posting thread, which need not be the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertUtils.showOKDialog(ControllerManagerActivity.this, event.title, event.message);
            }
        });

    }

    @Subscribe
    public void onAdConsentEvent(AdConsentEvent event) {
        // The ad is requested only here, after consent; the AdListener set in onCreate then shows
        // or hides the view depending on the load result.
        L.d(TAG, "AdConsentEvent Received : " + event.completed);
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad.
        binding.adView.loadAd(adRequest);
    }

}
