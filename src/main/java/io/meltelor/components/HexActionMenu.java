/*
 * Hexagonal action menu that switches between three action sets: a collapsed set holding only the
 * show action, a main set (close, add, edit feed) and an edit set (back, save, archive, change,
 * delete, swap). menuState records which set is on screen, and the click listener maps each tapped
 * action's code to expand, showMainActions, expandActions or close. Whenever a main or edit set is
 * shown, scheduleHints starts an RxJava timer that fades in the label text views beside the
 * actions after 100 ms and hides them 2 s later. Disposing that subscription hides the labels at
 * once.
 */
package io.meltelor.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import io.reactivex.rxjava3.core.Observable;

import io.meltelor.R;
import io.meltelor.components.hex.HexViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import app.log3.AppLog;
import app.log3.LogCategory;

public class HexActionMenu extends HexViewGroup {

    public interface OnHexActionClickListener {
    }

    /**
     * Codes compared in the click listener's switch; SAVE, CHANGE, ARCHIVATE, SWAP and DELETE have
     * no case there and fall to default.
     */
    public static final String HEX_ACTION_SHOW = "HEX_ACTION_SHOW";
    public static final String HEX_ACTION_EDIT_FEED = "HEX_ACTION_EDIT_FEED";
    public static final String HEX_ACTION_ADD = "HEX_ACTION_ADD";
    public static final String HEX_ACTION_CLOSE = "HEX_ACTION_CLOSE";
    public static final String HEX_ACTION_SAVE = "HEX_ACTION_SAVE";
    public static final String HEX_ACTION_CHANGE = "HEX_ACTION_CHANGE";
    public static final String HEX_ACTION_ARCHIVATE = "HEX_ACTION_ARCHIVATE";
    public static final String HEX_ACTION_SWAP = "HEX_ACTION_SWAP";
    public static final String HEX_ACTION_DELETE = "HEX_ACTION_DELETE";
    public static final String HEX_ACTION_BACK = "HEX_ACTION_BACK";

    /**
     * These initializers build actions without labels; initActions reassigns all seven of these
     * fields in the constructor with labelled versions, so these instances are never the ones
     * shown.
     */
    private HexAction showAction = new HexAction(HEX_ACTION_SHOW, R.drawable.ic_more_vert_white_24dp, 0);
    private HexAction addAction = new HexAction(HEX_ACTION_ADD, R.drawable.ic_add_black_24dp, 1);
    private HexAction editFeedAction = new HexAction(HEX_ACTION_EDIT_FEED, R.drawable.ic_edit_feed, 2);

    private HexAction closeAction = new HexAction(HEX_ACTION_CLOSE, R.drawable.ic_close_black_24dp, 0);
    private HexAction swapAction = new HexAction(HEX_ACTION_SWAP, R.drawable.ic_swap, 2);
    private HexAction deleteAction = new HexAction(HEX_ACTION_DELETE, R.drawable.ic_delete_white_24dp, 1);

    /**
     * Null until initActions runs; expandActions adds them to its list without a check, so
     * initActions has to run first, as the constructor arranges.
     */
    private HexAction saveAction;
    private HexAction changeAction;
    private HexAction archiveAction;

    private HexAction backAction = new HexAction(HEX_ACTION_BACK, R.drawable.ic_back, 0);

    /**
     * Guards showMainActions and expandActions against rebuilding the set already shown;
     * collapseToShow writes 0 without any check.
     */
    private int menuState = 0; // 0 - collapsed, 1 - main actions, 2 - feed edit actions
    /**
     * Handle of the current hint timer, replaced on each scheduleHints call and disposed on every
     * click and in close, which through doFinally hides the labels.
     */
    @Nullable
    private Disposable hintsSubscription;

    private OnClickListener actionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is expected to be a HexAction; a view with no tag is ignored, while a tag of
            // another type would fail the cast.
            HexAction action = (HexAction) v.getTag();
            if (action == null) {
                return;
            }


            // Disposing first runs the chain's doFinally, hiding labels for the current action
            // list before a case below may replace that list.
            if (hintsSubscription != null) {
                hintsSubscription.dispose();
            }

