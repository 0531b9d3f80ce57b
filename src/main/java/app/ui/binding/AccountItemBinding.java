/*
 * Binds the account_item layout to typed fields. inflate builds the view tree from the resource,
 * and bind looks up four required children by id and stores them with the RelativeLayout root.
 * Callers then use the public final fields instead of repeated lookups. If any child is absent,
 * bind throws a NullPointerException naming the resource, so a layout edit that drops or renames
 * one of these ids fails at bind time.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.CustomTextView;

public final class AccountItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivLocked;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivSelection;

  @NonNull
  public final CustomTextView tvUsername;

  private AccountItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivLocked,
      @NonNull ImageView ivLogo, @NonNull ImageView ivSelection,
      @NonNull CustomTextView tvUsername) {
    this.rootView = rootView;
    this.ivLocked = ivLocked;
    this.ivLogo = ivLogo;
    this.ivSelection = ivSelection;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is left detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false and attaches by hand below. Here parent only supplies layout
    // params, and attachToParent true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.account_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountItemBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.ivLocked;
      ImageView ivLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivLocked == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivSelection;
      ImageView ivSelection = ViewBindings.findChildViewById(rootView, id);
      if (ivSelection == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      CustomTextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException.
      return new AccountItemBinding((RelativeLayout) rootView, ivLocked, ivLogo, ivSelection,
          tvUsername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
