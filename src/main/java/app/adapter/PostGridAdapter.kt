/*
 * Backs a post grid whose entries can be dragged into a new order, selected by position and led by
 * a separate preview post; subclasses supply the holders, the context and the image modification
 * view. setItems replaces the list after a DiffUtil pass, while drag callbacks move entries in
 * place and onDragCleared saves the resulting order through PostRepository. Selection lives in a
 * SparseBooleanArray keyed by adapter position rather than by post id. Selection mode and
 * modification mode are switched so that turning one on clears the other. Every preview change
 * goes through setPreview to the onPreviewChanged listener, and modification events act on the
 * crop view of the current modification view.
 */
package app.adapter

import android.content.Context
import android.graphics.Bitmap
import android.util.SparseBooleanArray
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.postcover.PostModificationEvent
import events.MessageBus
import app.diff.PostDiffCallback
import gallery.PreviewBitmapLoader
import io.meltelor.R
import io.meltelor.image.ui.view.modification.ImageModificationView
import io.meltelor.model.Post
import app.log3.LogCategory
import messages.Messages
import app.account.PostRepository
import app.gallery2.ItemTouchListener
import app.log3.AppLog
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.max
import kotlin.math.min

abstract class PostGridAdapter<VH : PostHolder> : RecyclerView.Adapter<VH>(), ItemTouchListener {

    /**
     * Set only by subclasses through setContext; onItemMoved dereferences it when refusing a move
     * and loadPreviewBitmap skips loading while it is null.
     */
    private var context: Context? = null
    private val items = CopyOnWriteArrayList<Post>()
    /**
     * Maps adapter position to true for each selected row; unselected positions are deleted, not
     * stored as false.
     */
    private val selectedItems = SparseBooleanArray()
    var previewPost: Post? = null
        private set
    private var selectionDirty = false
    private var selectionMode = false
    private var modificationMode: Boolean = false
    /**
     * Stays -1 until setSortType is called; only type 0 triggers the reels timestamp adjustment in
     * onDragCleared.
     */
    private var sortType: Int = -1
    private var flagUnused = true
    /**
     * Row refreshed by updatePreview; set by setActivePreview and reset to NO_POSITION when the
     * preview is cleared.
     */
    private var previewPosition: Int = 0
    private var imageModificationView: ImageModificationView? = null
    /**
     * Defaults to a no-op so setPreview can call it before any listener is registered.
     */
    private var onPreviewChanged: (Post?) -> Unit = ::noPreviewCallback
    private val previewBitmapLoader = PreviewBitmapLoader()

    protected val selectedKeys: SparseBooleanArray
        get() = selectedItems
    protected val isSelectionDirty: Boolean
        get() = selectionDirty

    /**
     * Lowest and highest positions touched by the current drag; onItemMoved widens them and
     * onDragCleared resets both to 0.
     */
    private var pendingMinPosition: Int = 0
    private var pendingMaxPosition: Int = 0

    private val firstItem: Post?
        get() = if (items.isEmpty()) null else items[0]

    init {
        // Ids come from getItemId, which returns post ids or a negative value for unsaved posts,
        // so RecyclerView can keep holders attached to the same post across changes.
        setHasStableIds(true)
    }

    fun isSelectionMode(): Boolean {
        return selectionMode
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        getItem(position)?.let(holder::bind)
    }

    fun hidePreview() {
        val post = previewPost ?: return

        AppLog.debugFormatted(LogCategory.GALLERY, "Adapter. hide preview %s", post)
        if (items.isEmpty()) return

        // Only a preview still at the default position sits in the list as an extra entry;
        // otherwise only the reference is cleared.
        if (post.position == Post.defaultPosition) {
            val index = items.indexOf(post)
            // Removes the preview wherever it currently sits in the list; if it is no longer
            // there, the list is left as is and only the preview reference is cleared.
            if (index >= 0) {
                items.removeAt(index)
                AppLog.infoFormatted(LogCategory.GALLERY, "Adapter. Preview post remove on $index")
                notifyItemRemoved(index)
            }
        }
        setPreview(null)
        previewPosition = RecyclerView.NO_POSITION
    }

    /**
     * Called when a drag ends; by then onItemMoved has already reordered items, so this only
     * adjusts timestamps and saves positions.
     */
    override fun onDragCleared() {
        if (sortType == 0) {
            // Keeps reels timestamps ordered around their new neighbours
            val reversed = items.reversed()
            reversed.forEachIndexed { idx, p ->
                if (p.isReels) {
                    if (idx == 0) {
                        reversed.getOrNull(idx + 1)?.let { p.setCreatedAtMillis(it.createdAt!!.time - 1000) }
                    } else {
                        reversed.getOrNull(idx - 1)?.let { p.setCreatedAtMillis(it.createdAt!!.time + 1000) }
                    }
                }
            }
        }
        PostRepository.getInstance().updatePositions(items)
        pendingMinPosition = 0
        pendingMaxPosition = 0
    }

