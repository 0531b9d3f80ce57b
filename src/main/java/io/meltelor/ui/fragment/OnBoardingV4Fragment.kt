/*
 * Runs the same five-page onboarding pager as the earlier flow, but with its own first-page title
 * and subtitle, and every onboarding event carries the "v4" tag. Viewing it also logs a caption
 * hashtag onboarding impression. The inner PageAdapter draws the page images, and one
 * OnPageChangeCallback drives the shared texts and records currentPage, which the Continue button
 * reads. Completion comes from Continue on the last page or a drag past it, while Close logs a
 * close; each path passes the activity to onClose. Onboarding is marked as shown in preferences
 * when the fragment is created.
 */
package io.meltelor.ui.fragment

import app.analytics.CaptionHashtagEvents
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

class OnBoardingV4Fragment(private val onClose: (FragmentActivity) -> Unit) : CoreFragment<EmptyViewModel>() {

    /**
     * The layout inflated in onCreateView must be the one OnboardingBinding2.bind expects, or its
     * views are not found.
     */
    private val binding by viewBinding(OnboardingBinding2::bind)

    private val state = EmptyViewModel()

    /**
     * Selected page index, from 0 to 4. onPageSelected writes it, and onNextClick and the idle
     * check read it to detect the last page.
     */
    var currentPage = 0
    /**
     * Only index 0 uses a v4 string; indexes 1 to 4 reuse the shared headers. There is one entry
     * per page, since onPageSelected indexes by position.
     */
    private val titleTexts = intArrayOf(
        R.string.onboarding_v4_header_1,
        R.string.onboarding_header_2,
        R.string.onboarding_header_3,
        R.string.onboarding_header_4,
        R.string.onboarding_header_5
    )
    /**
     * Subtitles, matched to titleTexts by index, with the v4 variant only on the first page.
     */
    private val subtitleTexts = intArrayOf(
        R.string.onboarding_v4_subheader_1,
        R.string.onboarding_subheader_2,
        R.string.onboarding_subheader_3,
        R.string.onboarding_subheader_4,
        R.string.onboarding_subheader_5
    )

    private val pageAdapter = PageAdapter()

    /**
     * Common exit for all three paths. requireActivity throws if the fragment has been detached.
     */
    private fun closeOnboarding() {
        onClose(requireActivity())
        isBackStackRoot()
    }

    /**
     * Reached from Continue on page 4 and from the drag-past-end check. It logs a "v4" completion,
     * then closes.
     */
    private fun finishWithTracking() {
        OnboardingEvents.trackOnboardingComplete("v4")
        closeOnboarding()
    }

    /**
     * With five pages the last index is 4. From page 1, a tap smooth-scrolls to item 2 and passes
     * through settling, so the swipe-past-end finish cannot fire. On page 4 the tap completes the
     * flow instead.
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
     * Skip path: records a "v4" close, not a completion, then exits through the shared close.
     */
    private fun onSkipClick(v: View) {
        OnboardingEvents.trackOnboardingClose("v4")
        closeOnboarding()
    }

    /**
     * Sets the shown flag at creation time, so the user counts as having seen onboarding whether
     * they finish, skip or the process dies partway through.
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

        // Both impressions are logged on each view creation, so recreating the view repeats them.
        OnboardingEvents.trackOnboardingImpression("v4")

        CaptionHashtagEvents.trackGenCapOnboardingImpression()

        binding.vpOnBoardingSlides.apply {
            adapter = pageAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Set when a drag reaches settling and cleared by the next drag; smooth
                // setCurrentItem scrolls set it too.
                private var settling = false
                // Set when a page has been selected since the last drag began.
                private var pageChanged = false
                override fun onPageScrollStateChanged(state: Int) {
                    // Example on page 4: DRAGGING resets both flags, and if no page is selected
                    // and no SETTLING follows, IDLE sees both false and finishes the flow. A drag
                    // that snaps back to page 4 reaches SETTLING first and only brings the texts
                    // back.
                    if (state == ViewPager2.SCROLL_STATE_DRAGGING) { settling = false; pageChanged = false }
                    if (state == ViewPager2.SCROLL_STATE_SETTLING) settling = true

                    // While the pager is dragging or settling, the texts stay hidden so stale
                    // strings never overlay a moving page.
                    if (state != ViewPager2.SCROLL_STATE_IDLE) {
                        binding.tvTitle.isVisible = false
                        binding.tvSubTitle.isVisible = false
                    }
                    // Idle with no page change means the drag returned to the same page; on page 4
                    // without settling that is an overscroll past the end.
                    if (state == ViewPager2.SCROLL_STATE_IDLE && !pageChanged) {
                        binding.tvTitle.isVisible = true
                        binding.tvSubTitle.isVisible = true
                        // Dragging past the last page without settling finishes the onboarding
                        if (currentPage == 4 && !settling) {
                            finishWithTracking()
                        }
                    }
                }

                // Called once the pager commits to a page. It stores the position and sets up the
                // transition ahead of the text change.
                override fun onPageSelected(position: Int) {
                    currentPage = position
                    pageChanged = true

                    // The slide from the start edge lasts 140 ms, and the fade starts at 70 ms and
                    // ends at 120 ms. Played together, they finish within 140 ms.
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

                    // Has to precede the text and visibility updates, because the transition
                    // records the current state here and animates to the next frame's state.
                    TransitionManager.beginDelayedTransition(binding.root, transition)

                    // Position outside 0..4 would throw here.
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
     * Provides the five page images. It must agree in size with the text arrays and with the last
     * index 4 used above.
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
         * Overlay per page. Entries of 0, at indexes 0 and 3, leave the overlay empty on those
         * pages.
         */
        private val uiImages = intArrayOf(
            0,
            R.drawable.onboarding_ui_page_2,
            R.drawable.onboarding_ui_page_3,
            0,
            R.drawable.onboarding_ui_page_5
        )

        /**
         * Because holders are reused, both images are set on every bind, and a 0 overlay wipes any
         * graphic from a previous page.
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
             * One binding per holder, kept for all later binds.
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
         * Must stay equal to the sizes of the image and text arrays.
         */
        override fun getItemCount() = 5
    }

    companion object {
        /**
         * Swaps this fragment into the core container with an empty argument bundle, tagged by its
         * simple class name. commitAllowingStateLoss allows the swap after state has been saved,
         * though the swap may then be lost when that state is restored.
         */
        fun show(activity: FragmentActivity) {
            val fragmentName = OnBoardingV4Fragment::class.java.simpleName
            activity.supportFragmentManager.beginTransaction()
                .replace(io.meltelor.core.R.id.container, OnBoardingV4Fragment::class.java, Bundle(), fragmentName)
                .commitAllowingStateLoss()
        }
    }
}
