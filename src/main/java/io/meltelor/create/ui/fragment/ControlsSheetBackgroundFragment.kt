/*
 * Shows a bottom sheet with four picker pages: colour, gradient, texture and a second colour page.
 * Picking an item moves it to the front of a capped history in the creator preferences and passes
 * a UiEvent to emitResult. The tab buttons and the ViewPager2 both call selectTab, which moves the
 * indicator under the active button. SelectorAdapter builds each page and keeps its binding in a
 * field so the record methods can refresh the recent lists. A back press, the close button and
 * dismissal all end in complete().
 */
package io.meltelor.create.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.DialogInterface
import extensions.inflaterFor
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import androidx.viewpager2.widget.ViewPager2
import binding.ColorPickerBinding
import binding.GradientPickerBinding
import binding.TexturePickerBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.meltelor.core.ui.fragment.ObservableBottomSheetDialogFragment
import io.meltelor.create.CreatorManager
import io.meltelor.create.R
import app.core.AppConfig
import app.core.CoreApplication
import app.model.Gradient
import app.utils.viewBinding

open class ControlsSheetBackgroundFragment(private val appState: AppConfig) :
	ObservableBottomSheetDialogFragment<ControlsSheetBackgroundFragment.UiEvent>() {
	private val binding by viewBinding(ViewBinder)
	/**
	 * Set when the adapter builds page 0 and null before that, which is why recordColorSelection
	 * reaches it through safe calls.
	 */
	private var colorBinding: ColorPickerBinding? = null
	/**
	 * Page 3 uses the same colour layout and the same colour history as page 0.
	 */
	private var brandBinding: ColorPickerBinding? = null
	private var textureBinding: TexturePickerBinding? = null
	private var gradientBinding: GradientPickerBinding? = null
	/**
	 * Read when each page is built and written by each record method, so the histories persist
	 * beyond this sheet.
	 */
	private val recentSelections = CreatorManager.getInstance().getPreferences()
	/**
	 * Caps each history, so with 8 entries stored, a ninth new pick drops the oldest.
	 */
	private val maxRecentColors = 8
	private val maxRecentGradients = 8
	private val maxRecentTextures = 8

	/**
	 * Used when the system recreates the sheet. The caller's subscription and listener are gone
	 * then, so the sheet, restored from its saved state, dismisses itself in onViewCreated.
	 */
	constructor() : this(CoreApplication.instance)


/**
 * Events passed to emitResult. Color defaults to white and the others to null, but the record
 * methods always pass a value.
 */
sealed class UiEvent {
	data class Color(val color: Int = android.graphics.Color.WHITE) : UiEvent()
	data class Texture(val texture: String? = null) : UiEvent()
	data class Gradient(val gradient: app.model.Gradient? = null) : UiEvent()
}

fun showSheet(fragmentManager: FragmentManager) {
	show(fragmentManager, ControlsSheetBackgroundFragment::class.java.simpleName)
}

/**
 * Always consumes the back press by returning true, after hiding the sheet.
 */
override fun interceptBackPress(): Boolean = true.also {
	hideSheet()
}

/**
 * Sets the state only when getBehavior returns a behaviour. onDismiss can then call complete() a
 * second time.
 */
private fun hideSheet() {
	getBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
	complete()
}

override fun getTheme(): Int = io.meltelor.core.R.style.BottomSheetLightDialogTheme

override fun onCreate(savedInstanceState: Bundle?) {
	super.onCreate(savedInstanceState)
}

override fun onCreateView(
	inflater: LayoutInflater,
	container: ViewGroup?,
	savedInstanceState: Bundle?
): View? {
	// Runs before the layout is inflated. The window gets no dim, and touches outside do not
	// cancel the sheet.
	dialog?.apply {
		window?.navigationBarColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)
		window?.setDimAmount(0.0f)
		this.setCanceledOnTouchOutside(false)
	}
	return inflater.inflate(R.layout.bottomsheet_background_controls, container, false)
}

override fun onDismiss(dialog: DialogInterface) {
	super.onDismiss(dialog)
	complete()
}

override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
	super.onViewCreated(view, savedInstanceState)
	// dismissAllowingStateLoss returns Unit, so this line both dismisses the sheet and leaves
	// before any listener or adapter is set up.
	if (savedInstanceState != null) return dismissAllowingStateLoss()

	// Keeps all four pages resident, so each binding field stays tied to a live page view.
	binding.viewPager.offscreenPageLimit = 4
	binding.viewPager.adapter = SelectorAdapter()
	// Keeps the indicator in step when the user swipes between pages.
	binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
		override fun onPageSelected(position: Int) {
			selectTab(position)
		}
	})

	binding.transparencyControls.visibility = View.GONE

	// Each button moves the indicator itself and then pages the pager, whose onPageSelected calls
	// selectTab again with the same index.
	binding.btnColor.setOnClickListener {
		selectTab(0)
		binding.viewPager.setCurrentItem(0, true)
	}
	binding.btnGradient.setOnClickListener {
		selectTab(1)
		binding.viewPager.setCurrentItem(1, true)
	}
	binding.btnTexture.setOnClickListener {
		selectTab(2)
		binding.viewPager.setCurrentItem(2, true)
	}
	binding.btnBrand.setOnClickListener {
		selectTab(3)
		binding.viewPager.setCurrentItem(3, true)
	}

	binding.btnClose.setOnClickListener {
		hideSheet()
	}
}

