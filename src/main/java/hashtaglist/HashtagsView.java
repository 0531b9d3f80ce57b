package hashtaglist;

import io.meltelor.model.HashtagSet;

import java.util.List;

/**
 * The hashtag sets screen as its presenter drives it.
 */
public interface HashtagsView {

    void setHashtagSets(List<HashtagSet> sets);
}
