/*
 * Holds the PlannerFragment that a feed-actions delegate works on between bind and destroy. It
 * also offers preview helpers that act on that fragment's post adapter, and each helper does
 * nothing while no fragment is bound.
 */
package app.feed

import app.log3.AppLog
import io.meltelor.model.Post
import io.meltelor.ui.fragment.PlannerFragment

abstract class BaseFeedActionsDelegate : FeedActions {

    private var fragment: PlannerFragment? = null

    override fun destroy() {
        AppLog.debug("FeedActionsDelegate. destroy " + fragment.toString())
        fragment = null
    }

    override fun bind(fragment: PlannerFragment) {
        this.fragment = fragment
    }

    /**
     * Creates the preview post and makes it the active preview when it is not the focused post yet
     */
    fun updatePreview() {
        val fragment = this.fragment ?: return
        val modifiedPost = fragment.viewModel.getPreviewPost(null)
        // Identity comparison: if the view model's preview post is already the focused instance,
        // nothing is added; otherwise the selection is cleared and the new post is made active at
        // the index addPost returns.
        if (fragment.getFocusedPost() !== modifiedPost) {
            AppLog.verbose("FeedActionsDelegate. Create preview: $modifiedPost")
            fragment.postAdapter.resetSelection()
            val index = fragment.postAdapter.addPost(modifiedPost)
            fragment.postAdapter.setActivePreview(index)
        }
    }

    protected fun getFragment(): PlannerFragment? {
        return fragment
    }

    fun hidePreview() {
        fragment?.postAdapter?.hidePreview()
    }

    fun updatePostInFeed(post: Post) {
        val fragment = this.fragment
        fragment?.postAdapter?.updatePreview(post)
    }

}
