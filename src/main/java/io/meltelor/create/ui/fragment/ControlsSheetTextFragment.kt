/*
 * Shows a bottom sheet of text-styling controls that read from and write straight to a
 * TextController. A four-page ViewPager2 holds a font grid, a color grid with transparency,
 * size/spacing/weight controls, and an empty keyboard page. The button row and the pager stay in
 * step through selectTab, which both the button handlers and the pager's page-change callback
 * call, so a tap and a swipe end in the same labels and selected states. Each page is built in
 * ControlsPagerAdapter.onCreateViewHolder, which stores its binding in a nullable field and wires
 * its listeners to the controller. Choosing the keyboard tab sets pendingDismiss and hides the
 * sheet, and the behavior callback then clears the flag and runs onDismissCallback.
 */
package io.meltelor.create.ui.fragment

import app.templates.FontFamilyAdapter
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewpager2.widget.ViewPager2
import app.theme.FontCatalog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.utils.viewBinding
import me.TextController
import extensions.makeWindowStatusBarTransparent
import extensions.inflaterFor
import app.model.FontFamily
import io.meltelor.core.ui.fragment.ObservableBottomSheetDialogFragment
import io.meltelor.core.ui.view.SlideOptionsView
import io.meltelor.create.CreatorManager
import io.meltelor.create.R
import binding.FontPanelBinding
import binding.ColorTransparencyBinding
import binding.FontListBinding
import binding.FontOptionsBinding
import app.creator.CreatorPreferences
import app.core.AppConfig
import app.core.CoreApplication
import kotlin.math.roundToInt

/**
 * Labels are filled from raw numbers and percent strings built in code, hence the suppressed lint
 * check.
 */
