/*
 * A dialog fragment that lets the user name and fill in a hashtag set, then hands the result to a
 * SaveListener. The static show method puts the set into the arguments and creates a fresh
 * instance. On the first resume only, onResume copies the set's title and hashtags into the
 * inputs; on every resume it starts observing both inputs. While the dialog is resumed, a
 * combineLatest stream enables and recolors the save button when both fields hold text and
 * disables it otherwise. Save writes the inputs back into the set and calls onSave before
 * dismissing, cancel calls onCancel, and a static flag set in onResume and cleared in onPause
 * makes show do nothing while a dialog is resumed.
 */
package io.meltelor.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.ui.binding.HashtagSetSaveBinding;

import io.reactivex.rxjava3.core.Observable;

import io.meltelor.R;
import io.meltelor.fragments.SyncDialogFragment;
import io.meltelor.model.HashtagSet;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import app.log3.AppLog;
import app.log3.LogCategory;

import extensions.TextChangesKtKt;

public class HashtagSetSaveDialog extends SyncDialogFragment {

    // properties
    //==============================================================================================================
    private HashtagSetSaveBinding binding;

    // managing
    private HashtagSet hashtagSet;
    /**
     * Set by show right after the instance is created; it may be null, so each call on it is
     * guarded.
     */
    private SaveListener listener;

    /**
     * Holds the input subscription; it is cleared in onPause and refilled in onResume, so the
     * stream runs only while the dialog is resumed.
     */
    @NonNull
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Shared by all instances: true from onResume to onPause, and show returns early while it is
     * true.
     */
    private static AtomicBoolean isShowing = new AtomicBoolean(false);
    /**
     * The last instance created by show.
     */
    private static HashtagSetSaveDialog instance;


    // rx
    //==============================================================================================================

    private static void logObserveError(Throwable th) {
       AppLog.errorWithThrowable(LogCategory.HASHTAGS, "Error on observing title or hashtags", th);
    }


    /**
     * Combiner for the two text streams: true only when neither input is empty. Whitespace counts
     * as text, so a title of " " with hashtags "#a" gives true.
     */
    private static Boolean bothNonEmpty(CharSequence title, CharSequence hashtags) {
        return title.length() > 0 && hashtags.length() > 0;
    }


    // events
    //==============================================================================================================

    private void onSaveClicked(View v) {
        // Saving first lets the listener receive the set before the dialog goes away.
        saveHashtagSet();
        dismiss();
    }

    private void onCancelClicked(View v) {
        if (listener != null) listener.onCancel();
        dismiss();
    }

    private void clearInputs(View v) {
        // Clearing both fields makes the combined stream emit false, which disables the save
        // button.
        binding.titleInput.setText("");
        binding.hashtagsInput.setText("");
    }


    // logic
    //==============================================================================================================

    @SuppressLint("CheckResult")
    private void observeInputs() {
        // combineLatest emits once each input has produced a value, and then on every change to
        // either, passing the latest pair through bothNonEmpty. The subscription goes into
        // disposables so onPause can stop it.
        disposables.add(Observable.combineLatest(
                        TextChangesKtKt.textChanges(binding.titleInput),
                        TextChangesKtKt.textChanges(binding.hashtagsInput),
                        HashtagSetSaveDialog::bothNonEmpty)
                .doOnNext(status -> updateSaveEnabled(status == true))
                .doOnError(HashtagSetSaveDialog::logObserveError)
                .subscribe());
    }

    private void saveHashtagSet() {
        // If onResume left no set, for instance when there were no arguments, an empty one is
        // created so onSave gets a non-null object.
        if (hashtagSet == null) hashtagSet = new HashtagSet();
        hashtagSet.setTitle(binding.titleInput.getText().toString());
        hashtagSet.setHashtags(binding.hashtagsInput.getText().toString());

        if (listener != null) listener.onSave(hashtagSet);
    }

    /**
     * Each guard returns without showing: a null set, a destroyed or state-saved manager, or
     * another instance that is still resumed.
     */
    public static void show(@NonNull FragmentManager fragmentManager, HashtagSet hashtagSet, SaveListener listener) {
        if (hashtagSet == null) {
            AppLog.error(LogCategory.HASHTAGS, "SaveDialog. HashtagSet is null. Ignore show");
            return;
        }
        if (fragmentManager.isDestroyed()) return;
        // Showing a dialog after the manager has saved its state would fail to commit, so the call
        // is dropped.
        if (fragmentManager.isStateSaved()) return;
        if (isShowing.get()) return;
        Bundle bundle = new Bundle();
        // The set travels in the arguments under the key onResume reads back.
        bundle.putParcelable("hashtag_set", hashtagSet);
        instance = new HashtagSetSaveDialog();
        instance.setArguments(bundle);
        instance.setListener(listener);

        // The simple class name is the fragment tag.
        instance.show(fragmentManager, HashtagSetSaveDialog.class.getSimpleName());
    }

    /**
     * The enabled state is set before the context check, so it updates even without a context.
     * Only the text color needs a context: accent when enabled, a faint black otherwise.
     */
    private void updateSaveEnabled(boolean hasTitleAndHashtags) {
        binding.saveButton.setEnabled(hasTitleAndHashtags);
        if (getContext() == null) return;
        if (hasTitleAndHashtags) {
            binding.saveButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        } else {
            binding.saveButton.setTextColor(ContextCompat.getColor(getContext(), R.color.transparent_black_10));
        }
    }

    private void populateFields() {
        // Needs a non-null hashtagSet, which onResume ensures before calling.
        binding.hashtagsInput.setText(hashtagSet.getHashtags());
        binding.titleInput.setText(hashtagSet.getTitle());
    }


    // listener
    //==============================================================================================================

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }


    /**
     * Callbacks for the two buttons that close the dialog: onSave with the filled set, onCancel
     * with nothing.
     */
    public interface SaveListener {
        void onSave(HashtagSet set);
        void onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        // No frame, with the app's dialog theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CleanDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = HashtagSetSaveBinding.inflate(inflater);

        // click listeners
        binding.clearButton.setOnClickListener(this::clearInputs);
        binding.saveButton.setOnClickListener(this::onSaveClicked);
        binding.cancelButton.setOnClickListener(this::onCancelClicked);

        // keyboard configuration
        if (getDialog().getWindow() != null) {
            // The dialog window resizes when the keyboard opens, so the inputs stay visible.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        }

        return binding.getRoot();
    }

    @Override
    public void onPause() {
        // Clearing the flag lets show open a new dialog once this one is no longer resumed.
        isShowing.set(false);
        // dispose rx
        disposables.clear();

        super.onPause();
    }



    @Override
    public void onResume() {
        super.onResume();
        isShowing.set(true);

        // observe inputs
        observeInputs();

        // Without arguments the fields stay empty and hashtagSet stays null until saving creates
        // one.
        if (getArguments() == null) return;
        // The inputs are filled from the arguments only on the first resume, so edits survive
        // when the dialog comes back.
        if (hashtagSet != null) return;
        hashtagSet = getArguments().getParcelable("hashtag_set");
        // A missing parcelable falls back to an empty set, so populateFields never reads from
        // null.
        if (hashtagSet == null) hashtagSet = new HashtagSet();

        populateFields();
    }
}
