/*
 * Shows a sheet that previews a still image under a chosen animation and then renders it to a
 * video, handing back a String result. A three-row list picks None, Zoom In or Zoom Out, and two
 * seek bars set the duration in seconds and the zoom scale. The preview is a MotionLayout scene
 * whose transition duration and start or end scale are copied from those fields. Each finished
 * transition jumps back to the start and replays while autoPlay is set, and touching a seek bar
 * pauses that loop until the drag ends. Create renders the video off the main thread with the same
 * type, duration and scale, then hides the sheet and emits the result.
 */
package io.meltelor.create.ui.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Outline
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.SeekBar
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import io.meltelor.create.CreatorManager
import io.meltelor.create.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt
import app.core.AppConfig
import app.core.CoreApplication
import app.gallery.MediaCache
import app.utils.viewBinding
import extensions.dpToPx
import extensions.addTransitionCompletedListener
import motion.TypedImageMotion
import binding.AnimationPanelBinding
import binding.AnimationItemBinding

/**
 * Lint's text check is suppressed because the duration and value labels are built with string
 * templates rather than formatted resources.
 */
@SuppressLint("SetTextI18n")
class ControlsSheetCreateAnimationFragment(
    private val appState: AppConfig,
    private val imageDataPath: String
) : MaybeBottomSheetDialogFragment<String>() {

    /**
     * Used when the system recreates the sheet. The image and the caller's result subscription are
     * gone then, so the sheet dismisses itself in onViewCreated.
     */
    constructor() : this(CoreApplication.instance, "")

    private val outputSize = Size(1080, 1920)

    private val binding by viewBinding(AnimationPanelBinding::bind)

    private val mediaCache = MediaCache.getInstance()

    /**
     * Renders the final video in onActionCreate.
     */
    private val motionFactory = CreatorManager.getInstance().getMotionFactory()

    private val adapter = AnimationAdapter()

    /**
     * Gates the replay in onMotionProgress; jumpToStart clears it while a seek bar is dragged and
     * playForward sets it again.
     */
    private var autoPlay = true

    /**
     * Seconds, a tenth of the duration seek bar's progress; it becomes milliseconds for both the
     * preview transition and the factory, e.g. 1.5 becomes 1500.
     */
    private var duration = 1f

    /**
     * Zoom factor, a tenth of the value seek bar's progress, so the default 1.2 puts that bar at
     * 12. ZoomIn applies it to the end state and ZoomOut to the start state.
     */
    private var scale = 1.2f

    /**
     * Starts as None, which matches the row marked by updateSelection(0), and changes only through
     * setAnimationType.
     */
    private var animationType: AnimationType = AnimationType.None

    private var onScaleChanged: (Float) -> Unit = {}

    /**
     * Each case supplies the label and icon shown in one row of the animation list.
     */
    private sealed class AnimationType(
        private val name: String,
        val label: String,
        @DrawableRes val iconRes: Int
    ) {
        object None : AnimationType("none", "None", R.drawable.ic_animation_none)
        object ZoomIn : AnimationType("zoom_in", "Zoom In", R.drawable.ic_zoom_in_anim)
        object ZoomOut : AnimationType("zoom_out", "Zoom Out", R.drawable.ic_zoom_out_anim)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        complete()
        onScaleChanged.invoke(0f)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning here skips the adapter, the image load and every listener set up below.
        if (imageDataPath.isEmpty()) return dismissAllowingStateLoss()
        binding.animationVariantsList.adapter = adapter

        // How many variant cells fit across the screen, e.g. 1080 px / 270 px = 4; with 3 items
        // and 3 <= 4 - 1 a Flexbox layout is used, otherwise a horizontal scrolling list.
        val maxImagesForLinear = resources.displayMetrics.widthPixels /
                resources.getDimensionPixelSize(R.dimen.creator_view_animation_variant_width)

        binding.animationVariantsList.layoutManager = when {
            adapter.itemCount <= maxImagesForLinear - 1 -> {
                FlexboxLayoutManager(context).apply {
                    justifyContent = 2
                    alignItems = 2
                    flexDirection = 0
                    flexWrap = 1
                }
            }
            else -> LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }

        // Marks row 0 (None) so the list agrees with the initial animationType; setAnimationType
        // is not called for it.
        adapter.updateSelection(0)
        adapter.onItemClick = ::onAnimationItemClick

        Glide.with(requireContext()).load(imageDataPath).into(binding.motionView.debugImage)

        // Makes the preview loop: every completed transition goes to onMotionProgress, which
        // restarts it while autoPlay is set.
        binding.motionView.motionLayout.addTransitionCompletedListener { currentId ->
            onMotionProgress(currentId)
        }

        binding.cancelButton.setOnClickListener { dismissSheet() }
        binding.closeButton.setOnClickListener { dismissSheet() }
        binding.createButton.setOnClickListener { onActionCreate() }

        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {}

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        binding.animationTimeText.text = "${getText(R.string.duration)}: ${duration}"
        // Seek bar progress is ten times the value, so the default 1 second sets it to 10.
        binding.animationTimeSeekBar.progress = (10 * duration).roundToInt()
        binding.animationTimeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 15 gives 1.5 seconds; the preview is not touched until the drag ends.
                duration = progress / 10f
                binding.animationTimeText.text = "${getText(R.string.duration)}: ${duration}"
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Pauses the loop and shows the start state while the user drags.
                jumpToStart()
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The new duration reaches the preview only here, once the drag ends.
                updateDurationAndPlay()
            }
        })

        binding.animationValueText.text = "${getText(R.string.value)}: ${scale}"
        binding.animationValueSeekBar.progress = (10 * scale).roundToInt()
        binding.animationValueSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 12 gives a scale of 1.2, applied to the scene in applyScale when the
                // drag ends.
                scale = progress / 10f
                binding.animationValueText.text = "${getText(R.string.value)}: ${scale}"
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                jumpToStart()
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                applyScale()
            }
        })

        // Opens the sheet fully expanded.
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun onAnimationItemClick(value: AnimationType) {
        setAnimationType(value)
    }

    /**
     * jumpToStart clears autoPlay and resets the old scene before the new one is loaded. Loading a
     * scene reads its constraint sets again from XML, so the current duration and scale are
     * written onto it here each time; playForward then sets autoPlay and starts the new
     * transition.
     */
    private fun setAnimationType(animationType: AnimationType) {
        jumpToStart()
        this.animationType = animationType
        when (animationType) {
            // No duration or scale is set for this scene, and applyScale leaves it alone too.
            AnimationType.None -> {
                binding.motionView.motionLayout.loadLayoutDescription(R.xml.creator_image_none_scene)
            }
            AnimationType.ZoomIn -> {
                binding.motionView.motionLayout.loadLayoutDescription(R.xml.creator_image_zoom_scene)
                binding.motionView.motionLayout.getTransition(R.id.transition).duration = (duration * 1000f).toInt()
                val end = binding.motionView.motionLayout.getConstraintSet(R.id.end)
                end.setScaleX(R.id.iv, scale)
                end.setScaleY(R.id.iv, scale)
            }
            AnimationType.ZoomOut -> {
                binding.motionView.motionLayout.loadLayoutDescription(R.xml.creator_image_zoom_scene)
                binding.motionView.motionLayout.getTransition(R.id.transition).duration = (duration * 1000f).toInt()
                val start = binding.motionView.motionLayout.getConstraintSet(R.id.start)
                start.setScaleX(R.id.iv, scale)
                start.setScaleY(R.id.iv, scale)
            }
        }
        playForward()
    }

    /**
     * Called on each transition completion; without the jump the preview would stop at the end
     * state.
     */
    private fun onMotionProgress(currentId: Int) {
        binding.motionView.motionLayout.jumpToState(R.id.start)
        if (autoPlay) {
            binding.motionView.motionLayout.transitionToEnd()
        }
    }

    private fun playForward() {
        autoPlay = true
        binding.motionView.motionLayout.transitionToEnd()
    }

    private fun jumpToStart() {
        autoPlay = false
        binding.motionView.motionLayout.jumpToState(R.id.start)
    }

    private fun updateDurationAndPlay() {
        // Transition duration is in milliseconds, e.g. 2.5 seconds becomes 2500.
        binding.motionView.motionLayout.getTransition(R.id.transition).duration = (duration * 1000f).toInt()
        playForward()
    }

    /**
     * Edits the loaded scene's constraint set in place: the end state for ZoomIn and the start
     * state for ZoomOut, the same states setAnimationType scales.
     */
    private fun applyScale() {
        when (animationType) {
            AnimationType.None -> {}
            AnimationType.ZoomIn -> {
                val end = binding.motionView.motionLayout.getConstraintSet(R.id.end)
                end.setScaleX(R.id.iv, scale)
                end.setScaleY(R.id.iv, scale)
            }
            AnimationType.ZoomOut -> {
                val start = binding.motionView.motionLayout.getConstraintSet(R.id.start)
                start.setScaleX(R.id.iv, scale)
                start.setScaleY(R.id.iv, scale)
            }
        }
        playForward()
    }

    /**
     * Lists the three animation types, keeps one row marked as selected and reports clicks through
     * onItemClick.
     */
    private inner class AnimationAdapter
        : RecyclerView.Adapter<AnimationAdapter.AnimationViewHolder>() {

        private val items: List<AnimationType> =
            listOf(
                AnimationType.None,
                AnimationType.ZoomIn,
                AnimationType.ZoomOut
            )

        // Rounds the preview icon's corners with a 2 dp radius; bind turns on clipToOutline so the
        // icon is clipped to it.
        private inner class RoundedOutlineProvider : ViewOutlineProvider() {

            @SuppressLint("NewApi")
            override fun getOutline(view: View, outline: Outline) {
                val radius = requireContext().dpToPx(2).toFloat()
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }

        private val outlineProvider by lazy { RoundedOutlineProvider() }

        // Adapter position of the selected row; -1 until updateSelection or a click sets it.
        private var selectedPosition = -1

        // Item view currently shown as selected, so that its isSelected flag can be cleared when
        // another row takes over.
        private var selectedView: View? = null

        var onItemClick: (value: AnimationType) -> Unit = {}

        // Redraws the previously and the newly selected item
        fun updateSelection(position: Int) {
            // Only the two-argument onBindViewHolder is overridden, so the payload is ignored and
            // both rows are fully rebound.
            val prevPosition = selectedPosition
            if (position != prevPosition) {
                selectedPosition = position
                notifyItemChanged(prevPosition, true)
                notifyItemChanged(selectedPosition, true)
            }
        }

        // Returns null for a negative or too-large position, and onBindViewHolder then leaves the
        // holder unbound.
        private fun getItem(position: Int): AnimationType? {
            if (position < 0) return null
            return items.takeIf { position < it.size }?.get(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnimationViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_animation_variant, parent, false)
            return AnimationViewHolder(view)
        }

        override fun onBindViewHolder(holder: AnimationViewHolder, position: Int) {
            holder.bind(getItem(position) ?: return)
        }

        override fun getItemCount(): Int {
            // Always the size of the three-item list.
            return items.takeIf { it.isNotEmpty() }?.size ?: 0
        }

        inner class AnimationViewHolder(view: View)
            : RecyclerView.ViewHolder(view), View.OnClickListener {

            private val binding = AnimationItemBinding.bind(view)

            fun bind(value: AnimationType) {
                Glide
                    .with(itemView).load(value.iconRes).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(binding.ivAnimationPreviewLogo)
                binding.tvAnimationName.text = value.label
                binding.ivAnimationPreviewLogo.outlineProvider = outlineProvider
                binding.ivAnimationPreviewLogo.clipToOutline = true

                // Only the first row, None, gets 12 dp of padding around its icon.
                val padding = binding.root.context.dpToPx(if (bindingAdapterPosition == 0) 12 else 0)
                binding.ivAnimationPreviewLogo.setPadding(padding, padding, padding, padding)

                // A recycled view bound at the selected position takes over the selection from
                // whichever view held it.
                if (selectedPosition == bindingAdapterPosition) {
                    selectedView?.isSelected = false
                    selectedView = itemView
                    selectedView?.isSelected = true
                }
                itemView.setOnClickListener(this)
            }

            override fun onClick(v: View) {
                // Ignores clicks on a row that no longer has an adapter position.
                if (absoluteAdapterPosition == RecyclerView.NO_POSITION) return
                selectedView?.isSelected = false
                selectedView = v
                selectedView?.isSelected = true
                selectedPosition = bindingAdapterPosition
                // Reports the clicked type; the fragment reloads the preview scene for it.
                onItemClick.invoke(items[absoluteAdapterPosition])
            }
        }
    }

    /**
     * Hides the sheet through its behavior and then completes, the same steps as a back press.
     */
    private fun dismissSheet() {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
    }

    /**
     * Shows the sheet tagged with this class's simple name.
     */
    fun showIn(fragmentManager: FragmentManager) {
        show(fragmentManager, ControlsSheetCreateAnimationFragment::class.java.simpleName)
    }

    private fun handleResult(result: String) {
    }

    /**
     * The blocking progress view stays up until the render returns. Each branch passes the factory
     * the same duration and scale as the preview: EndScale for ZoomIn and StartScale for ZoomOut.
     * None instead renders with a fixed frame rate of 30.
     */
    private fun onActionCreate() {
        binding.blockingProgressLayout.visibility = View.VISIBLE
        // Video creation runs off the main thread; the progress view, the sheet state and the
        // result are switched back to Main.
        lifecycleScope.launch(Dispatchers.Default) {
            // Duration is sent in milliseconds, e.g. 1.5 seconds becomes 1500.
            val result = when (animationType) {
                AnimationType.None -> {
                    motionFactory.createVideoSuspend(
                        imageFilename = imageDataPath,
                        duration = (duration * 1000L).toLong(),
                        frameRate = 30
                    )
                }
                AnimationType.ZoomIn -> {
                    motionFactory.createVideoSuspendFromType(
                        imageFilename = imageDataPath,
                        type = TypedImageMotion.ScaleType.EndScale(scale),
                        duration = (duration * 1000L).toLong()
                    )
                }
                AnimationType.ZoomOut -> {
                    motionFactory.createVideoSuspendFromType(
                        imageFilename = imageDataPath,
                        type = TypedImageMotion.ScaleType.StartScale(scale),
                        duration = (duration * 1000L).toLong()
                    )
                }
            }
            handleResult(result)
            // Views and the sheet behavior are touched only on the main thread, so the switch is
            // needed before hiding the progress view and emitting the result.
            withContext(Dispatchers.Main) {
                binding.blockingProgressLayout.visibility = View.GONE
                behavior?.state = BottomSheetBehavior.STATE_HIDDEN
                emitResult(result)
            }
        }
    }
    
    // ### Override --------------------------------------------------------------------------------

    override fun getTheme() = io.meltelor.core.R.style.BottomSheetLightDialogTheme

    /**
     * Hides the sheet and completes instead of running the default back handling, and returns
     * true.
     */
    override fun interceptBackPress(): Boolean {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs only when a dialog exists. It sets the navigation bar color and removes the dim
        // behind the sheet.
        dialog?.run {
            window?.navigationBarColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)
            window?.setDimAmount(0f)
        }
        return inflater.inflate(R.layout.bottomsheet_image_animation_create, container, false)
    }
}