    override fun onItemMoved(from: Int, to: Int) {
        if (items.isEmpty()) return

        if (items.size <= from || items.size <= to) return

        val postFrom = items[from]
        val postTo = items[to]
        // A move is allowed when both posts are local or blank, or when the dragged post is a
        // reel; any other move posts a message and leaves the list as it was.
        if (postFrom.isLocalOrBlank && postTo.isLocalOrBlank || postFrom.isReels) {
            if (pendingMinPosition > min(from, to)) {
                pendingMinPosition = min(from, to)
            }
            if (pendingMaxPosition < max(from, to)) {
                pendingMaxPosition = max(from, to)
            }
            items.removeAt(from)
            items.add(to, postFrom)
            AppLog.verboseFormatted(LogCategory.GALLERY, "MOVE, from = $from; to = $to")
            notifyItemMoved(from, to)
        } else {
            AppLog.infoFormatted(LogCategory.GALLERY, "Cannot move Instagram post")
            MessageBus.getInstance().post(Messages.of(context!!.getString(R.string.instagram_posts_cannot_be_edited)))
        }
    }

    /**
     * Collects posts by their selected positions before removing any, so each index refers to the
     * list as it was; removal is by object afterwards.
     */
    fun removeSelectedItems(): List<Post> {
        val list = mutableListOf<Post>()
        for (i in 0 until selectedItems.size()) {
            if (selectedItems.valueAt(i)) {
                val post = items[selectedItems.keyAt(i)]
                list.add(post)
            }
        }
        list.forEach(items::remove)
        selectedItems.clear()
        notifyDataSetChanged()
        return list
    }

    /**
     * Unlike resetSelection, this leaves selection and modification modes as they are.
     */
    fun clearSelection() {
        selectedItems.clear()
        selectionDirty = false
        notifyDataSetChanged()
    }

    fun resetSelection() {
        selectionMode = false
        modificationMode = false
        selectionDirty = false
        selectedItems.clear()
        notifyDataSetChanged()
    }

    fun resetPreviewPost() {
        AppLog.debug("Adapter. resetPreviewPost $previewPost")
        setPreview(null)
        previewPosition = RecyclerView.NO_POSITION
    }

    /**
     * The position is remembered so a later updatePreview can refresh that row.
     */
    fun setActivePreview(position: Int) {
        AppLog.debugFormatted(LogCategory.GALLERY, "Adapter. active preview position %s", position)
        setPreview(items[position])
        previewPosition = position
    }

    fun setSortType(type: Int) {
        if (sortType != type) {
            sortType = type
            notifyDataSetChanged()
        }
    }

    protected fun setContext(context: Context?) {
        this.context = context
    }

    /**
     * The current preview is put back at index 0 when it has the same id as the current first item
     * and the incoming list lacks it. The diff is computed against the old contents before they
     * are replaced, and the return value tells the caller whether the size changed.
     */
    fun setItems(newItems: List<Post>): Boolean {
        AppLog.infoFormatted(LogCategory.GALLERY, "Adapter. set items ${newItems.size}")

        val incoming = newItems.toMutableList()
        previewPost?.let { preview ->
            val preview = preview.takeIf { preview.isSameId(firstItem) && !incoming.contains(preview) }
            preview?.let {
                AppLog.logCrashlyticsFormatted(LogCategory.GALLERY, "Adapter. append preview item %s", it)
                incoming.add(0, it)
            }
        }
        val hasCountChanged = this.items.size != incoming.size
        val result = DiffUtil.calculateDiff(PostDiffCallback(this.items, incoming))
        this.items.clear()
        this.items.addAll(incoming)
        result.dispatchUpdatesTo(this)
        return hasCountChanged
    }

    protected fun setImageModificationView(view: ImageModificationView?) {
        imageModificationView = view
    }

    fun setOnPreviewChanged(listener: (Post?) -> Unit) {
        onPreviewChanged = listener
    }

    /**
     * Needs exactly two selected positions; keys come in ascending order, so first < second. With
     * [a,b,c,d,e] and positions 1 and 4, moving 4 to 2 gives [a,b,e,c,d] and moving 1 to 4 gives
     * [a,e,c,d,b]. Each step passes onItemMoved's check, and the positions are then saved.
     */
    fun swapSelectedItems() {
        if (selectedCount != 2) return
        val first = selectedItems.keyAt(0)
        val second = selectedItems.keyAt(1)
        AppLog.info("Swap selected items [$first <-> $second]")
        onItemMoved(second, first + 1)
        onItemMoved(first, second)
        PostRepository.getInstance().updatePositions(items)
    }

