/*
 * Shows recent device media as a horizontal strip of square thumbnails and reports the highlighted
 * one through PhotoSelectCallback. A photo is selected by tapping it or by a scroll that settles
 * with a whole item first in view; both paths go through selectItem, which moves the highlight and
 * stores selectedMedia. The done and add-next buttons pass selectedMedia to the callback and then
 * clear it.
 */
package io.meltelor.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.ui.binding.SimplePhotoSelectBinding
import extensions.dpToPx
import extensions.hasAnyMediaAccess
import extensions.hasOnlySelectedMediaAccess
import app.gallery.MediaCache
import io.meltelor.R
import io.meltelor.media.model.MediaFile
import app.log3.AppLog
import io.meltelor.core.ui.activity.ActivityPermissionsExtension
import app.postcover.InternalStateController
import app.postcover.PhotoSelectCallback
import app.postcover.PhotoSelectLogTag
import app.diff.PhotoSnapHelper

class SimplePhotoSelectView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

	private val binding = SimplePhotoSelectBinding.inflate(LayoutInflater.from(context), this, true)
	private val repository = MediaCache.getInstance()
	
	private val adapter = PhotoAdapter(context)
	/**
	 * Loaded media in the order MediaCache returns it; after the first load the adapter holds this
	 * same list, so onItemsLoaded changes it in place and then reassigns it.
	 */
	private val items = ArrayList<MediaFile>()
	private val snapHelper = PhotoSnapHelper()
	private val layoutManager = LinearLayoutManager(context)

	private var selectedMedia: MediaFile? = null
	private var loading = false
	private var selectionMode = false
	/**
	 * Adapter position of the highlighted thumbnail, or -1 for none; it starts at 0, so the first
	 * thumbnail binds highlighted before any selection is made.
	 */
	private var selectedPosition = 0

	var simplePhotoSelectListener: PhotoSelectCallback? = null
	var internalStateController: InternalStateController? = null

	private val scrollListener = object : RecyclerView.OnScrollListener() {
		private var lastScrollState = RecyclerView.SCROLL_STATE_IDLE
		override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
			super.onScrollStateChanged(recyclerView, newState)
			// Acts only when scrolling ends, either after a fling settles or on an idle-to-idle
			// report; a drag that stops without settling goes from dragging straight to idle and
			// is not handled here.
			if (newState == RecyclerView.SCROLL_STATE_IDLE && lastScrollState == RecyclerView.SCROLL_STATE_SETTLING || newState == RecyclerView.SCROLL_STATE_IDLE && lastScrollState == RecyclerView.SCROLL_STATE_IDLE) {
				val currentPosition = layoutManager.findFirstVisibleItemPosition()
				// Selects only when the first visible item is fully shown; for example, if item 4
				// is cut off and item 5 is the first whole one, nothing is selected.
				if (currentPosition != layoutManager.findFirstCompletelyVisibleItemPosition()) {
					Log.i(PhotoSelectLogTag.TAG, "Items visible and first not same ")
					return
				}
				if (selectedPosition == currentPosition)
					return
				selectedPosition = currentPosition
				selectItem(currentPosition)
			}
			lastScrollState = newState
		}
	}
	private var itemClickListener = object : OnPhotoClickListener {
		override fun onPhotoClick(mediaFile: MediaFile, position: Int) {
			// Distance in items from the first visible thumbnail; tapping position 7 while 4 is
			// first gives 3, so the strip scrolls by three cell widths.
			val centerOffset = position - layoutManager.findFirstVisibleItemPosition()
			selectItem(position)
			val mainChild: View? = layoutManager.getChildAt(0)
			// Cell width comes from the first laid-out child, else from 100dp converted to pixels;
			// at density 2 with an offset of 3 the strip scrolls by 600 pixels.
			val cellSize = if (mainChild != null) layoutManager.getChildAt(0)?.measuredWidth!! else (100 * resources.displayMetrics.density).toInt()
			binding.recyclerView.smoothScrollBy(cellSize * centerOffset, 0)
		}
	}

	init {
		elevation = 12f
		
		adapter.itemClickListener = itemClickListener

		layoutManager.orientation = LinearLayoutManager.HORIZONTAL

		binding.recyclerView.layoutManager = layoutManager
		binding.recyclerView.addOnScrollListener(scrollListener)
		binding.recyclerView.adapter = adapter
		
		snapHelper.attachToRecyclerView(binding.recyclerView)

		binding.doneButton.setText(R.string.done)
		binding.doneButton.setOnClickListener {
			selectedMedia?.run {
				simplePhotoSelectListener?.onMediaConfirmed(this)
				clearSelection()
			}
		}
		binding.addNextButton.setOnClickListener { 
			selectedMedia?.run {
				simplePhotoSelectListener?.onAddNextMedia(this)
				clearSelection()
			}
		}
		binding.cancelButton.setOnClickListener { 
			simplePhotoSelectListener?.onSelectionCancelled()
			hide() 
		}
		binding.galleryButton.setOnClickListener {
			simplePhotoSelectListener?.onGalleryOpened()
		}
		binding.cameraButton.setOnClickListener {
			internalStateController?.close()
			simplePhotoSelectListener?.onCameraRequested()
		}

		binding.showAllPhotosButton.visibility = if (context.hasOnlySelectedMediaAccess()) View.VISIBLE else View.GONE
		binding.showAllPhotosButton.setOnClickListener { requestPermissions() }

		binding.root.setOnTouchListener { _, _ -> true }

		loadItems()
	}

	interface OnPhotoClickListener {
		fun onPhotoClick(mediaFile: MediaFile, position: Int)
	}

	inner class PhotoAdapter(private val context: Context) : RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {

		/**
		 * Assigning the list rebinds every row, so even an in-place change to the same list needs
		 * this assignment before it shows.
		 */
		var items: List<MediaFile> = ArrayList()
			set(value) {
				field = value
				notifyDataSetChanged()
			}
		var itemClickListener: OnPhotoClickListener? = null
		private var selectedView: View? = null

		override fun getItemCount(): Int = items.size

		inner class PhotoViewHolder(private val imageView: ImageView) : RecyclerView.ViewHolder(imageView), View.OnClickListener {

			fun bind(uri: String) {
				// Skips binding, including the click listener, when the host activity is destroyed
				// or finishing, because Glide cannot load into a destroyed activity.
				if (context is AppCompatActivity && (context.isDestroyed || context.isFinishing)) {
					AppLog.logger.error(PhotoSelectLogTag.TAG + " Attempt to start load an image in Glide on destroyed AppCompatActivity")
					return
				}
				
				imageView.setOnClickListener(this)
				
				// The highlight is recomputed on every bind from selectedPosition, so a selection
				// change only needs notifyItemChanged on the old and new positions.
				itemView.isSelected = selectedPosition == absoluteAdapterPosition
				// Only the selected row takes the frame from the row that had it.
				if (itemView.isSelected) {
					selectedView?.takeIf { it != itemView }?.let {
						it.isSelected = false
					}
					selectedView = itemView
				}

				Glide.with(context).load(uri).into(imageView)
			}

			override fun onClick(v: View) {
				if (absoluteAdapterPosition < 0) return
				val item = items[absoluteAdapterPosition]
				itemClickListener?.onPhotoClick(item, absoluteAdapterPosition)
			}

		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
			val size = context.dpToPx(96)
			val padding = context.dpToPx(2)
			return PhotoViewHolder(ImageView(context).apply {
				scaleType = ImageView.ScaleType.CENTER_CROP
				setPadding(padding, padding, padding, padding)
				layoutParams = ViewGroup.LayoutParams(size, size)
				setBackgroundResource(R.drawable.selector_accent_light)
			})
		}

		override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
			holder.bind(items[position].dataPath)
		}

		override fun onBindViewHolder(holder: PhotoViewHolder, position: Int, payloads: MutableList<Any>) {
			holder.bind(items[position].dataPath)
		}

	}

	/**
	 * Unlike hide, this also forgets selectedMedia and disables add-next, so the next confirm
	 * needs a new selection.
	 */
	fun clearSelection() {
		selectedMedia = null
		if (selectedPosition >= 0) {
			val oldPosition = selectedPosition
			selectedPosition = -1
			adapter.notifyItemChanged(oldPosition)
		}
		binding.addNextButton.isEnabled = false
	}

	fun setSelectionMode(selectionMode: Boolean) {
		this.selectionMode = selectionMode
		binding.addNextButton.isEnabled = !selectionMode
		if (this.selectionMode)
			binding.doneButton.setText(R.string.change)
		else
			binding.doneButton.setText(R.string.done)
	}

	// ===================================== INTERNAL =======================================

	private fun hide() {
		AppLog.logger.debug("${PhotoSelectLogTag.TAG} hide")
		setSelectionMode(false)
		if (selectedPosition >= 0) {
			val oldPosition = selectedPosition
			selectedPosition = -1
			adapter.notifyItemChanged(oldPosition)
		}
		binding.recyclerView.scrollToPosition(0)
		internalStateController?.close()
	}

	private fun selectItem(position: Int) {
		// Empty lists and out-of-range positions are ignored, which also covers show running
		// before the media has loaded.
		if (items.isEmpty()) {
			AppLog.logger.debug(PhotoSelectLogTag.TAG + " items is empty")
			return
		}
		if (items.size <= position)
			return
		val mediaFile = items[position]
		if (!selectionMode)
			binding.addNextButton.isEnabled = true
		val oldPosition = selectedPosition
		selectedPosition = position
		// Both the old and the new rows are rebound so that bind can move the highlight; an old
		// position of -1 has no row to refresh.
		if (oldPosition >= 0)
			adapter.notifyItemChanged(oldPosition)
		adapter.notifyItemChanged(selectedPosition)
		notifySelected(mediaFile)
	}
	
	private fun requestPermissions() {
		(context as? ActivityPermissionsExtension)?.requireGalleryPermissions(true, {}) { loadItems() }
	}

	private fun onLoadError(e: Throwable) {
		loading = false
		e.printStackTrace()
	}

	private fun onItemsLoaded(loadedItems: List<MediaFile>) {
		// Items are copied into the shared list and the adapter property is reassigned so that its
		// setter calls notifyDataSetChanged; the current selection is not checked against the new
		// list.
		AppLog.logger.debug(PhotoSelectLogTag.TAG + " on data update: " + loadedItems.size)
		items.clear()
		items.addAll(loadedItems)
		adapter.items = items
	}

	private fun notifySelected(mediaFile: MediaFile) {
		selectedMedia = mediaFile
		simplePhotoSelectListener?.onMediaSelected(mediaFile)
	}

	// ====================================== PUBLIC ========================================

	fun show() {
		AppLog.logger.debug("${PhotoSelectLogTag.TAG} show")
		// The old highlight is cleared at once, while the posted block runs after pending layout,
		// so scrolling and selecting item 0 apply to laid-out views.
		if (selectedPosition >= 0) {
			val oldPosition = selectedPosition
			selectedPosition = -1
			adapter.notifyItemChanged(oldPosition)
		}
		binding.recyclerView.post { 
			binding.recyclerView.scrollToPosition(0)
			selectItem(0)
		}
	}

	/**
	 * Loads the media files when media access is granted
	 */
	fun loadItems() {
		if (!context.hasAnyMediaAccess()) {
			Log.i(PhotoSelectLogTag.TAG, "Permission denied")
			return
		}
		// Results arrive on the main thread because onItemsLoaded touches the adapter; errors go
		// to onLoadError, and the empty subscribe handlers keep RxJava from raising them as
		// unhandled.
		repository.getRecentMedia(true).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
				.doOnSuccess(::onItemsLoaded).doOnError(::onLoadError).subscribe({ }, { })
	}

}
