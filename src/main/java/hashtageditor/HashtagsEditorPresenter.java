package hashtageditor;

import io.meltelor.model.HashtagSet;
import io.reactivex.rxjava3.core.Completable;

/**
 * Stores the edited hashtag set once the screen has checked the plan limit.
 */
public interface HashtagsEditorPresenter {

    void attach(HashtagsEditorView view);

    void detach();

    Completable checkLimit(HashtagSet set);
}