    fun toggleItemSelection(position: Int) {
        if (position < 0) return
        if (items.size <= position) return

        // A missing key reads as false, so an unselected row becomes selected.
        setItemSelected(position, !selectedItems.get(position))
    }

    fun toggleSelectionMode() {
        setSelectionModeEnabled(!selectionMode)
    }

    fun updatePreview(item: Post) {
        AppLog.debugFormatted(LogCategory.GALLERY, "Adapter. update preview %s", item)
        setPreview(item)
        // Refreshes whatever row previewPosition records, which may differ from where item now
        // sits.
        notifyItemChanged(previewPosition)
    }

    protected fun loadPreviewBitmap(post: Post?) {
        if (post == null) return
        val context = context ?: return

        // The bitmap goes to whichever modification view is set when loading finishes; if none is
        // set then, it is dropped.
        previewBitmapLoader.load(context, post, ::applyPreviewBitmap)
    }

    fun addPost(item: Post): Int {
        AppLog.debugFormatted(LogCategory.GALLERY, "Adapter. add post %s", item)

        // The new post goes in front of the first item whose position is at or below
        // Post.defaultPosition; if no item matches, it goes at index 0.
        items.withIndex().firstOrNull { (_, p) -> p.position <= Post.defaultPosition }?.run {
            items.add(index, item)
            notifyItemInserted(index)
            return index
        } ?: run {
            items.add(0, item)
            notifyItemInserted(0)
            return 0
        }
    }

