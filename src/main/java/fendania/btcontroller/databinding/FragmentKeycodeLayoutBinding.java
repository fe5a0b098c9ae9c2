/*
 * Binds the keycode screen layout: a drawer container holding an app bar, a toolbar, a drawer list
 * and a keycode grid, each exposed as a typed field. Both inflate methods end in bind. bind looks
 * up every child by ID and throws on the first one it cannot find.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import fendania.btcontroller.R;

public final class FragmentKeycodeLayoutBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ListView drawerListView;

  @NonNull
  public final GridView gvKeycodes;

  /**
   * This is the same object as the private root, because bind casts the root itself instead of
   * looking it up.
   */
  @NonNull
  public final DrawerLayout keycodeDrawerLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentKeycodeLayoutBinding(@NonNull DrawerLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ListView drawerListView, @NonNull GridView gvKeycodes,
      @NonNull DrawerLayout keycodeDrawerLayout, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.drawerListView = drawerListView;
    this.gvKeycodes = gvKeycodes;
    this.keycodeDrawerLayout = keycodeDrawerLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKeycodeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKeycodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout's own root, not the parent.
    // Attaching is done by hand below, and a true flag with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_keycode_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKeycodeLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the first
    // missing view. For example, a layout lacking gvKeycodes ends with id equal to
    // R.id.gvKeycodes, and the toolbar is never checked.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.drawerListView;
      ListView drawerListView = rootView.findViewById(id);
      if (drawerListView == null) {
        break missingId;
      }

      id = R.id.gvKeycodes;
      GridView gvKeycodes = rootView.findViewById(id);
      if (gvKeycodes == null) {
        break missingId;
      }

      // A root that is not a DrawerLayout throws ClassCastException here, before the toolbar
      // lookup runs.
      DrawerLayout keycodeDrawerLayout = (DrawerLayout) rootView;

      id = R.id.toolbar;
      MaterialToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentKeycodeLayoutBinding((DrawerLayout) rootView, appBar, drawerListView,
          gvKeycodes, keycodeDrawerLayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
