/*
 * Runs a five-page swipeable onboarding. A ViewPager2 fed by the inner PageAdapter draws each
 * page's images, while the fragment swaps one shared title and subtitle above the pager as pages
 * are selected. A single OnPageChangeCallback hides the texts during scrolling, records
 * currentPage and animates the new strings in, and the Continue button advances the pager based on
 * that same currentPage. Three paths end the flow: Continue on the last page, a drag past the last
 * page, and Close. The first two log completion, Close logs a close, and all three hand the
 * activity to onClose. Creating the fragment also marks onboarding as shown in preferences.
 */
package io.meltelor.ui.fragment

import app.analytics.OnboardingEvents
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewpager2.widget.ViewPager2
import io.meltelor.R
import io.meltelor.core.ui.fragment.CoreFragment
import app.ui.binding.OnboardingBinding2
import app.ui.binding.PageGraphicsBinding
import app.log3.AppLog
import app.prefs.AppPreferences
import app.utils.viewBinding
import app.viewmodel3.EmptyViewModel

class OnBoardingFragment(private val onClose: (FragmentActivity) -> Unit) : CoreFragment<EmptyViewModel>() {

    /**
     * The bound layout must be the one inflated in onCreateView, or OnboardingBinding2.bind
     * will not find its views.
     */
    private val binding by viewBinding(OnboardingBinding2::bind)

    private val state = EmptyViewModel()

    /**
     * Index of the selected page, from 0 to 4. Only onPageSelected writes it, and both onNextClick
     * and the idle check read it to decide whether the user is on the last page.
     */
    var currentPage = 0
    /**
     * Title string for each page index. It needs one entry per page (5, matching getItemCount),
     * because onPageSelected indexes it directly by position.
     */
    private val titleTexts = intArrayOf(
        R.string.onboarding_header_1,
        R.string.onboarding_header_2,
        R.string.onboarding_header_3,
        R.string.onboarding_header_4,
        R.string.onboarding_header_5
    )
    /**
     * Subtitles, paired with titleTexts by index.
     */
    private val subtitleTexts = intArrayOf(
        R.string.onboarding_subheader_1,
        R.string.onboarding_subheader_2,
        R.string.onboarding_subheader_3,
        R.string.onboarding_subheader_4,
        R.string.onboarding_subheader_5
    )

    private val pageAdapter = PageAdapter()

    /**
     * Shared exit for every way out of the flow. requireActivity throws if the fragment is no
     * longer attached to an activity.
     */
    private fun closeOnboarding() {
        onClose(requireActivity())
        isBackStackRoot()
    }

    /**
     * Completion path, reached from Continue on the last page and from the drag-past-end check. It
     * logs completion before closing.
     */
    private fun finishWithTracking() {
        OnboardingEvents.trackOnboardingComplete()
        closeOnboarding()
    }

    /**
     * Treats 4 as the last index of five pages. On page 2 a tap moves the pager to item 3, using a
     * smooth scroll that passes through settling, so it never triggers the drag-past-end finish.
     * On page 4 the tap finishes instead.
     */
    private fun onNextClick(v: View) {
        if (currentPage < 4) {
            binding.vpOnBoardingSlides.apply {
                setCurrentItem(currentItem + 1)
            }
        } else {
            finishWithTracking()
        }
    }

    /**
     * Close button path: logs a close rather than a completion, then leaves the same way as the
     * other paths.
     */
    private fun onSkipClick(v: View) {
        OnboardingEvents.trackOnboardingClose()
        closeOnboarding()
    }

