/*
 * Binds the dashboard_content layout, a NestedScrollView holding ten included sections, and wraps
 * each section in its own binding class instead of exposing its views directly. bind finds each
 * section's root by id within this tree and passes it to that section's bind, so building this
 * binding builds all ten nested ones in turn. Callers reach a section's views in two steps, such
 * as dashboardAdsArea.adView. All the nested objects are created together and share one view tree.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import fendania.btcontroller.R;

public final class DashboardContentBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each nested binding's getRoot is the view found under the matching include id, for example
   * dashboard_ads_area, not this class's root.
   */
  @NonNull
  public final DashboardAdsAreaBinding dashboardAdsArea;

  @NonNull
  public final DashboardAvailableHostsBinding dashboardAvailableHosts;

  /**
   * Same object as rootView, typed as NestedScrollView.
   */
  @NonNull
  public final NestedScrollView dashboardContent;

  @NonNull
  public final DashboardControllerOptionsBinding dashboardControllerOptions;

  @NonNull
  public final DashboardCurrentControllerBinding dashboardCurrentController;

  @NonNull
  public final DashboardFollowFendaniaBinding dashboardFollowFendania;

  @NonNull
  public final DashboardGuidesAreaBinding dashboardGuidesArea;

  @NonNull
  public final DashboardGuidesYoutubeBinding dashboardGuidesYoutube;

  @NonNull
  public final DashboardHostOptionsBinding dashboardHostOptions;

  @NonNull
  public final DashboardLatestYoutubeBinding dashboardLatestYoutube;

  @NonNull
  public final DashboardMyControllersBinding dashboardMyControllers;

  /**
   * Stores nested bindings that are already built; no lookups happen here.
   */
  private DashboardContentBinding(@NonNull NestedScrollView rootView,
      @NonNull DashboardAdsAreaBinding dashboardAdsArea,
      @NonNull DashboardAvailableHostsBinding dashboardAvailableHosts,
      @NonNull NestedScrollView dashboardContent,
      @NonNull DashboardControllerOptionsBinding dashboardControllerOptions,
      @NonNull DashboardCurrentControllerBinding dashboardCurrentController,
      @NonNull DashboardFollowFendaniaBinding dashboardFollowFendania,
      @NonNull DashboardGuidesAreaBinding dashboardGuidesArea,
      @NonNull DashboardGuidesYoutubeBinding dashboardGuidesYoutube,
      @NonNull DashboardHostOptionsBinding dashboardHostOptions,
      @NonNull DashboardLatestYoutubeBinding dashboardLatestYoutube,
      @NonNull DashboardMyControllersBinding dashboardMyControllers) {
    this.rootView = rootView;
    this.dashboardAdsArea = dashboardAdsArea;
    this.dashboardAvailableHosts = dashboardAvailableHosts;
    this.dashboardContent = dashboardContent;
    this.dashboardControllerOptions = dashboardControllerOptions;
    this.dashboardCurrentController = dashboardCurrentController;
    this.dashboardFollowFendania = dashboardFollowFendania;
    this.dashboardGuidesArea = dashboardGuidesArea;
    this.dashboardGuidesYoutube = dashboardGuidesYoutube;
    this.dashboardHostOptions = dashboardHostOptions;
    this.dashboardLatestYoutube = dashboardLatestYoutube;
    this.dashboardMyControllers = dashboardMyControllers;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating this layout also inflates every included section, so one call yields the whole
   * dashboard tree. parent only supplies layout params unless attachToParent is true, and in that
   * case it must be non-null.
   */
  @NonNull
  public static DashboardContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dashboard_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the ten section roots in a fixed order and binds each one as soon as it is found. An
   * earlier section's nested binding is therefore fully built before the next section is looked
   * up.
   */
  @NonNull
  public static DashboardContentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.dashboard_ads_area;
      // Found as a plain View because the nested bind does its own casting; a missing section
      // breaks out with this include's id.
      View dashboardAdsArea = rootView.findViewById(id);
      if (dashboardAdsArea == null) {
        break missingId;
      }
      // If the section is present but lacks one of its own children, the nested bind throws its
      // own NullPointerException naming that child. The exception propagates from here instead of
      // taking the break path.
      DashboardAdsAreaBinding binding_dashboardAdsArea = DashboardAdsAreaBinding.bind(dashboardAdsArea);

      id = R.id.dashboard_available_hosts;
      View dashboardAvailableHosts = rootView.findViewById(id);
      if (dashboardAvailableHosts == null) {
        break missingId;
      }
      DashboardAvailableHostsBinding binding_dashboardAvailableHosts = DashboardAvailableHostsBinding.bind(dashboardAvailableHosts);

      // The root is cast between the second and third section lookups, so a wrong root type throws
      // ClassCastException after the ads and hosts sections have already been bound.
      NestedScrollView dashboardContent = (NestedScrollView) rootView;

      id = R.id.dashboard_controller_options;
      View dashboardControllerOptions = rootView.findViewById(id);
      if (dashboardControllerOptions == null) {
        break missingId;
      }
      DashboardControllerOptionsBinding binding_dashboardControllerOptions = DashboardControllerOptionsBinding.bind(dashboardControllerOptions);

      id = R.id.dashboard_current_controller;
      View dashboardCurrentController = rootView.findViewById(id);
      if (dashboardCurrentController == null) {
        break missingId;
      }
      DashboardCurrentControllerBinding binding_dashboardCurrentController = DashboardCurrentControllerBinding.bind(dashboardCurrentController);

      id = R.id.dashboard_follow_fendania;
      View dashboardFollowFendania = rootView.findViewById(id);
      if (dashboardFollowFendania == null) {
        break missingId;
      }
      DashboardFollowFendaniaBinding binding_dashboardFollowFendania = DashboardFollowFendaniaBinding.bind(dashboardFollowFendania);

      id = R.id.dashboard_guides_area;
      View dashboardGuidesArea = rootView.findViewById(id);
      if (dashboardGuidesArea == null) {
        break missingId;
      }
      DashboardGuidesAreaBinding binding_dashboardGuidesArea = DashboardGuidesAreaBinding.bind(dashboardGuidesArea);

      id = R.id.dashboard_guides_youtube;
      View dashboardGuidesYoutube = rootView.findViewById(id);
      if (dashboardGuidesYoutube == null) {
        break missingId;
      }
      DashboardGuidesYoutubeBinding binding_dashboardGuidesYoutube = DashboardGuidesYoutubeBinding.bind(dashboardGuidesYoutube);

      id = R.id.dashboard_host_options;
      View dashboardHostOptions = rootView.findViewById(id);
      if (dashboardHostOptions == null) {
        break missingId;
      }
      DashboardHostOptionsBinding binding_dashboardHostOptions = DashboardHostOptionsBinding.bind(dashboardHostOptions);

      id = R.id.dashboard_latest_youtube;
      View dashboardLatestYoutube = rootView.findViewById(id);
      if (dashboardLatestYoutube == null) {
        break missingId;
      }
      DashboardLatestYoutubeBinding binding_dashboardLatestYoutube = DashboardLatestYoutubeBinding.bind(dashboardLatestYoutube);

      id = R.id.dashboard_my_controllers;
      View dashboardMyControllers = rootView.findViewById(id);
      if (dashboardMyControllers == null) {
        break missingId;
      }
      DashboardMyControllersBinding binding_dashboardMyControllers = DashboardMyControllersBinding.bind(dashboardMyControllers);

      return new DashboardContentBinding((NestedScrollView) rootView, binding_dashboardAdsArea,
          binding_dashboardAvailableHosts, dashboardContent, binding_dashboardControllerOptions,
          binding_dashboardCurrentController, binding_dashboardFollowFendania,
          binding_dashboardGuidesArea, binding_dashboardGuidesYoutube, binding_dashboardHostOptions,
          binding_dashboardLatestYoutube, binding_dashboardMyControllers);
    }
    // Names only include ids, such as dashboard_host_options, because a view missing inside a
    // section is reported by that section's own bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
