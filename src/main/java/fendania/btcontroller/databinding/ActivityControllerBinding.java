/*
 * Wraps the activity_controller layout so callers get typed references to its views without
 * repeated lookups. Callers either call inflate, which builds the view tree from the layout
 * resource and hands it to bind, or call bind on a tree that already exists. bind looks up each
 * required child by resource ID in a fixed order and, once all are found, passes them to the
 * private constructor, which only stores them. The first ID that cannot be found stops binding
 * with a NullPointerException naming that ID, so a partly filled instance is never returned.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.mxn.soul.flowingdrawer_core.FlowingDrawer;

import fendania.btcontroller.Controller.Joystick.Joystick_View;
import fendania.btcontroller.R;

/**
 * ViewBinding for activity_controller.xml
 */
public final class ActivityControllerBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot; bind passes this same object as drawerlayout
     * too, so both fields refer to one drawer view.
     */
    @NonNull
    private final FlowingDrawer rootView;

    /**
     * Refers to the root drawer itself rather than to a child, because bind gets it by casting the
     * root instead of searching by ID.
     */
    @NonNull
    public final FlowingDrawer drawerlayout;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivCenter;

    @NonNull
    public final ImageView ivController;

    @NonNull
    public final ImageView ivControllerBack;

    @NonNull
    public final ImageView ivControllerChange;

    @NonNull
    public final ImageView ivControllerEdit;

    @NonNull
    public final ImageView ivControllerKeyboard;

    @NonNull
    public final ImageView ivControllerSettings;

    @NonNull
    public final ImageView ivDown;

    @NonNull
    public final ImageView ivHome;

    @NonNull
    public final ImageView ivLeft;

    @NonNull
    public final ImageView ivLock;

    @NonNull
    public final ImageView ivMenu;

    @NonNull
    public final ImageView ivRight;

    @NonNull
    public final ImageView ivUnlock;

    @NonNull
    public final ImageView ivUp;

    @NonNull
    public final ImageView ivVoldown;

    @NonNull
    public final ImageView ivVolup;

    @NonNull
    public final Joystick_View joystickView1;

    @NonNull
    public final Joystick_View joystickView2;

    /**
     * Holds the result of SettingsMenuBinding.bind for the settings_menu view rather than the view
     * itself.
     */
    @NonNull
    public final SettingsMenuBinding settingsMenu;

    /**
     * Only bind calls this constructor, after every lookup has succeeded, so the constructor
     * stores the references without checking them.
     */
    private ActivityControllerBinding(@NonNull FlowingDrawer rootView,
            @NonNull FlowingDrawer drawerlayout,
            @NonNull ImageView ivBack,
            @NonNull ImageView ivCenter,
            @NonNull ImageView ivController,
            @NonNull ImageView ivControllerBack,
            @NonNull ImageView ivControllerChange,
            @NonNull ImageView ivControllerEdit,
            @NonNull ImageView ivControllerKeyboard,
            @NonNull ImageView ivControllerSettings,
            @NonNull ImageView ivDown,
            @NonNull ImageView ivHome,
            @NonNull ImageView ivLeft,
            @NonNull ImageView ivLock,
            @NonNull ImageView ivMenu,
            @NonNull ImageView ivRight,
            @NonNull ImageView ivUnlock,
            @NonNull ImageView ivUp,
            @NonNull ImageView ivVoldown,
            @NonNull ImageView ivVolup,
            @NonNull Joystick_View joystickView1,
            @NonNull Joystick_View joystickView2,
            @NonNull SettingsMenuBinding settingsMenu) {
        this.rootView = rootView;
        this.drawerlayout = drawerlayout;
        this.ivBack = ivBack;
        this.ivCenter = ivCenter;
        this.ivController = ivController;
        this.ivControllerBack = ivControllerBack;
        this.ivControllerChange = ivControllerChange;
        this.ivControllerEdit = ivControllerEdit;
        this.ivControllerKeyboard = ivControllerKeyboard;
        this.ivControllerSettings = ivControllerSettings;
        this.ivDown = ivDown;
        this.ivHome = ivHome;
        this.ivLeft = ivLeft;
        this.ivLock = ivLock;
        this.ivMenu = ivMenu;
        this.ivRight = ivRight;
        this.ivUnlock = ivUnlock;
        this.ivUp = ivUp;
        this.ivVoldown = ivVoldown;
        this.ivVolup = ivVolup;
        this.joystickView1 = joystickView1;
        this.joystickView2 = joystickView2;
        this.settingsMenu = settingsMenu;
    }

    @Override
    public FlowingDrawer getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater has no container to build layout parameters for the layout's
     * root view.
     */
    public static ActivityControllerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater always gets false, even when attaching, and the view is then added with
     * addView. When attachToParent is true, parent must be non-null because addView is called on
     * it. The result always goes through bind, so a layout without a required view fails here.
     */
    public static ActivityControllerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_controller, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The cast on the next line throws ClassCastException before any lookup if rootView is not a
     * FlowingDrawer. A null rootView fails at the first findViewById call.
     */
    public static ActivityControllerBinding bind(View rootView) {
        // Holds the ID of the lookup in progress, so that after a break the error message can name
        // the view that was missing.
        int id;
        // Each failed lookup breaks out of this labelled block and skips the return, so control
        // reaches the throw below only when a view is missing.
        missingId: {
            FlowingDrawer drawerlayout = (FlowingDrawer) rootView;

            // Lookups stop at the first miss. If iv_back is found but iv_center is not, id still
            // equals R.id.iv_center when the block is left, and the exception names iv_center even
            // if later views are also missing.
            id = R.id.iv_back;
            ImageView ivBack = rootView.findViewById(id);
            if (ivBack == null) break missingId;

            id = R.id.iv_center;
            ImageView ivCenter = rootView.findViewById(id);
            if (ivCenter == null) break missingId;

            id = R.id.ivController;
            ImageView ivController = rootView.findViewById(id);
            if (ivController == null) break missingId;

            id = R.id.ivControllerBack;
            ImageView ivControllerBack = rootView.findViewById(id);
            if (ivControllerBack == null) break missingId;

            id = R.id.ivControllerChange;
            ImageView ivControllerChange = rootView.findViewById(id);
            if (ivControllerChange == null) break missingId;

            id = R.id.ivControllerEdit;
            ImageView ivControllerEdit = rootView.findViewById(id);
            if (ivControllerEdit == null) break missingId;

            id = R.id.ivControllerKeyboard;
            ImageView ivControllerKeyboard = rootView.findViewById(id);
            if (ivControllerKeyboard == null) break missingId;

            id = R.id.ivControllerSettings;
            ImageView ivControllerSettings = rootView.findViewById(id);
            if (ivControllerSettings == null) break missingId;

            id = R.id.iv_down;
            ImageView ivDown = rootView.findViewById(id);
            if (ivDown == null) break missingId;

            id = R.id.iv_home;
            ImageView ivHome = rootView.findViewById(id);
            if (ivHome == null) break missingId;

            id = R.id.iv_left;
            ImageView ivLeft = rootView.findViewById(id);
            if (ivLeft == null) break missingId;

            id = R.id.iv_lock;
            ImageView ivLock = rootView.findViewById(id);
            if (ivLock == null) break missingId;

            id = R.id.iv_menu;
            ImageView ivMenu = rootView.findViewById(id);
            if (ivMenu == null) break missingId;

            id = R.id.iv_right;
            ImageView ivRight = rootView.findViewById(id);
            if (ivRight == null) break missingId;

            id = R.id.ivUnlock;
            ImageView ivUnlock = rootView.findViewById(id);
            if (ivUnlock == null) break missingId;

            id = R.id.iv_up;
            ImageView ivUp = rootView.findViewById(id);
            if (ivUp == null) break missingId;

            id = R.id.iv_voldown;
            ImageView ivVoldown = rootView.findViewById(id);
            if (ivVoldown == null) break missingId;

            id = R.id.iv_volup;
            ImageView ivVolup = rootView.findViewById(id);
            if (ivVolup == null) break missingId;

            id = R.id.joystickView1;
            Joystick_View joystickView1 = rootView.findViewById(id);
            if (joystickView1 == null) break missingId;

            id = R.id.joystickView2;
            Joystick_View joystickView2 = rootView.findViewById(id);
            if (joystickView2 == null) break missingId;

            id = R.id.settings_menu;
            View view = rootView.findViewById(id);
            if (view == null) break missingId;
            SettingsMenuBinding settingsMenu = SettingsMenuBinding.bind(view);

            return new ActivityControllerBinding((FlowingDrawer) rootView, drawerlayout, ivBack, ivCenter,
                    ivController, ivControllerBack, ivControllerChange, ivControllerEdit, ivControllerKeyboard,
                    ivControllerSettings, ivDown, ivHome, ivLeft, ivLock, ivMenu, ivRight, ivUnlock, ivUp, ivVoldown,
                    ivVolup, joystickView1, joystickView2, settingsMenu);
        }
        // getResourceName turns the numeric ID into its full name of the form package:type/entry,
        // so the message names the view rather than showing a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
