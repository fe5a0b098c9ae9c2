/*
 * Wraps the activity_controller_detail layout so callers get typed references to its buttons,
 * toolbar, images, text views, progress bars and dividers. inflate builds the view tree from the
 * layout resource and passes it to bind; bind can also be called on a tree that already exists.
 * bind finds each required child by resource ID in a fixed order, keeps the ID it is working on,
 * and passes every reference to the private constructor only when all were found. A missing child
 * ends binding with a NullPointerException naming the first missing ID. A child of the wrong class
 * fails with a ClassCastException at its own lookup.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import info.abdolahi.CircularMusicProgressBar;

import fendania.btcontroller.R;

/**
 * ViewBinding for activity_controller_detail.xml
 */
public final class ActivityControllerDetailBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot; bind casts the root to LinearLayout only after
     * every child lookup has succeeded.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The declared field type decides the cast applied during lookup, so this view must be a
     * MaterialButton, while the btnDetail fields below accept any Button.
     */
    @NonNull
    public final MaterialButton btnCancelControllerDownload;

    @NonNull
    public final Button btnDetailDownload;

    @NonNull
    public final Button btnDetailSelect;

    @NonNull
    public final Button btnDetailShare;

    @NonNull
    public final MaterialButton btnOKControllerDownload;

    @NonNull
    public final MaterialButton btnUseControllerDownload;

    @NonNull
    public final MaterialToolbar controllerDetailToolbar;

    @NonNull
    public final ImageView ivControllerBorder;

    @NonNull
    public final ImageView ivControllerDetailImageHQ;

    @NonNull
    public final ImageView ivSelected;

    @NonNull
    public final LinearLayout llDetailMain;

    @NonNull
    public final LinearLayout llProgress;

    @NonNull
    public final LinearLayout llProgressTitles;

    /**
     * Both progress bars are views from an imported library class; bind requires each of them like
     * every other child.
     */
    @NonNull
    public final CircularMusicProgressBar pbDownloadImage;

    @NonNull
    public final CircularMusicProgressBar pbDownloadXML;

    @NonNull
    public final MaterialCardView rlDownloading;

    @NonNull
    public final TextView tvDetailsCategory;

    @NonNull
    public final TextView tvDetailsControllerName;

    @NonNull
    public final TextView tvDetailsCreatedBy;

    @NonNull
    public final TextView tvDetailsDescription;

    @NonNull
    public final TextView tvDetailsDownloads;

    @NonNull
    public final TextView tvDetailsModified;

    @NonNull
    public final TextView tvDownloadingTitle;

    /**
     * Declared as plain View, so these three lookups accept any widget type and can fail only if
     * the ID is absent.
     */
    @NonNull
    public final View vDownloadButtonDivider;

    @NonNull
    public final View vSelectButtonDivider;

    @NonNull
    public final View vSelectedShadow;

    /**
     * Called only from bind, after every lookup has returned non-null, so the constructor stores
     * each reference unchecked.
     */
    private ActivityControllerDetailBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton btnCancelControllerDownload,
            @NonNull Button btnDetailDownload,
            @NonNull Button btnDetailSelect,
            @NonNull Button btnDetailShare,
            @NonNull MaterialButton btnOKControllerDownload,
            @NonNull MaterialButton btnUseControllerDownload,
            @NonNull MaterialToolbar controllerDetailToolbar,
            @NonNull ImageView ivControllerBorder,
            @NonNull ImageView ivControllerDetailImageHQ,
            @NonNull ImageView ivSelected,
            @NonNull LinearLayout llDetailMain,
            @NonNull LinearLayout llProgress,
            @NonNull LinearLayout llProgressTitles,
            @NonNull CircularMusicProgressBar pbDownloadImage,
            @NonNull CircularMusicProgressBar pbDownloadXML,
            @NonNull MaterialCardView rlDownloading,
            @NonNull TextView tvDetailsCategory,
            @NonNull TextView tvDetailsControllerName,
            @NonNull TextView tvDetailsCreatedBy,
            @NonNull TextView tvDetailsDescription,
            @NonNull TextView tvDetailsDownloads,
            @NonNull TextView tvDetailsModified,
            @NonNull TextView tvDownloadingTitle,
            @NonNull View vDownloadButtonDivider,
            @NonNull View vSelectButtonDivider,
            @NonNull View vSelectedShadow) {
        this.rootView = rootView;
        this.btnCancelControllerDownload = btnCancelControllerDownload;
        this.btnDetailDownload = btnDetailDownload;
        this.btnDetailSelect = btnDetailSelect;
        this.btnDetailShare = btnDetailShare;
        this.btnOKControllerDownload = btnOKControllerDownload;
        this.btnUseControllerDownload = btnUseControllerDownload;
        this.controllerDetailToolbar = controllerDetailToolbar;
        this.ivControllerBorder = ivControllerBorder;
        this.ivControllerDetailImageHQ = ivControllerDetailImageHQ;
        this.ivSelected = ivSelected;
        this.llDetailMain = llDetailMain;
        this.llProgress = llProgress;
        this.llProgressTitles = llProgressTitles;
        this.pbDownloadImage = pbDownloadImage;
        this.pbDownloadXML = pbDownloadXML;
        this.rlDownloading = rlDownloading;
        this.tvDetailsCategory = tvDetailsCategory;
        this.tvDetailsControllerName = tvDetailsControllerName;
        this.tvDetailsCreatedBy = tvDetailsCreatedBy;
        this.tvDetailsDescription = tvDetailsDescription;
        this.tvDetailsDownloads = tvDetailsDownloads;
        this.tvDetailsModified = tvDetailsModified;
        this.tvDownloadingTitle = tvDownloadingTitle;
        this.vDownloadButtonDivider = vDownloadButtonDivider;
        this.vSelectButtonDivider = vSelectButtonDivider;
        this.vSelectedShadow = vSelectedShadow;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater has no container to build layout parameters for the layout's
     * root view.
     */
    public static ActivityControllerDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater always gets false, and the view is attached afterwards with addView when
     * requested; parent must then be non-null because addView is called on it. The result always
     * goes through bind, so inflating a layout without a required child throws here instead of
     * returning a binding.
     */
    public static ActivityControllerDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_controller_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A null rootView throws a NullPointerException at the first findViewById call, before any ID
     * is recorded for a message. A root of the wrong type is caught only by the cast at the end.
     */
    public static ActivityControllerDetailBinding bind(View rootView) {
        // Updated before every lookup, so after a break it holds exactly the ID whose view was not
        // found.
        int id;
        // Each failed check breaks out of this labelled block and skips the return, so the throw
        // after the block runs only when a child is missing.
        missingId: {
            id = R.id.btnCancelControllerDownload;
            // findViewById returns its result cast to the variable's type. A view with this ID
            // that is not a MaterialButton therefore throws ClassCastException here rather than
            // being reported as missing.
            MaterialButton btnCancelControllerDownload = rootView.findViewById(id);
            if (btnCancelControllerDownload == null) {
                break missingId;
            }

            id = R.id.btnDetailDownload;
            Button btnDetailDownload = rootView.findViewById(id);
            if (btnDetailDownload == null) {
                break missingId;
            }

            id = R.id.btnDetailSelect;
            Button btnDetailSelect = rootView.findViewById(id);
            if (btnDetailSelect == null) {
                break missingId;
            }

            id = R.id.btnDetailShare;
            Button btnDetailShare = rootView.findViewById(id);
            if (btnDetailShare == null) {
                break missingId;
            }

            id = R.id.btnOKControllerDownload;
            MaterialButton btnOKControllerDownload = rootView.findViewById(id);
            if (btnOKControllerDownload == null) {
                break missingId;
            }

            id = R.id.btnUseControllerDownload;
            MaterialButton btnUseControllerDownload = rootView.findViewById(id);
            if (btnUseControllerDownload == null) {
                break missingId;
            }

            id = R.id.controllerDetailToolbar;
            MaterialToolbar controllerDetailToolbar = rootView.findViewById(id);
            if (controllerDetailToolbar == null) {
                break missingId;
            }

            id = R.id.ivControllerBorder;
            ImageView ivControllerBorder = rootView.findViewById(id);
            if (ivControllerBorder == null) {
                break missingId;
            }

            id = R.id.ivControllerDetailImageHQ;
            ImageView ivControllerDetailImageHQ = rootView.findViewById(id);
            if (ivControllerDetailImageHQ == null) {
                break missingId;
            }

            id = R.id.ivSelected;
            ImageView ivSelected = rootView.findViewById(id);
            if (ivSelected == null) {
                break missingId;
            }

            // Lookups search the root and its descendants and return the first view with the ID. A
            // nested layout that repeats an ID yields whichever match the search reaches first.
            id = R.id.llDetailMain;
            LinearLayout llDetailMain = rootView.findViewById(id);
            if (llDetailMain == null) {
                break missingId;
            }

            id = R.id.llProgress;
            LinearLayout llProgress = rootView.findViewById(id);
            if (llProgress == null) {
                break missingId;
            }

            id = R.id.llProgressTitles;
            LinearLayout llProgressTitles = rootView.findViewById(id);
            if (llProgressTitles == null) {
                break missingId;
            }

            // Order decides the message: if pbDownloadImage is found but pbDownloadXML is not, id
            // is R.id.pbDownloadXML when the block is left, and the exception names it even if
            // views checked later are also absent.
            id = R.id.pbDownloadImage;
            CircularMusicProgressBar pbDownloadImage = rootView.findViewById(id);
            if (pbDownloadImage == null) {
                break missingId;
            }

            id = R.id.pbDownloadXML;
            CircularMusicProgressBar pbDownloadXML = rootView.findViewById(id);
            if (pbDownloadXML == null) {
                break missingId;
            }

            id = R.id.rlDownloading;
            MaterialCardView rlDownloading = rootView.findViewById(id);
            if (rlDownloading == null) {
                break missingId;
            }

            id = R.id.tvDetailsCategory;
            TextView tvDetailsCategory = rootView.findViewById(id);
            if (tvDetailsCategory == null) {
                break missingId;
            }

            id = R.id.tvDetailsControllerName;
            TextView tvDetailsControllerName = rootView.findViewById(id);
            if (tvDetailsControllerName == null) {
                break missingId;
            }

            id = R.id.tvDetailsCreatedBy;
            TextView tvDetailsCreatedBy = rootView.findViewById(id);
            if (tvDetailsCreatedBy == null) {
                break missingId;
            }

            id = R.id.tvDetailsDescription;
            TextView tvDetailsDescription = rootView.findViewById(id);
            if (tvDetailsDescription == null) {
                break missingId;
            }

            id = R.id.tvDetailsDownloads;
            TextView tvDetailsDownloads = rootView.findViewById(id);
            if (tvDetailsDownloads == null) {
                break missingId;
            }

            id = R.id.tvDetailsModified;
            TextView tvDetailsModified = rootView.findViewById(id);
            if (tvDetailsModified == null) {
                break missingId;
            }

            id = R.id.tvDownloadingTitle;
            TextView tvDownloadingTitle = rootView.findViewById(id);
            if (tvDownloadingTitle == null) {
                break missingId;
            }

            id = R.id.vDownloadButtonDivider;
            // No cast is involved for plain View lookups, so only absence can fail them.
            View vDownloadButtonDivider = rootView.findViewById(id);
            if (vDownloadButtonDivider == null) {
                break missingId;
            }

            id = R.id.vSelectButtonDivider;
            View vSelectButtonDivider = rootView.findViewById(id);
            if (vSelectButtonDivider == null) {
                break missingId;
            }

            id = R.id.vSelectedShadow;
            View vSelectedShadow = rootView.findViewById(id);
            if (vSelectedShadow == null) {
                break missingId;
            }

            // The root is cast only here, after all children were found, so a layout missing a
            // child reports that child even when the root is also of the wrong type.
            return new ActivityControllerDetailBinding((LinearLayout) rootView, btnCancelControllerDownload,
                    btnDetailDownload, btnDetailSelect, btnDetailShare, btnOKControllerDownload,
                    btnUseControllerDownload, controllerDetailToolbar, ivControllerBorder, ivControllerDetailImageHQ,
                    ivSelected, llDetailMain, llProgress, llProgressTitles, pbDownloadImage, pbDownloadXML,
                    rlDownloading, tvDetailsCategory, tvDetailsControllerName, tvDetailsCreatedBy,
                    tvDetailsDescription, tvDetailsDownloads, tvDetailsModified, tvDownloadingTitle,
                    vDownloadButtonDivider, vSelectButtonDivider, vSelectedShadow);
        }
        // getResourceName turns the numeric ID into its full name of the form package:type/entry.
        // Resources that do not define the ID throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
