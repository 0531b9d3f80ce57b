/*
 * A full-screen editor for one hashtag set, opened through show with the set in its arguments.
 * onViewCreated hides the activity's action bar, reads the set back and fills the title and
 * hashtag inputs. Saving rejects blank hashtags, writes both inputs into the set, then asks
 * PlanLimits for a status. A set with a database id of 0 or below and a false status gets an
 * InfoDialog offering plans; any other case runs the presenter's checkLimit, which hides the
 * keyboard and refreshes the main activity when it completes. A single static presenter is
 * attached in onResume and detached in onPause.
 */
package io.meltelor.fragments;

import app.diff.StringUtils;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.billing.PlanLimits;
import app.billing.PlanTitles;
import app.log3.AppLog;
import extensions.ActivityWindowKtKt;
import app.log3.LogCategory;
import app.ui.binding.FragmentHashtagEditorBinding;

import io.meltelor.R;
import io.meltelor.dialogs.InfoDialog;
import io.meltelor.model.HashtagSet;
import io.meltelor.ui.fragment.PlansFragment;

import java.util.Locale;

import hashtageditor.HashtagsEditorPresenter;
import hashtageditor.HashtagsEditorView;
import hashtageditor.HashtagsEditorPresenterImpl;

public class HashtagsEditorFragment extends AbstractFragment implements HashtagsEditorView {

    // properties
    //==============================================================================================================

    @NonNull
    private static final HashtagsEditorPresenter presenter = new HashtagsEditorPresenterImpl();

    private FragmentHashtagEditorBinding binding;
    /**
     * Read from the arguments in onViewCreated; null when none was passed.
     */
    private HashtagSet hashtagSet;


    // rx logic
    //==============================================================================================================

    private void onLimitDialogResult(Integer result) {
        // 100 is what InfoDialog reports for its positive button, labeled choose plan here, so
        // only that button opens the plans screen. Close (0) and cancel (200) do nothing.
        if (result.intValue() == 100) PlansFragment.Companion.show(getActivity(), "limit_hashtags");
    }

    private static void logLimitDialogError(Throwable th) {
        AppLog.errorWithThrowable(LogCategory.APP, "Error on Account add limitation dialog ", th);
    }

    private static void logLimitCheckError(Throwable throwable) {
        AppLog.errorWithThrowable(LogCategory.APP, "Error on checking limitation on HashtagSet adding", throwable);
    }

    // events
    //==============================================================================================================

    private static HashtagsEditorFragment newInstance() {
        return new HashtagsEditorFragment();
    }

    private void onBackClicked(View v) {
        refreshMainActivity();
    }

    private void onSaveClicked(View v) {
        saveHashtagSet();
    }

    private void onLimitChecked(Boolean status) {
        // Example: a new set with dbId 0 and status false gets the limit dialog. A set with dbId 5
        // always takes the else branch, whatever the status.
        if (!status && hashtagSet.getDbId() <= 0) {
            showLimitDialog();
        } else {
            // Both doOnComplete steps run in order once checkLimit completes: the keyboard is
            // hidden first, then the main activity is refreshed.
            presenter.checkLimit(hashtagSet)
                    .doOnComplete(this::hideKeyboard)
                    .doOnComplete(this::refreshMainActivity)
                    .subscribe();
        }
    }

    // logic
    //==============================================================================================================

    private void saveHashtagSet() {
        String title = String.valueOf(binding.etTitle.getText());
        String hashtags = String.valueOf(binding.etHashtags.getText());

        // Blank hashtags stop the save with a message, while a blank title is allowed.
        if (StringUtils.isBlank(hashtags)) {
            showSnackbar(getString(R.string.hashtags_cannot_be_empty));
            return;
        }

        // The set is changed before the limit check, so the edits stay on the object even when the
        // limit dialog stops the save.
        hashtagSet.setTitle(title);
        hashtagSet.setHashtags(hashtags);

        // The status goes to onLimitChecked; errors are logged.
        PlanLimits.observeHashtagLimitExceeded()
                .doOnSuccess(this::onLimitChecked)
                .doOnError(HashtagsEditorFragment::logLimitCheckError)
                .subscribe();
    }


