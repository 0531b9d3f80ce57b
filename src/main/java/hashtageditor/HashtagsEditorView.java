package hashtageditor;

/**
 * The hashtag set editor as its presenter sees it.
 */
public interface HashtagsEditorView {
}
