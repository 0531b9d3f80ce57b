/*
 * Shows a horizontal strip of video thumbnails with two range selectors over it, and turns
 * selector movement into seek and range callbacks. loadVideo clears the strip and subscribes to
 * the extractor's frame stream on the main thread, so each emitted path is appended to the strip.
 * It then prepares the file with a callback that sets selector bounds and the initial selection
 * once the view has a measured size. The range listener set in init copies each change into the
 * labels, selectionStart/selectionEnd and onSelectedDurationUpdateAction, then reports to
 * onTimelineChangeListener according to the state it receives.
 */
package io.meltelor.create.ui.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import binding.FrameRangeBinding
import io.meltelor.create.R
import io.meltelor.create.model.ClippingEx
import extensions.dpToPx
import app.media.extractor.VideoFrameExtractor
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.roundToInt

class EditorTimelineView : ConstraintLayout {

    /**
     * Callbacks driven by the range listener in init: onSeek while a thumb is dragged,
     * onRangeChanged when a change settles (and also from setRange), onRangeCleared for state 0.
     */
    interface OnTimelineChangeListener {
        fun onSeek(positionMs: Long)
        fun onRangeChanged(rangeStartMs: Long, rangeEndMs: Long, mode: FrameSidesRangeSelector.Mode)
        fun onRangeCleared()
    }



    constructor(context: Context): super(context)
    constructor(context: Context, attrs: android.util.AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: android.util.AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    /**
     * Number of thumbnails that fill the list's width; it sets both the extractor's frame count
     * and each thumbnail's width.
     */
    private val thumbnailsPerView = 12
    private val adapter = TimelineAdapter()
    private val frameSource = VideoFrameExtractor(context, isInEditMode)
    /**
     * Holds the frame-stream subscription; setting a new one disposes the previous one, so
     * reloading a video stops frames from the old file being appended.
     */
    private val disposables = io.reactivex.rxjava3.disposables.SerialDisposable()
    private var currentFilename: String = ""
    private var selectedFrameView: View? = null
    /**
     * Last position sent to onSeek, used to skip seeks that moved 50 ms or less; it is not reset
     * between drags.
     */
    private var lastSeekPosition = 0L
    private var isDragging = false
    // Receives the selected duration and its formatted text; does nothing by default.
    var onSelectedDurationUpdateAction: (Long, String) -> Unit = { _, _ -> }
    private var selectionMode: FrameSidesRangeSelector.Mode = FrameSidesRangeSelector.Mode.IN

    /**
     * Stores the mode for setRange's callback and passes it to the side selector; the range
     * listener reports the mode the selector hands it, not this field.
     */
    fun setMode(mode: FrameSidesRangeSelector.Mode) {
        selectionMode = mode
        binding.viewFrameSidesRangeSelector.setMode(mode)
    }


    private val binding: FrameRangeBinding

    init {
        inflate(context, R.layout.view_editor_timeline, this)
        binding = FrameRangeBinding.bind(this)
        binding.rvFramesTimeline.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.rvFramesTimeline.adapter = adapter
        binding.viewFrameSidesRangeSelector.setOnFrameSidesRangeSelectorChangeListener(object : FrameSidesRangeSelector.OnRangeChangeListener {
            override fun onRangeChanged(
                view: FrameSidesRangeSelector?,
                min: Long,
                max: Long,
                state: Int,
                thumb: FrameSidesRangeSelector.Thumb?,
                minOffsetX: Int,
                maxOffsetX: Int,
                mode: FrameSidesRangeSelector.Mode
            ) {
                // These fields follow every callback, including mid-drag ones, not only settled
                // ranges.
                selectionStart = min
                selectionEnd = max
                binding.tvStartRange.text = formatTime(min)
                binding.tvStartRange.translationX = minOffsetX.toFloat()
                binding.tvEndRange.text = formatTime(max)
                // Subtracting the range selector's width measures the end label's shift from that
                // selector's right edge, e.g. maxOffsetX 900 with a 1000 px wide selector gives
                // -100.
                binding.tvEndRange.translationX = maxOffsetX.toFloat() - (binding.viewFrameRangeSelector.right - binding.viewFrameRangeSelector.left)

                var duration = max - min
                var durationText = formatTime(duration)
                onSelectedDurationUpdateAction.invoke(duration, durationText)

                // State 0 clears, 1 commits the range and 2 is a drag that may seek; any other
                // value only updates the labels and the duration callback.
                when(state) {
                    0 -> {
                        isDragging = false
                        onTimelineChangeListener?.onRangeCleared()
                    }
                    1 -> {
                        isDragging = false
                        onTimelineChangeListener?.onRangeChanged(min, max, mode)
                    }
                    2 -> {
                        isDragging = true
                        // Calculate seek position based on selected thumb
                        val seekPosition = when (thumb) {
                            FrameSidesRangeSelector.Thumb.MAX -> max
                            else -> min
                        }
                        // Only seek if position changed significantly
                        if (kotlin.math.abs(lastSeekPosition - seekPosition) > 50) {
                            lastSeekPosition = seekPosition
                            onTimelineChangeListener?.onSeek(seekPosition)
                        }
                    }
                }
            }
        })
    }

    var onTimelineChangeListener: OnTimelineChangeListener? = null

    /**
     * Thumbnail sizes come from measured dimensions, so clipping runs now only if a layout has
     * completed and none is pending; otherwise a one-shot listener runs it after the next layout.
     */
    private fun applyClippingWhenLaidOut(rangeDuration: Long, clippingEx: ClippingEx?) {
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            applyClipping(rangeDuration, clippingEx)
        } else {
            addOnLayoutChangeListener(InitialLayoutListener(this, rangeDuration, clippingEx))
        }
    }

