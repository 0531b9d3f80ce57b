/*
 * Holds typed references to the views of a caption editor screen, found once from its inflated
 * root so callers never search the tree again. bind walks the ids in a fixed order and keeps the
 * current id in a local variable. The first lookup that returns null breaks out of the labelled
 * block, and the shared tail turns that id into a readable name and throws. Three children are not
 * kept as raw views: they go to the bind methods of GenerateCardBinding, RemindMeItemBinding and
 * ProgressBinding, and the resulting nested bindings are stored instead. The root must itself be a
 * ConstraintLayout, because it is cast to that type.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.common.ProgressBinding;
import io.meltelor.R;
import io.meltelor.components.MediaActionsView;
import io.meltelor.ui.view.SnippetsView;

public final class CaptionEditorBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout generateButton;

  @NonNull
  public final LinearLayout hashtagsButton;

  @NonNull
  public final LinearLayout keyboardButton;

  @NonNull
  public final ImageView postButton;

  @NonNull
  public final ImageView saveButton;

  @NonNull
  public final TextView seeMoreButton;

  @NonNull
  public final LinearLayout snippetsButton;

  @NonNull
  public final ConstraintLayout editorControls;

  /**
   * A nested binding for the generate card child, not a view; reach its inner views through its
   * own fields.
   */
  @NonNull
  public final GenerateCardBinding generateCaption;

  @NonNull
  public final ImageView generateLockedIcon;

  @NonNull
  public final ImageView snippetsLockedIcon;

  /**
   * A nested binding built from the remindMe child in the same way as generateCaption.
   */
  @NonNull
  public final RemindMeItemBinding remindMe;

  @NonNull
  public final RecyclerView mediaList;

  @NonNull
  public final ConstraintLayout toolbar;

  /**
   * The caption text field; it is an editable AppCompatEditText, even though the id it is found
   * under starts with tv.
   */
  @NonNull
  public final AppCompatEditText captionInput;

  @NonNull
  public final TextView captionCounts;

  @NonNull
  public final TextView captionTag;

  @NonNull
  public final TextView generateTag;

  @NonNull
  public final TextView reminderTag;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final MediaActionsView mediaActions;

  /**
   * A nested binding over the viewProgress child, built by ProgressBinding.bind inside bind.
   */
  @NonNull
  public final ProgressBinding progress;

  @NonNull
  public final SnippetsView snippetsView;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; the constructor stores them without further checks.
   */
  private CaptionEditorBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView backButton,
      @NonNull LinearLayout generateButton, @NonNull LinearLayout hashtagsButton,
      @NonNull LinearLayout keyboardButton, @NonNull ImageView postButton,
      @NonNull ImageView saveButton, @NonNull TextView seeMoreButton,
      @NonNull LinearLayout snippetsButton, @NonNull ConstraintLayout editorControls,
      @NonNull GenerateCardBinding generateCaption, @NonNull ImageView generateLockedIcon,
      @NonNull ImageView snippetsLockedIcon, @NonNull RemindMeItemBinding remindMe,
      @NonNull RecyclerView mediaList, @NonNull ConstraintLayout toolbar,
      @NonNull AppCompatEditText captionInput, @NonNull TextView captionCounts,
      @NonNull TextView captionTag, @NonNull TextView generateTag, @NonNull TextView reminderTag,
      @NonNull TextView subtitle, @NonNull TextView title, @NonNull MediaActionsView mediaActions,
      @NonNull ProgressBinding progress, @NonNull SnippetsView snippetsView) {
    this.rootLayout = rootLayout;
    this.backButton = backButton;
    this.generateButton = generateButton;
    this.hashtagsButton = hashtagsButton;
    this.keyboardButton = keyboardButton;
    this.postButton = postButton;
    this.saveButton = saveButton;
    this.seeMoreButton = seeMoreButton;
    this.snippetsButton = snippetsButton;
    this.editorControls = editorControls;
    this.generateCaption = generateCaption;
    this.generateLockedIcon = generateLockedIcon;
    this.snippetsLockedIcon = snippetsLockedIcon;
    this.remindMe = remindMe;
    this.mediaList = mediaList;
    this.toolbar = toolbar;
    this.captionInput = captionInput;
    this.captionCounts = captionCounts;
    this.captionTag = captionTag;
    this.generateTag = generateTag;
    this.reminderTag = reminderTag;
    this.subtitle = subtitle;
    this.title = title;
    this.mediaActions = mediaActions;
    this.progress = progress;
    this.snippetsView = snippetsView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Callers pass the root of the already inflated editor layout. Generic inference casts each
   * findChildViewById result to the declared local type. A view with the right id but a different
   * class therefore fails with ClassCastException at that assignment instead of being reported as
   * missing.
   */
  @NonNull
  public static CaptionEditorBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order below, so only the first missing id is ever reported. A layout
    // missing both btnBack and tvTitle yields a message that names btnBack alone.
    missingId: {
      id = R.id.btnBack;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnGenerate;
      LinearLayout generateButton = ViewBindings.findChildViewById(rootView, id);
      if (generateButton == null) {
        break missingId;
      }

      id = R.id.btnHashtags;
      LinearLayout hashtagsButton = ViewBindings.findChildViewById(rootView, id);
      if (hashtagsButton == null) {
        break missingId;
      }

      id = R.id.btnKeyboard;
      LinearLayout keyboardButton = ViewBindings.findChildViewById(rootView, id);
      if (keyboardButton == null) {
        break missingId;
      }

      id = R.id.btnPost;
      ImageView postButton = ViewBindings.findChildViewById(rootView, id);
      if (postButton == null) {
        break missingId;
      }

      id = R.id.btnSave;
      ImageView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.btnSeeMore;
      TextView seeMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (seeMoreButton == null) {
        break missingId;
      }

      id = R.id.btnSnippets;
      LinearLayout snippetsButton = ViewBindings.findChildViewById(rootView, id);
      if (snippetsButton == null) {
        break missingId;
      }

      id = R.id.editorControls;
      ConstraintLayout editorControls = ViewBindings.findChildViewById(rootView, id);
      if (editorControls == null) {
        break missingId;
      }

      id = R.id.generateCaption;
      // Kept as a plain View because only its presence is checked here; GenerateCardBinding.bind
      // resolves its inner views on the next step.
      View generateCaption = ViewBindings.findChildViewById(rootView, id);
      if (generateCaption == null) {
        break missingId;
      }
      // Runs right away, before the remaining ids are looked up, so anything this nested bind
      // raises surfaces before a later missing id would be reported.
      GenerateCardBinding bindingGenerateCaption = GenerateCardBinding.bind(generateCaption);

      id = R.id.ivGenerateLocked;
      ImageView generateLockedIcon = ViewBindings.findChildViewById(rootView, id);
      if (generateLockedIcon == null) {
        break missingId;
      }

      id = R.id.ivSnippetsLocked;
      ImageView snippetsLockedIcon = ViewBindings.findChildViewById(rootView, id);
      if (snippetsLockedIcon == null) {
        break missingId;
      }

      id = R.id.remindMe;
      View remindMe = ViewBindings.findChildViewById(rootView, id);
      if (remindMe == null) {
        break missingId;
      }
      // Same pattern as the generate card: the child is checked for null here, then handed to the
      // nested binding.
      RemindMeItemBinding bindingRemindMe = RemindMeItemBinding.bind(remindMe);

      id = R.id.rvMedia;
      RecyclerView mediaList = ViewBindings.findChildViewById(rootView, id);
      if (mediaList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvCaption;
      AppCompatEditText captionInput = ViewBindings.findChildViewById(rootView, id);
      if (captionInput == null) {
        break missingId;
      }

      id = R.id.tvCaptionCounts;
      TextView captionCounts = ViewBindings.findChildViewById(rootView, id);
      if (captionCounts == null) {
        break missingId;
      }

      id = R.id.tvCaptionTag;
      TextView captionTag = ViewBindings.findChildViewById(rootView, id);
      if (captionTag == null) {
        break missingId;
      }

      id = R.id.tvGenerateTag;
      TextView generateTag = ViewBindings.findChildViewById(rootView, id);
      if (generateTag == null) {
        break missingId;
      }

      id = R.id.tvReminderTag;
      TextView reminderTag = ViewBindings.findChildViewById(rootView, id);
      if (reminderTag == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewMediaActions;
      MediaActionsView mediaActions = ViewBindings.findChildViewById(rootView, id);
      if (mediaActions == null) {
        break missingId;
      }

      id = R.id.viewProgress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      // The third nested binding; like the other two, it receives the child view rather than the
      // editor root.
      ProgressBinding bindingProgress = ProgressBinding.bind(viewProgress);

      id = R.id.viewSnippets;
      SnippetsView snippetsView = ViewBindings.findChildViewById(rootView, id);
      if (snippetsView == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded. The cast of rootView still throws
      // ClassCastException if the inflated root is not a ConstraintLayout, even though all
      // children were found.
      return new CaptionEditorBinding((ConstraintLayout) rootView, backButton, generateButton,
          hashtagsButton, keyboardButton, postButton, saveButton, seeMoreButton, snippetsButton,
          editorControls, bindingGenerateCaption, generateLockedIcon, snippetsLockedIcon,
          bindingRemindMe, mediaList, toolbar, captionInput, captionCounts, captionTag, generateTag,
          reminderTag, subtitle, title, mediaActions, bindingProgress, snippetsView);
    }
    // Only reached through a break. getResourceName gives a readable name for the message, for
    // example io.meltelor:id/btnBack instead of the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException with the resource name appended.
    // getResourceName either supplies a non-null name for concat or throws
    // Resources.NotFoundException for an unknown id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
