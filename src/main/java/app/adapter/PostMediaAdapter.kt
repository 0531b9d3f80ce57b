/*
 * Shows a post's media as a horizontal RecyclerView strip. The backing list keeps a "preview"
 * placeholder at each end. When there is room and the post is not a reel, it also holds an "empty"
 * item just before the last one, which binds as an add button. setMediaItems, appendMedia,
 * removeMedia and replaceMediaAt edit that list and send matching change notifications.
 * MediaViewHolder picks a layout from the bound position and the item's type. Clicks are published
 * as adapter positions through positionObservable, and touchCallback lets an ItemTouchHelper
 * reorder real items by horizontal drag, saving the new order when the drag ends.
 */
package app.adapter

import android.util.Size
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.account.MediaRepository
import app.log3.AppLog
import app.image.BitmapUtils
import app.ui.binding.MediaItemBinding3 as MediaItemBinding
import extensions.inflaterFor
import bitmap.BoardKind
import bitmap.HeightWidthRatioStrategy
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import io.meltelor.R
import io.meltelor.model.Media
import io.meltelor.model.Post
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class PostMediaAdapter : RecyclerView.Adapter<PostMediaAdapter.MediaViewHolder>() {

    enum class ViewType { VIEW_MEDIA, VIEW_PLACEHOLDER }

    inner class MediaViewHolder(v: View) : RecyclerView.ViewHolder(v),
        View.OnClickListener {
        private val binding = MediaItemBinding.bind(v)

        /**
         * The layout depends on position as well as the item: the first and last positions are
         * placeholders, and the second-to-last position with type "empty" is the add button.
         * Anything else is treated as real media.
         */
        fun bind(media: Media) {
            AppLog.logger.debug("MediaView. bind() $absoluteAdapterPosition")

            if (!(absoluteAdapterPosition==0 || absoluteAdapterPosition ==itemCount-1)) {
                // real media

                if (absoluteAdapterPosition == itemCount-2 && media.type == "empty") {
                    // button "add new":
                    // click

                    binding.btnAdd.setOnClickListener(this)
                    // buttons: hidden
                    binding.btnAction.visibility = View.GONE
                    binding.ivInfo.visibility = View.GONE
                    // btn add visible
                    binding.btnAdd.visibility = View.VISIBLE
                    binding.vvMedia.visibility = View.GONE
                    binding.ivMedia.setImageDrawable(null)
                    // The add button takes a fixed width from resources, so the real-media branch
                    // resets the width to WRAP_CONTENT when this holder is reused.
                    binding.root.layoutParams.width = binding.root.resources.getDimensionPixelSize(R.dimen.media_add_btn_size)
                } else {
                    binding.root.setOnClickListener(this)
                    // The transition name includes the position, so each item gets a distinct
                    // shared-element name.
                    ViewCompat.setTransitionName(binding.ivMedia, binding.root.resources.getString(R.string.transition_media_item, absoluteAdapterPosition))
                    // View size:
                    binding.root.layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                    // button "add new":
                    // hidden & reset listener
                    binding.btnAdd.visibility = View.GONE
                    binding.btnAdd.setOnClickListener(null)

                    when(media.type){
                        "local_video" -> {
                            binding.vvMedia.visibility = View.VISIBLE
                            binding.tvBlankContentLabel.visibility = View.GONE
                            binding.ivMedia.visibility = View.GONE
                            binding.btnAction.visibility = View.GONE
                            binding.ivInfo.visibility = View.VISIBLE

                            val lp = binding.vvMedia.layoutParams as? ConstraintLayout.LayoutParams
                            if (lp!=null) {
                                var size = BitmapUtils.getImageSize(media.remotePath)
                                // Landscape video spans the screen width minus 8dp of padding on
                                // each side. For example, 1080px at density 3 gives 1080 - 48 =
                                // 1032px, and the flipped ratio label then sets the height.
                                if (size.width>size.height) {
                                    // padding 8dp x2
                                    val displayMetrics = binding.root.resources.displayMetrics
                                    lp.width = displayMetrics.widthPixels - displayMetrics.density.toInt() * 16
                                    lp.dimensionRatio = dimensionRatioFor(size)
                                } else {
                                    // Back to the layout's width, which a landscape video bound
                                    // to this recycled holder may have changed.
                                    lp.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                                    lp.dimensionRatio = dimensionRatioFor(size)
                                }
                            }
                            binding.vvMedia.layoutParams = lp

                            // The position string is passed along with the path, and only the
                            // first real item, at position 1, starts playing when bound.
                            binding.vvMedia.loadVideoPath(media.videoPath, absoluteAdapterPosition.toString())
                            if (absoluteAdapterPosition == 1) binding.vvMedia.startPlayback()
                        }
                        "local_image", "blank" -> {
                            binding.vvMedia.visibility = View.GONE
                            binding.ivMedia.visibility = View.VISIBLE
                            binding.btnAction.visibility = View.VISIBLE
                            binding.ivInfo.visibility = View.GONE

                            // Blank content label
                            binding.tvBlankContentLabel.visibility = if (media.isBlank) View.VISIBLE else View.GONE

                            // update ratio
                            val lp = binding.ivMedia.layoutParams as? ConstraintLayout.LayoutParams
                            if (lp!=null) {
                                val size = BitmapUtils.getImageSize(media.remotePath)
                                lp.dimensionRatio = dimensionRatioFor(size)
                            }
                            binding.ivMedia.layoutParams = lp

                            Glide.with(binding.root)
                                .load(media.remotePath)
                                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                                .into(binding.ivMedia)
                        }
                        else -> return
                    }
                }
            } else {
                // ghost padding

                // click
                binding.root.setOnClickListener(null)
                // no add more button
                binding.btnAdd.visibility = View.GONE
                binding.btnAdd.setOnClickListener(null)
                // reset buttons
                binding.btnAction.visibility = View.GONE
                binding.ivInfo.visibility = View.GONE
            }
        }

        override fun onClick(v: View?) {
            // One subject serves both the add button and real media, so subscribers tell them
            // apart by position, for example an "empty" item at itemCount-2.
            positionSubject.onNext(absoluteAdapterPosition)
        }
    }

    /**
     * Supplies the ratio labels used by dimensionRatioFor.
     */
    var ratioPolicy: BoardKind = HeightWidthRatioStrategy
    /**
     * Only isReels is read here, and a reel never gets the "empty" add-button item.
     */
    var post: Post? = null
    /**
     * Includes the two "preview" placeholders and the optional "empty" item, so list indices equal
     * adapter positions.
     */
    private val mediaItems = ArrayList<Media>()
    /**
     * Fed by holder clicks, and exposed to callers only as the Observable below.
     */
    private val positionSubject: PublishSubject<Int> = PublishSubject.create()
    val positionObservable: Observable<Int> = positionSubject

    init {
        this.setHasStableIds(true)
    }

    val touchCallback: ItemTouchHelper.Callback = object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // Horizontal drag flags and no swipe flags, so items can be reordered by dragging but
            // never swiped away.
            return ItemTouchHelper.Callback.makeMovementFlags(
                ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                0
            )
        }

        override fun onMove(
            recyclerView: RecyclerView,
            src: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val srcIndex: Int = src.absoluteAdapterPosition
            var targetIndex: Int = target.absoluteAdapterPosition

            // not moving blanks and buttons
            if (srcIndex < 1 || srcIndex >= itemCount-2) return false
            if (targetIndex <1 || targetIndex >= itemCount-2) return false

            val mediaItem = mediaItems[srcIndex]

            targetIndex = when(targetIndex){
                0 -> 1
                itemCount-2 -> itemCount-3
                else -> targetIndex
            }

            AppLog.logger.debug("PostMediaAdapter. OnItemMove $srcIndex -> $targetIndex")

            // Обновление списка
            mediaItems.removeAt(srcIndex)
            mediaItems.add(targetIndex, mediaItem)
            // Обновление RV
            notifyItemMoved(srcIndex, targetIndex)

            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }

        // Окончание перемещения
        override fun clearView(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ) {
             // Runs when the drag ends and saves only real media, without placeholders, in the
             // current order.
             MediaRepository.instance().saveMediaListAsync(mediaItems.filter{ it.isRealMedia })
        }
    }

    /**
     * Landscape sizes get ratioPolicy.flippedLabel(), while portrait and square sizes both get
     * label().
     */
    fun dimensionRatioFor(size: Size): String {
        return if (size.width>size.height){
            ratioPolicy.flippedLabel()
        } else if (size.width<size.height){
            ratioPolicy.label()
        } else {
            ratioPolicy.label()
        }
    }

    private fun addPlaceholders(){
        Media().apply { type = "preview" }.let{
            // top
            mediaItems.add(0, it)

            // bottom
            if (mediaItems.size<=10 && post?.isReels!=true) mediaItems.add(Media().apply { type = "empty" })
            mediaItems.add(Media().apply { type = "preview" })
        }
    }

    fun setMediaItems(items: List<Media>?){
        mediaItems.clear()
        if (items!=null) mediaItems.addAll(items)
        addPlaceholders()
        // Null or empty input still yields the placeholders, for example [preview, empty, preview]
        // for a non-reel post.
        notifyDataSetChanged()
    }

    /**
     * Out-of-range positions return null instead of throwing, and onBindViewHolder relies on that
     * to skip binding.
     */
    fun getMediaAt(position: Int): Media? {
        return when{
            position<0 -> null
            position<mediaItems.size -> mediaItems[position]
            else -> null
        }
    }

    fun removeMedia(media: Media?){
        if (media==null) return
        val index = mediaItems.indexOf(media)
        mediaItems.remove(media)
        notifyItemRemoved(index)

        // add empty if needed
        if(mediaItems[mediaItems.size-2].type!="empty" && post?.isReels!=true){
            mediaItems.add(mediaItems.size-1, Media().apply { type = "empty" })
            notifyItemInserted(mediaItems.size-2)
        }
    }

    fun replaceMediaAt(item: Media, index: Int){
        // index must be a valid list index. The new item keeps the same slot, and only that
        // position is rebound.
        mediaItems.removeAt(index)
        mediaItems.add(index, item)

        notifyItemChanged(index)
    }

    fun appendMedia(items: List<Media>?){
        if (items==null) return
        // insert before the "empty" item, or at the end when there is none
        var position = 1
        while (position < mediaItems.size && mediaItems[position].type != "empty") position++
        mediaItems.addAll(position, items)

        // remove empty if needed
        if (mediaItems.size>=13){
            if (mediaItems[mediaItems.size-2].type=="empty"){
                mediaItems.removeAt(mediaItems.size-2)
                notifyItemRemoved(position)
            }
        }

        notifyItemRangeInserted(position, items.size)
    }

    override fun getItemCount() = if (mediaItems.isEmpty()) 0 else mediaItems.size

    override fun getItemId(position: Int): Long {
        return mediaItems[position].mediaId
    }

    override fun getItemViewType(position: Int): Int {
        return when (position){
            0, itemCount-1 -> ViewType.VIEW_PLACEHOLDER.ordinal
            else -> ViewType.VIEW_MEDIA.ordinal
        }
    }

    /**
     * viewType is ignored: every position uses view_post_media_item, and bind decides what it
     * shows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val v =
            parent.inflaterFor().inflate(
                R.layout.view_post_media_item,
                parent,
                false
            )
        return MediaViewHolder(v)
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        // Positions outside the list leave the holder unbound.
        val media = getMediaAt(position) ?: return

        holder.bind(media)
    }
}
