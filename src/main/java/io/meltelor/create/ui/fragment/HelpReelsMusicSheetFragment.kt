/*
 * Runs a four-page help walkthrough inside a bottom sheet, with a ViewPager2 fed by the inner
 * adapter and a dots indicator tracking it. Once the view exists, a posted task measures the
 * content and expands the sheet to that height. The Continue button moves one page forward, and on
 * the last page it logs completion and goes through dismissSheet. The back press also goes through
 * dismissSheet, so both paths set reelsMusicHelpComplete before hiding the sheet and calling
 * complete(). The close button only hides the sheet.
 */
package io.meltelor.create.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.analytics3.TemplateAnalytics
import app.utils.viewBinding
import binding.OnboardingBinding
import binding.GraphicItemBinding
import io.meltelor.create.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import io.meltelor.create.CreatorManager

open class HelpReelsMusicSheetFragment : MaybeBottomSheetDialogFragment<Unit>() {

    private val binding by viewBinding(OnboardingBinding::bind)
    private val pagesAdapter = HelpPagesAdapter()

    private val preferences = CreatorManager.getInstance().getPreferences()

    /**
     * Returns true so the back press counts as handled here, after the sheet is dismissed by the
     * same path as finishing the last page.
     */
    override fun interceptBackPress(): Boolean {
        dismissSheet()
        return true
    }

    /**
     * The preference is set before hiding, so both back press and the final Continue record the
     * help as seen, while onCloseClicked skips this method and records nothing.
     */
    private fun dismissSheet() {
        preferences.reelsMusicHelpComplete = true
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
    }

    override fun getTheme() = io.meltelor.core.R.style.BottomSheetDialogTheme

    /**
     * Builds the dialog with the style from getTheme, which the framework's theme property
     * returns.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog is null when the fragment is not shown as a dialog, and then the navigation
        // bar colour is left alone.
        dialog?.let {
            it.window?.navigationBarColor =
                ContextCompat.getColor(it.context, io.meltelor.core.R.color.navigationBarColor)
        }
        return inflater.inflate(R.layout.fragment_help_reels_music, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TemplateAnalytics.logAddMusicHelpImpression()
        if (dialog != null) {
            // Expand the sheet to the full measured height of its content
            binding.root.post {
                // Measuring with UNSPECIFIED on both axes gives the content's natural height, not
                // limited by the parent, and posting defers this until the view is attached.
                binding.root.measure(
                    MeasureSpec.makeMeasureSpec(
                        0,
                        MeasureSpec.UNSPECIFIED
                    ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                )

                behavior?.peekHeight = binding.root.measuredHeight
                // Since skipCollapsed is true, a hide from the expanded state goes straight to
                // hidden instead of stopping at the peek height.
                behavior?.skipCollapsed = true
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        binding.viewPager.adapter = pagesAdapter
        binding.dotsIndicator.setViewPager2(binding.viewPager)

        binding.btnClose.setOnClickListener { onCloseClicked(it) }
        binding.btnContinue.setOnClickListener { onNextClicked(it) }
    }

    private fun onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun onNextClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        val currentItem = binding.viewPager.currentItem
        // With four pages, positions 0 to 2 advance one page, and position 3 (itemCount - 1) logs
        // completion and dismisses.
        if (currentItem < pagesAdapter.itemCount - 1) {
            binding.viewPager.currentItem = currentItem + 1
        } else {
            TemplateAnalytics.logAddMusicHelpComplete()
            dismissSheet()
        }
    }

    fun showHelp(fragmentManager: FragmentManager) {
        show(fragmentManager, HelpReelsMusicSheetFragment::class.java.simpleName)
    }

    inner class HelpPagesAdapter :
        RecyclerView.Adapter<HelpPagesAdapter.HelpPageViewHolder>() {

        /**
         * The three arrays are indexed by the same position and itemCount comes from imageIds, so
         * all three must keep the same length.
         */
        private val titleIds = intArrayOf(
            R.string.step,
            R.string.step,
            R.string.step,
            R.string.help_reels_music_title_4
        )

        private val stepIds = intArrayOf(
            R.string.help_reels_music_step_1,
            R.string.help_reels_music_step_2,
            R.string.help_reels_music_step_3,
            R.string.help_reels_music_step_4
        )

        private val imageIds = intArrayOf(
            R.drawable.help_reels_music_1,
            R.drawable.help_reels_music_2,
            R.drawable.help_reels_music_3,
            R.drawable.help_reels_music_4
        )

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpPageViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater
                .inflate(R.layout.view_help_page_reels_music_layout, parent, false)
            return HelpPageViewHolder(view)
        }

        override fun onBindViewHolder(holder: HelpPageViewHolder, position: Int) {
            holder.bind(position)
        }

        override fun getItemCount(): Int {
            return imageIds.size
        }

        inner class HelpPageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            private val binding = GraphicItemBinding.bind(view)

            @SuppressLint("SetTextI18n")
            fun bind(position: Int) {
                // This resolves to the enclosing fragment's resources, which the inner classes can
                // reach.
                val resources = resources

                // The last title is shown as it is, while earlier titles get their 1-based page
                // number appended, so position 1 shows the step string followed by " 2".
                if (position == titleIds.lastIndex) {
                    binding.tvTitle.text = resources.getText(titleIds[position]).toString()
                } else {
                    binding.tvTitle.text =
                        resources.getText(titleIds[position]).toString() + " " + (position + 1)
                }

                // Only the first step string is formatted, with two other strings as arguments,
                // and the others are set straight from their resource id.
                if (position == 0) {
                    binding.tvDetails.text =
                        resources.getString(
                            stepIds[position],
                            getString(R.string.share_or_done),
                            getString(R.string.open_audio_in_instagram)
                        )
                } else {
                    binding.tvDetails.setText(stepIds[position])
                }
                binding.ivGraphics.setImageResource(imageIds[position])
            }
        }
    }
}
