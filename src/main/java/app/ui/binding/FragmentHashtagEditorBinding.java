/*
 * Wraps the fragment_hashtag_editor layout, exposing its nine child views, including the
 * HashtagEditText and the nested toolbar ConstraintLayout, as final fields. Only the
 * three-argument inflate is offered, so callers must state the parent and whether to attach; it
 * inflates, attaches if asked, then hands the root to bind. bind finds every child by id in field
 * order and throws a NullPointerException naming the first id missing, so no field of a returned
 * binding is ever null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.HashtagEditText;

public final class FragmentHashtagEditorBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnActionLeft;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final HashtagEditText etHashtags;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ScrollView viewScroll;

  private FragmentHashtagEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnActionLeft, @NonNull TextView btnSave,
      @NonNull HashtagEditText etHashtags, @NonNull EditText etTitle, @NonNull ImageView ivBg,
      @NonNull ProgressBar progressBar, @NonNull ConstraintLayout toolbar,
      @NonNull TextView tvTitle, @NonNull ScrollView viewScroll) {
    this.rootView = rootView;
    this.btnActionLeft = btnActionLeft;
    this.btnSave = btnSave;
    this.etHashtags = etHashtags;
    this.etTitle = etTitle;
    this.ivBg = ivBg;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
    this.viewScroll = viewScroll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No single-argument overload exists here, so a detached root needs an explicit null parent and
   * false.
   */
  @NonNull
  public static FragmentHashtagEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call even when attachToParent is true, so the view is never
    // added twice; the explicit addView below does the attach.
    View root = inflater.inflate(R.layout.fragment_hashtag_editor, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHashtagEditorBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.btnActionLeft;
      ImageView btnActionLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnActionLeft == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etHashtags;
      // The lookup's result type follows the variable, so a view with this id that is not a
      // HashtagEditText fails with ClassCastException rather than returning null.
      HashtagEditText etHashtags = ViewBindings.findChildViewById(rootView, id);
      if (etHashtags == null) {
        break missingId;
      }

      id = R.id.etTitle;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewScroll;
      ScrollView viewScroll = ViewBindings.findChildViewById(rootView, id);
      if (viewScroll == null) {
        break missingId;
      }

      return new FragmentHashtagEditorBinding((ConstraintLayout) rootView, btnActionLeft, btnSave,
          etHashtags, etTitle, ivBg, progressBar, toolbar, tvTitle, viewScroll);
    }
    // Reached only by a break; id names the lookup that returned null, e.g. etTitle when
    // btnActionLeft, btnSave and etHashtags were all found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