    private void showLimitDialog() {
        FragmentActivity context = getActivity();
        // Without an activity there is no context for the plan title, so no dialog is shown.
        if (context == null) return;

        // The message includes the current plan title, and the dialog's result goes to
        // onLimitDialogResult.
        InfoDialog.builder()
                .setTitleRes(R.string.psst)
                .setMessage(String.format(Locale.getDefault(), getString(R.string.limitations_hashtagsets_message), PlanTitles.getPlanTitle(context)))
                .setActionRes(R.string.choose_plan)
                .setButtonRes(R.string.cancel)
                .setIcon(R.drawable.ic_meltelor_logo)
                .setCloseVisible(true)
                .show(getParentFragmentManager())
                .getResult()
                .doOnSuccess(this::onLimitDialogResult)
                .doOnError(HashtagsEditorFragment::logLimitDialogError)
                .subscribe();
    }


    // public api
    //==============================================================================================================


    public static void show(@NonNull FragmentActivity activity, @Nullable HashtagSet hashtagSet) {
        // A fragment already registered under this tag is reused, and if it is already added the
        // call does nothing.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(HashtagsEditorFragment.class.getName());
        if (fragment == null) fragment = HashtagsEditorFragment.newInstance();

        if (fragment.isAdded()) return;

        // pass arguments to fragment
        if (hashtagSet != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("hashtag_set", hashtagSet);
            // New arguments are merged into existing ones, replacing any earlier set under the
            // same key.
            if (fragment.getArguments() == null) fragment.setArguments(bundle);
            else fragment.getArguments().putAll(bundle);
        }

        // replace
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.animator.slide_in_right,
                android.R.animator.fade_out,
                R.animator.slide_in_left,
                android.R.animator.fade_out
        );
        // The fragment replaces whatever is in the container and is added to the back stack under
        // the class name, so back returns to the previous screen.
        transaction.replace(R.id.container, fragment, HashtagsEditorFragment.class.getName());
        transaction.addToBackStack(HashtagsEditorFragment.class.getName());
        // commitAllowingStateLoss lets the transaction run even after the activity has saved its
        // state; the change is then lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean interceptBackPress() {
        return true;
    }


    @Override
    protected int getTitleRes() {
        return R.string.hashtags;
    }


    // interface
    //==============================================================================================================

    public void hideKeyboard() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity == null) return;
        ActivityWindowKtKt.hideIme(activity);
    }


    public void setHashtagsText(String text) {
        binding.etHashtags.setText(text);
    }

    public void setTitleText(@Nullable String text) {
        if (StringUtils.isBlank(text)) {
            // With no title, the centered message shows the generic hashtags label and the title
            // input is left as it is.
            showMessageRes(R.string.hashtags, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            showCenteredMessage(text);
            binding.etTitle.setText(text);
            // Places the cursor at the end of the title.
            if (StringUtils.isNotBlank(text)) binding.etTitle.setSelection(text.length());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHashtagEditorBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }


    @Override
    public void onPause() {
        // The presenter is static and shared by every instance, and it is attached only between
        // onResume and onPause.
        presenter.detach();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attach(this);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Its own toolbar stands in for the activity's.
        if (getActivity() instanceof io.meltelor.activities.MainActivity) ((io.meltelor.activities.MainActivity) getActivity()).showActionBar(false);

        // init hashtag set
        if (getArguments() != null) {
            hashtagSet = getArguments().getParcelable("hashtag_set");

            // Without a set, the method returns before the click listeners below are wired.
            if (hashtagSet == null) return;

            setTitleText(hashtagSet.getTitle());
            setHashtagsText(hashtagSet.getHashtags());
        }

        binding.btnActionLeft.setOnClickListener(this::onBackClicked);
        binding.btnSave.setOnClickListener(this::onSaveClicked);
    }
}
