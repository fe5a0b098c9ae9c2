/*
 * Shows one catalogue controller's details and lets the user select, download, share, report or
 * remove it. onCreate fills the controller fields from one of three sources: a link URI, intent
 * extras, or neither. A link's name is looked up in the ControllerData store, or fetched from the
 * server with Ion, parsed with Moshi in a background AsyncTask and then re-read from the store. A
 * download enqueues an image request and then an XML request on one Fetch instance. Its single
 * listener tells them apart by xmlDownloadId and acts only once both done flags are set. The flags
 * isOnDisk, isSelected and canRemove drive updateMenuOptions and updateSelectionHighlight, which
 * are re-run after every change and on start and resume.
 */
package fendania.btcontroller.ui.controllerManager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.jaouan.revealator.Revealator;
import com.koushikdutta.ion.Ion;
import com.squareup.moshi.Moshi;
import com.tonyodev.fetch.Fetch;
import com.tonyodev.fetch.request.Request;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import fendania.btcontroller.Controller.Category;
import fendania.btcontroller.Controller.CategoryData;
import fendania.btcontroller.Controller.ControllerData;
import fendania.btcontroller.Controller.ControllerModel;
import fendania.btcontroller.Log.L;
import fendania.btcontroller.R;
import fendania.btcontroller.Utils.AlertUtils;
import fendania.btcontroller.Utils.DateUtils;
import fendania.btcontroller.Utils.FileUtils;
import fendania.btcontroller.Utils.NetworkUtils;
import fendania.btcontroller.Utils.Prefs;
import fendania.btcontroller.Utils.UniqueId;
import fendania.btcontroller.Web.WebControllersResponse;
import fendania.btcontroller.controller.ControllerUtils;
import fendania.btcontroller.databinding.ActivityControllerDetailBinding;

/**
 * The controller fields are written once in onCreate from the chosen source and then read by every
 * action. The three flags are changed afterwards by downloads, selection and local deletion.
 */
public class ControllerDetailActivity extends AppCompatActivity {
    //Constants
    final String TAG = ControllerDetailActivity.class.getSimpleName();
    /**
     * Extra keys a launching screen must use. Only the presence of the name extra decides whether
     * the extras branch is taken. Missing numeric extras fall back to 0, booleans to false and
     * strings to null.
     */
    public static final String BUNDLEARG_NAME = "cd_name";
    public static final String BUNDLEARG_CREATEDBY = "cd_createdby";
    public static final String BUNDLEARG_DESCRIPTION = "cd_description";
    public static final String BUNDLEARG_CATEGORYID = "cd_categoryid";
    public static final String BUNDLEARG_DOWNLOADCOUNT = "cd_downloadcount";
    public static final String BUNDLEARG_LASTMODIFIED = "cd_lastmodified";
    public static final String BUNDLEARG_ISONDISK = "cd_isondisk";
    public static final String BUNDLEARG_ISSELECTED = "cd_isselected";
    public static final String BUNDLEARG_LQCONTROLLERIMAGE = "cd_lqimage";
    public static final String BUNDLEARG_PLAYLINK = "cd_playlink";
    public static final String BUNDLEARG_ZIPFOLDERNAME = "cd_zipfoldername";
    
    //Controller details
    String controllerName, createdBy, description, zipFolderName, playLink;
    /**
     * categoryId is compared with Category.SYSTEM and Category.MYCONTROLLER to choose where the
     * image is loaded from, whether local removal is offered, and which kind of entry
     * selectController is told about.
     */
    int categoryId, downloadCount;
    long lastModified;

    //flags
    boolean isOnDisk, isSelected, canRemove;

    /**
     * The one-entry array is replaced in onCreate with the five report reasons. reportController
     * indexes it with checkedRadioId, so that index must stay within its bounds (0 to 4 once
     * replaced).
     */
    String[] reportItems = new String[]{"Loading"};
    /**
     * Kept for the lifetime of this activity instance, so reopening the report dialog starts on
     * the reason picked last time.
     */
    int checkedRadioId = 0;
    /**
     * Set true in onResume and false in onPause. It is read only to decide whether the link
     * lookup's network-error dialog is shown.
     */
    private boolean activityVisible;

    // member fields
    private Snackbar noConnectionSnackbar;
    /**
     * Created in setupFetch before any button can start a download, and emptied and released in
     * onDestroy.
     */
    private Fetch fetch;

    private ActivityControllerDetailBinding binding;
    /**
     * Built only in the link branch when the store cannot be used, and before the request whose
     * background task reads it.
     */
    Moshi moshi;

    /**
     * Both are reset by downloadController and set by the Fetch listener. The completion work runs
     * only when both are true.
     */
    private boolean xmlDownloaded, imgDownloaded;
    /**
     * Only the XML request's id is stored, so the listener treats any other id as the image
     * download.
     */
    private long xmlDownloadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view binding is inflated before anything else, because every view access that
        // follows goes through it.
        super.onCreate(savedInstanceState);
        binding = ActivityControllerDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        //Prefs
        final Prefs prefs = new Prefs(getApplicationContext());

        //report dialog items
        reportItems = new String[]{
                getString(R.string.report_inappropriate_content),
                getString(R.string.report_bad_design),
                getString(R.string.report_doesn_t_work),
                getString(R.string.report_copyright_content),
                getString(R.string.report_duplicate)
        };

