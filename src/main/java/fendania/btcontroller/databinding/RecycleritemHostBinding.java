/*
 * Binds one host list row: a relative layout root with a connect type icon and text views for the
 * host name and address. bind finds those three children by ID and uses the root itself as
 * rlConnectHost. It throws naming the first child it cannot find.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fendania.btcontroller.R;

public final class RecycleritemHostBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivConnectTypeIcon;

  /**
   * The same object as rootView and the value getRoot returns.
   */
  @NonNull
  public final RelativeLayout rlConnectHost;

  @NonNull
  public final TextView tvConnectAddress;

  @NonNull
  public final TextView tvConnectName;

  private RecycleritemHostBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivConnectTypeIcon, @NonNull RelativeLayout rlConnectHost,
      @NonNull TextView tvConnectAddress, @NonNull TextView tvConnectName) {
    this.rootView = rootView;
    this.ivConnectTypeIcon = ivConnectTypeIcon;
    this.rlConnectHost = rlConnectHost;
    this.tvConnectAddress = tvConnectAddress;
    this.tvConnectName = tvConnectName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecycleritemHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecycleritemHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the row root. The branch below attaches it
    // only when asked, and then it needs a non-null parent.
    View root = inflater.inflate(R.layout.recycleritem_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecycleritemHostBinding bind(@NonNull View rootView) {
    int id;
    // id tracks each lookup. For example, with tvConnectAddress missing, the icon lookup passes,
    // the root cast runs, and the break leaves id at R.id.tvConnectAddress; tvConnectName is never
    // searched.
    missingId: {
      id = R.id.ivConnectTypeIcon;
      ImageView ivConnectTypeIcon = rootView.findViewById(id);
      if (ivConnectTypeIcon == null) {
        break missingId;
      }

      RelativeLayout rlConnectHost = (RelativeLayout) rootView;

      id = R.id.tvConnectAddress;
      TextView tvConnectAddress = rootView.findViewById(id);
      if (tvConnectAddress == null) {
        break missingId;
      }

      id = R.id.tvConnectName;
      TextView tvConnectName = rootView.findViewById(id);
      if (tvConnectName == null) {
        break missingId;
      }

      return new RecycleritemHostBinding((RelativeLayout) rootView, ivConnectTypeIcon,
          rlConnectHost, tvConnectAddress, tvConnectName);
    }
    // Converts the failing ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
