/*
 * Shows and edits one planned post through a horizontal, snapping strip of its media, a caption
 * field, a hashtag-set panel and a reminder picker, while a presenter does the storage work. The
 * static show methods reuse a fragment found by its class-name tag, merge the post into its
 * arguments and push it onto the back stack. onCreateView binds the views and setupViews wires
 * their listeners; onResume then attaches the presenter and keyboard tracking, and onPause saves
 * the caption and detaches both. Tapping the centred media item opens a blurred action overlay
 * that routes to edit, replace, delete or preview, and tapping any other item scrolls one step
 * toward it. Adding a reminder or a hashtag set first passes a Limitations check, and a refusal
 * leads to a dialog that can open plan subscription.
 */
package io.meltelor.fragments;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.syvania.core.rx.view.AdapterObservables;
import com.syvania.core.rx.view.ViewObservables;

import f.a.a0;
import f.a.d0.b;
import f.a.d0.c_2;
import f.a.w;

import io.meltelor.R;
import io.meltelor.activities.MainActivity;
import io.meltelor.adapters.PostMediaAdapter;
import io.meltelor.adapters.listeners.MediaItemTouchListener;
import io.meltelor.adapters.listeners.OnMediaItemListener;
import io.meltelor.billing.BillingRepository;
import io.meltelor.billing.Limitations;
import io.meltelor.billing.SkuFormatter;
import io.meltelor.components.DateAndTimeSelector;
import io.meltelor.components.HashtagSetSelector;
import io.meltelor.components.HashtagSetView;
import io.meltelor.components.SnapPositionListener;
import io.meltelor.components.transitions.DetailsTransition;
import io.meltelor.config.ConfigLoader;
import io.meltelor.databinding.FragmentPlannerDetailsBinding;
import io.meltelor.databinding.LayoutReminderBinding;
import io.meltelor.dialogs.HashtagSetSaveDialog;
import io.meltelor.dialogs.InfoDialog;
import io.meltelor.dialogs.MediaSelectorFragment;
import io.meltelor.dialogs.PreviewFragment;
import io.meltelor.image.App;
import io.meltelor.logging.LogCategory;
import io.meltelor.logging.Logger;
import io.meltelor.model.Caption;
import io.meltelor.model.HashtagSet;
import io.meltelor.model.Media;
import io.meltelor.model.MediaFile;
import io.meltelor.model.MediaSelection;
import io.meltelor.model.Post;
import io.meltelor.model.Reminder;
import io.meltelor.mvp.planner.PlannerDetailsPresenter;
import io.meltelor.mvp.planner.PlannerDetailsPresenterImpl;
import io.meltelor.mvp.planner.PlannerDetailsView;
import io.meltelor.purchases.PurchaseManager;
import io.meltelor.purchases.PurchaseType;
import io.meltelor.repository.MediaRepository;
import io.meltelor.ui.tutorial.HashtagsTutorial;
import io.meltelor.ui.tutorial.PhotoDetailsTutorial;
import io.meltelor.ui.tutorial.TimeSelectorTutorial;
import io.meltelor.ui.tutorial.TutorialPreferences;
import io.meltelor.ui.tutorial.TutorialView;
import io.meltelor.ui.tutorial.model.TutorialStep;
import io.meltelor.ui.tutorial.model.TutorialStep.TutorialAnchor;
import io.meltelor.utils.CenterSnapHelper;
import io.meltelor.utils.DialogUtils;
import io.meltelor.utils.FileUtils;
import io.meltelor.utils.KeyboardVisibility;
import io.meltelor.utils.StoreLauncher;
import io.meltelor.utils.ViewBlur;
import io.meltelor.utils.ViewUtils;
import io.meltelor.utils.recycler.RecyclerUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PlannerDetailsFragment
        extends AbstractFragment
        implements
        View.OnClickListener,
        PlannerDetailsView,
        HashtagSetSaveDialog.Listener,
        HashtagSetSelector.Listener,
        HashtagSetView.OnVisibilityListener,
        OnMediaItemListener,
        DateAndTimeSelector.OnDateSelectionListener {

  /**
   * Created once per fragment instance. It is attached in onResume and detached in onPause, so it
   * can reach this view only while the fragment is resumed.
   */
  @NonNull private final PlannerDetailsPresenter presenter = new PlannerDetailsPresenterImpl();
  @NonNull private final PostMediaAdapter adapter = new PostMediaAdapter();
  /**
   * Collects the tutorial-visibility and adapter-change handles, and onPause calls d() on it.
   */
  @NonNull private final b disposables = new b();

  /**
   * Read from the "post" argument in setupViews and stays null when that argument is absent.
   */
  @Nullable private Post post;

  /**
   * Holds only the newest adapter-change handle; observeMediaChanges calls h() on the previous one
   * before replacing it.
   */
  private c_2 adapterDisposable;
  /**
   * Set by onDoneClick and checked by isSaving, so onPause can tell that a Done save is still in
   * progress.
   */
  private c_2 saveDisposable;
  /**
   * Set in onMediaClick for the centred item, and onMediaAction calls h() on it after handling an
   * action.
   */
  private c_2 mediaActionDisposable;

  private FragmentPlannerDetailsBinding binding;
  private LayoutReminderBinding reminderBinding;

  private TutorialView tutorialView;
  /**
   * Adapter index of the snapped item. It starts at 1 to match the
   * RecyclerUtils.scrollTo(binding.rvMedia, 1) call and the SnapPositionListener offset in
   * setupViews, and setCurrentPosition keeps it updated while scrolling.
   */
  private int currentPosition = 1;
  private LinearLayoutManager layoutManager;
  /**
   * Set by onMediaChange and read by saveMediaFiles, so a replacement file is written into the
   * item the user picked.
   */
  @Nullable private Media selectedMedia;
  /**
   * Written by the KeyboardVisibility callback. When it is true, back, Done and keyboard-shown all
   * call openPlans instead of their usual action.
   */
  private boolean mediaExpanded;
  /**
   * Written only by onKeyboardShown and onKeyboardHidden. setLayoutExpanded reads it so that
   * collapsing does not restore the media strip while the keyboard is still up.
   */
  private boolean keyboardVisible;
  /**
   * Set true after the Done save and reset in onResume, so onPause does not save the same caption
   * a second time.
   */
  private boolean captionSaved;

  public static void show(
          @NonNull final AppCompatActivity activity,
          @NonNull final Post post
  ) {
    // Reuses the instance registered under the class-name tag, if there is one, so that arguments
    // can be merged into it.
    final PlannerDetailsFragment fragment = retrieveOrCreate(activity);
    final Bundle args = new Bundle();
    args.putParcelable("post", post);
    // A fragment that is already added is left unchanged; the new post is ignored and no
    // transaction is made.
    if (fragment.isAdded()) {
      return;
    }

    // putAll merges into existing arguments, so keys not set here, such as an earlier
    // EXTRA_TRANSITION_NAME, stay in place.
    if (fragment.getArguments() == null) {
      fragment.setArguments(args);
    } else {
      fragment.getArguments().putAll(args);
    }

    // On API 21 and above, onCreate later sets its own inflated shared-element enter transition,
    // which replaces the DetailsTransition set here whenever onCreate runs after this call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      fragment.setSharedElementEnterTransition(new DetailsTransition());
      fragment.setEnterTransition(new AutoTransition());
      fragment.setSharedElementReturnTransition(new DetailsTransition());
    }

    final FragmentTransaction transaction =
            activity.getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.container, fragment, PlannerDetailsFragment.class.getName());
    transaction.addToBackStack(PlannerDetailsFragment.class.getName());
    // commitAllowingStateLoss lets the transaction go through even after the activity has saved
    // its state; back-stack state may then be lost on restore.
    transaction.commitAllowingStateLoss();
  }

  public static void showWithTransition(
          @NonNull final AppCompatActivity activity,
          @NonNull final ImageView view,
          @NonNull final Post post
  ) {
    final PlannerDetailsFragment fragment = retrieveOrCreate(activity);
    final Bundle args = new Bundle();
    args.putParcelable("post", post);
    // Stores the source view's transition name so the fragment receives it along with the post.
    args.putString("EXTRA_TRANSITION_NAME", ViewCompat.getTransitionName(view));
    if (fragment.isAdded()) {
      return;
    }

    if (fragment.getArguments() == null) {
      fragment.setArguments(args);
    } else {
      fragment.getArguments().putAll(args);
    }

    final FragmentTransaction transaction =
            activity.getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.container, fragment, PlannerDetailsFragment.class.getName());
    // The shared element is registered only on API 21 and above and only when the thumbnail has a
    // non-empty transition name; otherwise the replace runs without a shared-element animation.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            && !TextUtils.isEmpty(view.getTransitionName())) {
      transaction.addSharedElement(view, ViewCompat.getTransitionName(view));
    }
    transaction.addToBackStack(PlannerDetailsFragment.class.getName());
    transaction.commitAllowingStateLoss();
  }

  /**
   * Looks the fragment up by the same tag the transactions use, so repeated calls find the
   * instance already in the manager rather than creating a second one.
   */
  private static PlannerDetailsFragment retrieveOrCreate(final @NonNull AppCompatActivity activity) {
    @Nullable PlannerDetailsFragment fragment = (PlannerDetailsFragment)
            activity
                    .getSupportFragmentManager()
                    .findFragmentByTag(PlannerDetailsFragment.class.getName());

    if (fragment == null) {
      fragment = newInstance();
    }

    return fragment;
  }

  /**
   * Called from the confirmation dialog set up in onMediaDelete. The dialog and whichButton
   * parameters are not used, and the presenter's removeMedia chain is given adapter::removeItem
   * and a log of the removed position.
   */
  private void removeMedia(
          final Media media,
          final DialogInterface dialog,
          final int whichButton
  ) {
    presenter
            .removeMedia(media)
            .r(adapter::removeItem)
            .r(position -> Logger.debugFormat(LogCategory.PLANNER, "Removed Media at %s", position))
            .p(e -> Logger.error(LogCategory.GALLERY, "Error on Media removing", e))
            .G();
  }

  /**
   * Needs hashtagSetView to be laid out, which is why toggleHashtags calls it from a global-layout
   * stream. The panel's own visible rectangle becomes the preferred tutorial position, and two
   * children looked up by id inside it become the arrow targets.
   */
  private void showHashtagsTutorial() {
    if (getActivity() == null) return;

    final Rect preferredPosition = new Rect();
    binding.hashtagSetView.getGlobalVisibleRect(preferredPosition);

    final Rect createHashtagSetRect = new Rect();
    final Rect settingsRect = new Rect();
    binding.hashtagSetView.findViewById(102).getGlobalVisibleRect(createHashtagSetRect);
    binding.hashtagSetView.findViewById(104).getGlobalVisibleRect(settingsRect);

    final TutorialStep step = new TutorialStep();
    step.message = getString(R.string.tutorial_hashtags_message);
    step.title = getString(R.string.tutorial_hashtags_title);

    final TutorialAnchor createHashtagSetAnchor = new TutorialAnchor();
    createHashtagSetAnchor.rect = createHashtagSetRect;
    createHashtagSetAnchor.captionPosition = 2;
    createHashtagSetAnchor.arrowPosition = 2;
    createHashtagSetAnchor.caption = getString(R.string.tutorial_hashtags_target1_caption);
    step.addTarget(createHashtagSetAnchor);

    final TutorialAnchor settingsAnchor = new TutorialAnchor();
    settingsAnchor.rect = settingsRect;
    settingsAnchor.captionPosition = 0;
    settingsAnchor.arrowPosition = 1;
    settingsAnchor.caption = getString(R.string.tutorial_hashtags_target2_caption);
    step.addTarget(settingsAnchor);
    tutorialView = HashtagsTutorial.show((AppCompatActivity) getActivity(), preferredPosition, step);
  }

  /**
   * Only one picker panel is open at a time: the date selector is hidden first and both picker
   * highlights are cleared. Only when toggle() returns true are the hashtag icon and label tinted
   * with the accent colour and the tutorial queued.
   */
  private void toggleHashtags() {
    if (binding.dateTimeSelector.isShown()) binding.dateTimeSelector.hide();
    resetPickerColors();
    if (binding.hashtagSetView.toggle()) {
      binding.ivHashtags.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent));
      binding.tvHashtags.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
      ViewObservables
              .globalLayout(binding.hashtagSetView)
              .y()
              .q(this::showHashtagsTutorial)
              .E();
    }
  }

  /**
   * Only result 100 from the limit dialog leads to subscribeToPlans; every other result does
   * nothing.
   */
  private void onHashtagSetLimitResult(final Integer result) {
    if (result.intValue() == 100) {
      subscribeToPlans();
    }
  }

  /**
   * The dialog message fills the limitations_hashtagsets_message format with the SKU text from
   * SkuFormatter. Its result is handled by onHashtagSetLimitResult.
   */
  private void showHashtagSetLimitDialog() {
    final FragmentActivity activity = getActivity();
    if (activity == null) return;

    final InfoDialog.Builder builder = InfoDialog.builder();
    builder.setTitle(R.string.psst);
    builder.setMessage(
            String.format(
                    Locale.getDefault(),
                    getString(R.string.limitations_hashtagsets_message),
                    SkuFormatter.format(activity)
            )
    );
    builder.setPositiveButton(R.string.choose_plan);
    builder.setNegativeButton(R.string.cancel);
    builder.setIcon(R.drawable.ic_meltelor_logo);
    builder.setCancelable(true);

    builder.show(getFragmentManager())
            .observeResult()
            .r(this::onHashtagSetLimitResult)
            .p(e -> Logger.error(LogCategory.APP, "Error on Account add limitation dialog ", e))
            .G();
  }

  /**
   * The handle is passed to subject.b, and onSubscriptionResult receives the boolean from
   * ConfigLoader.load.
   */
  private void subscribeToPlans() {
    subject.b(
            ConfigLoader
                    .load()
                    .r(this::onSubscriptionResult)
                    .G());
  }

  /**
   * Replaces the adapter item at currentPosition rather than looking up where the media sits. This
   * relies on the edited item still being the centred one when the edit finishes.
   */
  private void refreshMediaItem(final Media media) {
    adapter.replaceItem(media, currentPosition);
  }

  /**
   * With no reminder set, the picker opens at the current time plus five minutes (for example
   * 14:00 becomes 14:05); otherwise it opens at the saved reminder's time. The hashtag panel is
   * hidden first so only one picker panel is visible.
   */
  private void showTimeSelector() {
    Calendar calendar = Calendar.getInstance();
    if (presenter.getReminder() == null) calendar.add(Calendar.MINUTE, 5);
    else calendar = presenter.getReminder().getCalendar();

    if (binding.hashtagSetView.isShown()) binding.hashtagSetView.hide();
    binding.dateTimeSelector.setTime(calendar);
    resetPickerColors();

    // Only when toggle() returns true is the reminder button tinted with the accent colour;
    // resetPickerColors above has already cleared both buttons.
    if (binding.dateTimeSelector.toggle()) {
      binding.ivReminder.setColorFilter(
              ContextCompat.getColor(
                      getActivity(),
                      R.color.colorAccent)
      );
      binding.tvReminder.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
    }
  }

  /**
   * Only pair.first is read, cast to Boolean: true opens the time selector, false shows the limit
   * dialog.
   */
  private void onReminderLimitChecked(final Pair pair) {
    if ((Boolean) pair.first) showTimeSelector();
    else showReminderLimitDialog();
  }

  /**
   * The message is the limitations_reminders_message resource formatted with the SKU text and
   * Limitations.getReminderLimit(). A result of 100 goes on to subscribeToPlans through
   * onReminderLimitResult.
   */
  private void showReminderLimitDialog() {
    final FragmentActivity activity = getActivity();
    if (activity == null) return;

    final InfoDialog.Builder builder = InfoDialog.builder();
    builder.setTitle(R.string.psst);
    builder.setMessage(getString(R.string.limitations_reminders_message,
            SkuFormatter.format(activity),
            Limitations.getReminderLimit())
    );
    builder.setPositiveButton(R.string.choose_plan);
    builder.setNegativeButton(R.string.cancel);
    builder.setIcon(R.drawable.ic_meltelor_logo);
    builder.setCancelable(true);

    builder.show(getFragmentManager())
            .observeResult()
            .r(this::onReminderLimitResult)
            .p(e -> Logger.error(LogCategory.APP, "Error on Account add limitation dialog ", e))
            .G();
  }

  /**
   * The throwable is not inspected; every edit failure shows the same failed_to_save message.
   */
  private void showEditError(final Throwable throwable) {
    showError(getString(R.string.failed_to_save));
  }

  /**
   * Called from onTimeSelectorOpened. It anchors one arrow to the dates list (rvDates) and one to
   * the hours label (tvHours) inside the date selector, and uses the selector's own visible
   * rectangle as the tutorial's frame.
   */
  private void showTimeSelectorTutorial() {
    if (getActivity() == null) return;

    Logger.debug(LogCategory.APP, "onGlobalLayout");

    final Rect totalParentRect = new Rect();
    binding.dateTimeSelector.getGlobalVisibleRect(totalParentRect);

    final Rect rect1 = new Rect();
    final Rect rect2 = new Rect();
    binding.dateTimeSelector.findViewById(R.id.rvDates).getGlobalVisibleRect(rect1);
    binding.dateTimeSelector.findViewById(R.id.tvHours).getGlobalVisibleRect(rect2);

    final TutorialStep step = new TutorialStep();

    step.message = getString(R.string.tutorial_time_selector_message);
    step.title = getString(R.string.tutorial_time_selector_title);

    final TutorialAnchor datesAnchor = new TutorialAnchor();
    datesAnchor.rect = rect1;
    datesAnchor.captionPosition = 2;
    datesAnchor.arrowPosition = 1;
    datesAnchor.caption = getString(R.string.tutorial_time_selector_target1_caption);
    step.addTarget(datesAnchor);

    final TutorialAnchor timeSelectorAnchor = new TutorialAnchor();
    timeSelectorAnchor.rect = rect2;
    timeSelectorAnchor.captionPosition = 0;
    timeSelectorAnchor.arrowPosition = 0;
    timeSelectorAnchor.caption = getString(R.string.tutorial_time_selector_target2_caption);
    step.addTarget(timeSelectorAnchor);

    tutorialView = TimeSelectorTutorial.show((AppCompatActivity) getActivity(), totalParentRect, step);
  }

  /**
   * Before editing the text, the set is reported to the presenter. For a caption "Hello" with the
   * cursor at 5 and hashtags "#a #b", the text becomes "Hello #a #b " and selectionEnd = 5 + 5 + 2
   * = 12. For an empty caption the tags are appended without spaces and the cursor moves to their
   * length.
   */
  private void insertHashtagSet(final HashtagSet set) {
    if (set == null) return;
    presenter.useHashtagSet(set);

    final int selectionStart = binding.etCaption.getSelectionStart();
    final StringBuilder builder = new StringBuilder(binding.etCaption.getText().toString());
    int selectionEnd;

    if (builder.length() > 0) {
      builder.insert(selectionStart, " " + set.getHashtagsText() + " ");
      selectionEnd = selectionStart + set.getHashtagsText().length() + 2;
    } else {
      builder.append(set.getHashtagsText());
      selectionEnd = set.getHashtagsText().length();
    }

    binding.etCaption.setText(builder.toString());

    // getMaxEms() returns -1 when no ems limit is set, and 2200 is then used as the cap. A text at
    // or beyond the cap places the cursor at the cap instead of after the inserted tags.
    final int maxEms = binding.etCaption.getMaxEms() == -1 ? 2200 :
            binding.etCaption.getMaxEms();
    if (builder.toString().length() < maxEms) binding.etCaption.setSelection(selectionEnd);
    else binding.etCaption.setSelection(maxEms);
  }

  /**
   * Restores both picker buttons to an untinted icon and white label. The pickers call this before
   * highlighting the button of the panel that has just opened.
   */
  private void resetPickerColors() {
    binding.ivHashtags.setColorFilter(null);
    binding.tvHashtags.setTextColor(Color.WHITE);
    binding.ivReminder.setColorFilter(null);
    binding.tvReminder.setTextColor(Color.WHITE);
  }

  /**
   * The visibility stream is given a predicate that ignores its argument and checks
   * BillingRepository.isEnabled, and each step goes to onTutorialStep. The handle joins
   * disposables, so onPause ends it and the next onResume subscribes again.
   */
  private void showTutorialIfNeeded() {
    disposables
            .b(TutorialView
                    .getVisibilitySubject()
                    .L(state -> BillingRepository.getInstance().isEnabled())
                    .E(this::onTutorialStep)
                    .w0()
            );
  }

  private void setBlurBackground(final Bitmap bmp) {
    binding.blurView.setBackground(new BitmapDrawable(getResources(), bmp));
  }

  /**
   * beginDelayedTransition must run before the layout changes below, so that the 200 ms
   * AutoTransition animates from the old bounds to the new ones. Expanding shrinks the media strip
   * to 1 px, hides it and pulls the caption to the top. Collapsing restores the strip height and
   * margin, but the strip reappears and the cursor is hidden only once the keyboard is down.
   */
  private void setLayoutExpanded(final boolean expand) {
    final TransitionSet set = new AutoTransition();
    set.setDuration(200);
    TransitionManager.beginDelayedTransition((ViewGroup) binding.getRoot(), set);
    if (expand) {
      binding.etCaption.setCursorVisible(true);
      setMediaSize(1);
      binding.rvMedia.setVisibility(View.GONE);
      final ConstraintLayout.LayoutParams layoutParams =
              (ConstraintLayout.LayoutParams) binding.captionContainer.getLayoutParams();
      layoutParams.topMargin = 0;
      binding.captionContainer.setLayoutParams(layoutParams);
    } else {
      setMediaSize((int) getResources().getDimension(R.dimen.planner_media_size));
      if (!keyboardVisible) {
        binding.etCaption.setCursorVisible(false);
        binding.rvMedia.setVisibility(View.VISIBLE);
      }
      final ConstraintLayout.LayoutParams layoutParams =
              (ConstraintLayout.LayoutParams) binding.captionContainer.getLayoutParams();
      layoutParams.topMargin = (int) getResources().getDimension(R.dimen.planner_media_padding);
      binding.captionContainer.setLayoutParams(layoutParams);
    }
  }

  private void hideTutorial() {
    if (tutorialView != null) tutorialView.removeFromParent();
  }

  /**
   * The bitmap argument is not read. The result comes only from blurView.animateIn(), and
   * onMediaClick passes it on to onMediaAction as the chosen action.
   */
  private a0 prepareBlurredBitmap(final Bitmap bmp) {
    return binding.blurView.animateIn().A0(1L).t0();
  }

  /**
   * Does nothing unless the host is a MainActivity, since it needs setToolbarMode. Standalone use
   * selects toolbar mode 0 and embedded use selects mode 2.
   */
  private void setupViews() {
    final MainActivity activity = (MainActivity) getActivity();
    if (activity == null) return;
    setHasOptionsMenu(true);
    activity.setToolbarMode(isStandalone() ? 0 : 2);

    if (getArguments() != null) {
      post = getArguments().getParcelable("post");
      if (post != null) {
        final List<Media> media = post.getMediaList();
        adapter.setItems(media);
      }
    }

    final Resources.Theme theme = getActivity().getTheme();

    final VectorDrawableCompat drawable = VectorDrawableCompat.create(
            getResources(),
            R.drawable.btn_post_bg,
            theme
    );

    binding.btnPost.setBackground(drawable);

    // The snap helper keeps one item centred, and SnapPositionListener reports that item's index
    // into currentPosition, which onMediaClick and scrollToPosition compare against.
    new CenterSnapHelper().attachToRecyclerView(binding.rvMedia);
    layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
    binding.rvMedia.setAdapter(adapter);
    binding.rvMedia.setLayoutManager(layoutManager);
    binding
            .rvMedia
            .addOnScrollListener(
                    new SnapPositionListener(
                            1,
                            this::setCurrentPosition)
            );

    RecyclerUtils
            .scrollTo(binding.rvMedia, 1)
            .r(e -> Logger.error(LogCategory.PLANNER, "Error on scrolling to first item", e))
            .E();

    binding
            .rvMedia
            .addOnItemTouchListener(
                    new MediaItemTouchListener(
                            getActivity(),
                            binding.rvMedia,
                            this)
            );

    ViewUtils.configureEditText(binding.etCaption, 4, 62);
    binding.dateTimeSelector.setOnDateSelectionListener(this);
    binding.btnReminder.setOnClickListener(this);
    binding.btnHashtags.setOnClickListener(this);
    binding.btnPost.setOnClickListener(this);

    binding.hashtagSetView.setOnAddBtnClickListener(this::onAddHashtagsClick);
    binding.hashtagSetView.setOnVisibilityListener(this);
    binding.hashtagSetView.setOnHashtagSetSelectorListener(this);
    binding.hashtagSetView.setOnHashtagSetTypeChangeListener(this::setHashtagSetType);

    // The whole reminder row reopens the time selector, while its remove button asks for
    // confirmation before removing the reminder. The remove button's touch area is enlarged by 16.
    reminderBinding.getRoot().setOnClickListener(this::onTimeClick);
    reminderBinding.btnRemove.setOnClickListener(this::onRemindClick);
    ViewUtils.expandTouchArea(reminderBinding.btnRemove, 16);
  }

  /**
   * Action codes map as follows: 10 edits, 11 replaces the file, 12 deletes and 13 previews; any
   * other code falls through with no effect. h() is then called on mediaActionDisposable in every
   * case except when the activity is gone, because that returns early.
   */
  private void onMediaAction(
          @NonNull final ImageView view,
          final Media media,
          final Integer action
  ) {
    final FragmentActivity activity = getActivity();
    if (activity == null) return;
    switch (action) {
      case 10: {
        onMediaEdit(view, media);
        break;
      }
      case 11: {
        onMediaChange(media);
        break;
      }
      case 12: {
        onMediaDelete(media);
        break;
      }
      case 13:
        PreviewFragment.Companion.show(activity, view, media);
        break;
    }

    mediaActionDisposable.h();
  }

  /**
   * Reports true while a Done-save handle exists and its f() returns false. onPause uses this to
   * avoid starting a second save.
   */
  private boolean isSaving() {
    return saveDisposable != null && !saveDisposable.f();
  }

  /**
   * Both dialog parameters are ignored; confirming just runs the presenter's removeReminder chain.
   */
  private void confirmRemoveReminder(
          final DialogInterface dialog,
          final int which
  ) {
    presenter.removeReminder().E();
  }

  private void setCurrentPosition(final int position) {
    currentPosition = position;
  }

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    // On API 21 and above, the shared-element enter transition comes from the
    // image_shared_element_transition resource, replacing any DetailsTransition set earlier by
    // show.
    super.onCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      final Transition transition =
              TransitionInflater.from(getContext()).inflateTransition(R.transition.image_shared_element_transition);
      setSharedElementEnterTransition(transition);
    }
  }

  @Override
  public void onCreateOptionsMenu(
          final Menu menu,
          final MenuInflater inflater
  ) {
    // Standalone mode offers a close action that finishes the activity; embedded mode uses the
    // planner menu with its Done action.
    if (isStandalone()) {
      inflater.inflate(R.menu.menu_close, menu);
    } else {
      inflater.inflate(R.menu.menu_planner, menu);
    }
  }

  @Override
  public View onCreateView(
          @NonNull final LayoutInflater inflater,
          final ViewGroup container,
          final Bundle savedInstanceState
  ) {
    // reminderBinding must be assigned before setupViews, because setupViews attaches click
    // listeners to the reminder row and its remove button.
    binding = FragmentPlannerDetailsBinding.inflate(inflater, container, false);
    reminderBinding = binding.reminderLayout;
    setupViews();
    return binding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Removes any tutorial overlay, which is attached to the activity rather than to this view, so
    // it does not stay on screen after the fragment's views are gone.
    hideTutorial();

    Logger.debug(LogCategory.CALENDAR, "onDestroyView plannerDetailsFragment");
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_close: {
        if (getActivity() != null) getActivity().finish();
        return true;
      }
      case R.id.action_done: {
        onDoneClick();
        return true;
      }
    }
    return false;
  }

  /**
   * Runs after the Done save completes. With media expanded it opens the store; otherwise it tells
   * the presenter about the exit and then calls getObservable.
   */
  private void onCaptionSaved() {
    if (mediaExpanded) openPlans();
    else {
      presenter.onExit();
      getObservable();
    }
  }

  @Override
  public void onPause() {
    // Saves the caption on leaving unless the Done save is still running or has already stored it.
    // This is done before detachView, while the presenter is still attached.
    if (!isSaving() && !captionSaved) {
      presenter.saveCaption(getCaptionText()).E();
    }
    KeyboardVisibility.unregister();
    presenter.detachView();
    disposables.d();
    super.onPause();
  }

  /**
   * Keeps the save handle in saveDisposable so isSaving and onPause can see it. markCaptionDirty
   * sets captionSaved, and the chain is given an error logger and then onCaptionSaved.
   */
  private void onDoneClick() {
    Logger.info(LogCategory.PLANNER, "Done btn click");
    saveDisposable = presenter
            .saveCaption(getCaptionText())
            .A(f.a.c0.b.a.a())
            .q(this::markCaptionDirty)
            .r(e ->
                    Logger.error(
                            LogCategory.PLANNER,
                            "Error on caption saving",
                            e))
            .B()
            .q(this::onCaptionSaved)
            .E();
  }

  /**
   * Despite its name, this sets captionSaved to true, which tells onPause that the caption needs
   * no further save.
   */
  private void markCaptionDirty() {
    captionSaved = true;
  }

  @Override
  public String getCaptionText() {
    return binding.etCaption.getText().toString();
  }

  public void setCaptionEnabled(final boolean enabled) {
    binding.etCaption.setEnabled(enabled);
  }

  public void openPlans() {
    if (getActivity() == null) return;
    StoreLauncher.open((AppCompatActivity) getActivity());
  }

  /**
   * captionSaved is cleared here so that a later pause saves any edits made after this resume. The
   * presenter is attached before keyboard tracking and the tutorial stream start, since their
   * callbacks reach the presenter.
   */
  @Override
  public void onResume() {
    super.onResume();
    captionSaved = false;
    presenter.attachView(this);

    KeyboardVisibility
            .register(
                    binding.getRoot(),
                    this::setMediaExpanded
            );
    showTutorialIfNeeded();
  }

  @Override
  public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onPhotoDetailsShown();
  }

  /**
   * The billing check decides which of two calls on c.d.a.d_2.d().c() runs, depending on whether
   * the photo_details tutorial is already marked as shown. The tutorial itself waits for a global
   * layout of rvMedia, with a 300 ms interval configured on that stream, so child rectangles are
   * measured.
   */
  public void onPhotoDetailsShown() {
    if (BillingRepository.getInstance().isEnabled()) {
      if (TutorialPreferences.getInstance().isShown("photo_details")) {
        c.d.a.d_2.d().c().l();
      } else {
        c.d.a.d_2.d().c().k();
      }
    }
    ViewObservables
            .globalLayout(binding.rvMedia)
            .l(300L, TimeUnit.MILLISECONDS, f.a.c0.b.a.a())
            .y()
            .q(this::showPhotoDetailsTutorial)
            .E();
  }

  /**
   * A list of exactly four items is refused with a message and nothing is removed. Otherwise,
   * observeMediaChanges is set up before the confirmation, so that a confirmed removal triggers
   * the adapter-change scroll.
   */
  public void onMediaDelete(final Media media) {
    final MainActivity activity = (MainActivity) getActivity();
    if (activity == null) return;
    if (adapter.getItemCount() == 4) {
      showMessage(getString(R.string.cannot_delete_the_latest_element));
      return;
    }
    observeMediaChanges();

    DialogUtils.showConfirmation(
            activity,
            getString(R.string.remove_media),
            getString(R.string.remove),
            (dialog, whichButton) -> removeMedia(media, dialog, whichButton),
            getString(R.string.cancel),
            (dialog, which) -> dialog.cancel(),
            false
    );
  }

  /**
   * Returns false while the fragment handles back itself: opening the store when media is
   * expanded, or closing whichever picker panel is open along with its tutorial. Only when none of
   * these apply does it notify the presenter and return true.
   */
  @Override
  public boolean onBackPressed() {
    binding.etCaption.setCursorVisible(false);
    if (mediaExpanded) {
      openPlans();
      return false;
    } else if (binding.hashtagSetView.isShown()) {
      resetPickerColors();
      hideTutorial();
      binding.hashtagSetView.hide();
      return false;
    } else if (binding.dateTimeSelector.isShown()) {
      resetPickerColors();
      hideTutorial();
      binding.dateTimeSelector.hide();
      return false;
    }

    presenter.onExit();
    return true;
  }

  /**
   * Called by KeyboardVisibility with its expanded flag, which is both stored and applied to the
   * layout.
   */
  private void setMediaExpanded(final boolean expanded) {
    mediaExpanded = expanded;
    setLayoutExpanded(mediaExpanded);
  }

  /**
   * Videos are refused with a message. For images, the editor writes into a fresh temp file; a
   * non-empty returned path is stored on the media and saved through MediaRepository, while an
   * empty path goes to w.B() instead of saving. The saved result refreshes the item at
   * currentPosition, and errors show failed_to_save.
   */
  public void onMediaEdit(
          final View view,
          final Media media
  ) {
    Logger.debugFormat(LogCategory.GALLERY, "onMediaEdit %s", media);

    final AppCompatActivity activity = (AppCompatActivity) getActivity();
    if (activity == null) return;

    if (media.isVideo()) {
      showMessage(getString(R.string.video_editing_not_available));
      return;
    }

    final File tempResult = FileUtils.createTempImageFile();
    App
            .getInstance()
            .editImage(
                    activity,
                    media.getPath(),
                    tempResult.getAbsolutePath()
            )
            .v(
                    path -> {
                      if (!path.isEmpty()) {
                        media.setPath(path);
                        return MediaRepository.getInstance().save(media);
                      } else {
                        return w.B();
                      }
                    }
            )
            .r(this::refreshMediaItem)
            .p(this::showEditError)
            .G();
  }

  /**
   * The selector stream is given a hasFiles predicate and a getFiles mapping, and the file lists
   * go to addMedia. observeMediaChanges runs first so the strip scrolls when the adapter reports
   * the new items.
   */
  public void pickMedia() {
    final AppCompatActivity activity = (AppCompatActivity) getActivity();
    if (activity == null) return;

    observeMediaChanges();
    MediaSelectorFragment
            .showSelector(activity)
            .getObservable()
            .u(selection -> selection.hasFiles())
            .j(selection -> selection.getFiles())
            .f(this::addMedia)
            .k();
  }

  /**
   * Remembers which item to replace before opening the selector in single-select mode. The
   * resulting selection, after a hasFiles predicate, goes to saveMediaFiles.
   */
  public void onMediaChange(final Media media) {
    final MainActivity activity = (MainActivity) getActivity();
    if (activity == null) return;

    Logger.debugFormat(LogCategory.GALLERY, "onMediaChange %s", media);
    selectedMedia = media;
    final MediaSelectorFragment builder = MediaSelectorFragment.showSelector(activity);
    builder.enableSingleSelect();
    builder
            .getObservable()
            .u(selection -> selection.hasFiles())
            .f(this::saveMediaFiles)
            .e(e -> Logger.error(LogCategory.GALLERY, "Error on saving list of posts", e))
            .k();
  }

  @Override
  public void onClick(final View v) {
    // The post button publishes at once; the reminder button opens the selector only after
    // checkReminderLimit; the hashtag button toggles its panel.
    switch (v.getId()) {
      case R.id.btnPost: {
        presenter.publish();
        break;
      }
      case R.id.btnReminder: {
        checkReminderLimit();
        break;
      }
      case R.id.btnHashtags: {
        toggleHashtags();
        break;
      }
    }
  }

  /**
   * The presenter's addMedia chain is given adapter::addItems, so the strip receives whatever the
   * presenter's result holds, and errors are logged.
   */
  private void addMedia(List media) {
    presenter
            .addMedia(media)
            .r(adapter::addItems)
            .p(e -> Logger.error(LogCategory.GALLERY, "Error on Media adding", e))
            .G();
  }

  @Override
  public void onHashtagsChanged() {
    presenter.refreshHashtagSets();
  }

  @Override
  public void onHashtagSetRemoved(
          final HashtagSet hashtagSet
  ) {
    presenter.removeHashtagSet(hashtagSet).E();
  }

  @Override
  public void onHashtagSetEditClick(final HashtagSet hashtagSet) {
    final MainActivity activity = (MainActivity) getActivity();
    if (activity == null) return;
    HashtagsEditorFragment.show(activity, hashtagSet);
  }

  @Override
  public void onHashtagSetApply(final HashtagSet hashtagSet) {
    insertHashtagSet(hashtagSet);
  }

  @Override
  public void setHashtagSets(final List<HashtagSet> hashtagSets) {
    binding.hashtagSetView.setData(hashtagSets);
  }

  @Override
  public void onMediaClick(
          @NonNull final ImageView view,
          final int position
  ) {
    final Media media = adapter.getItem(position);

    if (media == null) return;

    // An "empty" item opens the picker and returns, so the position check below does not run for
    // the same tap.
    if ("empty".equals(media.getType())) {
      pickMedia();
      return;
    }
    // Only the centred item opens the action overlay: rvMedia is blurred, the bitmap becomes
    // blurView's background, prepareBlurredBitmap supplies the action, and onMediaAction handles
    // it. The handle is also passed to subject.b. Any other item is scrolled toward instead.
    if (position == currentPosition) {
      mediaActionDisposable = ViewBlur.blur(binding.rvMedia, 2, R.color.colorPrimary_75)
              .C(f.a.c0.b.a.a())
              .r(this::setBlurBackground)
              .v(this::prepareBlurredBitmap)
              .r(action -> onMediaAction(view, media, action))
              .o(() -> Logger.verbose(LogCategory.GALLERY, "Dispose MediaAction"))
              .p(e -> Logger.error(LogCategory.GALLERY, "Error on MediaAction click", e))
              .q(disposable -> Logger.debugFormat(
                      LogCategory.GALLERY,
                      "Subscribe %s",
                      disposable)
              )
              .G();
      subject.b(mediaActionDisposable);
    } else {
      scrollToPosition(position);
    }
  }

  @Override
  public void onMediaSelected(
          final ImageView view,
          final int position
  ) {
    // nothing to do
  }

  @Override
  public void onMediaPreview(
          final ImageView view,
          final int position
  ) {
    // Ignores taps outside any item (position -1) and previews only items of type "local_image".
    if (position == -1) return;
    final Media media = adapter.getItem(position);
    if (media == null) return;
    if (!"local_image".equals(media.getType())) return;
    PreviewFragment.Companion.show(getActivity(), view, media);
  }

  @Override
  public void setLoading(final boolean isLoading) {
    super.setLoading(isLoading);
    binding.progress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
  }

  @Override
  protected int getTitleResId() {
    return R.string.app_name;
  }

  /**
   * The padding change here passes the negative of the hashtag panel height, which cancels the
   * increase made in onKeyboardShown when adjustCaptionPadding's height condition holds on both
   * calls.
   */
  @Override
  public void onKeyboardHidden() {
    keyboardVisible = false;
    setLayoutExpanded(false);
    adjustCaptionPadding(-binding.hashtagSetView.getMeasuredHeight());
    ViewUtils.setEditable(binding.etCaption, true);
  }

  /**
   * keyboardVisible is set before setLayoutExpanded runs, so the layout code sees the keyboard as
   * up.
   */
  @Override
  public void onKeyboardShown() {
    keyboardVisible = true;
    ViewUtils.setEditable(binding.etCaption, false);

    adjustCaptionPadding(binding.hashtagSetView.getMeasuredHeight());
    if (mediaExpanded) openPlans();
    else setLayoutExpanded(true);
  }

  /**
   * Scrolls by at most one item width, whatever the distance. With a child 300 px wide at density
   * 2, the step is 300 + 8 × 2 = 316 px; tapping index 3 while at 1 gives signum(2) = 1, so it
   * scrolls +316 px. With the same index, or fewer than two laid-out children, delta stays 0 and
   * nothing moves.
   */
  private void scrollToPosition(final int position) {
    int delta = 0;

    if (layoutManager.getChildCount() > 1) {
      final View child1 = layoutManager.getChildAt(1);
      final int itemSizeWithSpacing =
              (int) (child1.getMeasuredWidth() + 8 * getResources().getDisplayMetrics().density);
      delta = (int) (itemSizeWithSpacing * Math.signum(position - currentPosition));
    }

    binding.rvMedia.smoothScrollBy(delta, 0);
  }

  /**
   * Changes the bottom padding only when the caption header plus the caption's measured height
   * reach past the top of the bottom bar. For example, a loss of 200 adds 200 px, and a later call
   * with -200 removes it again.
   */
  private void adjustCaptionPadding(final int loss) {
    if (binding.captionHeader.getMeasuredHeight() + binding.etCaption.getMeasuredHeight() > binding.bottomBar.getTop()) {
      final int left = binding.etCaption.getPaddingLeft();
      final int top = binding.etCaption.getPaddingTop();
      final int right = binding.etCaption.getPaddingRight();
      final int bottom = binding.etCaption.getPaddingBottom();
      binding.etCaption.setPadding(left, top, right, bottom + loss);
    }
  }

  /**
   * Only the first file of the selection is used, which matches the single-select mode set in
   * onMediaChange; a null selectedMedia makes this a no-op. The adapter is updated at
   * currentPosition before the presenter stores the change.
   */
  private void saveMediaFiles(final MediaSelection mediaSelection) {
    if (selectedMedia == null) {
      return;
    }
    String path = ((MediaFile) mediaSelection.getFiles().get(0)).getPath();
    selectedMedia.setPath(path);
    adapter.replaceItem(selectedMedia, currentPosition);
    presenter.updateMedia(selectedMedia).E();
  }

  /**
   * Handles the reminder-limit dialog: only result 100 goes on to plan subscription.
   */
  private void onReminderLimitResult(final Integer result) {
    if (result.intValue() == 100) {
      subscribeToPlans();
    }
  }

  private static PlannerDetailsFragment newInstance() {
    return new PlannerDetailsFragment();
  }

  private void checkHashtagSetLimit(final HashtagSet set) {
    final FragmentActivity activity = getActivity();
    if (activity == null) return;

    Limitations
            .canAddHashtagSet()
            .r(allowed -> showHashtagSetSaveDialog(activity, set, allowed))
            .p(e ->
                    Logger.error(
                            LogCategory.APP,
                            "Error on checking limitation on HashtagSet adding",
                            e))
            .G();
  }

  /**
   * When allowed, the save dialog is shown on the child fragment manager only if the activity is
   * neither finishing nor destroyed; when not allowed, the limit dialog appears instead.
   */
  private void showHashtagSetSaveDialog(
          final FragmentActivity activity,
          final HashtagSet set,
          final Boolean allowed
  ) {
    if (allowed) {
      if (activity.isFinishing()) return;
      if (activity.isDestroyed()) return;
      HashtagSetSaveDialog.show(getChildFragmentManager(), set, this);
    } else {
      showHashtagSetLimitDialog();
    }
  }

  /**
   * Anchors arrows to the laid-out children at index 1 and 2 of the media strip. With fewer than
   * two children the first anchor keeps an empty Rect, and with fewer than three the second anchor
   * falls back to the whole strip's rectangle.
   */
  private void showPhotoDetailsTutorial() {
    if (getActivity() == null) return;

    final Rect parentRect = new Rect();
    binding.rvMedia.getGlobalVisibleRect(parentRect);

    Rect childRect1 = new Rect();
    Rect childRect2 = new Rect();
    if (binding.rvMedia.getLayoutManager().getChildCount() >= 2) {
      final View child1 = binding.rvMedia.getLayoutManager().getChildAt(1);
      child1.getGlobalVisibleRect(childRect1);
    }

    if (binding.rvMedia.getLayoutManager().getChildCount() >= 3) {
      final View child2 = binding.rvMedia.getLayoutManager().getChildAt(2);
      child2.getGlobalVisibleRect(childRect2);
    } else {
      childRect2 = parentRect;
    }

    final TutorialStep step = new TutorialStep();
    step.message = getString(R.string.tutorial_photo_details_message);
    step.title = getString(R.string.tutorial_photo_details_title);

    final TutorialAnchor pickingPhotoAnchor = new TutorialAnchor();
    pickingPhotoAnchor.rect = childRect1;
    pickingPhotoAnchor.captionPosition = 0;
    pickingPhotoAnchor.arrowPosition = 0;
    pickingPhotoAnchor.caption = getString(R.string.tutorial_photo_details_target1_caption);
    step.addTarget(pickingPhotoAnchor);

    final TutorialAnchor captionAnchor = new TutorialAnchor();
    captionAnchor.rect = childRect2;
    captionAnchor.captionPosition = 2;
    captionAnchor.arrowPosition = 3;
    captionAnchor.caption = getString(R.string.tutorial_photo_details_target2_caption);
    step.addTarget(captionAnchor);

    tutorialView = PhotoDetailsTutorial.show((AppCompatActivity) getActivity(), parentRect, step);
  }

  /**
   * A null caption is ignored. After setting the text, a one-shot layout listener removes itself
   * before moving focus to captionHeader, so focus moves once and is not taken again on later
   * layout passes.
   */
  @Override
  public void onCaptionSelected(Caption caption) {
    if (caption == null) return;

    binding.etCaption.setText(caption.getText());
    binding.etCaption.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                binding.etCaption.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                binding.captionHeader.requestFocus();
              }
            });
  }

  /**
   * A new reminder, or one replacing a reminder whose time is not after now, must pass
   * canAddReminder. For example, replacing a reminder set for tomorrow skips the check, while
   * replacing one from yesterday runs it.
   */
  @Override
  public void onReminderTimeSelected(final Calendar reminder) {
    setCaptionEnabled(true);
    if (presenter.getReminder() == null || !presenter.getReminder().getCalendar().after(Calendar.getInstance())) {
      Limitations
              .canAddReminder()
              .r(limitReached -> onReminderChecked(reminder, limitReached))
              .p(e ->
                      Logger.error(
                              LogCategory.APP,
                              "Error on checking limitation on Reminders adding",
                              e))
              .G();
    } else {
      presenter.setReminder(reminder);
    }
    resetPickerColors();
  }

  /**
   * Only limit.first is read: true stores the reminder, false shows the limit dialog.
   */
  private void onReminderChecked(
          final Calendar reminder,
          final Pair limit
  ) {
    if ((Boolean) limit.first) presenter.setReminder(reminder);
    else showReminderLimitDialog();
  }

  /**
   * A null reminder hides the reminder row. Otherwise the remind_on label is tinted from 0 to its
   * length with SPAN_INCLUSIVE_EXCLUSIVE, so for a nine-character label the span covers 0 to 9,
   * and the appended space and date after it stay untinted.
   */
  @Override
  public void setReminderFor(final Reminder reminder) {
    if (getActivity() == null) return;
    if (reminder == null) {
      reminderBinding.getRoot().setVisibility(View.GONE);
      return;
    }

    reminderBinding.getRoot().setVisibility(View.VISIBLE);
    final SpannableStringBuilder builder = new SpannableStringBuilder();

    final String preLabel = (String) getText(R.string.remind_on);
    builder.append(preLabel);
    builder.setSpan(
            new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorAccent)),
            0,
            preLabel.length(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    builder.append(' ');
    builder.append(reminder.getFormattedDate());

    reminderBinding.tvReminder.setText(builder);
  }

  /**
   * A width of 0 in a ConstraintLayout means match constraints, so only the height is set
   * directly; setLayoutExpanded passes 1 px to collapse the strip.
   */
  public void setMediaSize(final int size) {
    Logger.info(LogCategory.APP, "image size");
    final ConstraintLayout.LayoutParams layoutParams =
            (ConstraintLayout.LayoutParams) binding.rvMedia.getLayoutParams();
    layoutParams.width = 0;
    layoutParams.height = size;
    binding.rvMedia.setLayoutParams(layoutParams);
  }

  /**
   * Calls h() on any previous adapter-change handle before replacing it, so only one such chain is
   * kept in the field. The value named count in the logging lambda is also given to
   * scrollToPosition, which treats it as a target index.
   */
  private void observeMediaChanges() {
    if (adapterDisposable != null) adapterDisposable.h();
    adapterDisposable = AdapterObservables
            .dataChanges(adapter)
            .r(count -> Logger.debugFormat(LogCategory.GALLERY, "OnAdapter data changed %d", count))
            .r(this::scrollToPosition)
            .G();
    disposables.b(adapterDisposable);
  }

  private void onAddHashtagsClick(final View v) {
    presenter.createHashtagSet(binding.etCaption.getText().toString());
  }

  private void onTimeClick(final View view) {
    showTimeSelector();
  }

  private void setHashtagSetType(int type) {
    presenter.setHashtagSetType(type);
  }

  @Override
  public void onHashtagSetSelected(final HashtagSet hashtagSet) {
    checkHashtagSetLimit(hashtagSet);
  }

  /**
   * A granted result starts a subscription purchase; otherwise the plans screen is shown.
   */
  private void onSubscriptionResult(final Boolean isGranted) {
    if (isGranted) {
      PurchaseManager.getInstance().purchase(PurchaseType.SUBS);
    } else {
      PlansFragment.show(getActivity());
    }
  }

  /**
   * The caption is disabled while the time selector opens, and re-enabled in onTimeSelectorShown
   * or onReminderTimeSelected.
   */
  @Override
  public void onTimeSelectorOpened() {
    setCaptionEnabled(false);
    showTimeSelectorTutorial();
  }

  @Override
  public void onTimeSelectorShown() {
    setCaptionEnabled(true);
    resetPickerColors();
  }

  private void onRemindClick(final View view) {
    confirmRemoveReminderDialog();
  }

  private void confirmRemoveReminderDialog() {
    if (getActivity() == null) return;
    DialogUtils.showTitledConfirmation(
            getActivity(),
            "",
            getString(R.string.remove_reminder),
            getString(R.string.remove),
            this::confirmRemoveReminder,
            getString(R.string.cancel),
            (dialog, which) -> dialog.cancel(),
            true
    );
  }

  private void checkReminderLimit() {
    Limitations
            .canAddReminder()
            .r(this::onReminderLimitChecked)
            .p(e ->
                    Logger.error(
                            LogCategory.APP,
                            "Error on checking limitation on Reminders adding",
                            e))
            .G();
  }

  /**
   * The call on c.d.a.d_2.d().c() receives whether the step is 0. The hint is visible only at step
   * 4 and otherwise INVISIBLE, so it keeps its layout space.
   */
  private void onTutorialStep(final Integer step) {
    c.d.a.d_2.d().c().v(step == 0);
    binding.tutorialHint.setVisibility(step != 4 ? View.INVISIBLE : View.VISIBLE);
  }

  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }
}
