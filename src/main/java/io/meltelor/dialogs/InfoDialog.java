/*
 * A message dialog with an optional icon, title, message, two buttons, checkbox and close button,
 * configured through an inner Builder and reporting back an integer result. builder() creates the
 * dialog together with a Builder bound to it, and each setter writes into the dialog's fields.
 * Builder.show hands the dialog to a FragmentManager and returns it, so the caller can subscribe
 * to getResult. onCreateView reads the fields once, hides any part that has neither text nor a
 * resource, and wires the clicks. Each click resolves the single result subject, with 100 for the
 * positive button, 200 for the negative button or the root and 0 for close, and then dismisses.
 */
package io.meltelor.dialogs;

import app.diff.FontUtils;
import app.diff.StringUtils;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.subjects.SingleSubject;

import io.meltelor.R;

import app.ui.binding.DialogInfoBinding;

public class InfoDialog extends DialogFragment {

    // properties
    //==============================================================================================================

    // internal
    private DialogInfoBinding binding;

    // properties - content
    @Nullable
    private String title;
    /**
     * A non-blank message wins over messageRes. The same text-before-resource order holds for the
     * title, both buttons and the checkbox.
     */
    @Nullable
    private String message;
    /**
     * 0 means no icon, and the image view is hidden.
     */
    @DrawableRes
    private int iconRes;

    /**
     * When true, the background goes transparent and the content is pinned to the bottom with no
     * margins.
     */
    private boolean compact;
    /**
     * The close button shows only when this is true.
     */
    private boolean closeVisible;

    // properties - optional
    @StringRes
    private int titleRes;
    /**
     * 0 means unset; with a blank message as well, the message view is hidden.
     */
    @StringRes
    private int messageRes;

    // properties - action
    @Nullable
    private String actionText;
    @Nullable
    private String buttonText;
    /**
     * Text for the positive button, which reports 100; with no action text and a value of 0 the
     * button is hidden.
     */
    @StringRes
    private int actionRes;
    /**
     * Text for the negative button, which reports 200; with no button text and a value of 0 the
     * button is hidden.
     */
    @StringRes
    private int buttonRes;

    // properties - checkbox
    @StringRes
    private int checkboxRes;
    @Nullable
    private String checkboxText;
    @Nullable
    private CompoundButton.OnCheckedChangeListener checkedListener;

    // properties - logic
    @NonNull
    private SingleSubject<Integer> resultSubject = SingleSubject.create();


    // constructors
    //==============================================================================================================

    public static Builder builder() {
        // The dialog is created first and the Builder writes straight into its fields, so every
        // setter must be called before show(). The values live only in fields, not in arguments,
        // so a dialog re-created by the fragment manager has lost them and closes (see onCreate).
        return new InfoDialog().new Builder();
    }

    /**
     * An inner class, so each Builder is tied to the dialog created in builder(), and its setters
     * write straight into that dialog's fields. Every setter returns the Builder for chaining, and
     * nothing is read until onCreateView.
     */
    public class Builder {

        @NonNull
        public Builder setIcon(@DrawableRes int iconRes) {
            InfoDialog.this.iconRes = iconRes;
            return this;
        }

        @NonNull
        public Builder setTitleRes(@StringRes int titleRes) {
            InfoDialog.this.titleRes = titleRes;
            return this;
        }

        @NonNull
        public  Builder setTitle(@NonNull String title) {
            InfoDialog.this.title = title;
            return this;
        }

        @NonNull
        public Builder setActionRes(@StringRes int actionRes) {
            InfoDialog.this.actionRes = actionRes;
            return this;
        }

        @NonNull
        public Builder setButtonRes(@StringRes int buttonRes) {
            InfoDialog.this.buttonRes = buttonRes;
            return this;
        }

        @NonNull
        public Builder setMessage(@NonNull String message) {
            InfoDialog.this.message = message;
            return this;
        }

        @NonNull
        public Builder setMessageRes(@StringRes int messageRes) {
            InfoDialog.this.messageRes = messageRes;
            return this;
        }

        @NonNull
        public Builder setCloseVisible(boolean enabled) {
            InfoDialog.this.closeVisible = enabled;
            return this;
        }

        @NonNull
        public Builder compact(boolean compact) {
            InfoDialog.this.compact = compact;
            return this;
        }

        // The same setters under the other names callers use.

        @NonNull
        public Builder icon(@DrawableRes int iconRes) {
            return setIcon(iconRes);
        }

        @NonNull
        public Builder title(@NonNull String title) {
            return setTitle(title);
        }

        @NonNull
        public Builder setTitle(@StringRes int titleRes) {
            return setTitleRes(titleRes);
        }

        @NonNull
        public Builder titleRes(@StringRes int titleRes) {
            return setTitleRes(titleRes);
        }

        @NonNull
        public Builder message(@NonNull String message) {
            return setMessage(message);
        }

        @NonNull
        public Builder messageRes(@StringRes int messageRes) {
            return setMessageRes(messageRes);
        }

        @NonNull
        public Builder buttonRes(@StringRes int buttonRes) {
            return setButtonRes(buttonRes);
        }

