/*
 * Binds a login screen: a ConstraintLayout root with close, help and logo images, buttons for the
 * login options, "more info" and contact, several message TextViews, and a progress view. The bind
 * method casts the root, then looks up twelve children in declaration order and stops at the first
 * one that is absent. The last child is not stored as a view. It is handed to
 * ProgressBinding.bind, and the resulting nested binding is stored instead, so its own views can
 * be reached through viewProgress. The layout field and getRoot return the same root object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.common.ProgressBinding;
import io.meltelor.R;

public final class LoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as the root view; bind assigns it by casting rootView.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnContactUs;

  @NonNull
  public final ImageView btnHelp;

  @NonNull
  public final TextView btnLoginWithFacebook;

  @NonNull
  public final TextView btnLoginWithInstagram;

  @NonNull
  public final TextView btnMoreInfo;

  @NonNull
  public final ImageView fbBtnIcon;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvMoreInfo;

  @NonNull
  public final TextView tvSocialLoginMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * A nested binding built from the child with id viewProgress, not the child view itself.
   */
  @NonNull
  public final ProgressBinding viewProgress;

  private LoginBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout layout,
      @NonNull ImageView btnClose, @NonNull TextView btnContactUs, @NonNull ImageView btnHelp,
      @NonNull TextView btnLoginWithFacebook, @NonNull TextView btnLoginWithInstagram,
      @NonNull TextView btnMoreInfo, @NonNull ImageView fbBtnIcon, @NonNull ImageView ivLogo,
      @NonNull TextView tvMoreInfo, @NonNull TextView tvSocialLoginMessage,
      @NonNull TextView tvTitle, @NonNull ProgressBinding viewProgress) {
    this.rootView = rootView;
    this.layout = layout;
    this.btnClose = btnClose;
    this.btnContactUs = btnContactUs;
    this.btnHelp = btnHelp;
    this.btnLoginWithFacebook = btnLoginWithFacebook;
    this.btnLoginWithInstagram = btnLoginWithInstagram;
    this.btnMoreInfo = btnMoreInfo;
    this.fbBtnIcon = fbBtnIcon;
    this.ivLogo = ivLogo;
    this.tvMoreInfo = tvMoreInfo;
    this.tvSocialLoginMessage = tvSocialLoginMessage;
    this.tvTitle = tvTitle;
    this.viewProgress = viewProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up, so the error path can name the view that failed.
    int id;
    missingId: {
      // A root of another type throws ClassCastException here, before any child is looked up.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnContactUs;
      TextView btnContactUs = ViewBindings.findChildViewById(rootView, id);
      if (btnContactUs == null) {
        break missingId;
      }

      id = R.id.btnHelp;
      ImageView btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btnLoginWithFacebook;
      TextView btnLoginWithFacebook = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginWithFacebook == null) {
        break missingId;
      }

      id = R.id.btnLoginWithInstagram;
      TextView btnLoginWithInstagram = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginWithInstagram == null) {
        break missingId;
      }

      id = R.id.btnMoreInfo;
      TextView btnMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreInfo == null) {
        break missingId;
      }

      id = R.id.fbBtnIcon;
      ImageView fbBtnIcon = ViewBindings.findChildViewById(rootView, id);
      if (fbBtnIcon == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tvMoreInfo;
      TextView tvMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreInfo == null) {
        break missingId;
      }

      id = R.id.tvSocialLoginMessage;
      TextView tvSocialLoginMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSocialLoginMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewProgress;
      // Looked up as a plain View because the type is left to the nested binding built from it.
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      // Runs only after the view was found; any checks on that view's own children happen inside
      // ProgressBinding.bind, and an exception thrown there is not caught here.
      ProgressBinding binding_viewProgress = ProgressBinding.bind(viewProgress);

      // The first two arguments are the same root view, once as the root and once as layout.
      return new LoginBinding((ConstraintLayout) rootView, layout, btnClose, btnContactUs, btnHelp,
          btnLoginWithFacebook, btnLoginWithInstagram, btnMoreInfo, fbBtnIcon, ivLogo, tvMoreInfo,
          tvSocialLoginMessage, tvTitle, binding_viewProgress);
    }
    // Example: if btnClose through tvTitle are all present but viewProgress is absent, id is
    // R.id.viewProgress here and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
