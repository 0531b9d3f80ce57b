/*
 * Provides typed references to the views of the hashtag set save dialog layout, whose root is a
 * FrameLayout. Callers either inflate R.layout.dialog_hashtag_set_save through one of two inflate
 * overloads or bind an existing view. Every path ends in bind, which looks up seven required
 * children in a fixed order and throws, naming the first absent id, rather than return a partial
 * binding. The root is stored both as rootView and as layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.HashtagEditText;
import io.meltelor.components.RobotoTextView;

public final class HashtagSetSaveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same FrameLayout as rootView.
   */
  @NonNull
  public final FrameLayout layout;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final RobotoTextView clearButton;

  @NonNull
  public final RobotoTextView saveButton;

  /**
   * Typed as FrameLayout, so the view with id divider must be one, or the assignment fails with
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout divider;

  @NonNull
  public final HashtagEditText hashtagsInput;

  @NonNull
  public final EditText titleInput;

  @NonNull
  public final ImageView background;

  private HashtagSetSaveBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout layout,
      @NonNull ImageView cancelButton, @NonNull RobotoTextView clearButton,
      @NonNull RobotoTextView saveButton, @NonNull FrameLayout divider,
      @NonNull HashtagEditText hashtagsInput, @NonNull EditText titleInput,
      @NonNull ImageView background) {
    this.rootView = rootView;
    this.layout = layout;
    this.cancelButton = cancelButton;
    this.clearButton = clearButton;
    this.saveButton = saveButton;
    this.divider = divider;
    this.hashtagsInput = hashtagsInput;
    this.titleInput = titleInput;
    this.background = background;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent.
   */
  @NonNull
  public static HashtagSetSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or addView throws.
   */
  @NonNull
  public static HashtagSetSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the dialog root; attaching, if requested,
    // happens next.
    View root = inflater.inflate(R.layout.dialog_hashtag_set_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HashtagSetSaveBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The cast runs first, so if the root is not a FrameLayout this throws ClassCastException
      // before any child lookup.
      FrameLayout layout = (FrameLayout) rootView;

      id = R.id.btnCancel;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btnClear;
      RobotoTextView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.btnSave;
      RobotoTextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.divider;
      FrameLayout divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.etHashtags;
      // The generic lookup casts to HashtagEditText, so the view under etHashtags must be of that
      // class.
      HashtagEditText hashtagsInput = ViewBindings.findChildViewById(rootView, id);
      if (hashtagsInput == null) {
        break missingId;
      }

      id = R.id.etTitle;
      EditText titleInput = ViewBindings.findChildViewById(rootView, id);
      if (titleInput == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      return new HashtagSetSaveBinding((FrameLayout) rootView, layout, cancelButton, clearButton,
          saveButton, divider, hashtagsInput, titleInput, background);
    }
    // Reached only through a break; id then names the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
