/*
 * Shows recent media in a horizontal strip inside a bottom sheet, snapping to items, and reports
 * the chosen item to a PhotoSelectCallback. init wires the layout manager, scroll listener,
 * adapter and snap helper, then starts loading media on the io scheduler; results are posted back
 * to the main thread, where they replace the list. Selection follows scrolling: when the strip
 * comes to rest with its first item fully visible, that child is highlighted and the item is
 * passed to the callback. Tapping a thumbnail only scrolls it to the front, and that scroll then
 * drives the selection. selectedView and selectedPosition are shared between scroll handling, the
 * layout callback, expansion and hide.
 */
package io.meltelor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui2.getAppState
import com.bumptech.glide.Glide
import app.ui.binding.ItemImageBinding
import app.ui.binding.PhotoSelectorBinding
import app.gallery.MediaCache
import io.meltelor.R
import io.meltelor.components.BottomSheetView
import io.meltelor.media.model.MediaFile
import app.log3.AppLog
import app.log3.LogCategory
import extensions.hasAnyMediaAccess
import app.postcover.PhotoPickerLogTag
import app.postcover.PhotoSelectCallback
import io.reactivex.rxjava3.schedulers.Schedulers
import app.diff.PhotoSnapHelper

/**
 * Handles clicks for the done, cancel, gallery and camera buttons itself, dispatching on the
 * clicked view's id.
 */
class SimplePhotoPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BottomSheetView(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * While this is null, selectItemAt returns early, so scrolling still highlights items but
     * selects nothing.
     */
    private var photoSelectorListener: PhotoSelectCallback? = null
    private val binding = PhotoSelectorBinding.inflate(LayoutInflater.from(context), this, true)
    private val mediaRepository = MediaCache.getInstance()
    private val adapter: PhotoAdapter
    private val items = mutableListOf<MediaFile>()
    private var loadFailed: Boolean = false
    private var networkUnavailable: Boolean = false
    private var selectedMedia: MediaFile? = null
    /**
     * Starts at -1 so the first settled position, including 0, counts as a change and triggers a
     * selection.
     */
    private var selectedPosition = -1
    /**
     * Set by replaceItems and consumed once in onLayoutCompleted, so the highlight is applied only
     * after the new items have been laid out.
     */
    private var itemsLoaded = false
    /**
     * Holds the highlighted child ImageView so its color filter can be cleared on settling, on
     * re-highlight and on hide.
     */
    private var selectedView: ImageView? = null
    private val layoutManager: LinearLayoutManager
    private val snapHelper: LinearSnapHelper = PhotoSnapHelper()
    private var lastClickedId: Int = 0

    private val adapterItemListener = object : PhotoAdapter.OnItemClickListener {
        override fun onItemSelected(
            mediaFile: MediaFile,
            position: Int
        ) {
            // Distance in item positions from the front of the strip; tapping position 5 while
            // position 2 is first visible gives 3, and tapping an earlier item gives a negative
            // value, which scrolls left.
            val distance = position - layoutManager.findFirstVisibleItemPosition()

            val child: View? = layoutManager.getChildAt(0)

            // default scroll step of 100dp
            var scrollWidth = (100 * resources.displayMetrics.density).toInt()

            // use the width of the first laid-out item when there is one
            if (child != null) scrollWidth = layoutManager.getChildAt(0)!!.measuredWidth

            // For example, with density 2 and no laid-out child the step is 200 px, so a distance
            // of 3 scrolls 600 px; with a 300 px child it scrolls 900 px. The snap helper then
            // settles the strip, and the scroll listener selects the item.
            binding.recyclerView.smoothScrollBy(distance * scrollWidth, 0)
        }
    }

    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        // Records the state before this change, so that coming to rest is acted on only after
        // settling or idle, not straight after a drag.
        private var previousState = 0

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val idle = newState == RecyclerView.SCROLL_STATE_IDLE

            when (newState) {
                RecyclerView.SCROLL_STATE_SETTLING -> {
                    // Remove highlight
                    selectedView?.colorFilter = null
                }
            }

            // A fling or snap ends as SETTLING then IDLE. A drag released with no follow-up motion
            // goes DRAGGING then IDLE and is ignored here.
            if (idle && (previousState == RecyclerView.SCROLL_STATE_SETTLING || previousState == RecyclerView.SCROLL_STATE_IDLE)) {
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                val firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition()

                // the first visible item is only partly shown, so the selected item is unclear
                if (firstVisible != firstCompletelyVisible) {
                    Log.i(PhotoPickerLogTag.TAG, "Items visible and first not same ")
                    return
                }

                // Child index 0 is the first attached child, which after the check above is the
                // fully visible first item.
                highlightItemAt(0)

                // Prevents reporting the same item again when the strip settles where it already
                // was.
                if (selectedPosition == firstVisible)
                    return

                selectedPosition = firstVisible
                selectItemAt(selectedPosition)
            }

            previousState = newState
        }
    }

    init {
        setElevation(12f)

        adapter = PhotoAdapter(context).apply {
            itemListener = adapterItemListener
        }

        // Overrides onLayoutCompleted so the first highlight waits until children exist;
        // highlightItemAt does nothing while the RecyclerView has no children.
        layoutManager = object : LinearLayoutManager(context) {
            override fun onLayoutCompleted(state: RecyclerView.State) {
                super.onLayoutCompleted(state)
                if (itemsLoaded) {
                    itemsLoaded = false
                    highlightItemAt(0)
                }
            }
        }

        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addOnScrollListener(scrollListener)
        binding.recyclerView.adapter = adapter
        snapHelper.attachToRecyclerView(binding.recyclerView)
        binding.doneButton.setOnClickListener(this)
        binding.cancelButton.setOnClickListener(this)
        binding.galleryButton.setOnClickListener(this)
        binding.cameraButton.setOnClickListener(this)
        // Consumes every touch on the sheet's root so that touches do not pass to views behind it.
        binding.root.setOnTouchListener { _, _ -> true }

        // Starts loading immediately on construction; without media access this only logs and
        // returns.
        loadPhotos()
    }

    /**
     * position is an index among currently attached children, not an adapter position.
     */
    private fun findItemView(position: Int): ImageView {
        val view = binding.recyclerView.getChildAt(position)
        return view.findViewById<View>(R.id.ivItem) as ImageView
    }

    /**
     * Highlight media item at given position
     */
    private fun highlightItemAt(position: Int) {
        // Nothing is laid out yet, for example before the data arrives, so there is no view to
        // highlight.
        if (binding.recyclerView.childCount == 0) {
            return
        }
        // Remove selection from the previous view
        selectedView?.colorFilter = null
        // Select the desired item view
        selectedView = findItemView(position)
        selectedView?.setColorFilter(ContextCompat.getColor(context, R.color.colorSelector))
    }

    private fun handleLoadError(throwable: Throwable) {
        loadFailed = false
        throwable.printStackTrace()
    }

    /**
     * The adapter is given this.items itself, so selectItemAt indexes exactly the list being
     * shown.
     */
    private fun replaceItems(items: List<MediaFile>) {
        this.items.clear()
        this.items.addAll(items)
        itemsLoaded = true
        updateItems(this.items)
    }

    private fun updateItems(items: List<MediaFile>) {
        adapter.items = items
        networkUnavailable = !context.getAppState().isOnline()
    }

    private fun selectMedia(mediaFile: MediaFile) {
        selectedMedia = mediaFile
        photoSelectorListener?.onMediaSelected(mediaFile)
    }

    /**
     * Select media item at given position
     */
    private fun selectItemAt(itemPosition: Int) {
        // Out-of-range or empty lists are ignored, for example onExpanded calling with 0 before
        // the media has loaded.
        if (items.isEmpty()) {
            AppLog.debug(LogCategory.GALLERY, "PhotoSelector items is empty")
            return
        }
        if (items.size <= itemPosition) {
            return
        }
        if (photoSelectorListener == null) {
            return
        }
        selectMedia(items[itemPosition])
    }

    /**
     * Returns at once without media access. The empty error consumer in subscribe keeps RxJava
     * from sending the error to its global error handler; the error is already handled in
     * doOnError.
     */
    fun loadPhotos() {
        if (!context.hasAnyMediaAccess()) {
            Log.i(PhotoPickerLogTag.TAG, "Permission denied")
            return
        }

        // Work is subscribed on the io scheduler. replaceItems is posted to the main thread, and
        // handleLoadError runs on the io scheduler's thread.
        mediaRepository.getRecentMedia(true)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { post { replaceItems(it) } }
            .doOnError { handleLoadError(it) }
            .subscribe({ }, { })
    }

    /**
     * Clears the highlight and returns the strip to the first item so the next showing starts from
     * the beginning.
     */
    override fun hide() {
        super.hide()
        AppLog.debug(LogCategory.APP,"hide PhotoSelector")
        selectedView?.colorFilter = null
        selectedView = null

        binding.recyclerView.scrollToPosition(0)
    }

    /**
     * Selects and highlights the first item on expansion; selectedPosition is left unchanged, so a
     * later settle at position 0 selects it again.
     */
    override fun onExpanded() {
        super.onExpanded()

        selectItemAt(0)
        highlightItemAt(0)
    }

    override fun onHidden() {
        super.onHidden()

        AppLog.debug(LogCategory.APP,"PhotoSelector hidden")
    }

    override fun onClick(v: View) {
        lastClickedId = v.id

        when (v.id) {
            R.id.btnDone -> {
                // Confirms only when an item has been selected; otherwise the click does nothing.
                selectedMedia?.let { photoSelectorListener?.onMediaConfirmed(it) }
            }
            R.id.btnCancel -> {
                photoSelectorListener?.onSelectionCancelled()
                this.hide()
            }
            R.id.btnCamera -> {
                photoSelectorListener?.onCameraRequested()
            }
            R.id.btnGallery -> {
                photoSelectorListener?.onGalleryOpened()
            }
        }
    }

    /**
     * Binds each MediaFile's dataPath into a thumbnail via Glide and forwards thumbnail taps, with
     * their adapter position, to itemListener.
     */
    class PhotoAdapter(
        private val context: Context
    ) : RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {
        private val inflater = LayoutInflater.from(context)
        var itemListener: OnItemClickListener? = null
        /**
         * Every assignment rebinds the whole list, even when the same list instance is assigned
         * again.
         */
        var items: List<MediaFile> = ArrayList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(
            holder: PhotoViewHolder,
            position: Int
        ) {
            // dataPath is asserted non-null, so a MediaFile without a path throws here.
            val source = items[position].dataPath!!
            holder.bindImage(source)
        }

        /**
         * Payloads are not inspected; a partial update rebinds the full image, just as a plain
         * bind does.
         */
        override fun onBindViewHolder(
            holder: PhotoViewHolder,
            position: Int,
            payloads: List<Any?>
        ) {
            val source = items[position].dataPath!!
            holder.bindImage(source)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): PhotoViewHolder {
            val view = inflater.inflate(R.layout.horizontal_photo_selector_item, parent, false)
            return  PhotoViewHolder(view)
        }

        interface OnItemClickListener {
            fun onItemSelected(mediaFile: MediaFile, position: Int)
        }

        inner class PhotoViewHolder(
            val containerView: View
        ) : RecyclerView.ViewHolder(containerView), View.OnClickListener {
            private val binding = ItemImageBinding.bind(containerView)

            fun bindImage(uri: String) {
                // Glide.with throws for a destroyed activity, so the load is skipped and logged
                // instead.
                if (context is AppCompatActivity && (context.isDestroyed || context.isFinishing)) {
                    AppLog.error(LogCategory.APP, "Attempt to start load an image in Glide on destroyed AppCompatActivity")
                    return
                }

                binding.ivItem.setOnClickListener(this)
                // The item layout's root must be a CardView, or this cast throws.
                with(itemView as CardView) {
                    radius = 0f
                }

                Glide.with(context).load(uri).into(binding.ivItem)
            }

            override fun onClick(v: View) {
                // NO_POSITION occurs while the item is being removed or an update is pending, so
                // the tap is dropped rather than indexing items.
                val position = absoluteAdapterPosition
                if (position == RecyclerView.NO_POSITION) return
                val file = items[position]
                itemListener?.let { it.onItemSelected(file, position) }
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops selection callbacks and button callbacks.
     */
    fun setHorizontalPhotoSelectorListener(listener: PhotoSelectCallback?) {
        photoSelectorListener = listener
    }
}
