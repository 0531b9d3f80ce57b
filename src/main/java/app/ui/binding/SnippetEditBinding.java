/*
 * Binds a snippet editing screen, rooted in a ConstraintLayout, to eight children: a close image
 * view, two action text views, a scroll view, title and body edit fields, and two labels. bind
 * looks them up by id in a fixed order and builds the binding only when all are present, so
 * callers can use every field without null checks. Otherwise the first missing id is named in a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class SnippetEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView continueButton;

  @NonNull
  public final TextView editActionButton;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Found by a search below the root, so it is located the same way however deeply it is nested.
   */
  @NonNull
  public final EditText snippetText;

  @NonNull
  public final EditText snippetTitle;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView snippetLabel;

  /**
   * Private, so instances come only from bind, with every reference non-null.
   */
  private SnippetEditBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton,
      @NonNull TextView continueButton, @NonNull TextView editActionButton,
      @NonNull ScrollView scrollView, @NonNull EditText snippetText,
      @NonNull EditText snippetTitle, @NonNull TextView headerText,
      @NonNull TextView snippetLabel) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.editActionButton = editActionButton;
    this.scrollView = scrollView;
    this.snippetText = snippetText;
    this.snippetTitle = snippetTitle;
    this.headerText = headerText;
    this.snippetLabel = snippetLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnippetEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The labeled block gives all eight lookups one failure path; a null breaks out with id
    // already set to the view just sought.
    missingId: {
      id = R.id.btnClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      TextView continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.btnEditAction;
      TextView editActionButton = ViewBindings.findChildViewById(rootView, id);
      if (editActionButton == null) {
        break missingId;
      }

      id = R.id.etScrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.etSnippetText;
      EditText snippetText = ViewBindings.findChildViewById(rootView, id);
      if (snippetText == null) {
        break missingId;
      }

      id = R.id.etSnippetTitle;
      EditText snippetTitle = ViewBindings.findChildViewById(rootView, id);
      if (snippetTitle == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.tvSnippetLabel;
      TextView snippetLabel = ViewBindings.findChildViewById(rootView, id);
      if (snippetLabel == null) {
        break missingId;
      }

      // The root is cast only after all eight lookups succeed; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new SnippetEditBinding((ConstraintLayout) rootView, closeButton, continueButton,
          editActionButton, scrollView, snippetText, snippetTitle, headerText, snippetLabel);
    }
    // With the three buttons and the scroll view found but etSnippetText absent, the message ends
    // in id/etSnippetText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
