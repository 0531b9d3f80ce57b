/*
 * Shows a bottom sheet with a swipeable series of tutorial pages about adding reels, run by a
 * ViewPager2 whose inner adapter supplies each page's graphic, title and text. onCreate builds the
 * flag store before any click can need it. onViewCreated logs an impression, posts a peek-height
 * setup for after layout, and wires the pager to the dot indicator and the two buttons. Continue
 * advances one page at a time and, on the last page, logs completion, sets the flag and hides the
 * sheet, while close only hides it. The sheet's behavior is looked up from the dialog each time it
 * is used.
 */
package io.meltelor.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AppEvents
import app.prefs.AppPreferences
import app.prefs.FlagStore
import app.utils.viewBinding
import com.bumptech.glide.Glide
import com.google.android.material.R as MaterialR
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.meltelor.R
import app.ui.binding.OnboardingBinding
import app.ui.binding.GraphicTitleDetailsBinding

/**
 * Bottom sheet that walks through the reels tutorial pages and, after the last page, sets the
 * reels-add-tutorial-complete flag in FlagStore.
 */
open class HelpReelsBSDialogFragment : BottomSheetDialogFragment() {

    private val binding by viewBinding(OnboardingBinding::bind)
    /**
     * One adapter instance per fragment; its item count also decides in onNextClick which page is
     * the last one.
     */
    private val infoPageAdapter = InfoPageAdapter()

    /**
     * Assigned in onCreate; reading it before then throws, since it is lateinit.
     */
    private lateinit var preferences: FlagStore

    /**
     * The same style id is handed to BottomSheetDialog in onCreateDialog, so both use one theme.
     */
    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferences = AppPreferences(requireContext())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // When the fragment has no dialog, the navigation bar color step is skipped and only the
        // layout is inflated.
        dialog?.let { dialog ->
            dialog.window?.let {
                it.navigationBarColor = ContextCompat.getColor(dialog.context, R.color.navigationBarColor)
            }
        }
        return inflater.inflate(R.layout.fragment_help_reels_add, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppEvents.trackReelsTutorialImpression()

        // Posting defers measuring until the view has been attached and laid out in the sheet;
        // without a dialog there is no sheet behavior to set up.
        if (dialog != null) {
            binding.root.post { setupPeekHeight() }
        }

        binding.viewPager.adapter = infoPageAdapter
        binding.dotsIndicator.setViewPager2(binding.viewPager)

        binding.btnClose.setOnClickListener { onCloseClick(it) }
        binding.btnContinue.setOnClickListener { onNextClick(it) }
    }

