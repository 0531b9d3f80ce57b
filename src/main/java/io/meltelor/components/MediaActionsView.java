/*
 * Overlay of media actions (change, edit, delete, preview) that shows and hides itself with a
 * transition and reports taps as integer codes through one PublishSubject. show makes it visible
 * and returns the subject, and hide makes it gone. viewState holds 1 for hidden and 2 for shown,
 * and both methods return early when already in the requested state.
 */
package io.meltelor.components;

import app.diff.ViewPaddingUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.transition.TransitionManager;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.subjects.PublishSubject;

import io.meltelor.R;

import app.ui.binding.ActionsEditBinding;

public class MediaActionsView extends ConstraintLayout {

    /**
     * Shared by every show call; as a PublishSubject it delivers a code only to observers
     * subscribed at the moment of the tap.
     */
    @NonNull
    private final PublishSubject<Integer> actionsSubject = PublishSubject.create();

    private int viewState;

    public MediaActionsView(Context context) {
        this(context, null);
    }

    public MediaActionsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public MediaActionsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ActionsEditBinding binding = ActionsEditBinding.inflate(LayoutInflater.from(getContext()), this);

        setOnClickListener(this::onBackgroundClick);

        // Starts hidden, and state 1 matches the GONE visibility set next.
        viewState = 1;
        setVisibility(GONE);
        setBackgroundResource(R.color.colorPrimary_95);

        binding.btnChange.setOnClickListener(this::onChangeClick);
        binding.btnEdit.setOnClickListener(this::onEditClick);
        binding.btnDelete.setOnClickListener(this::onDeleteClick);
        binding.btnPreview.setOnClickListener(this::onPreviewClick);

        ViewPaddingUtils.applyPadding(binding.btnEdit, 16);
        ViewPaddingUtils.applyPadding(binding.btnChange, 16);
        ViewPaddingUtils.applyPadding(binding.btnDelete, 16);
        ViewPaddingUtils.applyPadding(binding.btnPreview, 16);
    }

    /**
     * A tap on the overlay outside the buttons emits 100 and closes it.
     */
    private void onBackgroundClick(View v) {
        actionsSubject.onNext(100);
        hide();
    }

    /**
     * Codes: edit 10, change 11, delete 12, preview 13; each of these except preview also hides
     * the overlay.
     */
    private void onChangeClick(View v) {
        actionsSubject.onNext(11);
        hide();
    }

    private void onEditClick(View v) {
        actionsSubject.onNext(10);
        hide();
    }

    private void onDeleteClick(View v) {
        actionsSubject.onNext(12);
        hide();
    }

    /**
     * Preview emits its code but leaves the overlay open.
     */
    private void onPreviewClick(View v) {
        actionsSubject.onNext(13);
    }

    /**
     * Reports the internal state instead of the platform's view-tree visibility check.
     */
    @Override
    public boolean isShown() {
        return viewState == 2;
    }

    public void hide() {
        if (viewState == 1) {
            return;
        }

        TransitionManager.beginDelayedTransition(this);
        setVisibility(GONE);
        viewState = 1;
    }

    /**
     * Returns the same subject whether or not the overlay was already shown.
     */
    public Observable<Integer> show() {
        if (viewState == 2) {
            return actionsSubject;
        }

        TransitionManager.beginDelayedTransition(this);
        setVisibility(VISIBLE);
        viewState = 2;

        return actionsSubject;
    }
}
