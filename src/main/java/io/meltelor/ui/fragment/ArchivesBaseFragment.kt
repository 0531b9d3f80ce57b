/*
 * Base for the archive tab pages. It owns the MediaAdapter that subclasses attach to their lists
 * and two hexagon buttons for restore and delete, which are added to the root view at runtime.
 * onViewCreated creates the buttons first and then subscribes to the adapter's selected-count
 * stream, which hides them at zero and expands them otherwise; onDestroyView disposes that
 * subscription. Subclasses supply the empty view and the click handlers, and they must call
 * updatePosts only after super.onViewCreated, because the buttons are lateinit.
 */
package io.meltelor.ui.fragment

import android.annotation.SuppressLint
import extensions.dpToPx
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModel
import ads.AdsManager
import app.adapter.MediaAdapter
import app.ui2.Selectable
import io.meltelor.R
import io.meltelor.components.hex.HexView
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.model.Post

abstract class ArchivesBaseFragment<T: ViewModel> : CoreFragment<T>(), Selectable {

    protected lateinit var hexActionUnarchiveBtn: HexView
    protected lateinit var hexActionDeleteBtn: HexView
    protected val presenter = MediaAdapter()

    /**
     * Both back-press hooks show an interstitial through this; what their true or false results
     * cause is decided by CoreFragment.
     */
    private val dialogHelper = AdsManager.getInstance()

    /**
     * Holds the disposal of the current view's subscription, so each recreated view subscribes
     * once and the old subscription is dropped in onDestroyView.
     */
    private var disposeSelectedCount: (() -> Unit)? = null


    protected abstract fun getEmptyView(): View?

    protected abstract fun onDeleteClicked()

    protected abstract fun onRestoreClicked()

    override fun isBackEnabled(): Boolean {
        dialogHelper.showInterstitialAd()
        return false
    }

    override fun interceptBackPress(): Boolean {
        dialogHelper.showInterstitialAd()
        return true
    }

    override fun clearSelection() {
        presenter.clearSelection()
    }

    override fun selectAll() {
        presenter.selectAll()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //expandable button flow
        addActionButtons(view as ViewGroup)
        //hide expandable buttons if nothing is selected,
        //show otherwise
        val selectedCountSubscription = presenter.selectedCountStream
            .doOnNext {
                if(it == 0) {
                    hexActionUnarchiveBtn.hide()
                    hexActionDeleteBtn.hide()
                }
                else {
                    hexActionUnarchiveBtn.expand()
                    hexActionDeleteBtn.expand()
                }
            }
            .subscribe()
        disposeSelectedCount = { selectedCountSubscription.dispose() }
    }

    override fun onDestroyView() {
        // Disposed before super, so no late emission hides or expands the buttons of a destroyed
        // view.
        disposeSelectedCount?.invoke()
        disposeSelectedCount = null
        super.onDestroyView()
    }

    /**
     * The constraints below only take effect when the root is a ConstraintLayout. The ids 100 and
     * 101 are set as plain numbers, which is what the ResourceType suppression covers.
     */
    @SuppressLint("ResourceType")
    protected fun addActionButtons(view: ViewGroup) {
        hexActionUnarchiveBtn = HexView(context).apply {
            id = 100
            setIconResId(R.drawable.ic_unarchive_24)
            setOnClickListener {
                onRestoreClicked()
            }
        }

        // A 64dp square pinned to the parent's bottom-end corner with 16dp margins.
        view.addView(hexActionUnarchiveBtn, ConstraintLayout.LayoutParams(view.context.dpToPx(64), view.context.dpToPx(64)).apply {
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            bottomMargin = view.context.dpToPx(16)
            marginEnd = view.context.dpToPx(16)
        })

        hexActionDeleteBtn = HexView(context).apply {
            id = 101
            setIconResId(R.drawable.ic_delete_white_24dp)
            setOnClickListener {
                onDeleteClicked()
            }
        }

        view.addView(hexActionDeleteBtn, ConstraintLayout.LayoutParams(view.context.dpToPx(64), view.context.dpToPx(64)).apply {
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            // Anchored to id 100, so the delete button sits 16dp above the restore button; this
            // relies on the restore button being added first with that id.
            bottomToTop = 100
            bottomMargin = view.context.dpToPx(16)
            marginEnd = view.context.dpToPx(16)
        })
    }

    protected fun updatePosts(posts: List<Post>) {
        // An empty list shows the empty view and hides both buttons. A non-empty list leaves the
        // button state to the selected-count stream.
        getEmptyView()?.visibility = if (posts.isEmpty()) View.VISIBLE else View.GONE
        presenter.setPosts(posts)
        //hide expandable buttons if no posts in the adapter
        if(posts.isEmpty()) {
            hexActionUnarchiveBtn.hide()
            hexActionDeleteBtn.hide()
        }
    }
}
