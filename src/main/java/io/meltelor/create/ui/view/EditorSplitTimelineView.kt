/*
 * Shows a horizontal strip of video thumbnails under a draggable split selector and reports the
 * chosen split time to a listener. loadFrames clears the strip, subscribes to the extractor's
 * frame stream and then prepares the file, passing onLayoutReady as the prepare callback. Once the
 * view is laid out, onLayoutReady reads the duration, places the split at the midpoint and starts
 * extraction sized from the RecyclerView, and arriving frame paths are appended to the adapter on
 * the main thread. Selector drags and setSplitPosition both update splitPosition and the time
 * label. Detaching disposes the frame subscription.
 */
package io.meltelor.create.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.SplitFramesBinding
import com.bumptech.glide.Glide
import app.media.extractor.VideoFrameExtractor
import io.meltelor.create.R
import io.meltelor.create.model.ClippingEx
import kotlin.math.roundToInt
import extensions.dpToPx

/**
 * All three constructors repeat the same setup, so a change to the binding, layout manager or
 * selector listener must be made in each of them.
 */
class EditorSplitTimelineView : ConstraintLayout {

  private val binding: SplitFramesBinding
  private val frameExtractor: VideoFrameExtractor
  /**
   * Sets both how many frames are requested from the extractor and the divisor for each
   * thumbnail's width.
   */
  private val thumbnailCount = 12
  private val frameAdapter = FrameAdapter()
  /**
   * Holds at most one subscription, and set disposes the previous one, so calling loadFrames again
   * does not stack frame streams.
   */
  private val disposables = io.reactivex.rxjava3.disposables.SerialDisposable()
  private var filename: String = ""
  private var splitPosition: Long = 0
  private var selectedView: View? = null
  private var dragging = false

  var onTimelineChangeListener: OnTimelineChangeListener? = null

  /**
   * The last split time in milliseconds, set by the midpoint default, selector drags and
   * setSplitPosition.
   */
  val splitAtPosition
    get() = splitPosition

  /**
   * The timeline width is split evenly across the thumbnails, for example 1000 px / 12 = 83.33,
   * rounded to 83. This is zero before layout.
   */
  private val thumbnailWidth: Int
    get() = (binding.rvFramesTimeline.measuredWidth / (thumbnailCount * 1.0F)).roundToInt()

  /**
   * Each thumbnail fills the full height of the timeline.
   */
  private val thumbnailHeight: Int
    get() = binding.rvFramesTimeline.measuredHeight

  constructor(context: Context): super(context) {
    frameExtractor = VideoFrameExtractor(getContext(), isInEditMode)
    inflate(getContext(), R.layout.view_editor_split_timeline, this)
    binding = SplitFramesBinding.bind(this)

    binding.rvFramesTimeline.layoutManager = LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)
    binding.rvFramesTimeline.adapter = frameAdapter

