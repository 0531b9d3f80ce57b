/*
 * Wraps the view_feed_add_reels_empty layout so its seven named child views are reached through
 * final fields instead of repeated id lookups. Both inflate overloads end in bind, which looks the
 * children up by id in a fixed order and calls the private constructor only once all of them are
 * found. A missing child ends binding with a NullPointerException naming that resource, so a
 * partly filled binding is never handed out.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class FeedAddReelsEmptyBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the view it receives to ConstraintLayout,
   * so a root of any other type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final TextView btnGallery;

  @NonNull
  public final TextView btnHowItWorks;

  @NonNull
  public final ImageView btnMoreInfo;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivEmptyReels;

  @NonNull
  public final TextView tvEmptyHint;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private FeedAddReelsEmptyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnClose,
      @NonNull TextView btnGallery, @NonNull TextView btnHowItWorks, @NonNull ImageView btnMoreInfo,
      @NonNull View divider, @NonNull ImageView ivEmptyReels, @NonNull TextView tvEmptyHint) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnGallery = btnGallery;
    this.btnHowItWorks = btnHowItWorks;
    this.btnMoreInfo = btnMoreInfo;
    this.divider = divider;
    this.ivEmptyReels = ivEmptyReels;
    this.tvEmptyHint = tvEmptyHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static FeedAddReelsEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedAddReelsEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so the inflater can build layout params from it,
    // while attaching is done separately below.
    View root = inflater.inflate(R.layout.view_feed_add_reels_empty, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; a null parent here throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedAddReelsEmptyBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A failed lookup breaks to the throw below with id still set to that lookup's id; e.g. if
    // btnClose is found but btnGallery is not, the message names btnGallery even when later views
    // are also absent.
    missingId: {
      id = R.id.btnClose;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnGallery;
      TextView btnGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btnHowItWorks;
      TextView btnHowItWorks = ViewBindings.findChildViewById(rootView, id);
      if (btnHowItWorks == null) {
        break missingId;
      }

      id = R.id.btnMoreInfo;
      ImageView btnMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreInfo == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivEmptyReels;
      ImageView ivEmptyReels = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyReels == null) {
        break missingId;
      }

      id = R.id.tvEmptyHint;
      TextView tvEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyHint == null) {
        break missingId;
      }

      return new FeedAddReelsEmptyBinding((ConstraintLayout) rootView, btnClose, btnGallery,
          btnHowItWorks, btnMoreInfo, divider, ivEmptyReels, tvEmptyHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