    /**
     * Marks onboarding as shown as soon as the fragment is created, before the user has seen or
     * finished anything. Leaving by any path, or having the process killed mid-flow, therefore
     * still counts as shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppPreferences(requireContext()).apply {
            setOnboardingShown(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_onboarding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppLog.verbose("OnBoarding impression")

        // Runs on every view creation, so a recreated view logs another impression.
        OnboardingEvents.trackOnboardingImpression()

        binding.vpOnBoardingSlides.apply {
            adapter = pageAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // True once a drag has reached settling; reset by the next drag.
                // Programmatic smooth scrolls go straight to settling, so they also set it.
                private var settling = false
                // True once a page has been selected since the last drag began.
                private var pageChanged = false
                override fun onPageScrollStateChanged(state: Int) {
                    // Trace of a drag past the end on page 4: DRAGGING clears both flags, no page
                    // gets selected and no SETTLING arrives, so IDLE finds both flags false and
                    // finishes. A drag that springs back passes through SETTLING first, so IDLE
                    // only restores the texts.
                    if (state == ViewPager2.SCROLL_STATE_DRAGGING) { settling = false; pageChanged = false }
                    if (state == ViewPager2.SCROLL_STATE_SETTLING) settling = true

                    // Both dragging and settling hide the texts, so the old strings do not stay
                    // over a page that is sliding away.
                    if (state != ViewPager2.SCROLL_STATE_IDLE) {
                        binding.tvTitle.isVisible = false
                        binding.tvSubTitle.isVisible = false
                    }
                    // Idle without a page change means the drag ended on the same page, so the old
                    // texts come back. On page 4 without settling that is a swipe past the end.
                    if (state == ViewPager2.SCROLL_STATE_IDLE && !pageChanged) {
                        binding.tvTitle.isVisible = true
                        binding.tvSubTitle.isVisible = true
                        // Dragging past the last page without settling finishes the onboarding
                        if (currentPage == 4 && !settling) {
                            finishWithTracking()
                        }
                    }
                }

                // Fires when the pager commits to a new page. It records the page and prepares a
                // transition before touching the texts so that the change is animated.
                override fun onPageSelected(position: Int) {
                    currentPage = position
                    pageChanged = true

                    // The fade runs from 70 to 120 ms and the slide from the start edge runs from
                    // 0 to 140 ms, both at once, so the whole change takes 140 ms.
                    val transition = TransitionSet().apply {
                        addTransition(Fade().apply {
                            setDuration(50)
                            setStartDelay(70)
                        })
                        addTransition(Slide(Gravity.START).apply {
                            setDuration(140)
                        })
                        setOrdering(TransitionSet.ORDERING_TOGETHER)
                        addTarget(binding.tvTitle)
                        addTarget(binding.tvSubTitle)
                    }

                    // Must come before the setText and visibility changes below. The transition
                    // captures the starting state at this point and animates toward what the next
                    // frame shows.
                    TransitionManager.beginDelayedTransition(binding.root, transition)

                    // Position must be in 0..4 or these array lookups throw.
                    binding.tvTitle.setText(titleTexts[position])
                    binding.tvSubTitle.setText(subtitleTexts[position])
                    binding.tvTitle.isVisible = true
                    binding.tvSubTitle.isVisible = true
                }
            })
        }

        binding.btnContinue.setOnClickListener { onNextClick(it) }
        binding.btnClose.setOnClickListener { onSkipClick(it) }
    }

    /**
     * Supplies the five page images. Its count of 5 must match the text arrays and the 4 used as
     * the last index in the fragment.
     */
    inner class PageAdapter : RecyclerView.Adapter<PageAdapter.PageViewHolder>() {

        private val pageImages = intArrayOf(
            R.drawable.onboarding_page_1,
            R.drawable.onboarding_page_2,
            R.drawable.onboarding_page_3,
            R.drawable.onboarding_page_4,
            R.drawable.onboarding_page_5
        )

        /**
         * Overlay graphic for each page. A 0 entry leaves that page's overlay empty, which is the
         * case at indexes 0 and 3.
         */
        private val uiImages = intArrayOf(
            0,
            R.drawable.onboarding_ui_page_2,
            R.drawable.onboarding_ui_page_3,
            0,
            R.drawable.onboarding_ui_page_5
        )

        /**
         * Holders are recycled, so bind sets both images every time. A 0 overlay therefore clears
         * any graphic left by an earlier page.
         */
        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            holder.bind(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            return PageViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.fragment_onboarding_page, parent, false)
            )
        }

        inner class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The binding is created once per holder and reused across rebinds.
             */
            private val binding = PageGraphicsBinding.bind(itemView)

            fun bind(position: Int) {
                binding.apply {
                    page.setImageResource(pageImages[position])
                    pageGraphics.setImageResource(uiImages[position])
                }
            }
        }

        /**
         * Fixed page count; it must stay equal to the sizes of the image and text arrays.
         */
        override fun getItemCount() = 5
    }

    companion object {
        /**
         * Replaces whatever is in the core container, passing an empty argument bundle and tagging
         * the fragment with its simple class name. commitAllowingStateLoss lets the call go
         * through even after the activity has saved its state, but the change can then be lost
         * when that state is restored.
         */
        fun show(activity: FragmentActivity) {
            val fragmentName = OnBoardingFragment::class.java.simpleName
            activity.supportFragmentManager.beginTransaction()
                .replace(io.meltelor.core.R.id.container, OnBoardingFragment::class.java, Bundle(), fragmentName)
                .commitAllowingStateLoss()
        }
    }
}
