/*
 * Gives typed access to the views of the dialog_app_search layout. The inflate methods build the
 * view tree from that layout and hand its root to bind, which finds eight child views by id and
 * stores them in final fields of a new instance. The constructor is private, so an instance exists
 * only when every lookup succeeded. Callers read the child views through the public fields and
 * reach the RelativeLayout root through getRoot.
 */
package fendania.btcontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import fendania.btcontroller.R;

public final class DialogAppSearchBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it already typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final ImageButton ibSearch;

  @NonNull
  public final LinearLayout llDialogButtons;

  @NonNull
  public final LinearLayout llSearchInput;

  @NonNull
  public final ProgressBar pvAppSearch;

  @NonNull
  public final RecyclerView rvPlayResults;

  @NonNull
  public final TextInputLayout tiAppName;

  @NonNull
  public final TextView tvAppSearchHelp;

  /**
   * Reached only from bind, after all eight views were found, so none of the stored references is
   * null.
   */
  private DialogAppSearchBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton btnCancel,
      @NonNull ImageButton ibSearch, @NonNull LinearLayout llDialogButtons,
      @NonNull LinearLayout llSearchInput, @NonNull ProgressBar pvAppSearch,
      @NonNull RecyclerView rvPlayResults, @NonNull TextInputLayout tiAppName,
      @NonNull TextView tvAppSearchHelp) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.ibSearch = ibSearch;
    this.llDialogButtons = llDialogButtons;
    this.llSearchInput = llSearchInput;
    this.pvAppSearch = pvAppSearch;
    this.rvPlayResults = rvPlayResults;
    this.tiAppName = tiAppName;
    this.tvAppSearchHelp = tvAppSearchHelp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attach set to false, so it only supplies layout params
    // for the root, and the next step does the attaching. When attachToParent is true, parent must
    // not be null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_app_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labeled block and skips the return, so id still holds
    // the id that failed. For example, if btnCancel is found but ibSearch is not, id is
    // R.id.ibSearch and the message names it. Only the first missing view in this order is
    // reported.
    missingId: {
      id = R.id.btnCancel;
      MaterialButton btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.ibSearch;
      ImageButton ibSearch = rootView.findViewById(id);
      if (ibSearch == null) {
        break missingId;
      }

      id = R.id.llDialogButtons;
      LinearLayout llDialogButtons = rootView.findViewById(id);
      if (llDialogButtons == null) {
        break missingId;
      }

      id = R.id.llSearchInput;
      LinearLayout llSearchInput = rootView.findViewById(id);
      if (llSearchInput == null) {
        break missingId;
      }

      id = R.id.pvAppSearch;
      ProgressBar pvAppSearch = rootView.findViewById(id);
      if (pvAppSearch == null) {
        break missingId;
      }

      id = R.id.rvPlayResults;
      RecyclerView rvPlayResults = rootView.findViewById(id);
      if (rvPlayResults == null) {
        break missingId;
      }

      id = R.id.tiAppName;
      TextInputLayout tiAppName = rootView.findViewById(id);
      if (tiAppName == null) {
        break missingId;
      }

      id = R.id.tvAppSearchHelp;
      TextView tvAppSearchHelp = rootView.findViewById(id);
      if (tvAppSearchHelp == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the given root is not a RelativeLayout, even when
      // all children were found.
      return new DialogAppSearchBinding((RelativeLayout) rootView, btnCancel, ibSearch,
          llDialogButtons, llSearchInput, pvAppSearch, rvPlayResults, tiAppName, tvAppSearchHelp);
    }
    // getResourceName turns the numeric id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
