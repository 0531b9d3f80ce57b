/*
 * Binds a login screen layout, whose root is a ConstraintLayout, to typed fields for its button,
 * images and labels. bind casts the root first, then looks up seven children by id in order. It
 * leaves at the first missing child and throws naming it; with all seven present it builds the
 * binding. The root is stored twice: as the private rootLayout that getRoot returns and as the
 * public loginLayout, so both refer to one view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class LoginBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout loginLayout;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final ImageView ivHelp;

  @NonNull
  public final ImageView ivLogin;

  @NonNull
  public final ImageView ivLoginForm;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvHelp;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvLoginForm;

  private LoginBinding2(@NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout loginLayout,
      @NonNull TextView btnOk, @NonNull ImageView ivHelp, @NonNull ImageView ivLogin,
      @NonNull ImageView ivLoginForm, @NonNull ImageView ivLogo, @NonNull TextView tvHelp,
      @NonNull TextView tvLogin, @NonNull TextView tvLoginForm) {
    this.rootLayout = rootLayout;
    this.loginLayout = loginLayout;
    this.btnOk = btnOk;
    this.ivHelp = ivHelp;
    this.ivLogin = ivLogin;
    this.ivLoginForm = ivLoginForm;
    this.ivLogo = ivLogo;
    this.tvHelp = tvHelp;
    this.tvLogin = tvLogin;
    this.tvLoginForm = tvLoginForm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LoginBinding2 bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // This cast runs before any lookup. A root of the wrong type therefore throws
      // ClassCastException even when children are also missing, and the missing-view message is
      // never reached.
      ConstraintLayout loginLayout = (ConstraintLayout) rootView;

      // If btnOk is absent, none of ivHelp through tvLoginForm is searched, and the error names
      // btnOk alone.
      id = R.id.btnOk;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.ivHelp;
      ImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      id = R.id.ivLogin;
      ImageView ivLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivLogin == null) {
        break missingId;
      }

      id = R.id.ivLoginForm;
      ImageView ivLoginForm = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginForm == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tvHelp;
      TextView tvHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvHelp == null) {
        break missingId;
      }

      id = R.id.tvLogin;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tvLoginForm;
      TextView tvLoginForm = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginForm == null) {
        break missingId;
      }

      // The root is passed twice, filling both rootLayout and loginLayout.
      return new LoginBinding2((ConstraintLayout) rootView, loginLayout, btnOk, ivHelp, ivLogin,
          ivLoginForm, ivLogo, tvHelp, tvLogin, tvLoginForm);
    }
    // The message carries the entry's full resource name, for example one ending in id/ivLogin
    // when that image is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
