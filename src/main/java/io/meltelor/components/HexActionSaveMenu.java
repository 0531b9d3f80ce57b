/*
 * Hexagonal menu with two states: collapsed, showing only the show action, and expanded, showing
 * close, delete and save. Clicking show expands the group and lists those three actions, while
 * close or add collapses it again; menuState keeps a repeated show click from rebuilding the list.
 * Each expansion starts an RxJava timer that makes the label text views visible after 100 ms and
 * hides them 2 s later. Disposing the timer on a click or in close hides the labels immediately.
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

public class HexActionSaveMenu extends HexViewGroup {

    public interface OnHexActionClickListener {
    }

    /**
     * Codes matched in the click switch; SAVE and DELETE have no case and fall to default.
     */
    public static final String HEX_ACTION_SHOW = "HEX_ACTION_SHOW";
    public static final String HEX_ACTION_SAVE = "HEX_ACTION_SAVE";
    public static final String HEX_ACTION_ADD = "HEX_ACTION_ADD";
    public static final String HEX_ACTION_CLOSE = "HEX_ACTION_CLOSE";
    public static final String HEX_ACTION_DELETE = "HEX_ACTION_DELETE";
    public static final String HEX_ACTION_BACK = "HEX_ACTION_BACK";

    /**
     * initActions replaces these with labelled instances in the constructor; saveAction has no
     * initializer and stays null until then.
     */
    private HexAction showAction = new HexAction(HEX_ACTION_SHOW, R.drawable.ic_more_vert_white_24dp, 0);
    private HexAction closeAction = new HexAction(HEX_ACTION_CLOSE, R.drawable.ic_close_black_24dp, 0);
    private HexAction deleteAction = new HexAction(HEX_ACTION_DELETE, R.drawable.ic_delete_white_24dp, 1);
    private HexAction saveAction;

    /**
     * Only state 1 is guarded, in showMainActions; collapseToShow writes 0 without checking.
     */
    private int menuState = 0; // 0 - collapsed, 1 - main actions
    @Nullable
    private Disposable hintsSubscription;

    private OnClickListener actionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view whose tag is null is ignored; any other tag has to be a HexAction for the
            // cast to succeed.
            HexAction action = (HexAction) v.getTag();
            if (action == null) {
                return;
            }

            // Disposing the hint timer runs its doFinally, hiding labels of the current actions
            // before a case below can swap the list.
            if (hintsSubscription != null) {
                hintsSubscription.dispose();
            }

            switch (action.code) {
                case HEX_ACTION_ADD:
                    close();
                    break;

                case HEX_ACTION_SHOW:
                    expand();
                    showMainActions();
                    break;

                case HEX_ACTION_CLOSE:
                    close();
                    break;


                // With menuState 0 this shows the main set; with menuState 1 the guard in
                // showMainActions makes it a no-op.
                case HEX_ACTION_BACK:
                    showMainActions();
                    break;

                default:
                    break;

            }
        }
    };

    /**
     * Fade over 1000 ms whose targets are only the five labels added in addTextViews.
     */
    private Fade transition = new Fade(Fade.IN);

    public HexActionSaveMenu(Context context) {
        this(context, null);
    }

    public HexActionSaveMenu(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initActions has to run before collapseToShow, which reads showAction; the labels are added
     * before the first set is shown.
     */
    public HexActionSaveMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        transition.setDuration(1000);

        initActions();
        addTextViews();
        collapseToShow();
        setOnClickListener(actionClickListener);
    }

    /**
     * Delete and save take their labels from string resources and the numbers 1 and 2; close gets
     * no label and R.color.colorPrimary.
     */
    private void initActions() {
        showAction = new HexAction(HEX_ACTION_SHOW, R.drawable.ic_more_vert_white_24dp, 0);
        closeAction = new HexAction(HEX_ACTION_CLOSE, R.drawable.ic_close_black_24dp, 0, "", R.color.colorPrimary);
        saveAction = new HexAction(HEX_ACTION_SAVE, R.drawable.ic_file_download_white_24dp, 2, getContext().getString(R.string.save));
        deleteAction = new HexAction(HEX_ACTION_DELETE, R.drawable.ic_delete_white_24dp, 1, getContext().getString(R.string.delete));
    }

    /**
     * Five labels with ids 11 to 15 (10 + i), each pinned top, bottom and end-to-start to the view
     * with id 90 + i. For example, i = 2 yields label 12, placed before view 92.
     */
    private void addTextViews() {
        for (int i = 1; i < 6; i++) {
            RobotoTextView textView = new RobotoTextView(getContext());
            textView.setId(10 + i); // starting from 11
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
     * No transition starts here; the only beginDelayedTransition is the one scheduleHints runs 100
     * ms before this call.
     */
    private void showHints(Long aLong) {
        setHintsVisibility(true);
    }

    private void hideHintsDelayed(Long aLong) {
        setHintsVisibility(false);
    }

    /**
     * doFinally target, so it runs on completion, error or disposal of the hint chain.
     */
    private void hideHints() {
        setHintsVisibility(false);
    }

    private static void logHintsError(Throwable throwable) {
        AppLog.errorWithThrowable(LogCategory.PLANNER, "Failed to change Hints visibility", throwable);
    }

    private void collapseToShow() {
        menuState = 0;
        List<HexAction> actions = new ArrayList<>();
        actions.add(showAction);
        setActions(actions, false);
    }

    /**
     * Skipped when already expanded, so repeated clicks do not restart the timer. Otherwise it
     * lists close, delete and save, numbered 0, 1 and 2.
     */
    private void showMainActions() {
        if (menuState == 1) {
            return;
        }

        menuState = 1;
        scheduleHints();

        List<HexAction> actions = new ArrayList<>();
        actions.add(closeAction);
        actions.add(deleteAction);
        actions.add(saveAction);

        setActions(actions, true);
    }

    /**
     * Labels are looked up through getTextViewId for every current action; absent views are
     * skipped.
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
     * The timer fires on the main thread after 100 ms to show the labels. delay then waits 2 s on
     * RxJava's computation scheduler, so observeOn returns to the main thread before hiding them.
     * doFinally repeats the hide when the chain ends or is disposed.
     */
    public void scheduleHints() {
        TransitionManager.beginDelayedTransition(this, transition);
        hintsSubscription = Observable.timer(100L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .doOnNext(this::showHints)
                .delay(2L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::hideHintsDelayed)
                .doFinally(this::hideHints)
                .doOnError(HexActionSaveMenu::logHintsError)
                .subscribe();
    }

    public void setOnHexActionClickListener(OnHexActionClickListener onHexActionClickListener) {
    }

    /**
     * Dispose first so the labels are hidden, then collapse and go back to the single show action.
     */
    public void close() {
        if (hintsSubscription != null) {
            hintsSubscription.dispose();
        }
        collapse();
        collapseToShow();
    }
}
