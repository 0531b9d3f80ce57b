/*
 * Holds typed references to each view of an animation panel layout, looked up once from an already
 * inflated root so callers need no further ID lookups. The static bind method is the only way to
 * build one. It resolves each ID in a fixed order and wraps the motion view's subtree in its own
 * nested binding. It then either passes all results to the private constructor or throws on the
 * first ID it cannot find. No inflate method is offered, so callers must inflate the layout
 * themselves and pass its root in.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;

public final class AnimationPanelBinding implements ViewBinding {
  /**
   * The root is private and reached only through getRoot, as the ViewBinding interface requires.
   * The cast happens in bind, so a root that is not a ConstraintLayout fails there with
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView createButton;

  /**
   * This is not a raw view: the included subtree is held as its own binding, so its children are
   * reached through this field's fields rather than through this class.
   */
  @NonNull
  public final DebugImageBinding motionView;

  @NonNull
  public final RecyclerView animationVariantsList;

  @NonNull
  public final SeekBar animationTimeSeekBar;

  @NonNull
  public final SeekBar animationValueSeekBar;

  @NonNull
  public final TextView animationTimeText;

  @NonNull
  public final TextView animationValueText;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ConstraintLayout blockingProgressLayout;

  private AnimationPanelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancelButton,
      @NonNull ImageView closeButton, @NonNull TextView createButton, @NonNull DebugImageBinding motionView,
      @NonNull RecyclerView animationVariantsList, @NonNull SeekBar animationTimeSeekBar,
      @NonNull SeekBar animationValueSeekBar, @NonNull TextView animationTimeText,
      @NonNull TextView animationValueText, @NonNull TextView headerText,
      @NonNull ConstraintLayout blockingProgressLayout) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.closeButton = closeButton;
    this.createButton = createButton;
    this.motionView = motionView;
    this.animationVariantsList = animationVariantsList;
    this.animationTimeSeekBar = animationTimeSeekBar;
    this.animationValueSeekBar = animationValueSeekBar;
    this.animationTimeText = animationTimeText;
    this.animationValueText = animationValueText;
    this.headerText = headerText;
    this.blockingProgressLayout = blockingProgressLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Expects the root of the inflated panel. Each lookup sets id before searching, so when a search
   * returns null the labeled break leaves id holding exactly that view's ID. Views are checked in
   * field order, so if both the cancel and close buttons were absent, the error would name only
   * the cancel button.
   */
  @NonNull
  public static AnimationPanelBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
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

      id = R.id.btnCreate;
      TextView createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.motionView;
      View motionView = ViewBindings.findChildViewById(rootView, id);
      if (motionView == null) {
        break missingId;
      }
      // The nested binding is built right after its root is found and before the later lookups, so
      // anything that call throws surfaces before the remaining IDs are checked.
      DebugImageBinding motionViewBinding = DebugImageBinding.bind(motionView);

      id = R.id.rvAnimationVariants;
      RecyclerView animationVariantsList = ViewBindings.findChildViewById(rootView, id);
      if (animationVariantsList == null) {
        break missingId;
      }

      id = R.id.spinnerAnimationTime;
      SeekBar animationTimeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (animationTimeSeekBar == null) {
        break missingId;
      }

      id = R.id.spinnerAnimationValue;
      SeekBar animationValueSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (animationValueSeekBar == null) {
        break missingId;
      }

      id = R.id.tvAnimationTime;
      TextView animationTimeText = ViewBindings.findChildViewById(rootView, id);
      if (animationTimeText == null) {
        break missingId;
      }

      id = R.id.tvAnimationValue;
      TextView animationValueText = ViewBindings.findChildViewById(rootView, id);
      if (animationValueText == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.viewBlockingProgress;
      ConstraintLayout blockingProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (blockingProgressLayout == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast requires the passed root to be a
      // ConstraintLayout.
      return new AnimationPanelBinding((ConstraintLayout) rootView, cancelButton, closeButton,
          createButton, motionViewBinding, animationVariantsList, animationTimeSeekBar,
          animationValueSeekBar, animationTimeText, animationValueText, headerText,
          blockingProgressLayout);
    }
    // Reachable only through a break, so id always names a view that was searched for and not
    // found. The resource name turns the integer into readable text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
