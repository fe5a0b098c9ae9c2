/*
 * Binds the host start options panel. Its relative layout root holds on and off toggle buttons for
 * BT and Wifi hosting, an auto-host switch for each, three area containers, a scroll view and the
 * tvWifiHostIP text view. Callers either inflate the layout or pass an inflated root to bind. bind
 * resolves eleven children by ID in a fixed order and builds the binding only when all are found.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

import fendania.btcontroller.R;

public final class HostStartOptionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnToggleBTHostOff;

  @NonNull
  public final ImageButton btnToggleBTHostOn;

  @NonNull
  public final ImageButton btnToggleWifiHostOff;

  @NonNull
  public final ImageButton btnToggleWifiHostOn;

  /**
   * Refers to the root view itself, the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout hostStartOptions;

  @NonNull
  public final LinearLayout llBTArea;

  @NonNull
  public final LinearLayout llSelectHostArea;

  @NonNull
  public final LinearLayout llWifiArea;

  @NonNull
  public final ScrollView svHostStartOptions;

  @NonNull
  public final SwitchMaterial switchBTAutoHost;

  @NonNull
  public final SwitchMaterial switchWifiAutoHost;

  @NonNull
  public final TextView tvWifiHostIP;

  private HostStartOptionsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnToggleBTHostOff, @NonNull ImageButton btnToggleBTHostOn,
      @NonNull ImageButton btnToggleWifiHostOff, @NonNull ImageButton btnToggleWifiHostOn,
      @NonNull RelativeLayout hostStartOptions, @NonNull LinearLayout llBTArea,
      @NonNull LinearLayout llSelectHostArea, @NonNull LinearLayout llWifiArea,
      @NonNull ScrollView svHostStartOptions, @NonNull SwitchMaterial switchBTAutoHost,
      @NonNull SwitchMaterial switchWifiAutoHost, @NonNull TextView tvWifiHostIP) {
    this.rootView = rootView;
    this.btnToggleBTHostOff = btnToggleBTHostOff;
    this.btnToggleBTHostOn = btnToggleBTHostOn;
    this.btnToggleWifiHostOff = btnToggleWifiHostOff;
    this.btnToggleWifiHostOn = btnToggleWifiHostOn;
    this.hostStartOptions = hostStartOptions;
    this.llBTArea = llBTArea;
    this.llSelectHostArea = llSelectHostArea;
    this.llWifiArea = llWifiArea;
    this.svHostStartOptions = svHostStartOptions;
    this.switchBTAutoHost = switchBTAutoHost;
    this.switchWifiAutoHost = switchWifiAutoHost;
    this.tvWifiHostIP = tvWifiHostIP;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HostStartOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, which leaves placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HostStartOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root can take its layout parameters. attachToRoot is false
    // so this returns the panel root. Attaching happens in the branch below, which needs a
    // non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.host_start_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HostStartOptionsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup in progress, so any break reaches the code after the
    // block carrying the failing ID. For example, with llWifiArea missing, the four buttons and
    // the other two areas pass and id becomes R.id.llWifiArea. The scroll view, the switches and
    // the IP text are then never looked up.
    missingId: {
      id = R.id.btnToggleBTHostOff;
      ImageButton btnToggleBTHostOff = rootView.findViewById(id);
      if (btnToggleBTHostOff == null) {
        break missingId;
      }

      id = R.id.btnToggleBTHostOn;
      ImageButton btnToggleBTHostOn = rootView.findViewById(id);
      if (btnToggleBTHostOn == null) {
        break missingId;
      }

      id = R.id.btnToggleWifiHostOff;
      ImageButton btnToggleWifiHostOff = rootView.findViewById(id);
      if (btnToggleWifiHostOff == null) {
        break missingId;
      }

      id = R.id.btnToggleWifiHostOn;
      ImageButton btnToggleWifiHostOn = rootView.findViewById(id);
      if (btnToggleWifiHostOn == null) {
        break missingId;
      }

      // Taken from the root by cast instead of by ID. A root of another type throws
      // ClassCastException here, after the four button checks.
      RelativeLayout hostStartOptions = (RelativeLayout) rootView;

      id = R.id.llBTArea;
      LinearLayout llBTArea = rootView.findViewById(id);
      if (llBTArea == null) {
        break missingId;
      }

      id = R.id.llSelectHostArea;
      LinearLayout llSelectHostArea = rootView.findViewById(id);
      if (llSelectHostArea == null) {
        break missingId;
      }

      id = R.id.llWifiArea;
      LinearLayout llWifiArea = rootView.findViewById(id);
      if (llWifiArea == null) {
        break missingId;
      }

      id = R.id.svHostStartOptions;
      ScrollView svHostStartOptions = rootView.findViewById(id);
      if (svHostStartOptions == null) {
        break missingId;
      }

      id = R.id.switchBTAutoHost;
      SwitchMaterial switchBTAutoHost = rootView.findViewById(id);
      if (switchBTAutoHost == null) {
        break missingId;
      }

      id = R.id.switchWifiAutoHost;
      SwitchMaterial switchWifiAutoHost = rootView.findViewById(id);
      if (switchWifiAutoHost == null) {
        break missingId;
      }

      id = R.id.tvWifiHostIP;
      TextView tvWifiHostIP = rootView.findViewById(id);
      if (tvWifiHostIP == null) {
        break missingId;
      }

      return new HostStartOptionsBinding((RelativeLayout) rootView, btnToggleBTHostOff,
          btnToggleBTHostOn, btnToggleWifiHostOff, btnToggleWifiHostOn, hostStartOptions,
          llBTArea, llSelectHostArea, llWifiArea, svHostStartOptions, switchBTAutoHost,
          switchWifiAutoHost, tvWifiHostIP);
    }
    // Reached only through a break. The resource name of the failing ID goes into the message of
    // the thrown NullPointerException, so a missing view fails at bind time rather than at first
    // use.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
