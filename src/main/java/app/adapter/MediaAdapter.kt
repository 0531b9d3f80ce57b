/*
 * Shows a grid of posts with thumbnails and a scheduled or published time, and tracks
 * multi-selection by adapter position in selectedPositions. Each change to the selection (a
 * toggle, select all, clear, or pruning when setPosts shrinks the list) emits the new selected
 * count on selectedCountStream. Holders rebind fully on every bind call, reading the post at their
 * current position. Carousel posts whose first media is a video get their thumbnail from an
 * asynchronous frame subscription, which is disposed on each rebind. View types come from the
 * ordinals of ViewType, chosen by the post's postType string.
 */
package app.adapter

import android.content.Context
import android.graphics.Bitmap
import android.text.format.DateFormat
import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.diff.InstagramShare
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.meltelor.R
import io.meltelor.model.Post
import app.log3.AppLog
import app.log3.LogCategory
import app.ui.binding.MediaItemBinding2
import extensions.inflaterFor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MediaAdapter : RecyclerView.Adapter<MediaAdapter.MediaViewHolder>() {

    private lateinit var context: Context
    private var selectionMode = false
    private val postSubject = PublishSubject.create<Post>()
    private val selectedCountSubject = PublishSubject.create<Int>()
    private val posts = ArrayList<Post>()
    private val selectedPositions = SparseBooleanArray()
    /**
     * Rebuilt in onCreateViewHolder to follow the device's 24-hour setting. Locale.US keeps month
     * names in English whatever the device language is.
     */
    private var dateFormat = SimpleDateFormat("MMMM dd,HH:mm", Locale.US)
    /**
     * Controls whether the selection indicator is shown outside selection mode; only this class
     * can change it.
     */
    var selectionVisible = true
        private set

    val selectedCountStream: Observable<Int> get() = selectedCountSubject
    /**
     * Keys come back in ascending order, so posts are listed in adapter order.
     */
    val selectedPosts: List<Post>
        get() = ArrayList<Post>().apply {
            for (i in 0 until selectedPositions.size()) {
                if (selectedPositions.valueAt(i)) {
                    this += posts[selectedPositions.keyAt(i)]
                }
            }
        }

    init {
        // Item ids come from Post.id, which lets RecyclerView match holders to posts across
        // notifyDataSetChanged; stable ids must be unique per post.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return posts.size
    }

    override fun getItemId(i: Int): Long {
        if (posts.isEmpty()) {
            return 0
        }

        return posts[i].id
    }

    /**
     * Maps postType to a ViewType ordinal, so "local_image" gives VIEW_LOCAL_IMAGE, ordinal 3.
     * Unlisted types such as "reels" give -1. Every type inflates the same layout.
     */
    override fun getItemViewType(i: Int): Int {
        return when (posts[i].postType) {
            "carousel" -> ViewType.VIEW_INSTA_CAROUSEL.ordinal
            "blank" -> ViewType.VIEW_BLANK.ordinal
            "image" -> ViewType.VIEW_INSTA_IMAGE.ordinal
            "video" -> ViewType.VIEW_INSTA_VIDEO.ordinal
            "local_carousel" -> ViewType.VIEW_LOCAL_CAROUSEL.ordinal
            "local_image" -> ViewType.VIEW_LOCAL_IMAGE.ordinal
            "local_video" -> ViewType.VIEW_LOCAL_VIDEO.ordinal
            else -> -1
        }
    }

    /**
     * An index at or past the end yields an empty placeholder post instead of throwing.
     */
    fun getPostAt(i: Int): Post {
        return when {
            i < posts.size -> posts[i]
            else -> Post.createEmpty()
        }
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        holder.bind()
    }

    /**
     * Payloads are ignored, so a partial update still rebinds the whole row.
     */
    override fun onBindViewHolder(holder: MediaViewHolder, position: Int, payloads: List<Any>) {
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        context = parent.context

        dateFormat = if (DateFormat.is24HourFormat(context)) {
            SimpleDateFormat("MMMM dd,HH:mm", Locale.US)
        } else {
            SimpleDateFormat("MMMM dd,hh:mm aa", Locale.US)
        }

        val view = parent.inflaterFor().inflate(R.layout.recyclerview_item_media, parent, false)

        return MediaViewHolder(view)
    }

    /**
     * Marks every index and emits the total, so with 5 posts it emits 5.
     */
    fun selectAll() {
        for (i in posts.indices) {
            selectedPositions.put(i, true)
        }

        selectedCountSubject.onNext(selectedPositions.size())
        notifyItemRangeChanged(0, posts.size)
    }

    fun setItemSelected(position: Int, value: Boolean) {
        if (value) {
            selectedPositions.put(position, value)
        } else {
            selectedPositions.delete(position)
        }

        selectedCountSubject.onNext(selectedPositions.size())
        notifyItemChanged(position)
    }

    /**
     * Keeps selections that still fit the new list and drops the rest. The loop runs backward
     * because deleting an entry shifts the indices of later entries. Example: marks {1, 4, 7} with
     * 5 new posts remove 7, the count goes from 3 to 2 and 2 is emitted. Kept marks now refer to
     * whichever post sits at that index in the new list.
     */
    fun setPosts(items: List<Post>) {
        posts.clear()
        posts += items

        val selectedBefore = selectedPositions.size()
        for (i in selectedPositions.size() - 1 downTo 0) {
            if (selectedPositions.keyAt(i) >= posts.size) {
                selectedPositions.delete(selectedPositions.keyAt(i))
            }
        }
        if (selectedPositions.size() != selectedBefore) {
            selectedCountSubject.onNext(selectedPositions.size())
        }

        notifyDataSetChanged()
    }

    fun toggleSelection(position: Int) {
        if (position < 0) {
            return
        }

        if (posts.size <= position) {
            return
        }

        // A missing key reads as false, so an unmarked post becomes selected.
        setItemSelected(position, !selectedPositions.get(position))
    }

    fun clearSelection() {
        for (i in posts.indices) {
            selectedPositions.delete(i)
        }

        selectedCountSubject.onNext(selectedPositions.size())
        notifyItemRangeChanged(0, posts.size)
    }

    inner class MediaViewHolder(private val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        private val binding = MediaItemBinding2.bind(view)
        /**
         * Holds the pending video-frame subscription so a recycled holder can cancel it before it
         * draws a stale thumbnail.
         */
        private var frameDisposable: Disposable? = null

        private fun showThumbnail(glide: RequestManager, videoFrame: Bitmap?) {
            glide.load(videoFrame).into(binding.image)
        }

        private fun logThumbnailError(throwable: Throwable) {
            AppLog.error(LogCategory.GALLERY, "Error on Carousel video preview")
        }

        fun bind() {
            // Disposed first so that a frame requested for the post previously bound here cannot
            // load into this row.
            frameDisposable?.dispose()
            frameDisposable = null
            val post = getPostAt(absoluteAdapterPosition)
            val glide = Glide.with(itemView.context)

            binding.info.visibility = View.GONE
            binding.infoText.visibility = if (post.hasScheduledTime() || post.hasPublishedAt()) View.VISIBLE else View.GONE

            // A scheduled time takes precedence over a published time when both are set.
            if (post.hasScheduledTime()) {
                binding.infoText.text = dateFormat.format(Date(post.scheduledTime))
            } else if (post.hasPublishedAt()) {
                binding.infoText.text = dateFormat.format(Date(post.publishedAt))
            }

            // Plain media types load displayText through Glide as the thumbnail source.
            when (post.postType) {
                "blank", "image", "reels", "stories", "video", "local_carousel", "local_image", "local_video" -> {

                    val imgPath = post.displayText

                    if (selectionMode) {
                        binding.selectionLayout.isSelected = selectedPositions.get(absoluteAdapterPosition, false)
                    } else {
                        val isSelected = selectedPositions.get(absoluteAdapterPosition, false)
                        binding.selectionLayout.isSelected = false
                        binding.selection.visibility = if (selectionVisible) View.VISIBLE else View.GONE
                        binding.selection.isSelected = isSelected
                    }

                    glide.load(imgPath).into(binding.image)
                    binding.image.setOnClickListener(this)
                }
                "carousel" -> {
                    // The first media item serves as the carousel cover. A video cover is decoded
                    // to a frame asynchronously, and any other cover loads its remotePath.
                    val media = post.mediaList[0]

                    if (selectionMode) {
                        binding.selectionLayout.isSelected = selectedPositions.get(absoluteAdapterPosition, false)
                    } else {
                        val isSelected = selectedPositions.get(absoluteAdapterPosition, false)
                        binding.selectionLayout.isSelected = false
                        binding.selection.visibility = if (selectionVisible) View.VISIBLE else View.GONE
                        binding.selection.isSelected = isSelected
                    }

                    if (media.type == "video") {
                        media.videoPath?.let { videoPath ->
                            frameDisposable = InstagramShare.videoFrame(videoPath)
                                    .subscribe({ showThumbnail(glide, it) }, { logThumbnailError(it) })
                        }
                        binding.image.setOnClickListener(this)
                    } else {
                        glide.load(media.remotePath).into(binding.image)
                        binding.image.setOnClickListener(this)
                    }
                }
                else -> {
                    // Unlisted post types load no image and hide the selection indicator.
                    binding.selectionLayout.isSelected = false
                    binding.selection.isSelected = false
                    binding.selection.visibility = View.GONE
                    binding.image.setOnClickListener(this)
                }
            }
        }

        /**
         * Toggles the clicked post's mark and then emits that post on postSubject.
         */
        override fun onClick(view: View?) {
            toggleSelection(absoluteAdapterPosition)

            postSubject.onNext(posts[absoluteAdapterPosition])
        }

    }

    /**
     * The ordinals serve as view-type numbers, so reordering the constants changes which number
     * each post type gets. toString returns the matching postType string.
     */
    enum class ViewType(private val label: String) {
        VIEW_INSTA_IMAGE("image"),
        VIEW_INSTA_VIDEO("video"),
        VIEW_INSTA_CAROUSEL("carousel"),
        VIEW_LOCAL_IMAGE("local_image"),
        VIEW_LOCAL_VIDEO("local_video"),
        VIEW_LOCAL_CAROUSEL("local_carousel"),
        VIEW_BLANK("blank"),
        VIEW_PREVIEW("preview");

        override fun toString(): String {
            return label
        }
    }

}
