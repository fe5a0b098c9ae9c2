/*
 * Binds the dashboard_available_hosts layout, a MaterialCardView holding a ConstraintLayout, a BT
 * group and a Wifi group, each with an image, a ProgressBar, a RecyclerView and a TextView, plus
 * an AppCompatTextView named tvAddHost. inflate builds the tree and calls bind. bind checks each
 * child in a fixed order and builds an immutable holder whose fields point at those views for as
 * long as it is kept.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import fendania.btcontroller.R;

public final class DashboardAvailableHostsBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ConstraintLayout clHostArea;

  /**
   * Same object as rootView, exposed as a field as well as through getRoot.
   */
  @NonNull
  public final MaterialCardView dashboardAvailableHosts;

  @NonNull
  public final AppCompatImageView ivBTHostBG;

  @NonNull
  public final AppCompatImageView ivWifiHostBG;

  @NonNull
  public final ProgressBar pvBTHosts;

  @NonNull
  public final ProgressBar pvWifiHosts;

  /**
   * Only the views are bound; nothing in this class sets an adapter on either list.
   */
  @NonNull
  public final RecyclerView rvBTHosts;

  @NonNull
  public final RecyclerView rvWifiHosts;

  @NonNull
  public final AppCompatTextView tvAddHost;

  @NonNull
  public final TextView tvBTHostArea;

  @NonNull
  public final TextView tvWifiHostArea;

  private DashboardAvailableHostsBinding(@NonNull MaterialCardView rootView,
      @NonNull ConstraintLayout clHostArea, @NonNull MaterialCardView dashboardAvailableHosts,
      @NonNull AppCompatImageView ivBTHostBG, @NonNull AppCompatImageView ivWifiHostBG,
      @NonNull ProgressBar pvBTHosts, @NonNull ProgressBar pvWifiHosts,
      @NonNull RecyclerView rvBTHosts, @NonNull RecyclerView rvWifiHosts,
      @NonNull AppCompatTextView tvAddHost, @NonNull TextView tvBTHostArea,
      @NonNull TextView tvWifiHostArea) {
    this.rootView = rootView;
    this.clHostArea = clHostArea;
    this.dashboardAvailableHosts = dashboardAvailableHosts;
    this.ivBTHostBG = ivBTHostBG;
    this.ivWifiHostBG = ivWifiHostBG;
    this.pvBTHosts = pvBTHosts;
    this.pvWifiHosts = pvWifiHosts;
    this.rvBTHosts = rvBTHosts;
    this.rvWifiHosts = rvWifiHosts;
    this.tvAddHost = tvAddHost;
    this.tvBTHostArea = tvBTHostArea;
    this.tvWifiHostArea = tvWifiHostArea;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardAvailableHostsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent with attachToRoot false, so the root gets layout params built for
   * parent, then attaches the root itself only when asked. In that case parent must be non-null.
   */
  @NonNull
  public static DashboardAvailableHostsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dashboard_available_hosts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the ten children, clHostArea first and tvWifiHostArea last, and stops at the first
   * missing one. id is left holding that child's id for the error message after the block.
   */
  @NonNull
  public static DashboardAvailableHostsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.clHostArea;
      ConstraintLayout clHostArea = rootView.findViewById(id);
      if (clHostArea == null) {
        break missingId;
      }

      // The root is cast here, between the first and second lookups. A root that is not a
      // MaterialCardView throws ClassCastException only after clHostArea has been found, and
      // before any later child is checked.
      MaterialCardView dashboardAvailableHosts = (MaterialCardView) rootView;

      id = R.id.ivBTHostBG;
      AppCompatImageView ivBTHostBG = rootView.findViewById(id);
      if (ivBTHostBG == null) {
        break missingId;
      }

      id = R.id.ivWifiHostBG;
      AppCompatImageView ivWifiHostBG = rootView.findViewById(id);
      if (ivWifiHostBG == null) {
        break missingId;
      }

      id = R.id.pvBTHosts;
      ProgressBar pvBTHosts = rootView.findViewById(id);
      if (pvBTHosts == null) {
        break missingId;
      }

      id = R.id.pvWifiHosts;
      ProgressBar pvWifiHosts = rootView.findViewById(id);
      if (pvWifiHosts == null) {
        break missingId;
      }

      id = R.id.rvBTHosts;
      RecyclerView rvBTHosts = rootView.findViewById(id);
      if (rvBTHosts == null) {
        break missingId;
      }

      id = R.id.rvWifiHosts;
      RecyclerView rvWifiHosts = rootView.findViewById(id);
      if (rvWifiHosts == null) {
        break missingId;
      }

      id = R.id.tvAddHost;
      // AppCompatTextView is a TextView subclass, so a plain TextView under this id fails the
      // implicit cast at this assignment instead of being reported as missing.
      AppCompatTextView tvAddHost = rootView.findViewById(id);
      if (tvAddHost == null) {
        break missingId;
      }

      id = R.id.tvBTHostArea;
      TextView tvBTHostArea = rootView.findViewById(id);
      if (tvBTHostArea == null) {
        break missingId;
      }

      id = R.id.tvWifiHostArea;
      TextView tvWifiHostArea = rootView.findViewById(id);
      if (tvWifiHostArea == null) {
        break missingId;
      }

      return new DashboardAvailableHostsBinding((MaterialCardView) rootView, clHostArea,
          dashboardAvailableHosts, ivBTHostBG, ivWifiHostBG, pvBTHosts, pvWifiHosts, rvBTHosts,
          rvWifiHosts, tvAddHost, tvBTHostArea, tvWifiHostArea);
    }
    // Reached only through break; the resource name, for example one ending in id/rvWifiHosts,
    // lets the NullPointerException name the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
