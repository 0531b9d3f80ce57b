/*
 * Wraps the fragment_hashtags layout, holding its seven child views, among them the HexView btnAdd
 * and the RecyclerView rvHashtags, in final fields. inflate builds the tree with attach off,
 * optionally adds it to the parent, and passes the root to bind. bind checks the children one by
 * one in a fixed order and returns a binding only when all are present; a missing one raises a
 * NullPointerException whose message carries that view's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.hex.HexView;

public final class FragmentHashtagsBinding implements ViewBinding {
  /**
   * Set only through the constructor from bind's cast, so it is always a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnActionLeft;

  @NonNull
  public final ImageView btnActionRight;

  @NonNull
  public final HexView btnAdd;

  @NonNull
  public final TextView btnTabPlanner;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvHashtags;

  @NonNull
  public final ConstraintLayout toolbar;

  private FragmentHashtagsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnActionLeft, @NonNull ImageView btnActionRight, @NonNull HexView btnAdd,
      @NonNull TextView btnTabPlanner, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvHashtags, @NonNull ConstraintLayout toolbar) {
    this.rootView = rootView;
    this.btnActionLeft = btnActionLeft;
    this.btnActionRight = btnActionRight;
    this.btnAdd = btnAdd;
    this.btnTabPlanner = btnTabPlanner;
    this.progressBar = progressBar;
    this.rvHashtags = rvHashtags;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false; with a parent, it supplies layout params
   * even when not attached.
   */
  @NonNull
  public static FragmentHashtagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_hashtags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHashtagsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each null result breaks to the throw with id pointing at that lookup, so the order of these
    // steps decides which id is reported when several views are absent; e.g. with btnAdd and
    // toolbar both missing, btnAdd is named.
    missingId: {
      id = R.id.btnActionLeft;
      ImageView btnActionLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnActionLeft == null) {
        break missingId;
      }

      id = R.id.btnActionRight;
      ImageView btnActionRight = ViewBindings.findChildViewById(rootView, id);
      if (btnActionRight == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      // A view carrying this id that is not a HexView makes this assignment throw
      // ClassCastException instead of taking the missing-view path.
      HexView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnTabPlanner;
      TextView btnTabPlanner = ViewBindings.findChildViewById(rootView, id);
      if (btnTabPlanner == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvHashtags;
      RecyclerView rvHashtags = ViewBindings.findChildViewById(rootView, id);
      if (rvHashtags == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentHashtagsBinding((ConstraintLayout) rootView, btnActionLeft,
          btnActionRight, btnAdd, btnTabPlanner, progressBar, rvHashtags, toolbar);
    }
    // getResourceName gives the package:type/entry form of id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