        /**
         * The positive button is the action button, which reports 100.
         */
        @NonNull
        public Builder setPositiveButton(@StringRes int actionRes) {
            return setActionRes(actionRes);
        }

        /**
         * The negative button reports 200.
         */
        @NonNull
        public Builder setNegativeButton(@StringRes int buttonRes) {
            return setButtonRes(buttonRes);
        }

        @NonNull
        public Builder setCancelable(boolean cancelable) {
            // Unlike the other setters, this one applies straight to the dialog instead of filling
            // a field read in onCreateView.
            InfoDialog.this.setCancelable(cancelable);
            return this;
        }

        @NonNull
        public InfoDialog show(@NonNull FragmentManager fragmentManager) {
            // The dialog is tagged with the class's simple name and returned, so the caller can
            // chain getResult.
            InfoDialog.this.show(fragmentManager, InfoDialog.class.getSimpleName());
            return InfoDialog.this;
        }
    }



    // events
    //==============================================================================================================

    private void onRootClicked(View view) {
        // A tap on the root view reports the same 200 as the negative button.
        resultSubject.onSuccess(200);
        dismiss();
    }

    private void onPositiveClicked(View view) {
        // A SingleSubject keeps only its first value, so any click after the first before
        // dismissal changes nothing.
        resultSubject.onSuccess(100);
        dismiss();
    }

    private void onButtonClicked(View view) {
        resultSubject.onSuccess(200);
        dismiss();
    }

    private void onCloseClicked(View view) {
        // 0 marks closing through the close button.
        resultSubject.onSuccess(0);
        dismiss();
    }


    // methods
    //==============================================================================================================

    @NonNull
    public Single<Integer> observeResult() {
        // The same Single as getResult.
        return getResult();
    }

    @NonNull
    public Single<Integer> getResult() {
        // The subject itself is returned. A SingleSubject replays its success value, so a
        // subscriber that arrives after the click still gets it.
        return resultSubject;
    }


    // overrides
    //==============================================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CleanDialogTheme);
        // Re-created by the fragment manager, the dialog has lost its content and its caller's
        // subscription, so it closes.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the returned root becomes the dialog's content.
        binding = DialogInfoBinding.inflate(inflater, container, false);

        // apply compact mode
        if (compact) {
            binding.frameContainer.setBackgroundResource(R.color.transparent);
            // The cast needs rootLayout's parent to be a FrameLayout. The params are changed in
            // place before the view is attached, so no new setLayoutParams call is needed.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.rootLayout.getLayoutParams();
            params.gravity = Gravity.BOTTOM;
            params.setMargins(0, 0, 0, 0);
        }

        if (iconRes != 0) {
            binding.ivLogo.setImageResource(iconRes);
        } else {
            binding.ivLogo.setVisibility(View.GONE);
        }

        // isNotBlank treats null and whitespace-only text as absent. For example, setTitle(" ")
        // falls through to titleRes, and if titleRes is 0 the title view is hidden.
        if (StringUtils.isNotBlank(title)) {
            binding.tvTitle.setText(title);
        } else if (titleRes != 0) {
            binding.tvTitle.setText(titleRes);
        } else {
            binding.tvTitle.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(message)) {
            binding.tvMessage.setText(message);
        } else if (messageRes != 0) {
            binding.tvMessage.setText(messageRes);
        } else {
            binding.tvMessage.setVisibility(View.GONE);
        }

        // buttons
        if (StringUtils.isNotBlank(actionText)) {
            binding.btnPositive.setText(actionText);
        } else if (actionRes != 0) {
            binding.btnPositive.setText(actionRes);
        } else {
            binding.btnPositive.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(buttonText)) {
            binding.btnNegative.setText(buttonText);
        } else if (buttonRes != 0) {
            binding.btnNegative.setText(buttonRes);
        } else {
            binding.btnNegative.setVisibility(View.GONE);
        }

        // check boxes
        binding.switchOption.setTypeface(FontUtils.getTypeface(getContext(), "Raleway-Regular.ttf"));
        // Checkbox text follows the same text, then resource, then hidden order.
        if (StringUtils.isNotBlank(checkboxText)) {
            binding.switchOption.setText(checkboxText);
        } else if (checkboxRes != 0) {
            binding.switchOption.setText(checkboxRes);
        } else {
            binding.switchOption.setVisibility(View.GONE);
        }

        // close button
        if (closeVisible) {
            binding.btnClose.setVisibility(View.VISIBLE);
        } else {
            binding.btnClose.setVisibility(View.GONE);
        }

        // set click listeners
        binding.getRoot().setOnClickListener(this::onRootClicked);
        binding.btnPositive.setOnClickListener(this::onPositiveClicked);
        // The negative button goes to onButtonClicked and reports 200.
        binding.btnNegative.setOnClickListener(this::onButtonClicked);
        binding.btnClose.setOnClickListener(this::onCloseClicked);

        // A null listener leaves the switch with none.
        binding.switchOption.setOnCheckedChangeListener(checkedListener);

        return binding.getRoot();
    }





    @Override
    public void onResume() {
        super.onResume();
    }

}
