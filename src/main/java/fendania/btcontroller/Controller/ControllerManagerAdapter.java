/*
 * Backs a RecyclerView list of ControllerModel rows. Each bound row shows the name and creator
 * with the current search term highlighted, the download count, the category label, an offline pin
 * when the controller is on disk, a preview image and selection marks. The preview comes from a
 * local PNG for system and own controllers and from the catalogue server for all others. Taps and
 * finger-downs are not handled here but posted on the default EventBus. The list and the search
 * term are shared state read at bind time, so a change to either shows only once rows are rebound,
 * for example through updateData.
 */
package fendania.btcontroller.controller;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import fendania.btcontroller.Controller.Category;
import fendania.btcontroller.Controller.CategoryData;
import fendania.btcontroller.Controller.ControllerData;
import fendania.btcontroller.Controller.ControllerModel;
import fendania.btcontroller.Event.ControllerListMotionEvent;
import fendania.btcontroller.Event.ShowControllerDetailsEvent;
import fendania.btcontroller.Log.L;
import fendania.btcontroller.R;
import fendania.btcontroller.Utils.FileUtils;
import fendania.btcontroller.Utils.NetworkUtils;
import fendania.btcontroller.databinding.RecycleritemControllerBinding;

public class ControllerManagerAdapter extends RecyclerView.Adapter<ControllerManagerAdapter.ViewHolder> {
    private static final String TAG = ControllerManagerAdapter.class.getSimpleName();
    private final Context context;
    /**
     * Held by reference, not copied. selectController changes the models in place and
     * requestDetailUpdate replaces entries in this same list, so whoever passed the list in sees
     * those changes.
     */
    private ArrayList<ControllerModel> data;
    /**
     * Must not be null, since every bind calls its length.
     */
    private String searchTerm = "";

