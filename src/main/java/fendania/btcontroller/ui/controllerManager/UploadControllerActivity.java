/*
 * Lets the user publish one of their own saved controllers to an online catalogue as a zip of its
 * xml, its png and a details file holding the creator name, description and category. The
 * controller name arrives as an intent extra. onCreate fills the form from stored data, and the
 * Upload button first asks the server whether that name is new or already exists. A new name
 * uploads with an empty delete code, and an existing one needs the delete code stored on the
 * device plus a confirmation. startUpload then checks sizes, writes the details file and zips, and
 * uploadZipFileION posts the zip and handles the server's text reply. The shared uploading flag
 * makes back navigation ask to cancel, and categories come from local storage or, when none are
 * stored, from the web, reloading when connectivity returns.
 */
package fendania.btcontroller.ui.controllerManager;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.jaouan.revealator.Revealator;
import com.koushikdutta.ion.Ion;
import com.squareup.moshi.Moshi;

import io.realm.Sort;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import fendania.btcontroller.Controller.CategoryData;
import fendania.btcontroller.Controller.CategoryModel;
import fendania.btcontroller.Controller.ControllerData;
import fendania.btcontroller.Controller.ControllerModel;
import fendania.btcontroller.Event.UserAlertEvent;
import fendania.btcontroller.Log.L;
import fendania.btcontroller.R;
import fendania.btcontroller.Utils.AlertUtils;
import fendania.btcontroller.Utils.FileUtils;
import fendania.btcontroller.Utils.NetworkStateReceiver;
import fendania.btcontroller.Utils.NetworkUtils;
import fendania.btcontroller.Utils.Prefs;
import fendania.btcontroller.Utils.SystemUtils;
import fendania.btcontroller.Web.WebCategoriesResponse;
import fendania.btcontroller.databinding.ActivityUploadControllerBinding;

/**
 * Acts as a listener for NetworkStateReceiver, so connectivity changes can show or hide the
 * no-internet snackbar and retry loading the category list.
 */
