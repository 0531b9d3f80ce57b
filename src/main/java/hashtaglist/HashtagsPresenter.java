package hashtaglist;

import io.meltelor.model.HashtagSet;

/**
 * Feeds the saved hashtag sets to the attached view and deletes sets.
 */
public interface HashtagsPresenter {

    void attach(HashtagsView view);

    void detach();

    void delete(HashtagSet set);
}
