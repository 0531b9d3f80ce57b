/*
 * Shows a horizontal strip of video thumbnails under a range selector so the user can pick a start
 * and end time. loadFrames subscribes to the extractor's frame paths, which feed the adapter on
 * the main thread. It then prepares the file and, once the view has valid measurements, sets the
 * selector bounds and asks for thumbnailCount thumbnails sized to the list. Every selector change
 * updates selectionStart/selectionEnd, the three time labels and onSelectedDurationUpdateAction.
 * Touch actions on the selector become pause, seek and resume calls on the listener. The frame
 * subscription is cleared when the view leaves the window.
 */
package io.meltelor.create.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.FrameRangeBinding2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.media.extractor.VideoFrameExtractor
import io.meltelor.create.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlin.math.abs
import kotlin.math.roundToInt
import app.log3.AppLog
import extensions.dpToPx

class FramesTimelineView : ConstraintLayout {
    interface TimelineChangeListener {
        fun onSeek(position: Long)
        fun onPause()
        fun onResume()
    }

    /**
     * Set true on ACTION_MOVE and false on ACTION_DOWN or ACTION_UP, so isDragging reports true
     * only while a thumb is being moved.
     */
    private var dragging: Boolean = false
    private val thumbnailCount: Int = 12
    var onTimelineChangeListener: TimelineChangeListener? = null
    var onSelectedDurationUpdateAction: (Long, String) -> Unit = { _, _ -> }

    var selectionStart: Long = 0
    var selectionEnd: Long = 0

    var uiDurationVisible: Boolean
        get() {
            return binding?.rangeDurationLabel?.visibility == View.VISIBLE
        }
        set(value) {
            binding?.rangeDurationLabel?.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Last position sent through onSeek; it starts at 0, so a first move to 50 ms or less sends no
     * seek.
     */
    private var lastTimelinePosition = 0L

    private val frameAdapter = FrameAdapter()

    private val compositeDisposable = CompositeDisposable()


    private val rangeController = VideoFrameExtractor(context, isInEditMode)
    private var filename: String = ""
    private val binding: FrameRangeBinding2
    private var selectedFrameView: View? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        View.inflate(context, R.layout.view_frames_timeline, this)

        binding = FrameRangeBinding2.bind(this)
        binding.framesList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.framesList.adapter = frameAdapter

        binding.rangeSelector.setOnFrameRangeSelectorChangeListener(object : FrameRangeSelector.RangeChangeListener{
            override fun onRangeChanged(
                    selector: FrameRangeSelector,
                    minValue: Long,
                    maxValue: Long,
                    action: Int,
                    pressed: Boolean,
                    thumb: FrameRangeSelector.Thumb,
                    minThumbPos: Int,
                    maxThumbPos: Int
            ) {
                AppLog.info("FramesTimelineView.  minThumbPos $minThumbPos / maxThumbPos $maxThumbPos")
                selectionStart = minValue
                selectionEnd = maxValue
                binding.startRangeLabel.text = formatDuration(minValue)
                // Keeps the start label under the min thumb by offsetting it with the thumb's
                // pixel position.
                binding.startRangeLabel.translationX = minThumbPos.toFloat()
                binding.endRangeLabel.text = formatDuration(maxValue)
                // Offset is measured back from the selector's right edge: with a 1000 px wide
                // selector and the max thumb at 1000 the offset is 0, and at 800 it is -200.
                binding.endRangeLabel.translationX = maxThumbPos.toFloat() - (binding.rangeSelector.right - binding.rangeSelector.left)
                val rangeDuration = maxValue - minValue
                val rangeDurationLabel = formatDuration(rangeDuration)
                binding.rangeDurationLabel.text = rangeDurationLabel
                // Called on every range change, including each move event, with the duration in ms
                // and its formatted text.
                onSelectedDurationUpdateAction(rangeDuration, rangeDurationLabel)

                // Any other action, such as ACTION_CANCEL, changes neither dragging nor the
                // listener.
                when(action) {
                    MotionEvent.ACTION_MOVE -> {
                        dragging = true
                        // Seeks follow whichever thumb is being dragged; any thumb other than MAX
                        // seeks to the start of the range.
                        val position = when(thumb) {
                            FrameRangeSelector.Thumb.MAX -> maxValue
                            else -> minValue
                        }
                        // Only seek once the position has moved noticeably
                        if (abs(lastTimelinePosition - position) > 50) {
                            lastTimelinePosition = position
                            onTimelineChangeListener?.onSeek(position)
                        }
                    }
                    MotionEvent.ACTION_DOWN -> {
                        dragging = false
                        onTimelineChangeListener?.onPause()
                    }
                    MotionEvent.ACTION_UP -> {
                        dragging = false
                        onTimelineChangeListener?.onResume()
                    }
                }
            }
        })
    }