            switch (action.code) {
                // Add collapses the menu exactly as close does.
                case HEX_ACTION_ADD:
                    close();
                    break;

                case HEX_ACTION_EDIT_FEED:
                    expandActions();
                    break;

                // Expands the group, then switches to the main set; showMainActions also schedules
                // the hints.
                case HEX_ACTION_SHOW:
                    expand();
                    showMainActions();
                    break;

                case HEX_ACTION_CLOSE:
                    close();
                    break;

                // Back returns from the edit set to the main set; menuState is 2 at that point, so
                // the guard in showMainActions lets it through.
                case HEX_ACTION_BACK:
                    showMainActions();
                    break;

                default:
                    break;

            }
        }
    };

    /**
     * Fade shared by the hint labels; addTextViews registers each label as a target, so only those
     * views take part, over 1000 ms.
     */
    private Fade transition = new Fade(Fade.IN);

    public HexActionMenu(Context context) {
        this(context, null);
    }

    public HexActionMenu(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the actions must exist before collapseToShow reads showAction, and the labels
     * are added before any set is shown.
     */
    public HexActionMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        transition.setDuration(1000);

        initActions();
        addTextViews();
        collapseToShow();
        setOnClickListener(actionClickListener);
    }

    /**
     * Labels come from string resources through getContext, available once super has run. Actions
     * numbered 0 (show, close, back) get no label text, and close and back also pass
     * R.color.colorPrimary.
     */
    private void initActions() {
        showAction = new HexAction(HEX_ACTION_SHOW, R.drawable.ic_more_vert_white_24dp, 0);
        addAction = new HexAction(HEX_ACTION_ADD, R.drawable.ic_add_black_24dp, 1, getContext().getString(R.string.add));
        editFeedAction = new HexAction(HEX_ACTION_EDIT_FEED, R.drawable.ic_edit_feed, 2, getContext().getString(R.string.edit_feed));

        closeAction = new HexAction(HEX_ACTION_CLOSE, R.drawable.ic_close_black_24dp, 0, "", R.color.colorPrimary);

        saveAction = new HexAction(HEX_ACTION_SAVE, R.drawable.ic_file_download_white_24dp, 5, getContext().getString(R.string.save));
        archiveAction = new HexAction(HEX_ACTION_ARCHIVATE, R.drawable.ic_archive, 4, getContext().getString(R.string.archive));
        changeAction = new HexAction(HEX_ACTION_CHANGE, R.drawable.ic_change_24, 3, getContext().getString(R.string.change));
        swapAction = new HexAction(HEX_ACTION_SWAP, R.drawable.ic_swap, 2, getContext().getString(R.string.swap));
        deleteAction = new HexAction(HEX_ACTION_DELETE, R.drawable.ic_delete_white_24dp, 1, getContext().getString(R.string.delete));

        backAction = new HexAction(HEX_ACTION_BACK, R.drawable.ic_back, 0, "", R.color.colorPrimary);
    }

    private void addTextViews() {
        // Creates five labels for i = 1..5. Each gets id 10 + i (11 to 15) and is pinned top,
        // bottom and end-to-start to the view with id 90 + i. For i = 3, label 13 sits just before
        // the start of view 93, at the same height.
        for (int i = 1; i < 6; i++) {
            RobotoTextView textView = new RobotoTextView(getContext());
            textView.setId(10 + i); // starting from 11
            // Code 4 selects the light Roboto font in RobotoTextView.getTypeface.
            textView.setTypeface(4);
            textView.setPadding(10, 0, 5, 0);
            textView.setTextColor(Color.WHITE);
            textView.setShadowLayer(25, 1, 1, Color.BLACK);
            textView.setGravity(Gravity.END);
            textView.setTextSize(15);
            textView.setVisibility(INVISIBLE);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topToTop = layoutParams.bottomToBottom = layoutParams.endToStart = 90 + i;
            addView(textView, layoutParams);
            transition.addTarget(textView);
        }
    }

    /**
     * Runs on the main thread when the timer emits; the timer value is ignored. Starting a delayed
     * transition first makes the labels fade in instead of appearing abruptly.
     */
    private void showHints(Long aLong) {
        TransitionManager.beginDelayedTransition(this, transition);
        setHintsVisibility(true);
    }

    /**
     * Runs 2 s after the labels appear, back on the main thread because of the observeOn before
     * it.
     */
    private void hideHintsDelayed(Long aLong) {
        setHintsVisibility(false);
    }

    /**
     * doFinally target, so it runs when the hint chain completes, fails or is disposed.
     */
    private void hideHints() {
        setHintsVisibility(false);
    }

    private static void logHintsError(Throwable throwable) {
        AppLog.errorWithThrowable(LogCategory.PLANNER, "Failed to change Hints visibility", throwable);
    }


    /**
     * Switches to the six-action edit set unless it is already shown. The HexAction numbers here
     * are 0, 5, 4, 3, 1, 2, so each value from 0 to 5 appears once. Passes true to setActions, as
     * showMainActions does; collapseToShow passes false.
     */
    private void expandActions() {
        if (menuState == 2) {
            return;
        }

        menuState = 2;
        scheduleHints();

        List<HexAction> actions = new ArrayList<>();
        actions.add(backAction);
        actions.add(saveAction);
        actions.add(archiveAction);
        actions.add(changeAction);
        actions.add(deleteAction);
        actions.add(swapAction);
        setActions(actions, true);
    }

    /**
     * Rebuilds the single show action with no state guard, so close always restores it and the
     * next show click is accepted.
     */
    private void collapseToShow() {
        menuState = 0;
        List<HexAction> actions = new ArrayList<>();
        actions.add(showAction);
        setActions(actions, false);
    }

    /**
     * The early return keeps a repeated click from restarting the hint timer and resetting the
     * list.
     */
    private void showMainActions() {
        if (menuState == 1) {
            return;
        }

        menuState = 1;
        scheduleHints();

        List<HexAction> actions = new ArrayList<>();
        actions.add(closeAction);
        actions.add(addAction);
        actions.add(editFeedAction);
        setActions(actions, true);
    }

    /**
     * Finds each current action's label through getTextViewId; an id with no matching view is
     * skipped instead of failing.
     */
    private void setHintsVisibility(boolean valueToSet) {
        for (HexAction action : actions) {
            int id = getTextViewId(action);
            View view = findViewById(id);
            if (view != null) {
                view.setVisibility(valueToSet ? VISIBLE : INVISIBLE);
            }
        }
    }

    /**
     * Timeline: after 100 ms the labels fade in, and 2 s later they are hidden. delay moves
     * emissions off the main thread, so observeOn brings them back before any view is touched.
     * doFinally repeats the hide on completion or disposal.
     */
    public void scheduleHints() {
        TransitionManager.beginDelayedTransition(this, transition);
        hintsSubscription = Observable.timer(100L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .doOnNext(this::showHints)
                .delay(2L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::hideHintsDelayed)
                .doFinally(this::hideHints)
                .doOnError(HexActionMenu::logHintsError)
                .subscribe();
    }

    public void setOnHexActionClickListener(OnHexActionClickListener onHexActionClickListener) {
    }

    /**
     * Disposes the hint timer first, which hides the labels through doFinally, then collapses and
     * returns to the single show action.
     */
    public void close() {
        if (hintsSubscription != null) {
            hintsSubscription.dispose();
        }
        collapse();
        collapseToShow();
    }
}
