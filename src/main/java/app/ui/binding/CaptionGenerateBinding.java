/*
 * Binds an inflated ConstraintLayout by looking up nineteen child views in a fixed order and
 * storing them as public final fields for callers to use directly. The children include a
 * FlexboxLayout, a SlideOptionsView, two AppCompatSpinner and two AppCompatCheckBox views, as well
 * as a nested ConstraintLayout. The static bind method performs every lookup and calls the private
 * constructor only when all nineteen are found. A missing view ends bind with a
 * NullPointerException that carries the missing view's resource name. Some id names here, such as
 * btnCancel, also appear in other bindings; R.id constants are app-wide, so each lookup resolves
 * against whichever layout is passed in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;

import io.meltelor.R;
import io.meltelor.core.ui.view.SlideOptionsView;

public final class CaptionGenerateBinding implements ViewBinding {
  /**
   * The view given to bind, cast to ConstraintLayout; getRoot returns it unchanged.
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
  public final AppCompatCheckBox emojiCheckBox;

  @NonNull
  public final AppCompatCheckBox hashtagsCheckBox;

  @NonNull
  public final LinearLayout controlsLayout;

  @NonNull
  public final EditText userTextInput;

  @NonNull
  public final FlexboxLayout generateOptionsRoot;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RecyclerView captionResultList;

  @NonNull
  public final SlideOptionsView lengthSlider;

  @NonNull
  public final AppCompatSpinner languageSpinner;

  @NonNull
  public final AppCompatSpinner toneSpinner;

  @NonNull
  public final TextView descriptionCountsText;

  @NonNull
  public final TextView generationsLimitText;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView resultsTagText;

  /**
   * A separate child found by id, not the root, even though it has the same ConstraintLayout type.
   */
  @NonNull
  public final ConstraintLayout blockingProgressLayout;

  private CaptionGenerateBinding(@NonNull ConstraintLayout rootView, @NonNull TextView actionButton,
      @NonNull TextView cancelButton, @NonNull ImageView closeButton,
      @NonNull TextView generateMoreButton, @NonNull AppCompatCheckBox emojiCheckBox,
      @NonNull AppCompatCheckBox hashtagsCheckBox, @NonNull LinearLayout controlsLayout,
      @NonNull EditText userTextInput, @NonNull FlexboxLayout generateOptionsRoot,
      @NonNull ScrollView scrollView, @NonNull RecyclerView captionResultList,
      @NonNull SlideOptionsView lengthSlider, @NonNull AppCompatSpinner languageSpinner,
      @NonNull AppCompatSpinner toneSpinner, @NonNull TextView descriptionCountsText,
      @NonNull TextView generationsLimitText, @NonNull TextView headerText,
      @NonNull TextView resultsTagText, @NonNull ConstraintLayout blockingProgressLayout) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.cancelButton = cancelButton;
    this.closeButton = closeButton;
    this.generateMoreButton = generateMoreButton;
    this.emojiCheckBox = emojiCheckBox;
    this.hashtagsCheckBox = hashtagsCheckBox;
    this.controlsLayout = controlsLayout;
    this.userTextInput = userTextInput;
    this.generateOptionsRoot = generateOptionsRoot;
    this.scrollView = scrollView;
    this.captionResultList = captionResultList;
    this.lengthSlider = lengthSlider;
    this.languageSpinner = languageSpinner;
    this.toneSpinner = toneSpinner;
    this.descriptionCountsText = descriptionCountsText;
    this.generationsLimitText = generationsLimitText;
    this.headerText = headerText;
    this.resultsTagText = resultsTagText;
    this.blockingProgressLayout = blockingProgressLayout;
  }

  /**
   * The return type is narrowed from View to ConstraintLayout, so callers get the layout's own
   * methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Fails fast instead of returning a partial binding: either all nineteen fields are set, or an
   * exception is thrown. Calling bind on a view whose children do not match these ids and types
   * throws, so bind must receive a view inflated from the layout these ids come from.
   */
  @NonNull
  public static CaptionGenerateBinding bind(@NonNull View rootView) {
    // A missing child view breaks out so its resource name can be reported.
    int id;
    // Control reaches the code after this block only through a break, and id then holds the first
    // id not found; the order of the checks decides which view is named when several are missing.
    missingId: {
      // Setting id before the lookup, rather than after, is what lets the error path name the view
      // that failed.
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

      id = R.id.cbEmoji;
      AppCompatCheckBox emojiCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (emojiCheckBox == null) {
        break missingId;
      }

      id = R.id.cbHashtags;
      AppCompatCheckBox hashtagsCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (hashtagsCheckBox == null) {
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

      id = R.id.rootGenerateOptions;
      FlexboxLayout generateOptionsRoot = ViewBindings.findChildViewById(rootView, id);
      if (generateOptionsRoot == null) {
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

      id = R.id.soLength;
      // The lookup result is cast to the declared type here, so a view found under soLength that
      // is not a SlideOptionsView throws ClassCastException at this assignment rather than taking
      // the break.
      SlideOptionsView lengthSlider = ViewBindings.findChildViewById(rootView, id);
      if (lengthSlider == null) {
        break missingId;
      }

      id = R.id.spinnerLanguage;
      AppCompatSpinner languageSpinner = ViewBindings.findChildViewById(rootView, id);
      if (languageSpinner == null) {
        break missingId;
      }

      id = R.id.spinnerTone;
      AppCompatSpinner toneSpinner = ViewBindings.findChildViewById(rootView, id);
      if (toneSpinner == null) {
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
      // The search goes through descendants of the root, so this nested layout is found even
      // though it is not a direct child; views inside it could be matched the same way.
      ConstraintLayout blockingProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (blockingProgressLayout == null) {
        break missingId;
      }

      // The root is cast only here, after every child is found; a root that is not a
      // ConstraintLayout throws ClassCastException at this point.
      return new CaptionGenerateBinding((ConstraintLayout) rootView, actionButton, cancelButton,
          closeButton, generateMoreButton, emojiCheckBox, hashtagsCheckBox, controlsLayout,
          userTextInput, generateOptionsRoot, scrollView, captionResultList, lengthSlider,
          languageSpinner, toneSpinner, descriptionCountsText, generationsLimitText, headerText,
          resultsTagText, blockingProgressLayout);
    }
    // getResourceName gives the package:type/entry form of the id, so the message names the view
    // rather than showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