    fun loadFrames(filename: String, fixedRange: Long) {
        this.filename = filename
        // Each emitted path is appended to the adapter on the main thread; the disposable is kept
        // so onDetachedFromWindow can stop the stream.
        val frameDisposable = rangeController.getFrames()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { framePath ->
                    frameAdapter.addFramePath(framePath)
                }
                .subscribe()

        compositeDisposable.add(frameDisposable)
        rangeController.prepare(this.filename) {

            // Thumbnail size comes from the list's measured size, so work goes ahead at once only
            // when layout is done and none is pending.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                val duration = rangeController.getDurationMs()
                val durationLabel = formatDuration(duration)

                binding.rangeSelector.setBounds(0, duration)
                // Ranges below 500 ms are not applied as a fixed range, while the lock icon below
                // shows for any positive value.
                if (fixedRange >= 500L) {
                    binding.rangeSelector.setFixedRange(fixedRange)
                }

                binding.endRangeLabel.text = durationLabel
                binding.rangeDurationLabel.text = durationLabel
                binding.lockedDurationIcon.visibility = if (fixedRange > 0) View.VISIBLE else View.GONE
                onSelectedDurationUpdateAction(duration, durationLabel)

                // Requested last, after the bounds are set, using the current measured list size.
                rangeController.start(count = thumbnailCount, height = thumbnailHeight, width = thumbnailWidth)
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                            view: View, left: Int, top: Int, right: Int, bottom: Int,
                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        // Removed first so this setup runs once, on the first layout after
                        // prepare, and not on every later layout.
                        view.removeOnLayoutChangeListener(this)

                        val duration = rangeController.getDurationMs()
                        val durationLabel = formatDuration(duration)

                        binding.rangeSelector.setBounds(0, duration)
                        if (fixedRange >= 500L) {
                            binding.rangeSelector.setFixedRange(fixedRange)
                        }

                        binding.endRangeLabel.text = durationLabel
                        binding.rangeDurationLabel.text = durationLabel
                        binding.lockedDurationIcon.visibility = if (fixedRange > 0) View.VISIBLE else View.GONE
                        onSelectedDurationUpdateAction(duration, durationLabel)

                        rangeController.start(count = thumbnailCount, height = thumbnailHeight, width = thumbnailWidth)
                    }
                })
            }
        }
    }

    private val thumbnailHeight: Int
        get() = binding.framesList.measuredHeight

    private val thumbnailWidth: Int
        get() {
            // Splits the list width evenly among the thumbnails, e.g. 1080 px / 12 = 90 px each.
            return (binding.framesList.measuredWidth.toFloat() / thumbnailCount).roundToInt()
        }

    /**
     * Truncates to tenths of a second: 75,430 ms gives "1m:15.4s" and 9,870 ms gives "9.8s".
     */
    private fun formatDuration(ms: Long): String {
        val minutes = (ms / 1000 / 60)
        val seconds = (ms / 1000 % 60)
        val tenths = (ms % 1000 / 100)
        return if (minutes > 0L) {
            String.format("%dm:%02d.%ds", minutes, seconds, tenths)
        } else {
            String.format("%d.%ds", seconds, tenths)
        }
    }


    private inner class FrameAdapter : RecyclerView.Adapter<FrameAdapter.FrameViewHolder>() {

        /**
         * Frame file paths in arrival order; addFramePath only appends, so positions never shift.
         */
        protected val frames: MutableList<String> = ArrayList()

        inner class FrameViewHolder(private val imageView: ImageView) : RecyclerView.ViewHolder(imageView),
            View.OnClickListener {

            fun bindImage(item: String) {
                Glide.with(context)
                        .load(item)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageView)

                itemView.setOnClickListener(this)
            }

            override fun onClick(v: View) {
                // selectedFrameView is one field on the outer view, shared by all holders, so at
                // most one thumbnail is marked selected through it.
                val frameFile = frames[absoluteAdapterPosition]
                AppLog.info("OnClickBackground. $frameFile")
                selectedFrameView?.run {
                    isSelected = false
                }
                selectedFrameView = v
                selectedFrameView?.run {
                    isSelected = true
                }
            }
        }

        /**
         * Returns null for any position outside the list, and onBindViewHolder then leaves the
         * holder unbound.
         */
        private fun getFrameAt(position: Int): String? {
            if (position < 0) {
                return null
            }
            return if (position < frames.size) {
                frames[position]
            } else null
        }

        fun addFramePath(framePath: String) {
            frames += framePath
            notifyItemInserted(frames.lastIndex)
        }

        override fun getItemCount(): Int {
            return if (frames.isEmpty()) {
                0
            } else frames.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameViewHolder {
            val margin = context.dpToPx(4)
            val width = thumbnailWidth
            val imageView = ImageView(context)
            // Each item is sized from the list's current measurements, so thumbnails created
            // before layout would get a size of 0.
            imageView.layoutParams = ConstraintLayout.LayoutParams(thumbnailWidth, thumbnailHeight)
            return FrameViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: FrameViewHolder, position: Int) {
            val frame = getFrameAt(position) ?: return
            holder.bindImage(frame)
        }


    }

    fun isDragging() = dragging

    override fun onDetachedFromWindow() {
        // clear disposes the frame subscription but leaves the container usable, so a later
        // loadFrames can add to it again.
        compositeDisposable.clear()
        super.onDetachedFromWindow()
    }

}
