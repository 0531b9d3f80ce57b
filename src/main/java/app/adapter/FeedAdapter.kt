/*
 * Binds post cells in a grid, reading state held by PostGridAdapter: the sort type, per-position
 * selectedKeys flags, and the selection and modification modes. FeedViewHolder.bind looks those
 * flags up by absoluteAdapterPosition to pick the cell's ratio, selection overlay and modification
 * view, then loads the image with Glide.
 */
package app.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.diff.MediaSignature
import app.ui.binding.MediaItemBinding
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.Glide
import io.meltelor.R
import io.meltelor.model.Post
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.log3.AppLog

class FeedAdapter : PostGridAdapter<FeedAdapter.FeedViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        setContext(parent.context)
        return FeedViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recyclerview_feed_view, parent, false)
        )
    }

    inner class FeedViewHolder(v: View) : PostHolder(v) {

        private val binding = MediaItemBinding.bind(v)

        @SuppressLint("CheckResult")
        override fun bind(post: Post) {
            val requestManager = Glide.with(itemView.context)
            // Including the position gives each cell a distinct transition name.
            ViewCompat.setTransitionName(binding.ivMedia, itemView.context.getString(R.string.transition_media_item, absoluteAdapterPosition))

            // Sort type 0 gives a ratio of 1f; any other sort type gives 1.777f.
            if (getSortType() == 0) {
                binding.root.heightRatio = 1f
            } else {
                binding.root.heightRatio = 1.777f
            }
            // Positions with no entry count as unselected.
            val isSelected = selectedKeys[absoluteAdapterPosition, false]
            // Only a selected cell in modification mode shows cvMedia, made non-editable and
            // passed to setImageModificationView before its preview loads; every other cell hides
            // it, so a recycled holder does not keep it.
            if (isModificationMode() && isSelected) {
                AppLog.debug("Modification mode item $absoluteAdapterPosition - ${isModificationMode() && isSelected}")
                binding.cvMedia.visibility = View.VISIBLE
                binding.cvMedia.setEditable(false)
                setImageModificationView(binding.cvMedia)
                loadPreviewBitmap(post)
            } else {
                AppLog.debug("Modification mode disabled on $absoluteAdapterPosition - ${isModificationMode() && isSelected}")
                binding.cvMedia.visibility = View.GONE
            }
            val media = post.firstMedia
            val text = post.displayText

            // isSelectionDirty takes precedence: only the background's selected state changes and
            // ivSelection keeps its prior visibility. Modification mode hides the checkmark;
            // otherwise the checkmark shows only in selection mode.
            if (isSelectionDirty) {
                binding.rlSelection.setSelected(isSelected)
            } else if (isModificationMode()) {
                binding.rlSelection.setSelected(isSelected)
                binding.ivSelection.visibility = View.GONE
            } else {
                binding.rlSelection.setSelected(false)
                binding.ivSelection.visibility = if (isSelectionMode()) View.VISIBLE else View.GONE
                binding.ivSelection.setSelected(isSelected)
            }
            binding.ivPin.visibility = if (!post.isPinned) View.GONE else View.VISIBLE
            // Resetting to a transparent drawable stops a recycled cell from showing the previous
            // post's image.
            if (text.isNullOrEmpty()) {
                binding.ivMedia.setImageResource(R.drawable.transparent)
            } else {
                val requestOptions = RequestOptions().also { options ->
                    options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    // For local or blank posts with media, MediaSignature joins Glide's cache key,
                    // so a changed signature misses the cached image instead of reusing it.
                    if (post.isLocalOrBlank && !media.isEmpty) {
                        options.signature(MediaSignature(media))
                    }
                }
                requestManager
                    .load(text).apply(requestOptions).into(binding.ivMedia)
            }
            binding.ivInfo.bindTypeIcon(post)
        }

        val mediaView get() = binding.ivMedia
    }
}