    private fun setupPeekHeight() {
        // Measuring with UNSPECIFIED in both directions asks for the content's natural height, not
        // one clipped to the screen, so measuredHeight covers the whole page.
        binding.root.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        bottomSheetBehavior?.peekHeight = binding.root.measuredHeight
        // With skipCollapsed, dragging down from expanded goes straight to hidden instead of
        // stopping at the peek height.
        bottomSheetBehavior?.skipCollapsed = true
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun onCloseClick(view: View) {
        // Hiding the sheet closes the dialog; closing this way leaves the completion flag unset.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun onNextClick(view: View) {
        val currentItem = binding.viewPager.currentItem

        // With five pages, indices 0 to 3 only advance, and index 4 alone takes the completion
        // branch, so the flag is set only after the final page.
        if (currentItem < infoPageAdapter.itemCount - 1) {
            binding.viewPager.setCurrentItem(currentItem + 1)

        } else {
            AppEvents.trackReelsTutorialComplete()
            preferences.isReelsAddTutorialComplete = true

            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Computed on every access rather than cached; null when there is no dialog, which turns each
     * ?. use above into a no-op. design_bottom_sheet is the FrameLayout that BottomSheetDialog
     * wraps the content in.
     */
    private val bottomSheetBehavior: BottomSheetBehavior<FrameLayout>?
        get() = dialog?.let {
            BottomSheetBehavior.from(it.findViewById<View>(MaterialR.id.design_bottom_sheet) as FrameLayout)
        }

    inner class InfoPageAdapter() :
        RecyclerView.Adapter<InfoPageAdapter.InfoPageViewHolder>() {

        /**
         * Indexed by position like the two id arrays; entries 0 and 4 are never read, because bind
         * gives those positions fixed drawables.
         */
        private val imageNames = listOf(
            "",
            "help_save_reels",
            "help_reels_select",
            "help_reels_date",
            ""
        )

        /**
         * Its size sets the item count, so all three arrays must keep the same length and page
         * order.
         */
        private val titleIds = intArrayOf(
            R.string.help_add_reels_title_intro,
            R.string.step,
            R.string.step,
            R.string.step,
            R.string.step
        )

        private val descriptionIds = intArrayOf(
            R.string.help_add_reels_intro,
            R.string.help_add_reels_step_1,
            R.string.help_add_reels_step_2,
            R.string.help_add_reels_step_3,
            R.string.help_add_reels_step_4
        )

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoPageViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.view_info_page_layout, parent, false)
            return InfoPageViewHolder(view)
        }

        override fun onBindViewHolder(holder: InfoPageViewHolder, position: Int) =
            holder.bind(position)

        override fun getItemCount(): Int = titleIds.count()

        inner class InfoPageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val binding = GraphicTitleDetailsBinding.bind(view)

            fun bind(position: Int) {
                // Positions 0 and 4 are hard-coded as the first and last pages; adding or removing
                // a page means changing these cases as well as the arrays.
                when (position) {
                    0 -> {
                        binding.ivGraphics.apply {
                            setBackgroundResource(R.drawable.transparent)
                            setImageResource(R.drawable.ic_meltelor_logo)
                            // Every branch sets its own width percent, because a recycled holder
                            // keeps whatever value it was last given.
                            layoutParams = (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                                matchConstraintPercentWidth = 0.2f
                            }
                        }
                    }
                    4 -> {
                        binding.ivGraphics.apply {
                            setBackgroundResource(R.drawable.transparent)
                            setImageResource(R.drawable.ic_done_white_24dp)
                            layoutParams = (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                                matchConstraintPercentWidth = 0.2f
                            }
                        }
                    }
                    else -> {
                        binding.ivGraphics.apply {
                            layoutParams = (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                                // Step graphics take 0.45 of the width, against 0.2 for the two
                                // icon pages.
                                matchConstraintPercentWidth = 0.45f
                            }
                        }

                        val ctx = binding.root.context.applicationContext
                        val imageName = imageNames[position]
                        // getIdentifier returns 0 when no drawable of that name is found, and the
                        // logo is shown in its place.
                        val resId = ctx.resolveDrawableId(imageName).takeIf { it != 0 }
                            ?: R.drawable.ic_meltelor_logo

                        val drawable = AppCompatResources.getDrawable(ctx, resId)

                        Glide.with(binding.ivGraphics)
                            .load(drawable)
                            .into(binding.ivGraphics)
                    }
                }

                // Page 0 shows its title unchanged; the others append the position, so position 2
                // shows the step string followed by " 2".
                if (position == 0) {
                    binding.tvTitle.setText(titleIds[position])
                } else {
                    // resources here is the enclosing fragment's, reachable because both adapter
                    // and holder are inner classes.
                    binding.tvTitle.text = resources.getText(titleIds[position])
                        .toString() + " " + position
                }
                binding.tvDetails.setText(descriptionIds[position])
            }
        }

        /**
         * Looks names up under the fixed package given here, not ctx's package name; a result of 0
         * means not found.
         */
        fun Context.resolveDrawableId(resName: String): Int {
            return resources.getIdentifier(
                resName,
                "drawable",
                "io.meltelor.feature_extended_tutorial"
            )
        }
    }
}