inner class SelectorAdapter : RecyclerView.Adapter<SelectorAdapter.SelectorViewHolder>() {
	inner class SelectorViewHolder(view: View) : RecyclerView.ViewHolder(view)

	/**
	 * Page indices are 0 colour, 1 gradient, 2 texture and 3 brand colour, matching the tab button
	 * indices.
	 */
	override fun getItemCount(): Int = 4

	/**
	 * Giving each position its own view type lets onCreateViewHolder build the right page. Any
	 * type outside 0..3 throws.
	 */
	override fun getItemViewType(position: Int): Int = position

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectorViewHolder {
		return when (viewType) {
			// Color Picker
			0, 3 -> parent.inflaterFor()
				.inflate(R.layout.view_color_select, parent, false)
				.let {
					val b = ColorPickerBinding.bind(it)
					// The field that gets set decides which recent list recordColorSelection
					// refreshes.
					if (viewType == 3) brandBinding = b else colorBinding = b
					b.gridView.userSelectedDefault = Color.WHITE
					b.recentList.setAssetsList(recentSelections.recentColors)
					// A pick in one list clears the selection in the other, so only one item stays
					// highlighted.
					b.recentList.setOnAssetSelectListener { color ->
						b.gridView.clearSelection()
						recordColorSelection(color)
					}
					b.gridView.setOnAssetSelectListener { color ->
						b.recentList.clearSelection()
						recordColorSelection(color)
					}
					b.colorPickerButton.setOnClickListener { }
					SelectorViewHolder(it)
				}
			// Gradient Picker
			1 -> parent.inflaterFor()
				.inflate(R.layout.view_gradient_select, parent, false)
				.let {
					val b = GradientPickerBinding.bind(it)
					gradientBinding = b
					b.recentGradientView.setAssetsList(recentSelections.recentGradients)
					b.recentGradientView.setOnAssetSelectListener { item ->
						b.gridGradientView.clearSelection()
						recordGradientSelection(item)
					}
					b.gridGradientView.setOnAssetSelectListener { item ->
						b.recentGradientView.clearSelection()
						recordGradientSelection(item)
					}
					SelectorViewHolder(it)
				}
			// Texture Picker
			2 -> parent.inflaterFor()
				.inflate(R.layout.view_texture_select, parent, false)
				.let {
					val b = TexturePickerBinding.bind(it)
					textureBinding = b
					b.recentList.setAssetsList(recentSelections.recentTextures)
					b.recentList.setOnAssetSelectListener { item ->
						b.gridView.clearSelection()
						recordTextureSelection(item)
					}
					b.gridView.setOnAssetSelectListener { item ->
						b.recentList.clearSelection()
						recordTextureSelection(item)
					}
					SelectorViewHolder(it)
				}
			else -> throw IllegalStateException()
		}
	}

	/**
	 * Each page is fully wired in onCreateViewHolder, so binding has nothing to do.
	 */
	override fun onBindViewHolder(holder: SelectorViewHolder, position: Int) {
	}
}

private fun recordColorSelection(color: Int) {
	// Moves the colour to the front. History [A, B, C] with B picked becomes [B, A, C], and a new
	// D on a full list of 8 becomes D followed by the first 7.
	val recentColors = recentSelections.recentColors.toMutableList().apply {
		if (contains(color)) {
			remove(color)
		}
		add(0, color)
	}.let {
		// Newest entries are at the front, so the oldest ones are dropped from the end
		val overage = it.size - maxRecentColors
		if (overage > 0) it.dropLast(overage) else it
	}
	// Saves the list, then refreshes both colour pages, since they share one history.
	recentSelections.recentColors = recentColors
	colorBinding?.recentList?.setAssetsList(recentColors)
	brandBinding?.recentList?.setAssetsList(recentColors)
	emitResult(UiEvent.Color(color))
}

private fun recordGradientSelection(item: Gradient) {
	// Uses the same move-to-front and cap as colours. The contains and remove calls rely on
	// Gradient equality.
	val gradients = recentSelections.recentGradients.toMutableList().apply {
		if (contains(item)) {
			remove(item)
		}
		add(0, item)
	}.let {
		val overage = it.size - maxRecentGradients
		if (overage > 0) it.dropLast(overage) else it
	}
	recentSelections.recentGradients = gradients
	gradientBinding?.recentGradientView?.setAssetsList(gradients)
	emitResult(UiEvent.Gradient(item))
}

private fun recordTextureSelection(item: String) {
	val textures = recentSelections.recentTextures.toMutableList().apply {
		if (contains(item)) {
			remove(item)
		}
		add(0, item)
	}.let {
		val overage = it.size - maxRecentTextures
		if (overage > 0) it.dropLast(overage) else it
	}
	recentSelections.recentTextures = textures
	textureBinding?.recentList?.setAssetsList(textures)
	emitResult(UiEvent.Texture(item))
}

private fun selectTab(index: Int) {
	// Animates the constraint change made below.
	TransitionManager.beginDelayedTransition(binding.root)
	// Indices outside 0..3 return early and leave the indicator where it is.
	val endToId = when (index) {
		0 -> R.id.btnColor
		1 -> R.id.btnGradient
		2 -> R.id.btnTexture
		3 -> R.id.btnBrand
		else -> return
	}
	// Constraining both edges to the same button centres the indicator on it. For index 2: start
	// and end both go to btnTexture.
	val selectorLayoutParams = binding.tabSelector.layoutParams as? ConstraintLayout.LayoutParams
	selectorLayoutParams?.startToStart = endToId
	selectorLayoutParams?.endToEnd = endToId

	// Reassigning the params makes the layout pick up the new constraints.
	binding.tabSelector.layoutParams = selectorLayoutParams
}
}