    binding.viewSplitSelector.onSplitSelectorChangeListener = object: SplitSelectorView.OnSplitSelectorChangeListener {
      // State 0 pauses playback, 2 is movement (the label follows and onSeek fires), and 1 resumes
      // playback. Other values are ignored.
      override fun onChange(bar: SplitSelectorView, position: Long, offsetX: Int, state: Int) {
        when (state) {
          0 -> {
            dragging = false
            onTimelineChangeListener?.onPause()
          }
          2 -> {
            dragging = true
            binding.tvSplitPoint.text = formatTime(position)
            binding.tvSplitPoint.translationX = offsetX.toFloat()
            splitPosition = position
            onTimelineChangeListener?.onSeek(position)
          }
          1 -> {
            dragging = false
            onTimelineChangeListener?.onResume()
          }
        }
      }
    }
  }

  constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet) {
    frameExtractor = VideoFrameExtractor(getContext(), isInEditMode)
    inflate(getContext(), R.layout.view_editor_split_timeline, this)
    binding = SplitFramesBinding.bind(this)

    binding.rvFramesTimeline.layoutManager = LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)
    binding.rvFramesTimeline.adapter = frameAdapter

    binding.viewSplitSelector.onSplitSelectorChangeListener = object: SplitSelectorView.OnSplitSelectorChangeListener {
      override fun onChange(bar: SplitSelectorView, position: Long, offsetX: Int, state: Int) {
        when (state) {
          0 -> {
            dragging = false
            onTimelineChangeListener?.onPause()
          }
          2 -> {
            dragging = true
            binding.tvSplitPoint.text = formatTime(position)
            binding.tvSplitPoint.translationX = offsetX.toFloat()
            splitPosition = position
            onTimelineChangeListener?.onSeek(position)
          }
          1 -> {
            dragging = false
            onTimelineChangeListener?.onResume()
          }
        }
      }
    }
  }

  constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int): super(context, attributeSet, defStyle) {
    frameExtractor = VideoFrameExtractor(getContext(), isInEditMode)
    inflate(getContext(), R.layout.view_editor_split_timeline, this)
    binding = SplitFramesBinding.bind(this)

    binding.rvFramesTimeline.layoutManager = LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)
    binding.rvFramesTimeline.adapter = frameAdapter

    binding.viewSplitSelector.onSplitSelectorChangeListener = object: SplitSelectorView.OnSplitSelectorChangeListener {
      override fun onChange(bar: SplitSelectorView, position: Long, offsetX: Int, state: Int) {
        when (state) {
          0 -> {
            dragging = false
            onTimelineChangeListener?.onPause()
          }
          2 -> {
            dragging = true
            binding.tvSplitPoint.text = formatTime(position)
            binding.tvSplitPoint.translationX = offsetX.toFloat()
            splitPosition = position
            onTimelineChangeListener?.onSeek(position)
          }
          1 -> {
            dragging = false
            onTimelineChangeListener?.onResume()
          }
        }
      }
    }
  }

  /**
   * The tenths digit is truncated, not rounded. For example, 75450 ms gives 1 minute, 15 s and
   * tenth 4, so "1:15.4", and 9870 ms gives "9.8s".
   */
  private fun formatTime(ms: Long): String {
    val minutes = ms / 60000
    val seconds = (ms / 1000) % 60
    val part = (ms % 1000) / 100
    return when {
      minutes > 0 -> "%d:%02d.%d".format(minutes, seconds, part)
      else -> "%d.%ds".format(seconds, part)
    }
  }

  /**
   * Does the same work as the drag branch but leaves dragging unchanged. It is called when the
   * selector reports the offset for a programmatic move.
   */
  private fun onSplitSelected(newPositionMs: Long, offsetX: Float) {
    binding.tvSplitPoint.text = formatTime(newPositionMs)
    binding.tvSplitPoint.translationX = offsetX
    splitPosition = newPositionMs
    onTimelineChangeListener?.onSeek(newPositionMs)
  }

  /**
   * Runs inside doOnLayout because the thumbnail size is taken from the measured size of
   * rvFramesTimeline, which is zero before layout.
   */
  private fun onLayoutReady() {
    doOnLayout {
      val durationMs = frameExtractor.getDurationMs()
      // The split starts halfway through the clip, for example 15000 for a 30000 ms video.
      splitPosition = durationMs / 2

      binding.tvStartRange.text = formatTime(0)
      binding.tvEndRange.text = formatTime(durationMs)
      binding.tvSplitPoint.text = formatTime(splitPosition)
      // Centres the label over the selector to match the midpoint default.
      binding.tvSplitPoint.translationX = (binding.viewSplitSelector.measuredWidth / 2.0F)
      binding.viewSplitSelector.setRange(0, durationMs)
      binding.viewSplitSelector.setSplitPosition(splitPosition)
      // Start and end are left at their defaults
      frameExtractor.start(count = thumbnailCount, height = thumbnailHeight, width = thumbnailWidth)
    }
  }

  /**
   * Only moves the selector. The label, splitPosition and onSeek update only when the selector
   * calls onSelected with the new offset.
   */
  fun setSplitPosition(ms: Long) {
    binding.viewSplitSelector.moveSplitTo(ms, onSelected = { offset -> onSplitSelected(ms, offset.toFloat())})
  }

  /**
   * The frame subscription is made before prepare. This means it already exists when start is
   * called from onLayoutReady. Earlier frames are cleared, and the new ones are appended to the
   * adapter.
   */
  fun loadFrames(filename: String, startMs: Long = -1, clippingEx: ClippingEx? = null) {
    this.filename = filename
    // Clears before subscribing, so thumbnails from a previous file are not mixed with the new
    // ones.
    frameAdapter.clearFrames()
    // The adapter is changed only on the main thread, as RecyclerView requires.
    disposables.set(frameExtractor.getFrames()
      .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
      .doOnNext { frame -> frameAdapter.addFrame(frame) }
      .subscribe({ }, { error -> android.util.Log.w("EditorSplitTimelineView", "Frame extraction failed", error) }))
    frameExtractor.prepare(filename) { onLayoutReady() }
  }

  override fun onDetachedFromWindow() {
    // Disposes the current subscription, so no frames reach the adapter after the view leaves the
    // window.
    disposables.set(null)
    super.onDetachedFromWindow()
  }

  private inner class FrameAdapter: RecyclerView.Adapter<FrameAdapter.FrameViewHolder>() {
    /**
     * Holds the frame paths in the order they arrived, and each path is loaded by Glide when
     * bound.
     */
    protected val frames: MutableList<String> = mutableListOf()

    /**
     * Returns null for a negative or out-of-range position, and onBindViewHolder then leaves the
     * holder unbound.
     */
    private fun getFrameAt(position: Int): String? {
      if (position < 0) return null
      return frames.getOrNull(position)
    }

    /**
     * Frames are added at the end, so only the new last index is notified. Frames keep their
     * arrival order.
     */
    fun addFrame(framePath: String) {
      frames.add(framePath)
      notifyItemInserted(frames.lastIndex)
    }

    fun clearFrames() {
      frames.clear()
      notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
      // The count is just the number of paths received so far, which is 0 right after clearFrames.
      return if (frames.isNullOrEmpty()) 0 else frames.size
    }

    override fun onBindViewHolder(holder: FrameViewHolder, position: Int) {
      val framePath = getFrameAt(position) ?: return
      holder.bindFrame(framePath)
    }

    /**
     * The ImageView size is read from the timeline's measured size when the holder is created, so
     * holders made before layout would get 0 × 0.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameViewHolder {
      val margin = getContext().dpToPx(4)
      val thumbWidth = thumbnailWidth
      val imageView = ImageView(getContext()).apply {
        layoutParams = ConstraintLayout.LayoutParams(thumbnailWidth, thumbnailHeight)
      }
      return FrameViewHolder(imageView)
    }

    inner class FrameViewHolder(private val imageView: ImageView): androidx.recyclerview.widget.RecyclerView.ViewHolder(imageView), View.OnClickListener {
      fun bindFrame(item: String) {
        // Disk caching is turned off, so each bind loads the image from the path instead of from
        // Glide's disk cache.
        Glide.with(getContext())
          .load(item)
          .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
          .into(imageView)
        itemView.setOnClickListener(this)
      }

      /**
       * selectedView belongs to the outer view and is shared by every holder. Clicking a thumbnail
       * clears the selected state on the previous one, so at most one is selected.
       */
      override fun onClick(v: View) {
        val item = frames[absoluteAdapterPosition]
        selectedView?.isSelected = false
        selectedView = v
        selectedView?.isSelected = true
      }
    }
  }

  /**
   * onSeek fires during drags and programmatic moves, onPause on selector state 0, and onResume on
   * state 1.
   */
  interface OnTimelineChangeListener {
    fun onSeek(timeMillis: Long)
    fun onPause()
    fun onResume()
  }
}