    /**
     * Makes both selectors span 0 to the video length, pins a fixed window length when one is
     * given, selects the saved clip or the whole video, then asks the extractor for
     * thumbnailsPerView frames sized to fit the list.
     */
    internal fun applyClipping(rangeDuration: Long, clippingEx: ClippingEx?) {
        val duration = frameSource.getDurationMs()
        binding.viewFrameRangeSelector.setBounds(0, duration)
        binding.viewFrameSidesRangeSelector.setBounds(0, duration)
        // Values under 500 ms, including loadVideo's default of -1, leave the range unfixed.
        if(rangeDuration >= 500L) {
            binding.viewFrameRangeSelector.setFixedRange(rangeDuration)
            binding.viewFrameSidesRangeSelector.setFixedRange(rangeDuration)
        }

        if (clippingEx != null) {
            binding.viewFrameRangeSelector.setSelectedRange(clippingEx.start, clippingEx.end)
            binding.viewFrameSidesRangeSelector.setSelection(clippingEx.start, clippingEx.end)
            val text = formatTime(clippingEx.duration)
            binding.tvEndRange.text = text
            onSelectedDurationUpdateAction.invoke(clippingEx.duration, text)
        } else {
            val text = formatTime(duration)
            binding.tvEndRange.text = text
            onSelectedDurationUpdateAction.invoke(duration, text)
        }

        val frameWidth = thumbnailWidth
        val frameHeight = thumbnailHeight
        frameSource.start(count = thumbnailsPerView, height = frameHeight, width = frameWidth)
    }

    private val thumbnailHeight: Int
        get() = binding.rvFramesTimeline.measuredHeight

    private val thumbnailWidth: Int
        get() = (binding.rvFramesTimeline.measuredWidth / (thumbnailsPerView * 1f)).roundToInt()

    private fun formatTime(durationMs: Long): String {
        // For example, 75300 ms gives "1m:15.3s" and 9450 ms gives "9.4s".
        val minutes = durationMs / (1000 * 60)
        val seconds = (durationMs / 1000) % 60
        // Tenths are truncated, not rounded, so 999 ms formats as "0.9s".
        val tenths = (durationMs % 1000) / 100
        return if (minutes > 0) "%dm:%02d.%ds".format(minutes, seconds, tenths) else "%d.%ds".format(seconds, tenths)
    }

