/*
 * Binds the dialog_connect_addhost layout to final fields. The inflate methods build the tree and
 * pass its root to bind, which finds ten child views by id: three TextInputEditTexts, three
 * TextInputLayouts, two ImageButtons and two LinearLayouts. The private constructor ensures an
 * instance exists only when every lookup succeeded. If any view is missing, bind throws a
 * NullPointerException naming the first missing id in lookup order. getRoot returns the
 * LinearLayout root.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fendania.btcontroller.R;

public final class DialogConnectAddhostBinding implements ViewBinding {
  /**
   * Private root, exposed only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etHostBTAddress;

  @NonNull
  public final TextInputEditText etHostIPAddress;

  @NonNull
  public final TextInputEditText etHostName;

  @NonNull
  public final ImageButton ibBTAdd;

  @NonNull
  public final ImageButton ibWifiAdd;

  @NonNull
  public final LinearLayout llBTAddHost;

  @NonNull
  public final LinearLayout llWifiAddHost;

  @NonNull
  public final TextInputLayout tiHostBTAddress;

  @NonNull
  public final TextInputLayout tiHostIPAddress;

  @NonNull
  public final TextInputLayout tiHostName;

  /**
   * Only bind calls this, after all ten lookups returned views, so every field is non-null.
   */
  private DialogConnectAddhostBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etHostBTAddress, @NonNull TextInputEditText etHostIPAddress,
      @NonNull TextInputEditText etHostName, @NonNull ImageButton ibBTAdd,
      @NonNull ImageButton ibWifiAdd, @NonNull LinearLayout llBTAddHost,
      @NonNull LinearLayout llWifiAddHost, @NonNull TextInputLayout tiHostBTAddress,
      @NonNull TextInputLayout tiHostIPAddress, @NonNull TextInputLayout tiHostName) {
    this.rootView = rootView;
    this.etHostBTAddress = etHostBTAddress;
    this.etHostIPAddress = etHostIPAddress;
    this.etHostName = etHostName;
    this.ibBTAdd = ibBTAdd;
    this.ibWifiAdd = ibWifiAdd;
    this.llBTAddHost = llBTAddHost;
    this.llWifiAddHost = llWifiAddHost;
    this.tiHostBTAddress = tiHostBTAddress;
    this.tiHostIPAddress = tiHostIPAddress;
    this.tiHostName = tiHostName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConnectAddhostBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConnectAddhostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the inflater uses parent only to build the root's layout params, and
    // addView then attaches it. attachToParent true with a null parent ends in a
    // NullPointerException from addView.
    View root = inflater.inflate(R.layout.dialog_connect_addhost, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConnectAddhostBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this labeled block and skips construction, so id names the
    // failed view. For example, if etHostBTAddress and etHostIPAddress are found but etHostName is
    // not, id stays R.id.etHostName.
    missingId: {
      id = R.id.etHostBTAddress;
      TextInputEditText etHostBTAddress = rootView.findViewById(id);
      if (etHostBTAddress == null) {
        break missingId;
      }

      id = R.id.etHostIPAddress;
      TextInputEditText etHostIPAddress = rootView.findViewById(id);
      if (etHostIPAddress == null) {
        break missingId;
      }

      id = R.id.etHostName;
      TextInputEditText etHostName = rootView.findViewById(id);
      if (etHostName == null) {
        break missingId;
      }

      id = R.id.ibBTAdd;
      ImageButton ibBTAdd = rootView.findViewById(id);
      if (ibBTAdd == null) {
        break missingId;
      }

      id = R.id.ibWifiAdd;
      ImageButton ibWifiAdd = rootView.findViewById(id);
      if (ibWifiAdd == null) {
        break missingId;
      }

      id = R.id.llBTAddHost;
      LinearLayout llBTAddHost = rootView.findViewById(id);
      if (llBTAddHost == null) {
        break missingId;
      }

      id = R.id.llWifiAddHost;
      LinearLayout llWifiAddHost = rootView.findViewById(id);
      if (llWifiAddHost == null) {
        break missingId;
      }

      id = R.id.tiHostBTAddress;
      TextInputLayout tiHostBTAddress = rootView.findViewById(id);
      if (tiHostBTAddress == null) {
        break missingId;
      }

      id = R.id.tiHostIPAddress;
      TextInputLayout tiHostIPAddress = rootView.findViewById(id);
      if (tiHostIPAddress == null) {
        break missingId;
      }

      id = R.id.tiHostName;
      TextInputLayout tiHostName = rootView.findViewById(id);
      if (tiHostName == null) {
        break missingId;
      }

      // Reached only when all ten views were found. The cast throws a ClassCastException if the
      // root is not a LinearLayout.
      return new DialogConnectAddhostBinding((LinearLayout) rootView, etHostBTAddress,
          etHostIPAddress, etHostName, ibBTAdd, ibWifiAdd, llBTAddHost, llWifiAddHost,
          tiHostBTAddress, tiHostIPAddress, tiHostName);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