@SuppressLint("SetTextI18n")
open class ControlsSheetTextFragment(
    private val appState: AppConfig,
    private val controller: TextController,
) : ObservableBottomSheetDialogFragment<Unit>(
) {
    /**
     * Used when the system recreates the sheet. The text's controller is gone then, so the sheet
     * takes one that does nothing and, restored from its saved state, dismisses itself in
     * onViewCreated.
     */
    constructor() : this(CoreApplication.instance, object : TextController {
        override fun getFontFamily() = FontFamily("", "", 0)
        override fun setFontFamily(fontFamily: FontFamily) {}
        override fun setFontWeight(weight: Int) {}
        override fun getColor() = 0
        override fun setColor(color: Int) {}
        override fun getFontSize() = 0f
        override fun setFontSize(size: Int) {}
        override fun getLineHeight() = 0f
        override fun setLineHeight(lineHeight: Float) {}
        override fun getLetterSpacing() = 0f
        override fun setLetterSpacing(letterSpacing: Float) {}
        override fun updateText(text: String) {}
    })

    /**
     * Bound to the layout inflated in onCreateView, so it is only read from view callbacks and the
     * listeners set up after the view exists.
     */
    private val binding by viewBinding(FontPanelBinding::bind)
    /**
     * These page bindings stay null until the adapter creates that page, so readers use safe calls
     * or return early, as populateFontStyles does.
     */
    private var fontBinding: FontListBinding? = null
    private var colorBinding: ColorTransparencyBinding? = null
    private var fontStyleBinding: FontOptionsBinding? = null
    private val textStyleStore: CreatorPreferences = CreatorManager.getInstance().getPreferences()
    /**
     * Supplies the font list that onCreate hands to fontListAdapter.
     */
    private val settingsStore: FontCatalog = FontCatalog()
    /**
     * Runs only when the sheet reaches STATE_HIDDEN after the keyboard tab was chosen; an ordinary
     * dismissal or the back press does not call it.
     */
    var onDismissCallback: () -> Unit = {}
    private var onTouchCallback: (event: MotionEvent) -> Unit = {}

    /**
     * Marks the tab first and then scrolls the pager; when the page really changes, onPageSelected
     * calls selectTab(1) again, which is harmless because selectTab resets every label and button
     * before setting one.
     */
    private fun onColorClick(view: View) {
        selectTab(1)
        binding.pager.setCurrentItem(1, true)
    }

    /**
     * Because onPageSelected also calls selectTab, populateFontStyles can run twice for one tap,
     * each run replacing the options and their callback.
     */
    private fun onFontStyleClick(view: View) {
        selectTab(2)
        binding.pager.setCurrentItem(2, true)
    }

    /**
     * Clears all five labels and buttons, then shows the pair for index i; an index outside 0..3
     * leaves every tab cleared. Index 2 also refreshes the weight options, and index 3 hides the
     * sheet.
     */
    private fun selectTab(i: Int) {
        val root = binding.root
        val set: TransitionSet = AutoTransition()
        set.setDuration(70L)
        // Started before the visibility changes below so the 70 ms transition captures both the
        // old and the new layout.
        TransitionManager.beginDelayedTransition(root, set)
        binding.layersLabel.visibility = View.GONE
        binding.fontLabel.visibility = View.GONE
        binding.fontColorLabel.visibility = View.GONE
        binding.fontStyleLabel.visibility = View.GONE
        binding.keyboardLabel.visibility = View.GONE
        binding.layersButton.isSelected = false
        binding.fontButton.isSelected = false
        binding.fontColorButton.isSelected = false
        binding.fontStyleButton.isSelected = false
        binding.keyboardButton.isSelected = false
        when (i) {
            0 -> {
                binding.fontLabel.visibility = View.VISIBLE
                binding.fontButton.isSelected = true
            }

            1 -> {
                binding.fontColorLabel.visibility = View.VISIBLE
                binding.fontColorButton.isSelected = true
            }

            2 -> {
                binding.fontStyleLabel.visibility = View.VISIBLE
                binding.fontStyleButton.isSelected = true
                // Rebuilt each time the tab is shown, because a font picked on page 0 can change
                // which weights exist.
                populateFontStyles()
            }

            3 -> {
                binding.keyboardLabel.visibility = View.VISIBLE
                binding.keyboardButton.isSelected = true
                // Set before the state change so the callback registered in onViewCreated sees it
                // when STATE_HIDDEN arrives.
                pendingDismiss = true
                getBehavior()?.apply {
                    state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        }
    }

    /**
     * Builds a label-to-weight map from the faces the family has, where a zero resource means that
     * face is missing. For example, a family with light and bold but no regular gives {Light: 300,
     * Bold: 700}, so two options show and choosing index 1 sends 700. With zero or one face, both
     * views are hidden and no new callback is set.
     */
    private fun populateFontStyles() {
        // Returns quietly when page 2 has not been created yet.
        val styleBinding = fontStyleBinding ?: return
        val fontFamily: FontFamily = controller.getFontFamily()
        // Insertion order is kept, so option indices follow light, regular, bold as added below.
        val weights = linkedMapOf<String, Int>()
        if (fontFamily.lightFont != 0) {
            weights[getString(R.string.font_style_light)] = 300
        }
        if (fontFamily.defaultFont != 0) {
            weights[getString(R.string.font_style_regular)] = 400
        }
        if (fontFamily.boldFont != 0) {
            weights[getString(R.string.font_style_bold)] = 700
        }

        styleBinding.fontStyleControls.isVisible = weights.size > 1
        styleBinding.styleOptions.isVisible = weights.size > 1
        if (weights.size > 1) {
            styleBinding.styleOptions.setOptions(weights.size % 2, weights.keys.toList())
            styleBinding.styleOptions.setCallback(object : SlideOptionsView.Callback {
                override fun onOptionSelected(i: Int) {
                    // The index points into the same ordered keys given to setOptions, so it picks
                    // the weight that matches the label.
                    val weight = weights.values.toList()[i]
                    controller.setFontWeight(weight)
                }
            })
        }
    }

    /**
     * Returns true to consume the back press; pendingDismiss stays false, so onDismissCallback
     * does not run on this path.
     */
    override fun interceptBackPress(): Boolean {
        getBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
        return true
    }

    /**
     * True only between choosing the keyboard tab and the sheet reaching STATE_HIDDEN; this lets
     * the callback tell that hide apart from the others.
     */
    private var pendingDismiss = false
    /**
     * Seek bars start at 0, so progress is the shown value plus an offset. Letter spacing is
     * unscaled: spacing -5 sits at progress 15, and progress 15 sends 15 - 20 = -5.
     */
    private val letterSpacingScale = 1f
    private val letterSpacingOffset = 20
    /**
     * Line height is shown times 300: 0.5 displays as 150 and sits at progress 160, and progress
     * 160 sends (160 - 10) / 300 = 0.5.
     */
    private val lineHeightScale = 300f
    private val lineHeightOffset = 10

    fun showSheet(fragmentManager: FragmentManager) {
        // Uses the class's simple name as the fragment tag.
        this.show(
            fragmentManager,
            ControlsSheetTextFragment::class.java.simpleName,
        )
    }

    override fun getTheme(): Int {
        return io.meltelor.core.R.style.BottomSheetRoundedDialogTheme
    }

    private val fontListAdapter = FontFamilyAdapter()
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Filled before any view exists, so page 0 can look up the current family's position as
        // soon as it is built.
        fontListAdapter.setFontFamilies(settingsStore.getFonts())
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        // The dialog is already built when onCreateView runs, so its window is styled here. A dim
        // of 0 leaves the content behind unshaded, and outside taps cancel the sheet.
        dialog?.window?.setNavigationBarColor(ContextCompat.getColor(dialog!!.context, R.color.colorPrimaryDark))
        dialog?.window?.setDimAmount(0f)
        dialog?.window?.makeWindowStatusBarTransparent()
        dialog?.setCanceledOnTouchOutside(true)
        return inflater.inflate(R.layout.bottomsheet_text_controls, viewGroup, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Completes whichever way the dialog is dismissed.
        complete()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // A saved bundle means the system recreated the sheet with the no-op controller, so it
        // closes before wiring anything.
        if (bundle != null) return dismissAllowingStateLoss()
        // Every touch on the area outside the sheet is forwarded; returning false lets the usual
        // outside-tap handling still run.
        requireDialog().findViewById<View>(com.google.android.material.R.id.touch_outside)?.setOnTouchListener { _, event ->
            onTouchCallback(event)
            return@setOnTouchListener false
        }
        // A limit of 4 covers every page, so all pages are kept alive while the user swipes.
        binding.pager.offscreenPageLimit = 4
        binding.pager.adapter = ControlsPagerAdapter()
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(i: Int) {
                selectTab(i)
            }
        })
        binding.fontButton.setOnClickListener(::onFontClick)
        binding.fontColorButton.setOnClickListener(::onColorClick)
        binding.fontStyleButton.setOnClickListener(::onFontStyleClick)
        binding.keyboardButton.setOnClickListener(::onKeyboardClick)
        getBehavior()?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, i: Int) {
                if (i == BottomSheetBehavior.STATE_HIDDEN && pendingDismiss) {
                    pendingDismiss = false
                    onDismissCallback.invoke()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        // Posted so the pager has laid out first. selectTab is also called directly, so the labels
        // and weight options are set even when no page change is reported.
        binding.pager.post { showDefaultTab() }
    }

    private fun showDefaultTab() {
        binding.pager.currentItem = 2
        selectTab(2)
    }

    private fun onFontClick(view: View) {
        selectTab(0)
        binding.pager.setCurrentItem(0, true)
        // The position is read now, and the scroll is posted so it runs after the pager has moved
        // to the font page.
        val position = fontListAdapter.findPosition(controller.getFontFamily())
        fontBinding?.rvFonts?.post {
            scrollToSelectedFont(position)
        }
    }

    private fun scrollToSelectedFont(i: Int) {
        fontBinding?.rvFonts?.scrollToPosition(i)
    }

    private fun onKeyboardClick(view: View) {
        selectTab(3)
        binding.pager.currentItem = 3
    }

    /**
     * The position doubles as the view type, so each of the four pages gets its own holder and is
     * built once. onBindViewHolder has nothing to do because each page wires itself to the
     * controller when it is created.
     */
    inner class ControlsPagerAdapter : RecyclerView.Adapter<ControlsPagerAdapter.ControlsPageHolder>() {
        override fun getItemCount(): Int {
            return 4
        }

        override fun getItemViewType(i: Int): Int {
            return i
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): ControlsPageHolder {
            return when (i) {
                0 -> {
                    val view = parent.inflaterFor().inflate(R.layout.view_font_controls, parent, false)
                    val fontsBinding = FontListBinding.bind(view).also {
                        fontBinding = it
                    }
                    fontsBinding.rvFonts.layoutManager = GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false)
                    // The current family's position is found before the adapter is attached, and
                    // the scroll is posted until the grid has laid out.
                    val position = fontListAdapter.findPosition(controller.getFontFamily())
                    fontsBinding.rvFonts.post {
                        fontsBinding.rvFonts.scrollToPosition(position)
                    }
                    fontsBinding.rvFonts.adapter = fontListAdapter
                    // Each font picked in the grid goes straight to the controller; the
                    // subscription is kept in createDisposable.
                    fontListAdapter.selectionEvents.doOnNext {
                        controller.setFontFamily(it)
                    }.subscribe().apply {
                        createDisposable.add(this)
                    }
                    ControlsPageHolder(view)
                }

                1 -> {
                    val view = parent.inflaterFor().inflate(R.layout.view_color_with_transparency, parent, false)
                    val colorViews = ColorTransparencyBinding.bind(view).also {
                        colorBinding = it
                    }
                    colorViews.colorGrid.setOnAssetSelectListener {
                        // A grid pick keeps the seek bar's alpha: picking opaque red with the bar
                        // at 128 sends red at alpha 128.
                        controller.setColor(ColorUtils.setAlphaComponent(it, colorViews.transparencySeekBar.progress))
                    }
                    // Alpha is the top byte of the ARGB color and is shown as a truncated percent:
                    // alpha 128 gives 128 / 255 * 100 = 50.19, shown as 50%.
                    val percent = ((controller.getColor() shr 24 and 0xff) / 255f * 100).toInt()
                    colorViews.transparencyText.text = "$percent%"
                    // Progress is set before the listener is attached, so filling in the current
                    // alpha does not write back to the controller.
                    colorViews.transparencySeekBar.progress = controller.getColor() shr 24 and 0xff
                    colorViews.transparencySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(seekBar: SeekBar?, alpha: Int, fromUser: Boolean) {
                            val percent = (alpha / 255f * 100).toInt()
                            colorViews.transparencyText.text = "$percent%"
                            // Takes the controller's current color and swaps only its alpha, so
                            // the hue chosen on the grid is kept.
                            controller.setColor(ColorUtils.setAlphaComponent(controller.getColor(), alpha))
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                    })
                    ControlsPageHolder(view)
                }

                2 -> {
                    val view = parent.inflaterFor().inflate(R.layout.view_font_style_controls, parent, false)
                    val styleViews = FontOptionsBinding.bind(view).also {
                        fontStyleBinding = it
                    }
                    styleViews.fontSizeLabel.text = controller.getFontSize().roundToInt().toString()
                    // Set before its listener, like the other seek bars here, so showing the
                    // current size sends nothing to the controller.
                    styleViews.fontSizeSeekBar.progress = controller.getFontSize().roundToInt()
                    styleViews.fontSizeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(seekBar: SeekBar?, fontSize: Int, fromUser: Boolean) {
                            styleViews.fontSizeLabel.text = "$fontSize"
                            controller.setFontSize(fontSize)
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                    })

                    styleViews.letterSpacingLabel.text = (controller.getLetterSpacing() * letterSpacingScale).roundToInt().toString()
                    // The offset is added here and subtracted in the listener, so a round trip
                    // returns the same spacing.
                    styleViews.letterSpacingSeekBar.progress = (controller.getLetterSpacing() * letterSpacingScale).roundToInt() + letterSpacingOffset
                    styleViews.letterSpacingSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                            val value = progress - letterSpacingOffset
                            styleViews.letterSpacingLabel.text = "$value"
                            controller.setLetterSpacing(value / letterSpacingScale)
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                    })

                    styleViews.lineSpacingLabel.text = (controller.getLineHeight() * lineHeightScale).roundToInt().toString()
                    styleViews.lineSpacingSeekBar.progress =
                        (controller.getLineHeight() * lineHeightScale).roundToInt() + lineHeightOffset
                    styleViews.lineSpacingSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                            val value = progress - lineHeightOffset
                            styleViews.lineSpacingLabel.text = "$value"
                            controller.setLineHeight(value / lineHeightScale)
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                    })
                    ControlsPageHolder(view)
                }

                3 -> {
                    // Empty page shown while the keyboard is open
                    val placeholder = View(context)
                    placeholder.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    ControlsPageHolder(placeholder)
                }

                else -> throw IllegalStateException()
            }
        }

        override fun onBindViewHolder(holder: ControlsPageHolder, i: Int) {
        }

        inner class ControlsPageHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
