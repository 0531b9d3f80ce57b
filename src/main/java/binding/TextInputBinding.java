/*
 * Binds a ConstraintLayout-rooted view holding an EditText and a Guideline. bind finds both by id
 * under the root and returns the binding, or throws NullPointerException naming whichever of
 * etContent or guidelineKeyboard is missing first.
 */
package binding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;

public final class TextInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etContent;

  /**
   * A Guideline is a ConstraintLayout helper view. It is bound like any other child and must be
   * present for bind to succeed.
   */
  @NonNull
  public final Guideline guidelineKeyboard;

  private TextInputBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etContent,
      @NonNull Guideline guidelineKeyboard) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.guidelineKeyboard = guidelineKeyboard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextInputBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.etContent;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.guidelineKeyboard;
      Guideline guidelineKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (guidelineKeyboard == null) {
        break missingId;
      }

      // Only reached when both lookups succeeded. The root is cast to ConstraintLayout, which
      // throws ClassCastException for any other root type.
      return new TextInputBinding((ConstraintLayout) rootView, etContent, guidelineKeyboard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
