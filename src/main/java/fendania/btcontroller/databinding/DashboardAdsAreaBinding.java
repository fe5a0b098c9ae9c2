/*
 * Binds the dashboard_ads_area layout, whose root is a MaterialCardView holding one AdView;
 * inflate builds the tree, and bind checks that the AdView is present before building the
 * immutable holder.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.AdView;
import com.google.android.material.card.MaterialCardView;

import fendania.btcontroller.R;

public final class DashboardAdsAreaBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AdView adView;

  /**
   * Same object as rootView: the card is both the binding's root and a named field, so either
   * reference can be used.
   */
  @NonNull
  public final MaterialCardView dashboardAdsArea;

  private DashboardAdsAreaBinding(@NonNull MaterialCardView rootView, @NonNull AdView adView,
      @NonNull MaterialCardView dashboardAdsArea) {
    this.rootView = rootView;
    this.adView = adView;
    this.dashboardAdsArea = dashboardAdsArea;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardAdsAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardAdsAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dashboard_ads_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only the AdView is looked up, so no labelled block is needed. If it is absent, its resource
   * name is reported in a NullPointerException before the root is cast. A root that is not a
   * MaterialCardView throws ClassCastException at the cast.
   */
  @NonNull
  public static DashboardAdsAreaBinding bind(@NonNull View rootView) {
    AdView adView = rootView.findViewById(R.id.adView);
    if (adView == null) {
      String missingId = rootView.getResources().getResourceName(R.id.adView);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    MaterialCardView dashboardAdsArea = (MaterialCardView) rootView;

    return new DashboardAdsAreaBinding((MaterialCardView) rootView, adView, dashboardAdsArea);
  }
}