    /**
     * A null postType, or a type not listed below, returns without touching the icon, so a
     * recycled view keeps its earlier visibility and image.
     */
    protected open fun ImageView.bindTypeIcon(post: Post) {
        val type = post.postType ?: return
        when (type) {
            "image", "video",
            "carousel", "local_ig" -> {
                isVisible = true
                setImageResource(R.drawable.ic_instagram)
            }

            "reels" -> {
                isVisible = true
                setImageResource(R.drawable.ic_ig_video)
            }
            "local_carousel" -> {
                isVisible = true
                if (post.hasReminder()) {
                    setImageResource(R.drawable.ic_reminder)
                } else {
                    setImageResource(R.drawable.ic_carousel)
                }
            }
            "local_image" -> {
                if (post.hasReminder()) {
                    isVisible = true
                    setImageResource(R.drawable.ic_reminder)
                } else {
                    isVisible = false
                }
            }
            "local_video" -> {
                isVisible = true
                if (post.hasReminder()) {
                    setImageResource(R.drawable.ic_reminder)
                } else {
                    setImageResource(io.meltelor.media.R.drawable.media_ic_play_circle)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onItemSwiped(position: Int) {}

    override fun getItemId(position: Int): Long {
        return if (items.isNotEmpty()) {
            // A post with id 0 gets -2 minus its masked identity hash, a value from -2 downward,
            // so it never equals a saved positive id or NO_ID (-1); for a hash of 5 this gives -7.
            if (items[position].id == 0L) -2L - (System.identityHashCode(items[position]) and 0x7fffffff).toLong() else items[position].id
        } else 0

    }

    /**
     * Types such as reels and local_ig share -1 with unknown types.
     */
    override fun getItemViewType(position: Int): Int {
        val post = items[position]
        return when (post.postType) {
            "local_carousel" -> 3
            "local_image" -> 1
            "local_video" -> 2
            "image" -> 4
            "video" -> 5
            "carousel" -> 6
            else -> -1
        }
    }

    fun applyModification(modification: PostModificationEvent) {
        imageModificationView?.let { imageModificationView ->
            when (modification) {
                is PostModificationEvent.Rotate -> {
                    imageModificationView.cropImageView.postRotate(modification.angle)
                }

                is PostModificationEvent.Scale -> {
                    val maxScale = imageModificationView.cropImageView.maxScale
                    val minScale = imageModificationView.cropImageView.minScale
                    val currentScale = imageModificationView.cropImageView.currentScale

                    // The step is delta times one 15000th of the scale range; with max 10, min 1,
                    // current 2 and delta 1500, zoom is 2 + 1500 * 9 / 15000 = 2.9, and the sign
                    // of delta picks zoom in or out.
                    val zoom = currentScale + modification.delta * ((maxScale - minScale) / 15000)
                    if (modification.delta > 0) {
                        imageModificationView.cropImageView.zoomInImage(zoom)
                    } else {
                        imageModificationView.cropImageView.zoomOutImage(zoom)
                    }
                }

                is PostModificationEvent.FlipVerticalEvent -> {
                    imageModificationView.cropImageView.flipVertical()
                }

                is PostModificationEvent.FlipHorizontalEvent -> {
                    imageModificationView.cropImageView.flipHorizontal()
                }

                is PostModificationEvent.RotateResetEvent -> {
                    // Rotating by the negative of the current angle brings the image back to 0
                    // degrees.
                    val finalAngle = -imageModificationView.cropImageView.currentAngle
                    imageModificationView.cropImageView.postRotate(finalAngle)
                }
            }

            // Each edit ends by fitting the image to the crop bounds again.
            imageModificationView.cropImageView.setImageToWrapCropBounds()
        }
    }

    private fun setPreview(post: Post?) {
        previewPost = post
        onPreviewChanged(post)
    }

    private fun applyPreviewBitmap(bitmap: Bitmap) {
        val imageModificationView = imageModificationView ?: return
        // Gestures, scaling and rotation are turned off and a 1:1 target ratio is set, so the
        // bitmap shows as a fixed square preview.
        imageModificationView.cropImageView.takeIf { it != null }?.let { iView ->
            iView.setScaleEnabled(false)
            iView.setRotateEnabled(false)
            iView.setGestureEnabled(false)
            iView.setImageBitmap(bitmap)
            iView.setTargetAspectRatio(1f)
            iView.setImageToWrapCropBounds()
        }
    }

    private fun clearSelectionAndNotify() {
        // The keys are copied before clearing so every row that was selected can still be rebound
        // as unselected.
        val keys = selectedItems.clone()
        selectedItems.clear()
        selectionDirty = false
        for (i in 0 until keys.size()) {
            val position = keys.keyAt(i)
            keys.valueAt(i)
            notifyItemChanged(position)
        }
    }

    private fun setItemSelected(position: Int, isSelected: Boolean) {
        // In modification mode the current modification view is released and every other selection
        // is cleared, so at most the new position stays selected.
        if (modificationMode) {
            imageModificationView?.release()
            imageModificationView = null
            clearSelectionAndNotify()
        }
        if (isSelected) selectedItems.put(position, isSelected)
        else selectedItems.delete(position)
        notifyItemChanged(position)
    }

    fun clearItems() {
        // When the only item is the preview, the list is kept as it is.
        if (hasPreview() && itemCount == 1) return

        val prevCount = itemCount
        items.clear()
        // The count is read before clearing so the removal notice covers every old row.
        notifyItemRangeRemoved(0, prevCount)
    }

    fun setEditing(editing: Boolean) {
        if (modificationMode == editing) return

        modificationMode = editing

        // Leaving editing clears the selection; if selection mode was on, it is switched off and
        // every row is redrawn.
        if (!editing) {
            clearSelectionAndNotify()
        }
        if (selectionMode) {
            clearSelectionAndNotify()
            selectionMode = false
            notifyDataSetChanged()
        }
    }

    fun setSelectionModeEnabled(enabled: Boolean) {
        if (selectionMode == enabled) return

        selectionMode = enabled
        // Either state change turns modification mode off, and turning selection off also drops
        // all selected positions.
        modificationMode = false

        if (!enabled) {
            selectedItems.clear()
            selectionDirty = false
        }

        notifyDataSetChanged()
    }

    val selectedCount: Int
        get() = selectedItems.size()

    val firstSelectedPosition: Int
        get() = if (selectedItems.size() > 0) selectedItems.keyAt(0) else -1

    val singleSelectedPost: Post?
        get() {
            // Null unless exactly one position is selected and it still lies within the list.
            if (selectedItems.size() == 1) {
                val idx = selectedItems.keyAt(0)
                if (idx < items.size) return items[idx]
            }
            return null
        }

    val selectedPosts: List<Post>
        get() {
            val list = mutableListOf<Post>()
            for (i in 0 until selectedItems.size()) {
                // Selected positions at or beyond the current size are skipped, so removing items
                // never makes this throw.
                if (selectedItems.valueAt(i) && selectedItems.keyAt(i) < items.size) {
                    val post = items[selectedItems.keyAt(i)]
                    list.add(post)
                }
            }
            return list
        }

    fun hasPreview(): Boolean {
        return previewPost != null
    }

    fun hasScheduledSelection(): Boolean {
        var found = false
        for (post in selectedPosts) {
            // True as soon as any selected post is an image, video or carousel.
            if (post.isImageVideoOrCarousel) {
                found = true
                break
            }
        }
        return found
    }

    fun getItem(position: Int): Post? {
        // Positions at or beyond the size give null rather than throwing.
        return if (position < items.size) items[position] else null
    }

    fun getSortType(): Int = sortType

    fun isModificationMode(): Boolean = modificationMode

    private fun noPreviewCallback(post: Post?) {}
}