public class UploadControllerActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * Key of the intent extra whose value is the controller name; that name builds the local file
     * paths, the server queries and the deep link.
     */
    public static final String EXTRA_CONTROLLER_NAME = "uploadControllerName";
    static final String TAG = UploadControllerActivity.class.getSimpleName();
    Moshi moshi;
    /**
     * Set true in onResume and false in onPause; the asynchronous category fetch shows its error
     * dialogs only while this is true, because its callbacks can arrive after the screen has gone.
     */
    boolean activityVisible;
    /**
     * Null when the name is not one of the user's stored controllers; in that case the play link,
     * description and category are not prefilled.
     */
    private ControllerModel myController;
    private Prefs prefs;
    private String controllerName;
    private NetworkStateReceiver networkStateReceiver;
    private Snackbar noConnectionSnackbar;
    /**
     * True from the moment the size checks pass until the server replies, the zip fails or the zip
     * file is missing; onBackPressed reads it to decide whether to ask before leaving.
     */
    private boolean uploading;
    private ActivityUploadControllerBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUploadControllerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.uploadToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        binding.uploadToolbar.setNavigationOnClickListener(v -> onBackPressed());

        prefs = new Prefs(getApplicationContext());

        moshi = new Moshi.Builder().build();

        // load up the TOS text
        SpannableString sTOS = new SpannableString(getString(R.string.upload_agree_description));
        binding.tvTOS.setText(sTOS);
        Spannable spannableText = new SpannableString(getString(R.string.upload_tos_title));
        spannableText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary)), 0, spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvTOS.append(spannableText);
        binding.tvTOS.setOnClickListener(v -> {
            L.d(TAG, getString(R.string.upload_opening_eula));
            SystemUtils.openLink("https://app-host.example/eula.html", getApplicationContext());
        });

        if (binding.tiCreatedBy.getEditText() != null) {
            // Any edit clears the error that validateInput set, so the message disappears as soon
            // as the user starts correcting the name.
            binding.tiCreatedBy.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    binding.tiCreatedBy.setError(null);
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        Intent intent = getIntent();

        if (intent != null && intent.hasExtra(EXTRA_CONTROLLER_NAME)) {
            controllerName = intent.getStringExtra(EXTRA_CONTROLLER_NAME);

            binding.tvUploadControllerName.setText(controllerName);

            // This is the same png path that startUpload later zips; Glide shows the app icon as a
            // placeholder while it loads.
            File sInputImageFile = new File(FileUtils.getMyControllerDir(getApplicationContext()) + controllerName + ".png");

            Glide.with(getApplicationContext())
                    .load(sInputImageFile)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.app_icon).dontAnimate())
                    .into(binding.ivControllerUpload);
        } else {
            AlertUtils.showOKCancelDialog(this, getString(R.string.general_error), getString(R.string.upload_controller_not_found));
        }

        // Click listener for button Upload
        binding.btnUpload.setOnClickListener(v -> {
            if (validateInput()) {
                //before we can upload we need to determine if it is a new controller or if we are going to overwrite an existing one, if overwrite then we need the stored delete code
                Ion.with(getApplicationContext()).load(NetworkUtils.catalogueUrl(getApplicationContext()) + "doesControllerExist.php" + "?ControllerName=" + controllerName).noCache().asString()
                        .setCallback((e, result) -> {
                            L.d(TAG, "ION check controller result:" + result);

                            // The reply is matched by substring and "new" is tested first, so a
                            // reply containing both words takes the new-upload path; a null
                            // result, as on a network error, falls through to the generic error.
                            if ((result != null) && (result.contains("new"))) {
                                //we are ready to upload, no delete code required
                                startUpload("");
                            } else if ((result != null) && (result.contains("exists"))) {
                                // get the delete code stored for this controller
                                String delCode = ControllerData.getDeleteCode(controllerName);

                                // An empty delete code means none is stored for this name on this
                                // device, so overwriting the server copy is refused.
                                if (!delCode.equals("")) {
                                    // okay, the User does own this Controller since  we have the Delete Code and can upload but they still have to confirm their choice
                                    AlertUtils.showOKCancelDialogWithAction(this, getString(R.string.general_warning), getString(R.string.upload_controller_exists_confirm_replace), getString(R.string.upload_overwrite), getString(R.string.general_cancel), () -> startUpload(delCode), null);
                                } else {
                                    AlertUtils.showOKDialog(this, getString(R.string.general_access_denied), getString(R.string.upload_overwrite_fail_not_owner));
                                }
                            } else {
                                AlertUtils.showOKDialog(this, getString(R.string.general_error), getString(R.string.upload_fail_unknown_try_again));
                            }
                        });
            }
        });

        // Click listener for button Cancel, on Screen
        binding.btnCancelUpload.setOnClickListener(v -> showCancelUploadPrompt());

        // Click listener for button OK, finished upload
        binding.btnOK.setOnClickListener(v -> finish());

        binding.btnShowMe.setOnClickListener(v -> {
            // Opens the uploaded controller through the app's own deep-link scheme, then finishes
            // so that back does not return to this finished form.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("btcontroller://controller/" + controllerName)));
            finish();
        });

        // if this is one of the user's own controllers, fill in its stored details (read before the
        // dropdown is built, which preselects its stored category)
        myController = ControllerData.getMyController(controllerName);

        loadSpinnerItems();

        // Prefills the creator name remembered from the last upload; startUpload saves it again
        // under the same key.
        binding.tiCreatedBy.getEditText().setText(prefs.getString("created_by", ""));

        if (myController != null) {
            // fill the data in for fields
            if (binding.tiPlayLink.getEditText() != null) {
                binding.tiPlayLink.getEditText().setText(myController.getPlayLink());
            }
            if (binding.tiDescription.getEditText() != null) {
                binding.tiDescription.getEditText().setText(myController.getDescription());
            }
        }

        networkStateReceiver = new NetworkStateReceiver(getApplicationContext());
        // Indefinite, so it stays until connectivity returns or the user taps OK; the network
        // callbacks show and dismiss it.
        noConnectionSnackbar = Snackbar.make(binding.sbUpload, R.string.upload_snackbar_no_internet, Snackbar.LENGTH_INDEFINITE);
        noConnectionSnackbar.setAction(android.R.string.ok, v -> noConnectionSnackbar.dismiss());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_upload_controller, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            // The toolbar's done item reuses the Upload button's listener, so validation and the
            // existence check run exactly as for a tap.
            binding.btnUpload.callOnClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * delCode is empty for a new controller and holds the stored code for an overwrite. The size
     * checks return before uploading is set, so an oversized file leaves the form unchanged and
     * Upload still visible.
     */
    private void startUpload(String delCode) {
        //prepare the upload files: the controller's xml and png plus a details file with the user provided info

        File sImage = new File(FileUtils.getMyControllerDir(getApplicationContext()) + controllerName + ".png");
        File sXML = new File(FileUtils.getMyControllerDir(getApplicationContext()) + controllerName + ".xml");

        if (sImage.length() > FileUtils.MAX_IMG_SIZE_LIMIT) {
            AlertUtils.showOKDialog(this, getString(R.string.general_warning), getString(R.string.upload_fail_size_5mb));
            return;
        }

        if (sXML.length() > FileUtils.MAX_XML_SIZE_LIMIT) {
            AlertUtils.showOKDialog(this, getString(R.string.general_warning), getString(R.string.upload_fail_size_100kb));
            return;
        }

        // Set before any progress is shown, so a back press during zipping or sending already asks
        // to cancel.
        uploading = true;

        if (binding.tiCreatedBy.getEditText() != null) {
            prefs.saveString("created_by", binding.tiCreatedBy.getEditText().getText().toString());
        }

        if (binding.tiPlayLink.getEditText() != null) {
            // The play link is saved to the stored controller before sending, so it is kept even
            // if the upload later fails.
            ControllerData.setPlayURL(controllerName, binding.tiPlayLink.getEditText().getText().toString());
        }

        // Replace Upload button with the progress view and status text
        binding.btnUpload.setVisibility(View.GONE);
        Revealator.reveal(binding.rlUploadProgress).start();

        binding.tvUpProgStatus.setText(String.format(Locale.getDefault(), "%s %s", getString(R.string.upload_preparing), controllerName));
        // The progress bar is on a 0 to 100 scale; these early values mark preparation before any
        // bytes are sent.
        binding.pbUpload.setValue(5);
        binding.pbUpload.setVisibility(View.VISIBLE);

        // save details file for creator info
        if (binding.tiDescription.getEditText() != null) {
            // The category id is looked up from the dropdown's shown text, so that text must be a
            // real category name; validateInput rejects the loading placeholder for this reason.
            String detailsFile = FileUtils.writeDetailsFileToInternalStorage(getApplicationContext(), controllerName, binding.tiCreatedBy.getEditText().getText().toString(), binding.tiDescription.getEditText().getText().toString(), CategoryData.getCategoryIdByName(binding.acCategory.getText().toString()));
            binding.pbUpload.setValue(8);
            // The timestamp gives each attempt its own zip name; the file is deleted after the
            // server replies.
            String sZipFileLocation = FileUtils.getControllerDownloadDir(getApplicationContext()) + "upload_" + System.currentTimeMillis() + ".zip";

            L.i(TAG, "SubmitControllerPHP - sZipFileLocation: " + sZipFileLocation);
            // now zip up the controller files and the details file into one file.

            binding.tvUpProgStatus.setText(String.format(Locale.getDefault(), "%s %s", getString(R.string.upload_compressing), controllerName));
            // The progress runs 5 → 8 → 10 before sending, and the upload then continues from 10 to 100.
            if (FileUtils.zipFilesTogether(getApplicationContext(), controllerName, sZipFileLocation, detailsFile)) {
                binding.pbUpload.setValue(10);
                // zip up successful now it's time to submit the files via ION
                uploadZipFileION(delCode, sZipFileLocation);
            } else {
                // Back navigation no longer asks to cancel, and Upload is offered again.
                uploading = false;
                binding.tvUpProgStatus.setText(R.string.upload_controller_failed);
                binding.pbUpload.setVisibility(View.GONE);
                binding.btnUpload.setVisibility(View.VISIBLE);
            }
        } else {
            AlertUtils.showOKDialog(this, getString(R.string.general_warning), getString(R.string.upload_error_text_fields));
        }
    }

    /**
     * Called from onCreate, again after a successful web fetch, and when the network returns while
     * the placeholder is still shown. With no stored categories it lists a single placeholder
     * entry and starts the web fetch, whose success calls back into this method.
     */
    final void loadSpinnerItems() {
        // Get list of items.
        ArrayList<CategoryModel> arrayListallCategories = CategoryData.getAllEnabledCategories("sortOrder", Sort.ASCENDING);

        ArrayList<String> arrayList = new ArrayList<>();
        boolean categoriesLoaded = true;

        if (arrayListallCategories == null || arrayListallCategories.size() == 0) {
            arrayList.add(getString(R.string.upload_getting_category_list));

            getCategoriesFromWeb();

            categoriesLoaded = false;
        } else {
            for (CategoryModel category : arrayListallCategories) {
                // Names are upper-cased before comparison, so "All" or "system" in any case are
                // also left out of the choices.
                if (!category.getName().toUpperCase().equals("ALL") && !category.getName().toUpperCase().equals("SYSTEM")) {
                    arrayList.add(category.getName());
                }
            }
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.dropdown_menu_popup_item, arrayList);
        binding.acCategory.setAdapter(arrayAdapter);

        // A category is shown only once real categories are listed: the controller's own if it is
        // listed, otherwise UNCATEGORISED. The shown text is what the upload sends.
        if (categoriesLoaded) {
            // getPosition returns -1 when the stored category is not among the listed names, for
            // example when it is disabled or filtered out, and the dropdown then falls back to
            // UNCATEGORISED.
            if (myController != null && arrayAdapter.getPosition(CategoryData.getCategoryNameById(myController.getCategoryId())) >= 0) {
                binding.acCategory.setText(CategoryData.getCategoryNameById(myController.getCategoryId()), false);
            } else {
                binding.acCategory.setText("UNCATEGORISED", false);
            }
        }
    }

    private void getCategoriesFromWeb() {
        // withResponse makes the callback receive a response wrapper, whose body is read later
        // through getResult.
        Ion.with(getApplicationContext()).load(NetworkUtils.catalogueUrl(getApplicationContext()) + "getCategories.php?lastUpdated=" + 0).noCache().asString().withResponse().setCallback((e, result) -> {
            if (e != null) {
                e.printStackTrace();

                // The dialog is skipped when the screen is not in the foreground, since this
                // callback can arrive after onPause.
                if (activityVisible) {
                    AlertUtils.showOKDialog(this, getString(R.string.general_error), String.format(Locale.getDefault(), "%s %s", getString(R.string.upload_error_retrieving_categories), e.getMessage()));
                }
                return;
            }

            L.i(TAG, "Received category list");

            // JSON parsing and the category database write run off the main thread; onPostExecute
            // then runs on the main thread and can safely rebuild the dropdown.
            new AsyncTask<Void, Void, Exception>() {
                @Override
                protected Exception doInBackground(Void... params) {
                    Exception exception = null;
                    try {
                        L.d(TAG, result.getResult());
                        WebCategoriesResponse webCategoriesResponse = moshi.adapter(WebCategoriesResponse.class).fromJson(result.getResult());
                        ArrayList<CategoryModel> categoryModelArrayList = new ArrayList<>();

                        if (webCategoriesResponse != null && webCategoriesResponse.categories != null) {
                            for (WebCategoriesResponse.categories arrayEntry : webCategoriesResponse.categories) {
                                // The enabled field is an integer: only 1 maps to enabled, and any
                                // other value stores the category as disabled.
                                categoryModelArrayList.add(new CategoryModel(arrayEntry.CategoryID, arrayEntry.CategoryName, arrayEntry.SortOrder, (arrayEntry.enabled == 1)));
                            }
                            // A reply without a category array skips the write but still returns
                            // no exception, so loadSpinnerItems runs again and shows the
                            // placeholder once more.
                            CategoryData.addOrUpdateCategories(categoryModelArrayList);
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        // Only an IOException is returned; onPostExecute then shows its message
                        // instead of reloading the dropdown.
                        exception = e1;
                    }
                    return exception;
                }

                @Override
                protected void onPostExecute(Exception exception) {
                    if (exception != null) {
                        if (activityVisible) {
                            AlertUtils.showOKDialog(UploadControllerActivity.this, getString(R.string.general_error), String.format(Locale.getDefault(), "%s %s", getString(R.string.upload_failure_reading_categories), exception.getMessage()));
                        }
                    } else {
                        loadSpinnerItems();
                    }
                }
            }.execute();
        });
    }

    /**
     * Sends the zip at zipFileName as a multipart upload, then updates the screen from the
     * server's text reply and deletes the temporary files whatever the outcome.
     */
    private void uploadZipFileION(String delCode, String zipFileName) {
        File fileToUpload = new File(zipFileName);

        // the temp zip file may no longer exist
        if (fileToUpload.exists()) {
            if (delCode.equals("")) {
                binding.tvUpProgStatus.setText(String.format(Locale.getDefault(), "%s %s", getString(R.string.upload_uploading), controllerName));
            } else {
                binding.tvUpProgStatus.setText(String.format(Locale.getDefault(), "%s %s", getString(R.string.upload_updating), controllerName));
            }

            L.w(TAG, "Uploading with delCode: " + (delCode.equals("") ? "none" : "set"));
            // An empty delCode leaves the parameter blank, which marks the request as a new upload
            // rather than an overwrite.
            String url = NetworkUtils.catalogueUrl(getApplicationContext()) + "uploadcontroller5.php?delCode=" + delCode;

            try {
                if (binding.tiPlayLink.getEditText() != null) {
                    // The play link is URL-encoded as a query value, so characters such as spaces,
                    // & or = cannot break the query string.
                    url = url + "&appURL=" + URLEncoder.encode(binding.tiPlayLink.getEditText().getText().toString(), "utf-8");
                } else {
                    AlertUtils.showOKDialog(this, getString(R.string.general_error), getString(R.string.upload_error_play_link_null));
                    return;
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            Ion.with(getApplicationContext()).load(url)
                    // have a ProgressBar get updated automatically with the percent
                    .noCache()
                    .uploadProgress((downloaded, total) -> runOnUiThread(() -> binding.pbUpload.setValue((int) (downloaded * 90 / total) + 10)))
                    .setMultipartFile("uploaded_file", fileToUpload)
                    .asString()
                    .setCallback((exception, result) -> {
                        // Cleared first so that, whatever the reply, back navigation no longer
                        // prompts to cancel.
                        uploading = false;
                        try {
                            binding.tvUpProgStatus.setText(R.string.upload_done);

                            if (exception == null) {
                                L.i(TAG, "Response: " + result);

                                // The server's reply uses a prefix of fail:, bad: or good:, and
                                // the text after the first colon is the reason or the delete code;
                                // split(":")[1] keeps only up to a second colon, so "fail:a:b"
                                // shows "a".
                                if (result.startsWith("fail:")) {
                                    binding.tvUpProgStatus.setText(R.string.upload_controller_failed);
                                    binding.pbUpload.setVisibility(View.GONE);
                                    binding.tvUpProgStatus.setVisibility(View.VISIBLE);
                                    binding.btnUpload.setVisibility(View.VISIBLE);
                                    AlertUtils.showOKDialog(this, getString(R.string.general_error), String.format(Locale.getDefault(), "%s %s", getString(R.string.upload_failed_reason), result.split(":")[1]));
                                } else if (result.startsWith("bad:")) {
                                    binding.tvUpProgStatus.setText(R.string.upload_controller_failed);
                                    binding.pbUpload.setVisibility(View.GONE);
                                    binding.tvUpProgStatus.setVisibility(View.VISIBLE);
                                    binding.btnUpload.setVisibility(View.VISIBLE);
                                    AlertUtils.showOKDialog(this, getString(R.string.general_error), String.format(Locale.getDefault(), "%s %s", getString(R.string.upload_failed_reason), result.split(":")[1]));
                                } else if (result.startsWith("good:")) {
                                    binding.llUploadDoneOptions.setVisibility(View.VISIBLE);
                                    binding.btnCancelUpload.setVisibility(View.GONE);

                                    // store the delete code returned by the server
                                    ControllerData.setMyControllerDeleteCode(controllerName, result.split(":")[1]);
                                    L.w(TAG, "Delete code received");
                                } else if (result.contains("Request Time-out")) {
                                    binding.tvUpProgStatus.setText(R.string.upload_failed_timeout);
                                    binding.pbUpload.setVisibility(View.GONE);
                                    binding.tvUpProgStatus.setVisibility(View.VISIBLE);
                                    binding.btnUpload.setVisibility(View.VISIBLE);
                                    AlertUtils.showOKDialog(this, getString(R.string.general_error), getString(R.string.upload_failed_timeout_message));
                                } else {
                                    binding.tvUpProgStatus.setText(getString(R.string.general_error));
                                    binding.pbUpload.setVisibility(View.GONE);
                                    binding.tvUpProgStatus.setVisibility(View.VISIBLE);
                                    binding.btnUpload.setVisibility(View.VISIBLE);
                                    AlertUtils.showOKDialog(this, getString(R.string.general_error), String.format(Locale.getDefault(), "%s\n%s", getString(R.string.upload_unexpected_try_again), result));
                                }
                            } else {
                                // An UnknownHostException usually means the server name could not
                                // be resolved, so the user is told to check their internet
                                // connection rather than shown the raw message.
                                if (exception instanceof UnknownHostException) {
                                    binding.tvUpProgStatus.setText(R.string.upload_file_upload_failed);
                                    exception.printStackTrace();
                                    AlertUtils.showOKDialog(this, getString(R.string.general_error), getString(R.string.upload_failed_internet));
                                    binding.btnUpload.setVisibility(View.VISIBLE);
                                } else {
                                    binding.tvUpProgStatus.setText(R.string.upload_file_upload_failed);
                                    exception.printStackTrace();
                                    AlertUtils.showOKDialog(this, getString(R.string.general_error), String.format(Locale.getDefault(), "%s %s", getString(R.string.upload_error_uploading), exception.getMessage()));
                                    binding.btnUpload.setVisibility(View.VISIBLE);

                                    L.e(TAG, "FAIL: RESPONSE: " + result);
                                }
                            }
                        } catch (Exception e) {
                            // a failure while updating the UI must not stop the cleanup below
                            e.printStackTrace();
                        }

                        // upload complete, now delete the temp zip file
                        FileUtils.deleteUploadTemp(zipFileName, FileUtils.getControllerDownloadDir(getApplicationContext()) + "details.txt");
                        prefs.saveLong("last_updated", 0L);
                    });
        } else {
            // The zip vanished between zipping and sending, so the flag and the form are reset
            // just as when zipping fails.
            uploading = false;
            binding.tvUpProgStatus.setText(R.string.upload_controller_failed);
            binding.pbUpload.setVisibility(View.GONE);
            binding.btnUpload.setVisibility(View.VISIBLE);
        }
    }

    // Do input validations before upload
    private boolean validateInput() {
        String createdBy = "";

        if (binding.tiCreatedBy.getEditText() != null) {
            createdBy = binding.tiCreatedBy.getEditText().getText().toString();
        }

        // The creator name must be 1 to 30 characters long; a 31-character name is rejected, and
        // the empty-string and length-below-one tests reject the same case.
        if ((createdBy.equals("")) || (createdBy.length() < 1) || (createdBy.length() > 30)) {
            binding.tiCreatedBy.setError(getString(R.string.upload_createdby_error_size));
            return false;
        }

        // The placeholder text means categories have not loaded yet, and its name would not map to
        // a category id in startUpload.
        if (binding.acCategory.getText().toString().equals(getString(R.string.upload_getting_category_list))) {
            AlertUtils.showOKDialog(this, getString(R.string.general_warning), getString(R.string.upload_category_invalid));
            return false;
        }

        // check for special character
        Pattern pattern = Pattern.compile("[^0-9a-zA-Z .]");
        Matcher matcher = pattern.matcher(createdBy);

        if (matcher.find()) {
            binding.tiCreatedBy.setError(getString(R.string.upload_createdby_special_char_error));
            return false;
        }

        return true;
    }

    // Show dialog to cancel an existing upload
    private void showCancelUploadPrompt() {
        // Confirming cancels every request on Ion's default instance, including a pending category
        // fetch or existence check, then hides the progress view and shows Upload again.
        AlertUtils.showOKCancelDialogWithAction(this, getString(R.string.general_warning), getString(R.string.cancel_upload_in_progress_confirm), getString(R.string.general_yes), getString(R.string.general_no), () -> {
            Ion.getDefault(getApplicationContext()).cancelAll();
            Revealator.unreveal(binding.rlUploadProgress).start();
            binding.btnUpload.setVisibility(View.VISIBLE);
        }, null);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The check matters because onStart can run several times, and EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        try {
            // The receiver is registered here and unregistered in onStop, so connectivity
            // callbacks arrive only while the activity is started.
            registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
            networkStateReceiver.addListener(this);
        } catch (IllegalThreadStateException e) {
            // ignore
        }
    }

    @Override
    public void onStop() {
        // Unregistering on stop means UserAlertEvents posted while the screen is hidden are not
        // delivered to this activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (networkStateReceiver != null) {
            try {
                networkStateReceiver.removeListener(this);
                unregisterReceiver(networkStateReceiver);
            } catch (IllegalThreadStateException e) {
                // ignore
            }
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        activityVisible = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i(TAG, "onResume");
        activityVisible = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The snackbar is indefinite, so it is dismissed explicitly when the activity is
        // destroyed.
        if (noConnectionSnackbar != null && noConnectionSnackbar.isShownOrQueued()) {
            noConnectionSnackbar.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // During an upload, back asks for confirmation through the same prompt as the on-screen
        // Cancel button.
        if (uploading) {
            showCancelUploadPrompt();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onNetworkAvailable() {
        // The receiver's callback is checked again with NetworkUtils; if the network turns out not
        // to be usable, the snackbar is shown instead of dismissed.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // Retries the category list only while the placeholder is still shown and the activity
            // is not finishing, so a loaded choice is never reset.
            if (binding.acCategory.getText().toString().equals(getString(R.string.upload_getting_category_list)) && !isFinishing()) {
                runOnUiThread(this::loadSpinnerItems);
            }

            runOnUiThread(() -> {
                if (noConnectionSnackbar != null) {
                    noConnectionSnackbar.dismiss();
                }
            });
        } else {
            L.i(TAG, "onNetworkAvailable - internet NOT available");

            runOnUiThread(() -> {
                if (noConnectionSnackbar != null) {
                    noConnectionSnackbar.show();
                }
            });
        }
    }

    @Override
    public void onNetworkUnavailable() {
        runOnUiThread(() -> {
            L.i(TAG, "onNetworkUnavailable - internet NOT available");
            if (noConnectionSnackbar != null) {
                noConnectionSnackbar.show();
            }
        });
    }

    /**
     * Subscribes with EventBus's default thread mode, so the event can arrive on the poster's
     * thread; the dialog is therefore posted to the UI thread.
     */
    @Subscribe
    public void onUserAlertEvent(UserAlertEvent event) {
        L.d(TAG, "Received UserAlertEvent: " + event.message);
        if (!isFinishing()) {
            runOnUiThread(() -> AlertUtils.showOKDialog(this, event.title, event.message));
        }
    }
}
