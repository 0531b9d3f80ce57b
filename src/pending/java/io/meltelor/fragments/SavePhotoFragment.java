/*
 * Screen that shows media in a horizontal, center-snapping list and lets the user save the
 * selection, repost one item, save all, copy the caption or save hashtags as a set. A static
 * presenter drives it: it is attached and started in onResume and stopped in onPause, and it calls
 * back through the SavePhotoView methods with photos, caption, subtitle and dialogs. When nothing
 * is multi-selected, the position the scroll listener reports is highlighted and serves as a
 * one-item selection for save and repost. Adding a hashtag set first checks a plan limit and, when
 * access is denied, offers plans or the subscription screen.
 */
package io.meltelor.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.syvania.core.g.g.j;

import e.a.b;
import e.a.c0.b.a;

import io.meltelor.R;
import io.meltelor.activities.MainActivity;
import io.meltelor.adapters.SelectablePhotoAdapter;
import io.meltelor.billing.SubscriptionManager;
import io.meltelor.billing.SubscriptionSource;
import io.meltelor.components.horizontaldateselector.HorizontalDateScrollListener;
import io.meltelor.databinding.SavePhotoBinding;
import io.meltelor.dialogs.HashtagSetSaveDialog;
import io.meltelor.dialogs.InfoDialog;
import io.meltelor.limits.HashtagLimits;
import io.meltelor.limits.PlanLimits;
import io.meltelor.logging.AnalyticsLogger;
import io.meltelor.logging.LogCategory;
import io.meltelor.model.HashtagSet;
import io.meltelor.model.Media;
import io.meltelor.presentation.save.SavePhotoPresenter;
import io.meltelor.presentation.save.SavePhotoPresenterImpl;
import io.meltelor.presentation.save.SavePhotoView;
import io.meltelor.subscriptions.SubscriptionChecker;
import io.meltelor.utils.CenterSnapHelper;
import io.meltelor.utils.ClipboardUtils;
import io.meltelor.utils.GestureDetectorFactory;
import io.meltelor.utils.KeyboardVisibilityHelper;
import io.meltelor.utils.ViewPaddingUtils;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SavePhotoFragment extends BaseSavePhotoFragment implements SavePhotoView, View.OnClickListener, SelectablePhotoAdapter.PhotoAdapterListener, GestureDetectorFactory.GestureListener {
    /**
     * Static, so every instance shares one presenter; attach() in onResume points it at the
     * current fragment.
     */
    private static SavePhotoPresenter presenter = new SavePhotoPresenterImpl();
    private SavePhotoBinding binding;
    private LinearLayoutManager layoutManager;
    /**
     * selectedView and selectedPosition describe the single highlighted row; null and NO_POSITION
     * mean nothing is highlighted.
     */
    private View selectedView;
    private SelectablePhotoAdapter photoAdapter = new SelectablePhotoAdapter();
    private int selectedPosition = RecyclerView.NO_POSITION;
    private GestureDetector gestureDetector;

    public static SavePhotoFragment newInstance() {
        SavePhotoFragment fragment = new SavePhotoFragment();
        return fragment;
    }

    /**
     * Logs each keyboard visibility change; its callback scrolls the media list to position 1.
     */
    private void onKeyboardVisibilityChanged(boolean isVisible) {
        AnalyticsLogger.log(LogCategory.SAVE, "Keyboard " + isVisible);
        j.c(binding.rvMedia).r(aVoid -> {
            binding.rvMedia.smoothScrollToPosition(1);
        }
        ).I();
    }

    /**
     * Runs on every resume: the hint is made visible in one callback and removed with an animated
     * layout change in the other.
     */
    private void hideAfterDelay() {
        b.I(2, TimeUnit.SECONDS, a.a()).p(() -> {
            TransitionManager.beginDelayedTransition((ViewGroup) binding.getRoot());
            binding.tvHint.setVisibility(View.GONE);
        })
                .s(v -> {
                    binding.tvHint.setVisibility(View.VISIBLE);
                }).F();
    }

    /**
     * Reuses a fragment already registered under the class-name tag, and returns early if it is
     * added, leaving its arguments untouched. New extras are merged into existing arguments, so
     * keys from an earlier call stay unless overwritten.
     */
    public static void showIn(AppCompatActivity activity, Bundle extras) {
        SavePhotoFragment fragment = (SavePhotoFragment) activity.getSupportFragmentManager().findFragmentByTag(SavePhotoFragment.class.getName());
        if (fragment == null) {
            fragment = newInstance();
        }
        if (fragment.isAdded()) {
            return;
        }
        if (fragment.getArguments() == null) {
            fragment.setArguments(extras);
        } else {
            fragment.getArguments().putAll(extras);
        }

        // Pops any earlier entry for this screen, inclusive, so repeated calls do not stack copies
        // of it on the back stack.
        activity.getSupportFragmentManager().popBackStackImmediate(SavePhotoFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_right, android.R.animator.fade_out, R.animator.slide_in_left, android.R.animator.fade_out);
        transaction.replace(R.id.container, fragment, SavePhotoFragment.class.getName());
        transaction.addToBackStack(SavePhotoFragment.class.getName());
        // Allowing state loss lets this run after the activity has saved its state, at the cost
        // that the change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    private void showHashtagLimitDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        InfoDialog.InfoDialogBuilder builder = InfoDialog.builder();
        builder.setTitle(R.string.psst);
        // The message is formatted with the hashtag-set limit of the plan that PlanLimits reports
        // for this activity.
        builder.setMessage(String.format(Locale.getDefault(), getString(R.string.limitations_hashtagsets_message), PlanLimits.getHashtagSetLimit(activity)));
        builder.setPositiveButton(R.string.choose_plan);
        builder.setNegativeButton(R.string.cancel);
        builder.setIconRes(R.drawable.ic_meltelor_logo);
        builder.setCancelable(true);
        builder.show(getFragmentManager())
                .observe()
                .r(integer -> {
                    // Only a result of 100 leads on to plans or the subscription screen; other
                    // results are ignored.
                    if (integer == 100) {
                        showPlansOrSubscription();
                    }
                })
                .p(throwable -> AnalyticsLogger.logError(LogCategory.APP, "Error on Account add limitation dialog ", throwable))
                .I();
    }

    private void showPlansOrSubscription() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Subscribed users open the subscription manager with the SUBS source; everyone else gets
        // the plans screen.
        disposables.b(SubscriptionChecker.isSubscribed().r(subscribed -> {
            if (subscribed) {
                SubscriptionManager.getInstance().open(SubscriptionSource.SUBS);
            } else {
                io.meltelor.fragments.PlansFragment.showIn(activity);
            }
        }).I());
    }

    /**
     * With no multi-selection, the first fully visible item becomes the highlighted one; the badge
     * shows the count read before that, so 0 hides it.
     */
    private void refreshSelection() {
        // Clear previous
        clearSelection();
        // clearSelection() has just reset selectedPosition, so selectPosition() below will not
        // skip a position as already highlighted.
        int selectedCount = photoAdapter.getSelectedCount();
        if (selectedCount == 0) {
            // A result of -1 means no item is fully visible, for example in an empty list, and
            // leaves nothing highlighted.
            int position = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (position < 0) {
                return;
            }
            selectPosition(position);
        }
        setSelectedCount(selectedCount);

    }

    @Override
    public void onPageSelected(int position) {
        refreshSelection();
    }

    @Override
    public void onCopyCaption() {
        String caption = binding.tvCaption.getText().toString();
        // An empty caption is ignored, with no toast and no clipboard write.
        if (TextUtils.isEmpty(caption)) {
            return;
        }
        showToast(getActivity().getString(R.string.caption_copied_to_clipboard));
        ClipboardUtils.copy(caption);
        AnalyticsLogger.log(LogCategory.SAVE, "Caption copied to clipboard");
    }

    @Override
    public void showCaption(String caption) {
        // A null or empty caption hides both the caption and its title.
        if (!TextUtils.isEmpty(caption)) {
            binding.tvCaption.setVisibility(View.VISIBLE);
            binding.tvCaptionTitle.setVisibility(View.VISIBLE);
            binding.tvCaption.setText(caption);
        } else {
            binding.tvCaption.setVisibility(View.GONE);
            binding.tvCaptionTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no row is highlighted; otherwise the adapter undoes the highlight on the
     * stored view before the fields reset.
     */
    public void clearSelection() {
        if (selectedView == null) {
            return;
        }
        photoAdapter.clearHighlight(selectedView, selectedPosition);
        selectedView = null;
        selectedPosition = RecyclerView.NO_POSITION;
    }

    /**
     * Called by the scroll listener as the list moves and by refreshSelection(); repeating the
     * current position does nothing.
     */
    public void selectPosition(int position) {
        if (selectedPosition == position) {
            return;
        }
        // With an explicit multi-selection no single item is highlighted
        if (photoAdapter.getSelectedCount() > 0) {
            clearSelection();
            return;
        }
        // findViewByPosition returns null for a position that is not laid out, so an off-screen
        // position highlights nothing.
        View view = layoutManager.findViewByPosition(position);

        if (view == null) {
            return;
        }
        // The new view is highlighted first, then clearSelection() removes the old highlight, and
        // only after that are the new view and position stored.
        photoAdapter.highlight(view, position);
        clearSelection();
        selectedView = view;
        selectedPosition = position;
    }

    @Override
    public void showPhotos(List<Media> mediaList) {
        // Each call gives the adapter its media and listener and sets it on the list again; the
        // callback scrolls to position 1 and then works out the highlight again.
        photoAdapter.setMedia(mediaList);
        photoAdapter.setListener(this);
        binding.rvMedia.setAdapter(photoAdapter);
        j.c(binding.rvMedia)
                .r(aVoid -> {
                    binding.rvMedia.smoothScrollToPosition(1);
                    refreshSelection();
                }).I();
    }

    @Override
    public void setProgressVisible(boolean visible) {
        binding.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSubtitle(String subtitle) {
        // The save-hashtag button appears only when there is subtitle text.
        if (!TextUtils.isEmpty(subtitle)) {
            binding.tvSubtitle.setVisibility(View.VISIBLE);
            binding.tvSubtitleTitle.setVisibility(View.VISIBLE);
            binding.tvSubtitle.setText(subtitle);
            binding.ivSaveHashtag.setVisibility(View.VISIBLE);
        } else {
            binding.tvSubtitle.setVisibility(View.GONE);
            binding.tvSubtitleTitle.setVisibility(View.GONE);
            binding.ivSaveHashtag.setVisibility(View.GONE);
        }
    }

    /**
     * A count of 0 hides and empties the badge; any other count is shown as text, so 3 shows "3".
     */
    public void setSelectedCount(int selectedCount) {
        if (selectedCount == 0) {
            binding.tvSelectedCount.setVisibility(View.GONE);
            binding.tvSelectedCount.setText("");
        } else {
            binding.tvSelectedCount.setVisibility(View.VISIBLE);
            binding.tvSelectedCount.setText(String.valueOf(selectedCount));
        }
    }

    @Override
    public void showHashtagSetSaveDialog(HashtagSet set) {
        // No dialog is shown when the activity is gone, destroyed or finishing.
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isDestroyed()) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        // Cancel does nothing; save passes the edited set to the presenter.
        HashtagSetSaveDialog.show(getChildFragmentManager(), set, new HashtagSetSaveDialog.HashtagSetSaveListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSave(HashtagSet hashtagSet) {
                presenter.saveHashtagSet(hashtagSet);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSave:
                // Save uses the multi-selection, or falls back to the highlighted item when
                // nothing is selected; with neither, an empty list goes to the presenter.
                List<Media> mediaList = photoAdapter.getSelectedMedia();
                if (mediaList.isEmpty() && selectedPosition != RecyclerView.NO_POSITION) {
                    mediaList.add(photoAdapter.getMedia(selectedPosition));
                }
                presenter.saveMedia(mediaList);
                break;
            case R.id.ivRepost:
                List<Media> mediaToRepost = photoAdapter.getSelectedMedia();
                if (mediaToRepost.isEmpty() && selectedPosition != RecyclerView.NO_POSITION) {
                    mediaToRepost.add(photoAdapter.getMedia(selectedPosition));
                }
                // Repost needs exactly one item, so two selected items, or none with no highlight,
                // show a message instead.
                if (mediaToRepost.size() != 1) {
                    showMessage(getString(R.string.please_select_one_photo));
                    return;
                }
                presenter.repost(mediaToRepost.get(0));
                break;
            case R.id.ivSaveAll:
                presenter.saveAll();
                break;
            case R.id.ivSaveHashtag:
                // Checks the hashtag-set limit first: granted access starts the add, denial shows
                // the limit dialog, and errors are only logged.
                HashtagLimits.checkLimit().r(accessGranted -> {
                            if (accessGranted) {
                                presenter.addHashtagSet();
                            } else {
                                showHashtagLimitDialog();
                            }
                        }
                ).p(throwable -> AnalyticsLogger.logError(LogCategory.APP, "Error on checking limitation on HashtagSet adding", throwable)).I();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SavePhotoBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public boolean isBackPressHandled() {
        return true;
    }

    @Override
    protected int getToolbarMenuRes() {
        return 0;
    }

    @Override
    public void onPause() {
        // Reverses onResume: the keyboard listener is unregistered and the presenter stopped
        // before the base class pauses.
        KeyboardVisibilityHelper.unregister();
        presenter.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; the presenter is attached before start() so its callbacks reach
        // this fragment's view.
        KeyboardVisibilityHelper.register(binding.getRoot(), this::onKeyboardVisibilityChanged);
        presenter.attach(this);
        presenter.start();
        hideAfterDelay();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity activity = (MainActivity) getActivity();
        // The cast requires the host to be MainActivity; tab index 2 is selected each time the
        // view is created.
        activity.selectTab(2);
        binding.ivSave.setOnClickListener(this);
        binding.ivSaveAll.setOnClickListener(this);
        binding.ivRepost.setOnClickListener(this);
        binding.ivSaveHashtag.setOnClickListener(this);
        ViewPaddingUtils.setPaddingDp(binding.ivSave, 16, 24);
        ViewPaddingUtils.setPaddingDp(binding.ivRepost, 16, 24);
        ViewPaddingUtils.setPaddingDp(binding.ivSaveAll, 16, 24);
        ViewPaddingUtils.setPaddingDp(binding.ivSaveHashtag, 8);

        gestureDetector = GestureDetectorFactory.create(getContext(), this);
        // Caption touches go to the gesture detector, and its result decides whether the touch is
        // consumed.
        binding.tvCaption.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
        CenterSnapHelper snapHelper = new CenterSnapHelper();
        snapHelper.attachToRecyclerView(binding.rvMedia);
        // The layout manager is set here, before showPhotos() and refreshSelection() read
        // positions from it; the scroll listener feeds positions into selectPosition().
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        binding.rvMedia.setLayoutManager(layoutManager);
        binding.rvMedia.addOnScrollListener(new HorizontalDateScrollListener(1, this::selectPosition));
    }
}
