/*
 * Gives typed access to eighteen required children of a view tree whose root is a MotionLayout.
 * bind walks the ids in a fixed order, stops at the first one it cannot find, and throws a
 * NullPointerException naming it. Only when all are present does it build the object through the
 * private constructor. Nothing here changes the views and the fields never change after
 * construction, so callers read them straight off the returned instance. There is no inflate
 * method, so the layout must already be inflated.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class BoardSetupBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, which types it as MotionLayout so callers can use
   * its motion API without a cast.
   */
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnContinue;

  @NonNull
  public final TextView btnHowItWorks;

  @NonNull
  public final ImageView btnInfo;

  @NonNull
  public final EditText etBoardName;

  @NonNull
  public final ImageView ivFeedBoardIcon;

  @NonNull
  public final ImageView ivReelsBoardIcon;

  @NonNull
  public final ImageView ivStoriesBoardIcon;

  @NonNull
  public final TextView tvBoardNameLabel;

  @NonNull
  public final TextView tvFeedBoardTitle;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvHowItWorks;

  @NonNull
  public final TextView tvReelsBoardTitle;

  @NonNull
  public final TextView tvStoriesBoardTitle;

  /**
   * Declared as plain View, so any view class under this id is accepted without a cast failure.
   */
  @NonNull
  public final View viewIgFeedOptionBackground;

  @NonNull
  public final View viewIgReelsOptionBackground;

  @NonNull
  public final View viewIgStoriesOptionBackground;

  /**
   * Private, so instances only come from bind, which has already checked every argument for null.
   */
  private BoardSetupBinding(@NonNull MotionLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnContinue, @NonNull TextView btnHowItWorks, @NonNull ImageView btnInfo,
      @NonNull EditText etBoardName, @NonNull ImageView ivFeedBoardIcon,
      @NonNull ImageView ivReelsBoardIcon, @NonNull ImageView ivStoriesBoardIcon,
      @NonNull TextView tvBoardNameLabel, @NonNull TextView tvFeedBoardTitle,
      @NonNull TextView tvHeader, @NonNull TextView tvHint, @NonNull TextView tvHowItWorks,
      @NonNull TextView tvReelsBoardTitle, @NonNull TextView tvStoriesBoardTitle,
      @NonNull View viewIgFeedOptionBackground, @NonNull View viewIgReelsOptionBackground,
      @NonNull View viewIgStoriesOptionBackground) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnContinue = btnContinue;
    this.btnHowItWorks = btnHowItWorks;
    this.btnInfo = btnInfo;
    this.etBoardName = etBoardName;
    this.ivFeedBoardIcon = ivFeedBoardIcon;
    this.ivReelsBoardIcon = ivReelsBoardIcon;
    this.ivStoriesBoardIcon = ivStoriesBoardIcon;
    this.tvBoardNameLabel = tvBoardNameLabel;
    this.tvFeedBoardTitle = tvFeedBoardTitle;
    this.tvHeader = tvHeader;
    this.tvHint = tvHint;
    this.tvHowItWorks = tvHowItWorks;
    this.tvReelsBoardTitle = tvReelsBoardTitle;
    this.tvStoriesBoardTitle = tvStoriesBoardTitle;
    this.viewIgFeedOptionBackground = viewIgFeedOptionBackground;
    this.viewIgReelsOptionBackground = viewIgReelsOptionBackground;
    this.viewIgStoriesOptionBackground = viewIgStoriesOptionBackground;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BoardSetupBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so the error path after the block can read it to build the
    // message.
    int id;
    // Each break exits this block with id left on the failing lookup. For example, if the first
    // eleven ids resolve but tvHint does not, id equals R.id.tvHint and nothing after it is
    // checked.
    missingId: {
      id = R.id.btnClose;
      // findChildViewById returns a view of the inferred type. A view with this id but of another
      // class therefore makes this assignment throw ClassCastException rather than take the null
      // path.
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      TextView btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      // This id is separate from tvHowItWorks below. Both must exist, and either one missing
      // aborts the bind.
      id = R.id.btnHowItWorks;
      TextView btnHowItWorks = ViewBindings.findChildViewById(rootView, id);
      if (btnHowItWorks == null) {
        break missingId;
      }

      id = R.id.btnInfo;
      ImageView btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      // This is the only editable field. The binding gives access to it but never reads its text.
      id = R.id.etBoardName;
      EditText etBoardName = ViewBindings.findChildViewById(rootView, id);
      if (etBoardName == null) {
        break missingId;
      }

      id = R.id.ivFeedBoardIcon;
      ImageView ivFeedBoardIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedBoardIcon == null) {
        break missingId;
      }

      id = R.id.ivReelsBoardIcon;
      ImageView ivReelsBoardIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivReelsBoardIcon == null) {
        break missingId;
      }

      id = R.id.ivStoriesBoardIcon;
      ImageView ivStoriesBoardIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStoriesBoardIcon == null) {
        break missingId;
      }

      id = R.id.tvBoardNameLabel;
      TextView tvBoardNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBoardNameLabel == null) {
        break missingId;
      }

      id = R.id.tvFeedBoardTitle;
      TextView tvFeedBoardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedBoardTitle == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvHowItWorks;
      TextView tvHowItWorks = ViewBindings.findChildViewById(rootView, id);
      if (tvHowItWorks == null) {
        break missingId;
      }

      id = R.id.tvReelsBoardTitle;
      TextView tvReelsBoardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReelsBoardTitle == null) {
        break missingId;
      }

      id = R.id.tvStoriesBoardTitle;
      TextView tvStoriesBoardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStoriesBoardTitle == null) {
        break missingId;
      }

      id = R.id.viewIgFeedOptionBackground;
      View viewIgFeedOptionBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewIgFeedOptionBackground == null) {
        break missingId;
      }

      id = R.id.viewIgReelsOptionBackground;
      View viewIgReelsOptionBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewIgReelsOptionBackground == null) {
        break missingId;
      }

      id = R.id.viewIgStoriesOptionBackground;
      View viewIgStoriesOptionBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewIgStoriesOptionBackground == null) {
        break missingId;
      }

      // Casting the root to MotionLayout means a layout whose root is another class fails here
      // with ClassCastException, after all eighteen children were found.
      return new BoardSetupBinding((MotionLayout) rootView, btnClose, btnContinue, btnHowItWorks,
          btnInfo, etBoardName, ivFeedBoardIcon, ivReelsBoardIcon, ivStoriesBoardIcon,
          tvBoardNameLabel, tvFeedBoardTitle, tvHeader, tvHint, tvHowItWorks, tvReelsBoardTitle,
          tvStoriesBoardTitle, viewIgFeedOptionBackground, viewIgReelsOptionBackground,
          viewIgStoriesOptionBackground);
    }
    // Runs only after a break. getResourceName turns the saved int id back into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the type thrown for a missing view, and callers that catch it can
    // read the offending id from the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