    public ControllerManagerAdapter(Context context, ArrayList<ControllerModel> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the list and redraws every row. This is also the call that makes a new search term
     * visible, since setSearchTerm does not notify.
     */
    public void updateData(ArrayList<ControllerModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * One pass over the list: every row whose name equals controllerName gets the flag, and any
     * other row still selected is cleared, so only rows with that name can stay selected. Example:
     * A is selected and B is not; selectController("B", true) clears A, selects B and notifies
     * both rows. With selected false, every row ends up unselected. Null entries are skipped.
     */
    public void selectController(String controllerName, boolean selected) {
        for (int i = 0; i < data.size(); i++) {
            ControllerModel controllerModel = data.get(i);
            if (controllerModel != null) {
                if (controllerModel.getName().equals(controllerName)) {
                    controllerModel.setSelected(selected);
                    notifyItemChanged(i);
                } else if (controllerModel.isSelected()) {
                    controllerModel.setSelected(false);
                    notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself. The parent is
        // still passed so the root's layout params resolve against it.
        return new ViewHolder(RecycleritemControllerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ControllerModel controllerModel = data.get(position);
        // Both branches set the end drawable because holders are reused. Without the clearing
        // branch, a recycled row could keep the pin of an earlier on-disk controller.
        if(controllerModel.isOnDisk())
            holder.binding.tvControllerName.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0, R.drawable.ic_offline_pin,0);
        else
            holder.binding.tvControllerName.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);

        // String.valueOf turns a null name into the text "null" rather than failing, and that same
        // text is then used to build the local image path below.
        String name = String.valueOf(controllerModel.getName());
        // Matching ignores case. The span indexes are found in the name itself, not in a case-mapped
        // copy, whose length may differ (a sharp s uppercases to "SS"). An empty term matches at
        // index 0, so every row then takes the spannable branch.
        int indexOfSearch = indexOfIgnoreCase(name, searchTerm);
        // The span end is exclusive. Example: name "SNESPlayer1" with term "player" gives index 4
        // and end 10, so colour and bold cover "Player".
        int indexOfSearchEnd = indexOfSearch + searchTerm.length();
        if (indexOfSearch != -1) {
            Spannable spannable = new SpannableString(name);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), indexOfSearch, indexOfSearchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), indexOfSearch, indexOfSearchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.binding.tvControllerName.setText(spannable);
        } else
            holder.binding.tvControllerName.setText(name);

        // The creator is matched on its own, so one term can highlight the name, the creator, both
        // or neither.
        String creator = String.valueOf(controllerModel.getCreatedBy());
        int indexOfSearch2 = indexOfIgnoreCase(creator, searchTerm);
        int indexOfSearchEnd2 = indexOfSearch2 + searchTerm.length();
        if (indexOfSearch2 != -1) {
            Spannable spannable2 = new SpannableString(creator);
            spannable2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), indexOfSearch2, indexOfSearchEnd2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable2.setSpan(new StyleSpan(Typeface.BOLD), indexOfSearch2, indexOfSearchEnd2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.binding.tvControllerCreator.setText(spannable2);
        } else
            holder.binding.tvControllerCreator.setText(creator);

        holder.binding.tvControllerDownloads.setText(String.valueOf(controllerModel.getDownloadCount()));
        holder.binding.tvControllerCategory.setText(CategoryData.getCategoryNameById(controllerModel.getCategoryId()));

        // Listeners are set on every bind, so each one captures the model of the row now shown
        // rather than the one a recycled holder showed before.
        holder.binding.flController.setOnClickListener(view -> EventBus.getDefault().post(new ShowControllerDetailsEvent(controllerModel)));

        // Returning false leaves the event unconsumed, so the click listener above still fires.
        // The motion event is posted on the first finger down and on each further finger down.
        holder.binding.flController.setOnTouchListener((view, event) -> {
            if(event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN || event.getActionMasked() == MotionEvent.ACTION_DOWN)
                EventBus.getDefault().post(new ControllerListMotionEvent());
            return false;
        });

        // The image source depends on the category. System and own controllers load name + ".png"
        // from their local directory, matching the file names CopyControllersAsyncTask writes for
        // system controllers. All others load small.png from the controller's zip folder under the
        // catalogue URL, with the app icon shown until it arrives.
        if(controllerModel.getCategoryId() == Category.SYSTEM) {
            File controllerImageFile = new File(FileUtils.getControllerDir(context) + name + ".png");
            L.i(TAG, "Loading system controller image file: " + controllerImageFile.getAbsolutePath());
            Glide.with(context)
                    .load(controllerImageFile)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.binding.ivController);
        } else if(controllerModel.getCategoryId() == Category.MYCONTROLLER) {
            File controllerImageFile = new File(FileUtils.getMyControllerDir(context) + name + ".png");
            L.i(TAG, "Loading my controller image file: " + controllerImageFile.getAbsolutePath());
            Glide.with(context)
                    .load(controllerImageFile)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.binding.ivController);
        } else {
            Glide.with(context)
                    .load(NetworkUtils.catalogueUrl(context) + "controllers/" + controllerModel.getZipFolderName() + "/small.png")
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.app_icon))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.binding.ivController);
        }

        // Visibility is set in both branches for the same reuse reason as the offline pin.
        if (controllerModel.isSelected()) {
            holder.binding.ivSelected.setVisibility(View.VISIBLE);
            holder.binding.ivControllerBorder.setVisibility(View.VISIBLE);
            holder.binding.vSelectedShadow.setVisibility(View.VISIBLE);
        } else {
            holder.binding.ivSelected.setVisibility(View.GONE);
            holder.binding.ivControllerBorder.setVisibility(View.GONE);
            holder.binding.vSelectedShadow.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Keeps the generated binding so binds reach the row's views without lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final RecycleritemControllerBinding binding;

        ViewHolder(RecycleritemControllerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Index of the first match of term in text, ignoring case, or -1. Characters are compared one
     * by one, so the index is one of text itself.
     */
    private static int indexOfIgnoreCase(String text, String term) {
        // Tries each start position where the whole term still fits. A term longer than the text
        // never enters the loop and gives -1. Example: term "ab" in "xAb" fails at 0 and matches
        // at 1.
        for (int i = 0; i + term.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, term, 0, term.length())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only stores the term; rows keep their old highlight until they are rebound.
     */
    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    /**
     * Replaces only the first row whose name matches with a fresh model from ControllerData and
     * redraws just that row; later rows with the same name stay as they were. The row's selection
     * mark then follows the fetched model's flag, not the old one's. Does nothing when the list is
     * null or no name matches.
     */
    public void requestDetailUpdate(String controllerName, boolean myController) {
        if(data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getName().equals(controllerName)) {
                    L.i(TAG, "Found controller to update");
                    ControllerModel controllerModel = ControllerData.getController(controllerName, myController);
                    data.set(i, controllerModel);
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }
}
