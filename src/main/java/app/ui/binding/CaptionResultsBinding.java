/*
 * Looks up fourteen child views of an inflated ConstraintLayout and stores them as final fields,
 * which the static bind method fills in through the private constructor. Every id and type it
 * needs also appears, with the same type, among the lookups in CaptionGenerateBinding. Any layout
 * that passes that class's bind with the same root type therefore also passes this one, but not
 * the reverse. bind reports only the first id it cannot find, and it does so by throwing a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class CaptionResultsBinding implements ViewBinding {
  /**
   * The view passed to bind after its cast; it is not looked up by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView actionButton;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView generateMoreButton;

  @NonNull
  public final LinearLayout controlsLayout;

  @NonNull
  public final EditText userTextInput;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RecyclerView captionResultList;

  @NonNull
  public final AppCompatSpinner languageSpinner;

  @NonNull
  public final TextView descriptionCountsText;

  @NonNull
  public final TextView generationsLimitText;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView resultsTagText;

  @NonNull
  public final ConstraintLayout blockingProgressLayout;

  /**
   * Private and called only from bind, once every view has been found.
   */
  private CaptionResultsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView actionButton,
      @NonNull TextView cancelButton, @NonNull ImageView closeButton,
      @NonNull TextView generateMoreButton, @NonNull LinearLayout controlsLayout,
      @NonNull EditText userTextInput, @NonNull ScrollView scrollView,
      @NonNull RecyclerView captionResultList, @NonNull AppCompatSpinner languageSpinner,
      @NonNull TextView descriptionCountsText, @NonNull TextView generationsLimitText,
      @NonNull TextView headerText, @NonNull TextView resultsTagText,
      @NonNull ConstraintLayout blockingProgressLayout) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.cancelButton = cancelButton;
    this.closeButton = closeButton;
    this.generateMoreButton = generateMoreButton;
    this.controlsLayout = controlsLayout;
    this.userTextInput = userTextInput;
    this.scrollView = scrollView;
    this.captionResultList = captionResultList;
    this.languageSpinner = languageSpinner;
    this.descriptionCountsText = descriptionCountsText;
    this.generationsLimitText = generationsLimitText;
    this.headerText = headerText;
    this.resultsTagText = resultsTagText;
    this.blockingProgressLayout = blockingProgressLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ConstraintLayout whose descendants hold all fourteen ids with the declared
   * types; a wrong type fails with ClassCastException, a missing id with NullPointerException.
   */
  @NonNull
  public static CaptionResultsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out so its resource name can be reported.
    int id;
    // The checks stop at the first failure. For example, with etUserText missing, the six lookups
    // from btnAction through etUserText run, id ends at R.id.etUserText, and the views after it
    // are never looked up.
    missingId: {
      // Updating id before each lookup keeps it pointing at the view being sought, so the error
      // path can name it.
      id = R.id.btnAction;
      TextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.btnGenerateMore;
      TextView generateMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (generateMoreButton == null) {
        break missingId;
      }

      id = R.id.controlsRoot;
      LinearLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = R.id.etUserText;
      EditText userTextInput = ViewBindings.findChildViewById(rootView, id);
      if (userTextInput == null) {
        break missingId;
      }

      id = R.id.rootScrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.rvCaptionResult;
      RecyclerView captionResultList = ViewBindings.findChildViewById(rootView, id);
      if (captionResultList == null) {
        break missingId;
      }

      id = R.id.spinnerLanguage;
      // The same id name as in CaptionGenerateBinding; R.id constants are app-wide, so this
      // matches whatever view carries that id in the layout passed in.
      AppCompatSpinner languageSpinner = ViewBindings.findChildViewById(rootView, id);
      if (languageSpinner == null) {
        break missingId;
      }

      id = R.id.tvDescriptionCounts;
      TextView descriptionCountsText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionCountsText == null) {
        break missingId;
      }

      id = R.id.tvGenerationsLimit;
      TextView generationsLimitText = ViewBindings.findChildViewById(rootView, id);
      if (generationsLimitText == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.tvResultsTag;
      TextView resultsTagText = ViewBindings.findChildViewById(rootView, id);
      if (resultsTagText == null) {
        break missingId;
      }

      id = R.id.viewBlockingProgress;
      ConstraintLayout blockingProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (blockingProgressLayout == null) {
        break missingId;
      }

      // The root cast comes last, so child failures are reported before a root-type mismatch would
      // be.
      return new CaptionResultsBinding((ConstraintLayout) rootView, actionButton, cancelButton,
          closeButton, generateMoreButton, controlsLayout, userTextInput, scrollView,
          captionResultList, languageSpinner, descriptionCountsText, generationsLimitText,
          headerText, resultsTagText, blockingProgressLayout);
    }
    // Resolves the failing numeric id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps the @NonNull return contract; callers never receive a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
