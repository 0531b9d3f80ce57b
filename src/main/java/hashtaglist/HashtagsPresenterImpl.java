/*
 * Presenter for the hashtag sets list. attach subscribes to the DAO's getAll stream on an IO
 * thread and pushes each list to the view on the main thread, and detach ends that subscription.
 * delete runs separately on an IO thread and only logs.
 */
package hashtaglist;

import androidx.annotation.Nullable;

import app.log3.AppLog;
import app.log3.LogCategory;
import database.DatabaseManager;
import io.meltelor.model.HashtagSet;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * While a view is attached it receives every version of the stored sets: the table is observed, so
 * a deleted or saved set shows up without a reload.
 */
public class HashtagsPresenterImpl implements HashtagsPresenter {

    private final CompositeDisposable disposables = new CompositeDisposable();
    @Nullable
    private HashtagsView view;

    @Override
    public void attach(HashtagsView view) {
        this.view = view;
        // Each attach adds a subscription; only detach removes them.
        disposables.add(DatabaseManager.Companion.getInstance().getHashtagSetDao().getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sets -> {
                    if (this.view != null) this.view.setHashtagSets(sets);
                }, e -> AppLog.errorWithThrowable(LogCategory.HASHTAGS, "Error on hashtag sets load", e)));
    }

    @Override
    public void detach() {
        // clear, unlike dispose, leaves the container usable, so a later attach can add a new
        // subscription.
        disposables.clear();
        view = null;
    }

    @Override
    public void delete(HashtagSet set) {
        // Not tied to the view's disposables, so it finishes even after detach. The observed
        // getAll then emits the list without the set.
        Completable.fromAction(() -> DatabaseManager.Companion.getInstance().getHashtagSetDao().delete(set))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> AppLog.info(LogCategory.HASHTAGS, "HashtagSet removed"),
                        e -> AppLog.errorWithThrowable(LogCategory.HASHTAGS, "Error on HashtagSet removing", e));
    }
}
