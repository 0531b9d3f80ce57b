/*
 * Shows a bottom sheet with four pager pages for choosing a shape background (color, gradient,
 * texture and a second color page) plus a transparency slider. Every pick goes through
 * selectColor, selectGradient or applyTexture. Each of these moves the pick to the front of a
 * capped recent list in the shared preferences store, refreshes the recent strip on the matching
 * page, and pushes a copied Background to the controller. The pager adapter fills the page
 * bindings as pages are created, so the update methods reach them through safe calls. Tab buttons
 * and page swipes both move the indicator through updateTabSelector.
 */
package io.meltelor.create.ui.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.bottomsheet.BottomSheetBehavior

import binding.ColorEditorBinding
import binding.ColorPickerBinding
import binding.GradientPickerBinding
import binding.TexturePickerBinding

import app.core.AppConfig
import app.core.CoreApplication
import app.utils.viewBinding
import controller.ElementController
import extensions.inflaterFor
import app.model.Background
import app.model.Gradient

import io.meltelor.core.ui.fragment.ObservableBottomSheetDialogFragment
import io.meltelor.create.CreatorManager
import io.meltelor.create.R

/**
 * Bottom-sheet that lets the user change the *background* of the selected shape.
 * Tabs: Color / Gradient / Texture / Brand.  Also holds a transparency slider.
 */