    var selectionStart: Long = 0
    var selectionEnd: Long = 0


    /**
     * Caps the window at maxMilliseconds (e.g. 30 s with a 15000 ms cap gives 15000), applies it
     * to both selectors, then reads back the side selector's resulting selection and reports it
     * with the stored mode.
     */
    fun setRange(durationSecs: Int, maxMilliseconds: Long) {
        val duration = min(maxMilliseconds, TimeUnit.SECONDS.toMillis(durationSecs.toLong()))
        binding.viewFrameRangeSelector.setRange(duration)
        binding.viewFrameSidesRangeSelector.setRange(duration)
        // Notify listener of the new range
        val startMs = binding.viewFrameSidesRangeSelector.getSelectedStartValue()
        val endMs = binding.viewFrameSidesRangeSelector.getSelectedEndValue()
        onTimelineChangeListener?.onRangeChanged(startMs, endMs, selectionMode)
    }

    fun loadVideo(filename: String, fixedLengthMs: Long = -1, clippingEx: ClippingEx? = null) {
        currentFilename = filename
        adapter.clearFrames()
        // Frames are observed on the main thread because addFrame notifies the RecyclerView; paths
        // are appended in the order they arrive.
        frameSource.getFrames()
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .doOnNext { adapter.addFrame(it) }
            .subscribe()
            .also { disposables.set(it) }

        // The callback defers clipping until the view is laid out, since thumbnail sizes need
        // measured dimensions.
        frameSource.prepare(currentFilename, { applyClippingWhenLaidOut(fixedLengthMs, clippingEx) })
    }

    override fun onDetachedFromWindow() {
        // Disposes the active frame subscription so that no frames are added after the view leaves
        // the window.
        disposables.set(null)
        super.onDetachedFromWindow()
    }

    private inner class TimelineAdapter : RecyclerView.Adapter<TimelineAdapter.FrameViewHolder>() {
        private val framePaths = mutableListOf<String>()
        /**
         * Out-of-range positions give null, and onBindViewHolder then leaves the holder unbound.
         */
        private fun getFramePath(position: Int) = when {
            position < 0 -> null
            position < framePaths.size -> framePaths[position]
            else -> null
        }

        fun addFrame(framePath: String) {
            framePaths.add(framePath)
            notifyItemInserted(framePaths.lastIndex)
        }

        fun clearFrames() {
            framePaths.clear()
            notifyDataSetChanged()
        }

        protected val frames: List<String?>
            get() = framePaths

        override fun getItemCount(): Int {
            return if (framePaths.isEmpty()) 0 else framePaths.size
        }

        override fun onBindViewHolder(holder: FrameViewHolder, position: Int) {
            val frame = getFramePath(position) ?: return
            holder.bindFrame(frame)
        }

        /**
         * Every item gets the same thumbnail size, read from the list's measurements when the
         * holder is created.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameViewHolder {
            val padding = context.dpToPx(4)
            val frameWidth = thumbnailWidth
            val frameHeight = thumbnailHeight

            val view = ImageView(context).apply {
                layoutParams = ConstraintLayout.LayoutParams(frameWidth, frameHeight)
            }
            return FrameViewHolder(view)
        }

        internal inner class FrameViewHolder(private val imageView: ImageView) :
            RecyclerView.ViewHolder(imageView), View.OnClickListener {
            fun bindFrame(item: String) {
                // Glide's disk cache is turned off for these frame files.
                Glide.with(context)
                    .load(item)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .into(imageView)

                itemView.setOnClickListener(this)
            }

            /**
             * The previously clicked view is tracked in selectedFrameView, so only the most recent
             * click is left marked selected.
             */
            override fun onClick(v: View) {
                val frameAtPosition = frames[absoluteAdapterPosition]


                if (selectedFrameView != null) {
                    //deselect current active frame
                    selectedFrameView!!.isSelected = false
                }

                //select clicked frame
                selectedFrameView = v
                if (selectedFrameView != null) {
                    selectedFrameView!!.isSelected = true
                }
            }
        }
    }
}
