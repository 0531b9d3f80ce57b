/*
 * Builds the save operation for the hashtag editor. checkLimit returns the repository's save as a
 * Completable that reports on the main thread and logs success or failure.
 */
package hashtageditor;

import androidx.annotation.Nullable;

import app.log3.AppLog;
import app.log3.LogCategory;
import io.meltelor.model.HashtagSet;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import repository.HashtagSetRepository;

/**
 * Saves the set (inserted when new, updated otherwise) and completes on the main thread.
 */
public class HashtagsEditorPresenterImpl implements HashtagsEditorPresenter {

    /**
     * Set only between attach and detach; checkLimit does not read it.
     */
    @Nullable
    private HashtagsEditorView view;

    @Override
    public void attach(HashtagsEditorView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public Completable checkLimit(HashtagSet set) {
        // Nothing is saved until the caller subscribes. An error is logged and still passed on to
        // that subscriber.
        return HashtagSetRepository.instance()
                .saveSet(set)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> AppLog.info(LogCategory.HASHTAGS, "HashtagSet saved"))
                .doOnError(e -> AppLog.errorWithThrowable(LogCategory.HASHTAGS, "Error on HashtagSet saving", e));
    }
}