class ControlsSheetShapeFragment(
    private val appState: AppConfig,
    private val controller: ElementController
) : ObservableBottomSheetDialogFragment<Unit>() {

    /**
     * Used when the system recreates the sheet. The shape's controller is gone then, so the sheet
     * takes one that does nothing and, restored from its saved state, dismisses itself in
     * onViewCreated.
     */
    constructor() : this(CoreApplication.instance, object : ElementController {
        // A default Background and an update that ignores its argument, so nothing this sheet does
        // reaches a real shape.
        override val background = Background()
        override fun update(background: Background) {}
    })

    /**
     * Bound to the view returned by onCreateView, so it can only be used from onViewCreated
     * onward.
     */
    private val binding by viewBinding(ColorEditorBinding::bind)

    /**
     * The same store backs the recent lists of every page and is read and rewritten on each pick.
     */
    private val recentStore = CreatorManager.getInstance().getPreferences()

    /**
     * The two color pages share recentColors, so this one cap governs both of their strips.
     */
    private val colorLimit = 8
    private val gradientLimit = 8
    private val textureLimit = 8

    // bindings of the ViewPager pages
    private var colorBinding: ColorPickerBinding? = null
    /**
     * Each of these stays null until the adapter creates its page; viewType 3 fills brandBinding
     * and viewType 0 fills colorBinding.
     */
    private var brandBinding: ColorPickerBinding? = null
    private var gradientBinding: GradientPickerBinding? = null
    private var textureBinding: TexturePickerBinding? = null

    /** Shows the sheet in the given fragment manager. */
    fun showIn(fragmentManager: FragmentManager) {
        show(fragmentManager, ControlsSheetShapeFragment::class.java.simpleName)
    }

    /**
     * Returning true reports the back press as handled after the sheet hides itself.
     */
    override fun interceptBackPress(): Boolean {
        dismissSheet()
        return true
    }

    override fun getTheme(): Int = io.meltelor.core.R.style.BottomSheetLightDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A dim amount of 0 keeps the shape behind the sheet fully visible while it is edited, and
        // outside taps do not close the sheet.
        dialog?.let {
            it.window?.navigationBarColor = ContextCompat.getColor(it.context, R.color.colorPrimaryDark)
            it.window?.setDimAmount(0.0f)
            it.setCanceledOnTouchOutside(false)
        }
        return inflater.inflate(R.layout.bottomsheet_background_controls, container, false)
    }

    /**
     * Every route that dismisses the dialog ends in complete() here, in addition to the call in
     * dismissSheet.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        complete()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On recreation the sheet closes before any pages or listeners are set up, so nothing is
        // wired to the do-nothing controller.
        if (savedInstanceState != null) return dismissAllowingStateLoss()

        // set offscreen page limit so hidden pages are kept
        binding.viewPager.offscreenPageLimit = 4
        // With four pages and an offscreen limit of 4, every page stays created once built, so the
        // page bindings stay set.
        binding.viewPager.adapter = ControlsPagerAdapter()
        // Swiping updates the indicator too, not just tab clicks.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateTabSelector(position)
            }
        })

        // initialize transparency slider
        binding.spinnerTransparency.progress = controller.background.transparency
        // The slider and its label start from the controller's current transparency, shown as a
        // percentage.
        binding.tvTransparency.text = "${controller.background.transparency}%"
        binding.spinnerTransparency.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding.tvTransparency.text = "$progress%"
                // This runs on every progress change, whether or not the user made it. Each change
                // pushes a copy with only transparency replaced; dragging to 40 sets transparency
                // 40 and shows "40%".
                controller.update(controller.background.copy(transparency = progress))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // initialize tab click listeners
        binding.btnColor.setOnClickListener(::onColorTabClick)
        binding.btnGradient.setOnClickListener(::onGradientTabClick)
        binding.btnTexture.setOnClickListener(::onTextureTabClick)
        binding.btnBrand.setOnClickListener(::onBrandTabClick)

        binding.btnClose.setOnClickListener(::onCloseClick)
    }

    private fun onColorTabClick(view: View) {
        // The indicator moves at once, then the pager animates. Its page callback calls
        // updateTabSelector again with the same index.
        updateTabSelector(0)
        binding.viewPager.setCurrentItem(0, true)
    }

    private fun onGradientTabClick(view: View) {
        updateTabSelector(1)
        binding.viewPager.setCurrentItem(1, true)
    }

    private fun onTextureTabClick(view: View) {
        updateTabSelector(2)
        binding.viewPager.setCurrentItem(2, true)
    }

    private fun onBrandTabClick(view: View) {
        updateTabSelector(3)
        binding.viewPager.setCurrentItem(3, true)
    }

    private fun onCloseClick(view: View) {
        dismissSheet()
    }

    private fun dismissSheet() {
        // This hides the sheet through its behavior and then calls complete() directly.
        getBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
    }

    private fun selectColor(color: Int) {
        // Move-to-front with a cap. With recent [A, B, C], picking B removes it and reinserts it,
        // giving [B, A, C]. If the list reaches 9 entries, dropLast(1) trims it back to
        // colorLimit.
        var list = recentStore.recentColors.toMutableList()
        if (list.contains(color)) list.remove(color)
        list.add(0, color)
        if (list.size > colorLimit) list = list.dropLast(list.size - colorLimit).toMutableList()
        recentStore.recentColors = list
        // Both color pages show the same recentColors, so both strips are refreshed.
        colorBinding?.recentList?.setAssetsList(list)
        brandBinding?.recentList?.setAssetsList(list)

        // When the background has a drawable, the color goes into backgroundTint and color is set
        // to 0; otherwise it becomes the plain color. Both branches take transparency from the
        // slider.
        if (controller.background.hasDrawable()) {
            controller.update(
                controller.background.copy(
                    color = 0,
                    backgroundTint = color,
                    transparency = binding.spinnerTransparency.progress
                )
            )
        } else {
            controller.update(
                controller.background.copy(
                    color = color,
                    transparency = binding.spinnerTransparency.progress
                )
            )
        }
    }

    /**
     * Same move-to-front and cap as selectColor, against the gradient list and gradientLimit.
     */
    private fun selectGradient(g: Gradient) {
        var list = recentStore.recentGradients.toMutableList()
        if (list.contains(g)) list.remove(g)
        list.add(0, g)
        if (list.size > gradientLimit) list = list.dropLast(list.size - gradientLimit).toMutableList()
        recentStore.recentGradients = list
        gradientBinding?.recentGradientView?.setAssetsList(list)

        // backgroundTint is set to Color.TRANSPARENT, so a tint left by an earlier selectColor
        // does not carry into this copy.
        controller.update(
            controller.background.copy(
                gradient = g,
                backgroundTint = Color.TRANSPARENT,
                transparency = binding.spinnerTransparency.progress
            )
        )
    }

    /**
     * Texture picks are stored as URI strings, using the same move-to-front and textureLimit cap.
     */
    private fun applyTexture(uri: String) {
        var list = recentStore.recentTextures.toMutableList()
        if (list.contains(uri)) list.remove(uri)
        list.add(0, uri)
        if (list.size > textureLimit) list = list.dropLast(list.size - textureLimit).toMutableList()
        recentStore.recentTextures = list
        textureBinding?.recentList?.setAssetsList(list)

        controller.update(
            controller.background.copy(
                textureUri = uri,
                backgroundTint = Color.TRANSPARENT,
                transparency = binding.spinnerTransparency.progress
            )
        )
    }

    /**
     * Animate selection of a tab
     */
    private fun updateTabSelector(selectedIndex: Int) {
        // The transition animates the indicator's layout change made below. An index outside 0..3
        // returns before the params are reassigned, so nothing moves.
        TransitionManager.beginDelayedTransition(
            binding.root
        )
        val tabSelector = binding.tabSelector
        // The indicator's start and end are constrained to those of the chosen tab button, so it
        // lines up under that button.
        tabSelector.layoutParams = (tabSelector.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            startToStart = when(selectedIndex) {
                0 -> R.id.btnColor
                1 -> R.id.btnGradient
                2 -> R.id.btnTexture
                3 -> R.id.btnBrand
                else -> return
            }
            endToEnd = when(selectedIndex) {
                0 -> R.id.btnColor
                1 -> R.id.btnGradient
                2 -> R.id.btnTexture
                3 -> R.id.btnBrand
                else -> return
            }
        }
    }

    /**
     * Every position has its own view type, so each page gets its own holder and layout. Pages are
     * wired once in onCreateViewHolder, which is why onBindViewHolder does nothing.
     */
    inner class ControlsPagerAdapter : RecyclerView.Adapter<ControlsPagerAdapter.PageViewHolder>() {

        override fun getItemCount() = 4

        override fun getItemViewType(position: Int) = position

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder = when (viewType) {
            // The color page and the brand page share one layout and the same recent colors. Only
            // the field that stores their binding differs.
            0, 3 -> {
                val view = parent.inflaterFor().inflate(R.layout.view_color_select, parent, false)
                val viewBinding = ColorPickerBinding.bind(view)
                val vh = PageViewHolder(view)
                if (viewType == 3) brandBinding = viewBinding else colorBinding = viewBinding
                viewBinding.gridView.userSelectedDefault = Color.WHITE

                viewBinding.recentList.setAssetsList(recentStore.recentColors)
                // Picking in one list clears the selection in the other, so only one pick shows as
                // selected at a time.
                viewBinding.recentList.setOnAssetSelectListener {
                    viewBinding.gridView.clearSelection()
                    selectColor(it)
                }

                viewBinding.gridView.setOnAssetSelectListener {
                    viewBinding.recentList.clearSelection()
                    selectColor(it)
                }

                // click is consumed without any action
                viewBinding.colorPickerButton.setOnClickListener {
                }
                vh
            }
            // The gradient page pairs its recent strip and its grid the same way, routing both
            // into selectGradient.
            1 -> {
                val view = parent.inflaterFor().inflate(R.layout.view_gradient_select, parent, false)
                val viewBinding = GradientPickerBinding.bind(view)
                val vh = PageViewHolder(view)
                gradientBinding = viewBinding

                viewBinding.recentGradientView.setAssetsList(recentStore.recentGradients)
                viewBinding.recentGradientView.setOnAssetSelectListener {
                    viewBinding.gridGradientView.clearSelection()
                    selectGradient(it)
                }

                viewBinding.gridGradientView.setOnAssetSelectListener {
                    viewBinding.recentGradientView.clearSelection()
                    selectGradient(it)
                }

                vh
            }
            // The texture page follows the same pattern; both lists pass the chosen URI to
            // applyTexture.
            2 -> {
                val view = parent.inflaterFor().inflate(R.layout.view_texture_select, parent, false)
                val viewBinding = TexturePickerBinding.bind(view)
                val vh = PageViewHolder(view)
                textureBinding = viewBinding

                viewBinding.recentList.setAssetsList(recentStore.recentTextures)
                viewBinding.recentList.setOnAssetSelectListener {
                    viewBinding.gridView.clearSelection()
                    applyTexture(it)
                }

                viewBinding.gridView.setOnAssetSelectListener {
                    viewBinding.recentList.clearSelection()
                    applyTexture(it)
                }

                vh
            }
            else -> throw IllegalStateException()
        }

        /**
         * Nothing to bind per position, because each page's content and listeners were set when it
         * was created.
         */
        override fun onBindViewHolder(holder: PageViewHolder, position: Int) = Unit

        inner class PageViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