        //setup Toolbar
        setSupportActionBar(binding.controllerDetailToolbar);
        // The navigation arrow only triggers the normal back handling.
        binding.controllerDetailToolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_arrow_back_24px));
        binding.controllerDetailToolbar.setNavigationOnClickListener(view -> onBackPressed());

        //Manager for downloading files
        setupFetch();

        //Download Cancel Button
        binding.btnCancelControllerDownload.setOnClickListener(view -> {
            // Cancel hides the progress panel and removes every request this Fetch instance holds,
            // which stops the current image and XML transfers.
            Revealator.unreveal(binding.rlDownloading).start();
            if (fetch != null) {
                fetch.removeAll();
            }
        });

        //Download OK Button
        binding.btnOKControllerDownload.setOnClickListener(view ->
                Revealator.unreveal(binding.rlDownloading).start());

        //Download Use Button
        binding.btnUseControllerDownload.setOnClickListener(view -> {
            Revealator.unreveal(binding.rlDownloading).start();
            // The second argument tells ControllerData whether the name refers to a my-controller
            // entry, judged from categoryId.
            ControllerData.selectController(controllerName, categoryId == Category.MYCONTROLLER);
            isSelected = true;
            updateSelectionHighlight();
            // When the static handoff flag is set, it is cleared,
            // controllerSelectedReturnToController is raised instead, and the activity closes.
            if (ControllerUtils.returnToController) {
                L.i(TAG, "returnToController set, returning");
                ControllerUtils.returnToController = false;
                ControllerUtils.controllerSelectedReturnToController = true;
                finish();
            } else {
                updateMenuOptions();
            }
        });

        //No connection snackbar
        noConnectionSnackbar = Snackbar.make(binding.llDetailMain, R.string.detail_no_internet, Snackbar.LENGTH_INDEFINITE);
        noConnectionSnackbar.setAction(android.R.string.ok, view -> noConnectionSnackbar.dismiss());

        //Set click listeners
        binding.btnDetailSelect.setOnClickListener(view -> selectController());
        binding.btnDetailDownload.setOnClickListener(view -> downloadController());
        binding.btnDetailShare.setOnClickListener(view -> shareController());

        //Process controller details
        Intent intent = getIntent();
        // Three outcomes: a link URI (checked first), extras carrying at least a name, or neither,
        // which leaves placeholder dashes.
        if (intent != null) {
            //the first path segment of a link is the controller name
            Uri data = intent.getData();
            if (data != null) {
                // When the activity is opened from a link, the URI wins over any extras. Only its
                // first path segment is used, and it is checked before any file path or URL is
                // built from it. A link without one gives null, which fails that check.
                String controllerNameParsedFromUrl = data.getPathSegments().isEmpty() ? null : data.getPathSegments().get(0);
                // On a rejected name the placeholders are shown and onCreate returns early.
                // controllerName stays null, and no lookup, network call or image load happens.
                if (!isPlainFileName(controllerNameParsedFromUrl)) {
                    AlertUtils.showOKDialog(ControllerDetailActivity.this, getString(R.string.general_error), getString(R.string.detail_invalid_controller));
                    L.e(TAG, "Invalid controller name in link");
                    binding.tvDetailsControllerName.setText("-");
                    binding.tvDetailsCreatedBy.setText("-");
                    binding.tvDetailsCategory.setText("-");
                    binding.tvDetailsDownloads.setText("-");
                    binding.tvDetailsDescription.setText("-");
                    binding.tvDetailsModified.setText("-");
                    return;
                }
                controllerName = controllerNameParsedFromUrl;

                // A store entry is used only when the "last_updated" preference is non-zero. With
                // that preference still 0, the server is asked even if an entry exists.
                ControllerModel cm = ControllerData.getController(controllerName, false);
                if ((cm != null) && (prefs.getLong("last_updated", 0) != 0)) {
                    //got details from datastore
                    createdBy = cm.getCreatedBy();
                    description = cm.getDescription();
                    categoryId = cm.getCategoryId();
                    downloadCount = cm.getDownloadCount();
                    lastModified = cm.getLastModified();
                    isOnDisk = cm.isOnDisk();
                    isSelected = cm.isSelected();
                    zipFolderName = cm.getZipFolderName();
                    playLink = cm.getPlayLink();
                    // canRemove is set here and in the extras branch. The server branch below
                    // leaves it at its default false, so there the remove-upload item stays
                    // hidden.
                    canRemove = ControllerData.isMyControllerUpload(controllerName);
                    updateDetails();
                } else {
                    //no datastore loaded

                    //setup json converters
                    moshi = new Moshi.Builder().build();

                    // Without a network only the no-connection snackbar appears, and the detail
                    // fields stay empty.
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        L.d(TAG, "Getting controller details for: " + controllerName);
                        // The request appends the name as the controllerName query value and
                        // bypasses Ion's cache, so the server is asked every time.
                        L.d(TAG, "URL: " + NetworkUtils.catalogueUrl(getApplicationContext()) + "getControllerJSON2.php?controllerName=" + controllerName);
                        //get controller list from server
                        Ion.with(getApplicationContext())
                                .load(NetworkUtils.catalogueUrl(getApplicationContext()) + "getControllerJSON2.php?controllerName=" + controllerName)
                                .noCache()
                                .asString()
                                .withResponse()
                                .setCallback((e, response) -> {
                                    //process response
                                    if (e != null) {
                                        e.printStackTrace();
                                        if (activityVisible) {
                                            AlertUtils.showOKDialog(ControllerDetailActivity.this, getString(R.string.general_error), getString(R.string.detail_error_getting_controller) + e.getMessage());
                                        }
                                    } else {
                                        // Parsing and the store write run on a background thread.
                                        // The outcome is returned as an Exception, or null on
                                        // success, so onPostExecute can report it on the main
                                        // thread.
                                        new AsyncTask<Void, Void, Exception>() {
                                            @Override
                                            protected Exception doInBackground(Void... voids) {
                                                try {
                                                    // A null or empty body is not treated as an error.
                                                    // The task returns null, onPostExecute re-reads the
                                                    // store, and if the name is still absent nothing on
                                                    // screen changes.
                                                    if ((response == null || response.getResult() == null || response.getResult().equals(""))) {
                                                        L.d(TAG, "no result data");
                                                    } else {
                                                        String result = response.getResult();
                                                        L.d(TAG, result);
                                                        // fromJson throws IOException on malformed JSON,
                                                        // which the catch below returns as the task's
                                                        // result.
                                                        WebControllersResponse controllersResponse = moshi.adapter(WebControllersResponse.class).fromJson(result);
                                                        ControllerModel controller;

                                                        // The currently selected name is read once, before
                                                        // the loop, and used to mark whichever returned
                                                        // entry matches it as selected.
                                                        String selectedControllerName = ControllerData.getSelectedControllerName();
                                                        // A null response or a null controllers list becomes
                                                        // a "Controller <name> not found" exception, which
                                                        // onPostExecute shows in a dialog.
                                                        if ((controllersResponse != null) && (controllersResponse.controllers != null)) {
                                                            ArrayList<ControllerModel> controllerModelList = new ArrayList<>();
                                                            // Every entry in the reply becomes a model, not only
                                                            // the requested one. Each entry's on-disk state is
                                                            // checked on this device.
                                                            for (WebControllersResponse.controllers wcr : controllersResponse.controllers) {
                                                                boolean onDisk = ControllerUtils.controllerExists(getApplicationContext(), wcr.ControllerName);
                                                                // downloads, CategoryID and LastModified arrive as
                                                                // strings. A non-numeric value such as "12a" throws
                                                                // NumberFormatException, which ends the whole batch
                                                                // before anything is written to the store.
                                                                controller = new ControllerModel(
                                                                        wcr.ControllerName,
                                                                        wcr.CreatedBy,
                                                                        Integer.parseInt(wcr.downloads),
                                                                        Integer.parseInt(wcr.CategoryID),
                                                                        Long.parseLong(wcr.LastModified),
                                                                        onDisk,
                                                                        wcr.ZipFolderName,
                                                                        wcr.enabled == 1,
                                                                        false,
                                                                        wcr.ControllerName.equals(selectedControllerName),
                                                                        "",
                                                                        wcr.Description,
                                                                        wcr.AppURL);
                                                                //add to list
                                                                controllerModelList.add(controller);
                                                            }
                                                            // add or update array in datastore so we dont have to load each time
                                                            ControllerData.addOrUpdateControllers(controllerModelList);
                                                        } else {
                                                            // Returned rather than thrown, so onPostExecute
                                                            // receives it like the caught exceptions.
                                                            return new Exception("Controller " + controllerName + " not found");
                                                        }
                                                    }
                                                } catch (IOException | NumberFormatException ex) {
                                                    // Both caught kinds are handed to onPostExecute,
                                                    // which appends getMessage() to the error text.
                                                    ex.printStackTrace();
                                                    return ex;
                                                }
                                                return null;
                                            }

                                            @Override
                                            protected void onPostExecute(Exception ex) {
                                                // A non-null result means nothing was written. Its
                                                // message is shown after the fixed error text.
                                                if (ex != null) {
                                                    AlertUtils.showOKDialog(ControllerDetailActivity.this, getString(R.string.general_error), getString(R.string.detail_error_getting_controller) + ex.getMessage());
                                                } else {
                                                    //no error, get again from datastore
                                                    ControllerModel cm = ControllerData.getController(controllerName, false);
                                                    if (cm != null) {
                                                        //got details from datastore
                                                        createdBy = cm.getCreatedBy();
                                                        description = cm.getDescription();
                                                        categoryId = cm.getCategoryId();
                                                        downloadCount = cm.getDownloadCount();
                                                        lastModified = cm.getLastModified();
                                                        isOnDisk = cm.isOnDisk();
                                                        isSelected = cm.isSelected();
                                                        zipFolderName = cm.getZipFolderName();
                                                        playLink = cm.getPlayLink();
                                                        updateDetails();
                                                    }
                                                }
                                            }
                                        }.execute();
                                    }
                                });
                    } else {
                        // The snackbar field is set earlier in onCreate, so this shows the
                        // indefinite no-connection notice.
                        if (noConnectionSnackbar != null) {
                            noConnectionSnackbar.show();
                        }
                    }
                }
            } else if (intent.hasExtra(BUNDLEARG_NAME)) {
                // The extras are taken as passed, without a store lookup. Only canRemove is asked
                // of ControllerData.
                controllerName = intent.getStringExtra(BUNDLEARG_NAME);
                createdBy = intent.getStringExtra(BUNDLEARG_CREATEDBY);
                description = intent.getStringExtra(BUNDLEARG_DESCRIPTION);
                categoryId = intent.getIntExtra(BUNDLEARG_CATEGORYID, 0);
                downloadCount = intent.getIntExtra(BUNDLEARG_DOWNLOADCOUNT, 0);
                lastModified = intent.getLongExtra(BUNDLEARG_LASTMODIFIED, 0);
                isOnDisk = intent.getBooleanExtra(BUNDLEARG_ISONDISK, false);
                isSelected = intent.getBooleanExtra(BUNDLEARG_ISSELECTED, false);
                zipFolderName = intent.getStringExtra(BUNDLEARG_ZIPFOLDERNAME);
                playLink = intent.getStringExtra(BUNDLEARG_PLAYLINK);
                canRemove = ControllerData.isMyControllerUpload(controllerName);
                updateDetails();
            } else {
                // Extras without a name are handled like a missing intent: a dialog, placeholder
                // dashes, and controllerName left null.
                AlertUtils.showOKDialog(ControllerDetailActivity.this, getString(R.string.general_error), getString(R.string.detail_invalid_controller));
                L.e(TAG, "No controller details provided");
                binding.tvDetailsControllerName.setText("-");
                binding.tvDetailsCreatedBy.setText("-");
                binding.tvDetailsCategory.setText("-");
                binding.tvDetailsDownloads.setText("-");
                binding.tvDetailsDescription.setText("-");
                binding.tvDetailsModified.setText("-");
            }
        } else {
            AlertUtils.showOKDialog(ControllerDetailActivity.this, getString(R.string.general_error), getString(R.string.detail_invalid_controller));
            L.e(TAG, "No controller details provided");
            binding.tvDetailsControllerName.setText("-");
            binding.tvDetailsCreatedBy.setText("-");
            binding.tvDetailsCategory.setText("-");
            binding.tvDetailsDownloads.setText("-");
            binding.tvDetailsDescription.setText("-");
            binding.tvDetailsModified.setText("-");
        }
    }


    /**
     * Accepts a name only if it is non-null, non-empty, not "." or "..", and free of '/', '\\' and
     * NUL. For example "Racer" passes while "", "..", "a/b" and "a\\b" fail. The name is later
     * appended to directory paths and URLs, so this keeps it a single path segment.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilt each time updateMenuOptions calls invalidateOptionsMenu, so item visibility
        // follows the current flags.
        getMenuInflater().inflate(R.menu.menu_controller_details, menu);
        MenuItem removeLocal = menu.findItem(R.id.removeLocal);
        MenuItem removeUpload = menu.findItem(R.id.removeUpload);
        // Local removal is offered only for a downloaded controller outside the system and
        // my-controller categories. For example, a downloaded community controller shows it, while
        // a system one never does.
        removeLocal.setVisible(isOnDisk && (categoryId != Category.SYSTEM) && (categoryId != Category.MYCONTROLLER));
        removeUpload.setVisible(canRemove);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.report:
                reportController();
                return true;
            case R.id.removeLocal:
                deleteLocal();
                return true;
            case R.id.removeUpload:
                removeUpload();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        // Menu and buttons are refreshed from the current flags whenever the activity becomes
        // visible. onResume repeats this.
        super.onStart();
        updateMenuOptions();
    }

    /**
     * One Fetch instance and one listener serve both requests of every download started from this
     * screen.
     */
    private void setupFetch() {
        // instantiate fetch downloader
        fetch = Fetch.newInstance(this);
        //clean old requests if needed
        fetch.removeRequests();

        //fetch listener
        fetch.addFetchListener((downloadId, status, progress, downloadedBytes, fileSize, error) -> {
            // Progress is routed by id. Only the XML request's id is known, so every other id
            // drives the image bar.
            L.i(TAG, "Download [" + downloadId + "] status: " + status + ", progress: " + progress);
            if (status == Fetch.STATUS_DOWNLOADING) {
                //downloading
                if (downloadId == xmlDownloadId) {
                    binding.pbDownloadXML.setValue(progress);
                } else {
                    // The image bar starts at 20, set in downloadController, and this offset keeps
                    // it above that start. For example, 30 percent shows 50.
                    binding.pbDownloadImage.setValue(progress + 20);
                }
            } else if (status == Fetch.STATUS_DONE) {
                //done
                if (downloadId == xmlDownloadId) {
                    binding.pbDownloadXML.setValue(100);
                    binding.pbDownloadXML.setImageResource(R.drawable.ic_baseline_done_24);
                    xmlDownloaded = true;
                } else {
                    binding.pbDownloadImage.setValue(100);
                    binding.pbDownloadImage.setImageResource(R.drawable.ic_baseline_done_24);
                    imgDownloaded = true;
                }
                // With both files done, the download hit is sent first and independently of the
                // move. The store entry is then written with the count as it is now; a successful
                // hit raises it later through setControllerDownloadCount. For example, 41 is
                // stored here and becomes 42 when the server answers ok.
                if (xmlDownloaded && imgDownloaded) {
                    increaseDownloadCount();
                    //move downloaded files to the controller folder
                    if (FileUtils.moveControllerFromDownloads(getApplicationContext(), controllerName)) {
                        //add/update controller to controller datastore
                        ControllerModel controller = new ControllerModel(
                                controllerName,
                                createdBy,
                                downloadCount,
                                categoryId,
                                lastModified,
                                true,
                                zipFolderName,
                                true,
                                false,
                                false,
                                "",
                                description,
                                playLink);
                        // The model uses the same argument order as the server branch. On-disk and
                        // enabled are true, and selected is false until the user picks Use or
                        // Select.
                        ControllerData.addOrUpdateController(controller);
                        // Cancel is swapped for OK and Use once the files are in place.
                        binding.btnCancelControllerDownload.setVisibility(View.GONE);
                        binding.btnOKControllerDownload.setVisibility(View.VISIBLE);
                        binding.btnUseControllerDownload.setVisibility(View.VISIBLE);
                        // isOnDisk is updated before updateMenuOptions, so Download is replaced by
                        // Select and the disk indicator appears.
                        isOnDisk = true;
                        updateMenuOptions();
                    } else {
                        // The move failed, so the store is not updated and isOnDisk stays false.
                        AlertUtils.showOKDialog(ControllerDetailActivity.this, getString(R.string.general_error), getString(R.string.detail_something_went_wrong));
                    }
                }
            } else if (status == Fetch.STATUS_ERROR) {
                //failed: close the panel and drop both requests with their files
                Revealator.unreveal(binding.rlDownloading).start();
                // A single failing request ends both. The done flags keep their values until
                // downloadController resets them for the next attempt.
                fetch.removeAll();
                AlertUtils.showOKDialog(ControllerDetailActivity.this, getString(R.string.general_error), getString(R.string.detail_download_failed_connection));
            }
        });
    }

    /**
     * Called each time the detail fields have been filled. It writes the texts, loads the image
     * from the source matching the category, then syncs the snackbar with the current
     * connectivity.
     */
    final void updateDetails() {
        //show details
        binding.tvDetailsControllerName.setText(controllerName);
        binding.tvDetailsCreatedBy.setText(createdBy);
        // The category is shown by name looked up from its id, and lastModified is formatted from
        // milliseconds.
        binding.tvDetailsCategory.setText(String.valueOf(CategoryData.getCategoryNameById(categoryId)));
        binding.tvDetailsDownloads.setText(String.valueOf(downloadCount));
        binding.tvDetailsDescription.setText(description);
        binding.tvDetailsModified.setText(DateUtils.getDateFromMillis(lastModified));

        //load controller images
        if (categoryId == Category.SYSTEM) {
            //load image from internal storage
            File img1 = new File(FileUtils.getControllerDir(getApplicationContext()) + controllerName + ".png");
            L.i(TAG, "Loading system controller image file: " + img1.getAbsolutePath());
            Glide.with(getApplicationContext()).load(img1)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.app_icon)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate())
                    .into(binding.ivControllerDetailImageHQ);

        } else if (categoryId == Category.MYCONTROLLER) {
            //load image from mycontrollers folder
            File img1 = new File(FileUtils.getMyControllerDir(getApplicationContext()) + controllerName + ".png");
            L.i(TAG, "Loading mycontroller image file: " + img1.getAbsolutePath());
            Glide.with(getApplicationContext()).load(img1)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate())
                    .into(binding.ivControllerDetailImageHQ);

        } else {
            //load from web
            RequestBuilder<Drawable> thumbnailRequest = Glide
                    .with(getApplicationContext())
                    .load(NetworkUtils.catalogueUrl(getApplicationContext()) + "controllers/" + zipFolderName + "/small.png")
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.app_icon)
                            .diskCacheStrategy(DiskCacheStrategy.ALL));

            Glide
                    .with(getApplicationContext())
                    .load(NetworkUtils.catalogueUrl(getApplicationContext()) + "controllers/" + zipFolderName + "/" + controllerName + ".png")
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate())
                    .thumbnail(thumbnailRequest)
                    .into(binding.ivControllerDetailImageHQ);
        }

        //connection for download
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // Online: a notice left from earlier is dismissed. Offline: it is shown, because
            // downloading needs a connection.
            if ((noConnectionSnackbar != null) && (noConnectionSnackbar.isShownOrQueued())) {
                noConnectionSnackbar.dismiss();
            }
        } else if (noConnectionSnackbar != null) {
            noConnectionSnackbar.show();
        }
    }


    @Override
    public void onResume() {
        // Highlight and buttons are re-applied from the flags each time the activity returns to
        // the foreground. activityVisible is raised for the link lookup's error handling.
        super.onResume();
        L.i(TAG, "onResume");
        activityVisible = true;
        //restore selected status
        updateSelectionHighlight();
        updateMenuOptions();
    }

    @Override
    public void onPause() {
        super.onPause();
        L.i(TAG, "onPause");
        activityVisible = false;
    }

    @Override
    public void onDestroy() {
        // Requests are removed before release, so leaving the screen abandons any download still
        // in progress.
        super.onDestroy();
        L.i(TAG, "onDestroy");

        if (fetch != null) {
            fetch.removeAll();
            fetch.release();
        }
    }

    /**
     * Not on disk shows only Download. On disk but not selected shows only Select. On disk and
     * selected shows neither. The dividers follow their buttons.
     */
    private void updateMenuOptions() {
        //update options in menu
        binding.btnDetailSelect.setVisibility((isOnDisk && !isSelected) ? View.VISIBLE : View.GONE);
        binding.vSelectButtonDivider.setVisibility((isOnDisk && !isSelected) ? View.VISIBLE : View.GONE);
        binding.btnDetailDownload.setVisibility(isOnDisk ? View.GONE : View.VISIBLE);
        binding.vDownloadButtonDivider.setVisibility(isOnDisk ? View.GONE : View.VISIBLE);

        //update options in action bar
        invalidateOptionsMenu();

        //set disk indicator next to the controller name
        if (isOnDisk) {
            // The pin icon sits at the end of the name only while the controller is on disk.
            binding.tvDetailsControllerName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_offline_pin, 0);
        } else {
            binding.tvDetailsControllerName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }

        L.d(TAG, "isOnDisk: " + isOnDisk + ", isSelected: " + isSelected + ", canRemove: " + canRemove);
    }

    /**
     * The selected icon, shadow and border are shown or hidden together, following isSelected.
     */
    private void updateSelectionHighlight() {
        if (isSelected) {
            //update selection status
            binding.ivSelected.setVisibility(View.VISIBLE);
            binding.vSelectedShadow.setVisibility(View.VISIBLE);
            binding.ivControllerBorder.setVisibility(View.VISIBLE);
        } else {
            binding.ivSelected.setVisibility(View.GONE);
            binding.vSelectedShadow.setVisibility(View.GONE);
            binding.ivControllerBorder.setVisibility(View.GONE);
        }
    }

    /**
     * Not on disk: delegates to downloadController. Otherwise it selects, updates the views, and
     * closes only when the handoff flag is set.
     */
    private void selectController() {
        if (!isOnDisk) {
            //controller is not downloaded!
            downloadController();
        } else {
            // controller already available on disk
            ControllerData.selectController(controllerName, categoryId == Category.MYCONTROLLER);
            isSelected = true;
            updateSelectionHighlight();
            updateMenuOptions();
            if (ControllerUtils.returnToController) {
                L.i(TAG, "returnToController set, returning");
                // coming from the controller in controller mode
                //clear flags
                ControllerUtils.returnToController = false;
                ControllerUtils.controllerSelectedReturnToController = true;
                finish();
            }
        }
    }

    private void downloadController() {
        //toast
        if (!ControllerDetailActivity.this.isFinishing()) {
            Toast.makeText(getApplicationContext(),
                    String.format(Locale.getDefault(), "%s%s",
                            getString(R.string.detail_downloading_controller),
                            controllerName),
                    Toast.LENGTH_SHORT).show();
        }

        //clear download flags
        xmlDownloaded = false;
        // With both flags false, the listener's completion block waits for both requests of this
        // run, and earlier runs cannot complete it.
        imgDownloaded = false;

        //download controller image
        L.i(TAG, "Downloading from: " + NetworkUtils.catalogueUrl(getApplicationContext()) + "controllers/" + zipFolderName + "/" + controllerName + ".png");
        // The temporary download folder for this name is cleared before new files are requested
        // into it.
        L.i(TAG, "Downloading to: " + FileUtils.getControllerDownloadDir(getApplicationContext()) + controllerName + ".png");
        //delete temp download directory for this controller
        FileUtils.deleteDownloadTempController(getApplicationContext(), controllerName);

        //reset animations
        binding.pbDownloadImage.setValue(20);
        // Bars, icons and buttons are reset to the starting state: image at 20, XML at 0, Cancel
        // visible, OK and Use hidden.
        binding.pbDownloadXML.setValue(0);
        binding.pbDownloadImage.setImageResource(R.drawable.ic_photo_white_48dp);
        binding.pbDownloadXML.setImageResource(R.drawable.ic_gamepad_white_48dp);
        binding.btnCancelControllerDownload.setVisibility(View.VISIBLE);
        binding.btnOKControllerDownload.setVisibility(View.GONE);
        binding.btnUseControllerDownload.setVisibility(View.GONE);

        //image download request
        Request request = new Request(NetworkUtils.catalogueUrl(getApplicationContext()) + "controllers/" + zipFolderName + "/" + controllerName + ".png", FileUtils.getControllerDownloadDir(getApplicationContext()), controllerName + ".png");
        // The image request is queued first. ENQUEUE_ERROR_ID means it was refused, in which case
        // the XML request is never queued and the temporary folder is cleared again.
        long downloadIdImg = fetch.enqueue(request);
        if (downloadIdImg != Fetch.ENQUEUE_ERROR_ID) {
            L.i(TAG, controllerName + " image successfully queued for download");
            //download controller xml
            L.i(TAG, "Downloading from: " + NetworkUtils.catalogueUrl(getApplicationContext()) + "controllers/" + zipFolderName + "/" + controllerName + ".xml");
            L.i(TAG, "Downloading to: " + FileUtils.getControllerDownloadDir(getApplicationContext()) + controllerName + ".xml");
            Request xmlRequest = new Request(NetworkUtils.catalogueUrl(getApplicationContext()) + "controllers/" + zipFolderName + "/" + controllerName + ".xml", FileUtils.getControllerDownloadDir(getApplicationContext()), controllerName + ".xml");
            // The XML id is kept so the listener can tell the two requests apart. The panel is
            // revealed only after both are queued.
            xmlDownloadId = fetch.enqueue(xmlRequest);
            if (xmlDownloadId != Fetch.ENQUEUE_ERROR_ID) {
                //start reveal animation
                Revealator.reveal(binding.rlDownloading)
                        .start();
                // The title joins the downloading text and the controller name with a space.
                binding.tvDownloadingTitle.setText(String.format(Locale.getDefault(), "%s %s", getText(R.string.controllerdetail_downloading), controllerName));
            } else {
                AlertUtils.showOKDialog(ControllerDetailActivity.this, getString(R.string.general_error), getString(R.string.detail_download_failed_connection));
                FileUtils.deleteDownloadTempController(getApplicationContext(), controllerName);
            }
        } else {
            AlertUtils.showOKDialog(ControllerDetailActivity.this, getString(R.string.general_error), getString(R.string.detail_download_failed_connection));
            FileUtils.deleteDownloadTempController(getApplicationContext(), controllerName);
        }
    }


    /**
     * The hit carries a device-derived id produced by UniqueId, together with the controller name.
     */
    private void increaseDownloadCount() {
        //add download hit
        final String uniqueClientId = UniqueId.generateIdForDevice(getApplicationContext());
        sendDownloadHit(uniqueClientId);
    }

    /**
     * The server's answer is only checked for "ok" somewhere in the body. Only then is the local
     * count raised, both on screen and in the stored catalogue entry.
     */
    private void sendDownloadHit(String uniqueClientId) {
        // Type=1, the device id and the raw name go in the query string, and Ion's cache is
        // bypassed. The error argument is not read, so a failed request simply leaves the count
        // unchanged.
        Ion.with(getApplicationContext())
                .load(NetworkUtils.catalogueUrl(getApplicationContext()) + "downloadHit2.php"
                        + "?Type=1"
                        + "&Uid=" + uniqueClientId
                        + "&ControllerName=" + controllerName)
                .noCache()
                .asString()
                .setCallback((e, result) -> {
                    //process response
                    L.d(TAG, "ION POST result:" + result);
                    if ((result != null) && (result.contains("ok"))) {
                        // Store and screen both get the incremented value. For example, 41 becomes
                        // 42.
                        downloadCount++;
                        ControllerData.setControllerDownloadCount(controllerName, downloadCount);
                        //update number download count on the details page
                        binding.tvDetailsDownloads.setText(String.valueOf(downloadCount));
                    }
                });
    }


    /**
     * The shared text has four parts: a prefix, this controller's view link, a middle phrase and
     * the app's store page. It is offered through a chooser, and a missing target app shows a
     * dialog instead.
     */
    private void shareController() {
        String shareLink = NetworkUtils.catalogueUrl(getApplicationContext()) + "viewController.php?ControllerName=" + controllerName;

        //create share dialog
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = String.format(Locale.getDefault(), "%s%s%s%s",
                getString(R.string.detail_share_check_out),
                shareLink,
                getString(R.string.detail_share_or_download_at),
                "https://play.google.com/store/apps/details?id=fendania.btcontrollereditor");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        try {
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.detail_share_to)));
        } catch (ActivityNotFoundException ex) {
            AlertUtils.showOKDialog(this, getString(R.string.general_error), getString(R.string.detail_share_error_no_apps));
        }
    }


    private void removeUpload() {
        // The delete code is read before the confirmation dialog and sent with the request only if
        // the user confirms.
        final String delCode = ControllerData.getDeleteCode(controllerName);
        L.w(TAG, "Removing upload: " + controllerName);

        //show verification dialog
        AlertUtils.showOKCancelDialogWithAction(this,
                getString(R.string.detail_title_remove_from_downloads),
                String.format(Locale.getDefault(), "%s%s%s",
                        getString(R.string.detail_remove_controller_s1),
                        controllerName,
                        getString(R.string.detail_remove_controller_s3)
                ),
                getString(R.string.detail_button_remove),
                getString(R.string.general_cancel),
                () -> {
                    // The name and code go unencoded into the query string of the delete request.
                    final String url = NetworkUtils.catalogueUrl(getApplicationContext()) + "deleteController.php"
                            + "?ControllerName=" + controllerName
                            + "&DeleteCode=" + delCode;
                    L.w(TAG, "Removing controller: " + controllerName);
                    Ion.with(getApplicationContext())
                            .load(url)
                            .noCache()
                            .asString()
                            .setCallback((e, result) -> {
                                //process response
                                L.i(TAG, "ION POST result:" + result);
                                // Success needs "ok:1" in the body, which is stricter than the
                                // plain "ok" used by the hit and the report. Any other body, or a
                                // null one after a failed request, shows the invalid-code dialog.
                                if ((result != null) && (result.contains("ok:1"))) {
                                    if (!ControllerDetailActivity.this.isFinishing()) {
                                        Toast.makeText(getApplicationContext(),
                                                String.format(Locale.getDefault(), "%s%s", controllerName, getString(R.string.detail_was_removed)),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    //mark controller as deleted
                                    ControllerModel cm = ControllerData.getController(controllerName, false);
                                    if (cm != null) {
                                        // The entry is kept in the store with enabled false rather
                                        // than being removed, and the activity then closes.
                                        cm.setEnabled(false); //delete flag
                                        ControllerData.addOrUpdateController(cm);
                                    }
                                    //close activity
                                    finish();
                                } else { //not deleted
                                    AlertUtils.showOKDialog(ControllerDetailActivity.this, getString(R.string.general_error), getString(R.string.detail_delete_failed_invalid_code));
                                }
                            });
                },
                null);
    }

    /**
     * After confirmation the files are deleted. Only on success are the selection, the store
     * entry, the flags, the views and the pending downloads updated.
     */
    private void deleteLocal() {
        AlertUtils.showOKCancelDialogWithAction(
                this,
                getString(R.string.detail_delete_local),
                getString(R.string.detail_delete_local_explanation) + controllerName + "?",
                getString(R.string.detail_delete),
                getString(R.string.general_cancel),
                () -> {
                    //delete controller files
                    if (FileUtils.deleteControllerFiles(getApplicationContext(), controllerName)) {
                        //if this is the selected controller deselect it
                        if (ControllerData.getSelectedControllerName().equals(controllerName)) {
                            // Deleting the selected controller moves the selection to this fixed
                            // name, as a non-my-controller entry.
                            ControllerData.selectController("SNESPlayer1", false);
                        }
                        //update isOnDisk status in the controller data
                        ControllerData.markAsOnDiskIfControllerExists(controllerName, false);
                        //deselect
                        isSelected = false;
                        // Both flags are cleared before the views are refreshed, so Download
                        // returns and the highlight disappears.
                        isOnDisk = false;
                        if (!ControllerDetailActivity.this.isFinishing()) {
                            Toast.makeText(getApplicationContext(),
                                    String.format(Locale.getDefault(), "%s %s", controllerName, getString(R.string.detail_controller_was_deleted_locally)),
                                    Toast.LENGTH_SHORT).show();
                        }
                        updateMenuOptions();
                        updateSelectionHighlight();
                        // Pending transfers are dropped so an unfinished download cannot put the
                        // files back.
                        fetch.removeAll(); //remove pending downloads
                    } else {
                        // Failure leaves the files, flags and store entry unchanged and only
                        // reports it.
                        AlertUtils.showOKDialog(ControllerDetailActivity.this, getString(R.string.detail_error_deleting), String.format(Locale.getDefault(), "%s %s %s", getString(R.string.detail_error_deleting_p1), controllerName, getString(R.string.detail_error_deleting_p3)));
                    }
                }, null);
    }

    /**
     * Builds a single-choice dialog over reportItems. Report sends the shown reason to report.php,
     * and Cancel dismisses it.
     */
    private void reportController() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.detail_title_report_controller);
        // The dialog opens with checkedRadioId checked: the reason picked when it was last used, or
        // the first one. That shown reason is the one sent.
        builder.setSingleChoiceItems(reportItems, checkedRadioId, (dialogInterface, i) -> {
            L.d(TAG, "Report item " + i + " selected");
            // Each tap only moves the remembered index. Nothing is sent until Report is pressed.
            checkedRadioId = i;
        });
        builder.setPositiveButton(getText(R.string.controllerdetail_report), (dialog, id) -> {
            // The index is still within bounds here, because it only ever takes values the dialog
            // offered from reportItems.
            String selectedReason = reportItems[checkedRadioId];
            //run rest call in the background
            try {
                // The reason is URL-encoded and "+" is replaced with "%20", so "Bad design"
                // becomes "Bad+design" and then "Bad%20design". The name is appended as it is.
                Ion.with(getApplicationContext())
                        .load(NetworkUtils.catalogueUrl(getApplicationContext()) + "report.php"
                                + "?controllerName=" + controllerName
                                + "&reason=" + URLEncoder.encode(selectedReason, "UTF-8").replace("+", "%20"))
                        .noCache()
                        .asString()
                        .setCallback((e, result) -> {
                            //process response
                            L.i(TAG, "ION POST result:" + result);
                            // A body containing "ok" gives a toast and closes the dialog. A failed
                            // request shows its message. A reply without "ok" and no error shows
                            // nothing.
                            if ((result != null) && (result.contains("ok"))) {
                                if (!ControllerDetailActivity.this.isFinishing()) {
                                    Toast.makeText(getApplicationContext(), R.string.detail_toast_report_sent, Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            } else if (e != null) {
                                AlertUtils.showOKDialog(ControllerDetailActivity.this,
                                        getString(R.string.detail_dialog_reporting_failed),
                                        String.format(Locale.getDefault(), "%s\n%s%s",
                                                getString(R.string.detail_error_reporting_p1),
                                                getString(R.string.detail_error_reporting_p2),
                                                e.getMessage()));
                            }
                        });
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                e.printStackTrace();
            }
        });
        builder.setNegativeButton(getString(R.string.general_cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        builder.show();
    }
}
