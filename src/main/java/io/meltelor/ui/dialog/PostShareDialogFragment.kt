/*
 * Drives a two-step sheet shown before a post is shared, and ends either with a Boolean telling
 * whether to mark the post published or with no value. mode records the step. On the
 * sharing-agreement step the switch stores a per-kind "do not show again" flag. On the published
 * step it sets markPublished. onCreate must run first, because it loads preferences and seeds
 * markPublished. onViewCreated then picks the opening step from the stored flags and wires the
 * buttons. Confirm either moves from the agreement step to the published step or hides the sheet
 * and emits markPublished, while close and back complete with no value.
 */
package io.meltelor.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.meltelor.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import app.ui.binding.SwitchActionDialogBinding
import io.meltelor.model.Post
import app.prefs.AppPreferences
import app.prefs.FlagStore
import extensions.dpToPx
import app.utils.viewBinding

/**
 * Emits Boolean, the markPublished value, on confirm.
 */
open class PostShareDialogFragment(private val post: Post) :
    MaybeBottomSheetDialogFragment<Boolean>() {

    /**
     * Used when the system re-creates the sheet. The post and the caller's result subscription are
     * gone then, so the sheet dismisses itself in onViewCreated.
     */
    constructor() : this(Post())

    /**
     * Built by BindingFactory from the view that onCreateView inflates, so it is usable from
     * onViewCreated onward.
     */
    private val binding: SwitchActionDialogBinding by viewBinding(BindingFactory)
    /**
     * Holds MODE_SHARING_AGREEMENT or MODE_PUBLISHED. Only applyMode sets it, and the switch and
     * confirm handlers read it to decide what their action means.
     */
    private var mode: Int = 0
    /**
     * Assigned in onCreate. Every later callback reads it, so none of them may run before
     * onCreate.
     */
    private lateinit var preferences: FlagStore

    /**
     * The value emitted on confirm. It is seeded from isMarkPublishedDefault() in onCreate and changed by the
     * switch only in published mode.
     */
    private var markPublished = true

    override fun getTheme() = R.style.BottomSheetLightDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferences = AppPreferences(requireContext())
        markPublished = preferences.isMarkPublishedDefault()
    }

    /**
     * The navigation bar colour is set on the dialog window before the content is inflated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.let {
            it.window?.navigationBarColor = ContextCompat.getColor(it.context, R.color.navigationBarColor)
        }
        return inflater.inflate(R.layout.fragment_post_share_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An id of 0 is taken as having no post, so the method returns before any mode, listener
        // or sheet callback is set up.
        if (post.id == 0L) return dismissAllowingStateLoss()

        // Posting waits until the sheet is attached and laid out, so measurePeekHeight sees the
        // real behavior and display size.
        binding.root.post { measurePeekHeight() }

        // The listener is attached before applyMode runs, so the isChecked writes inside applyMode
        // can reach onSwitchChanged. applyMode sets mode first for that reason.
        binding.switchAction.setOnCheckedChangeListener(this::onSwitchChanged)

        // Carousels with isCarouselSharingTutorialShown(), stories, or isSingleSharingTutorialShown() skip the agreement step and open on
        // the published step.
        when {
            post.isCarousel && preferences.isCarouselSharingTutorialShown() -> {
                applyMode(MODE_PUBLISHED)
            }
            post.isStories -> {
                applyMode(MODE_PUBLISHED)
            }

            else -> {
                // A carousel whose carousel flag is unset also reaches this branch, so the
                // single-post flag alone can open it on the published step.
                if (preferences.isSingleSharingTutorialShown()) {
                    applyMode(MODE_PUBLISHED)
                } else {
                    applyMode(MODE_SHARING_AGREEMENT)
                }
            }
        }

        binding.btnClose.setOnClickListener(this::onCloseClicked)
        binding.btnContinue.setOnClickListener(this::onConfirmClicked)

        // Once the sheet is fully expanded, dragging is switched off and nothing here turns it
        // back on. After that, the sheet leaves only through the buttons or back.
        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        behavior?.isDraggable = false
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // every time dialog slides
            }
        })
    }

    /**
     * Consumes the back press, hides the sheet and completes without emitting a value.
     */
    override fun interceptBackPress(): Boolean {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
        return true
    }

    private fun measurePeekHeight() {
        // AT_MOST specs cap the content at the screen size. On a 1080×2340 screen, a 600px-tall
        // layout measures 600, and that becomes the peek height.
        binding.root.measure(
            View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.heightPixels, View.MeasureSpec.AT_MOST)
        )
        behavior?.peekHeight = binding.root.measuredHeight
        // Collapsing to a peek height equal to the full content height shows the whole sheet while
        // it stays in the collapsed state.
        behavior?.state = BottomSheetBehavior.STATE_COLLAPSED

        requireContext().dpToPx(RADIUS_ON_CLOSE_DP)
    }

    /**
     * The meaning depends on mode. On the agreement step each toggle writes the carousel or single
     * flag straight away, even if the sheet is later closed. On the published step only the
     * in-memory markPublished changes.
     */
    private fun onSwitchChanged(button: CompoundButton?, checked: Boolean) {
        if (mode == MODE_SHARING_AGREEMENT) {
            if (post.isCarousel) {
                preferences.setCarouselSharingTutorialShown(checked)
            } else {
                preferences.setSingleSharingTutorialShown(checked)
            }
        } else {
            markPublished = checked
        }
    }

    /**
     * Completes without a value, so the caller receives no markPublished choice.
     */
    private fun onCloseClicked(view: View) {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
    }

    private fun onConfirmClicked(view: View) {
        // With isMarkPublishedAskEachTime() set, confirming the agreement moves to the published step and keeps
        // the sheet open. Otherwise markPublished is emitted immediately.
        if (mode == MODE_SHARING_AGREEMENT && preferences.isMarkPublishedAskEachTime()) {
            applyMode(MODE_PUBLISHED)
        } else {
            // The sheet is hidden before the value is emitted.
            behavior?.state = BottomSheetBehavior.STATE_HIDDEN
            emitResult(markPublished)
        }
    }

    private fun applyMode(mode: Int) {
        // Assigned before the switch is touched below. The checked-change listener then fires
        // under the new mode, and resetting the switch on the published step only copies
        // markPublished back into itself.
        this.mode = mode
        when (mode) {
            MODE_SHARING_AGREEMENT -> {
                // For a single post whose agreement is not yet shown, the text is the single-post
                // message, a blank line, then the agreement message.
                val msg = StringBuilder()
                if (post.isCarousel) {
                    msg.append(getString(R.string.sharing_to_feed_corousel_message))
                } else {
                    msg.append(getString(R.string.sharing_to_feed_single_message))
                }
                // The agreement text is appended after a blank line only while isSocialSharingAgreementShown() is
                // false.
                if (!preferences.isSocialSharingAgreementShown()) {
                    msg.append("\n\n")
                    msg.append(getString(R.string.social_sharing_agreement_message))
                }

                with(binding) {
                    switchAction.isVisible = true
                    // Starts unchecked on each entry, so "do not show again" is only written if
                    // the user toggles it.
                    switchAction.isChecked = false
                    switchAction.setText(R.string.do_not_show_again)

                    tvTitle.setText(R.string.content_sharing)
                    tvDetails.text = msg.toString()

                    ivGraphics.run {
                        setBackgroundResource(io.meltelor.R.drawable.transparent)
                        setImageResource(R.drawable.ic_meltelor_logo)
                        layoutParams = (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                            // Sets the image width as a fraction of the constrained width: 0.15
                            // gives 15%, for example 162px of a 1080px-wide constraint.
                            matchConstraintPercentWidth = GRAPHICS_ASPECT_SHARING
                        }
                    }
                }
            }
            MODE_PUBLISHED -> {
                with(binding) {
                    tvTitle.setText(io.meltelor.R.string.published)
                    tvDetails.setText(R.string.mark_post_published_message)

                    switchAction.isVisible = true
                    // Shows the current markPublished choice, whether it came from the preference
                    // default or an earlier toggle.
                    switchAction.isChecked = markPublished
                    switchAction.setText(R.string.mark_published)

                    ivGraphics.run {
                        setBackgroundResource(io.meltelor.R.drawable.transparent)
                        setImageResource(R.drawable.ic_done_white_24dp)
                        layoutParams = (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                            matchConstraintPercentWidth = GRAPHICS_ASPECT_PUBLISHED
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps an inflated view with SwitchActionDialogBinding.bind, without inflating anything.
     */
    private object BindingFactory : (View) -> SwitchActionDialogBinding {
        override fun invoke(view: View): SwitchActionDialogBinding {
            return SwitchActionDialogBinding.bind(view)
        }
    }

    companion object {
        /**
         * The values that applyMode and the handlers compare mode against.
         */
        private const val MODE_SHARING_AGREEMENT = 0
        private const val MODE_PUBLISHED = 1

        private const val RADIUS_ON_CLOSE_DP = 40
        private const val GRAPHICS_ASPECT_SHARING = 0.15f
        private const val GRAPHICS_ASPECT_PUBLISHED = 0.15f
    }

}
