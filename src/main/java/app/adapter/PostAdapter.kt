/*
 * Keeps its own copy of the day's posts, replaced as a whole by setItems. Each holder loads the
 * post image with Glide and shows the caption text and reminder time. When tapped, the holder
 * looks the post up by position and passes itself, so the caller can reach its imageView.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PlannerItemBinding
import com.bumptech.glide.Glide
import io.meltelor.R
import io.meltelor.model.Post

/**
 * The posts of one calendar day in a horizontal strip. A tap hands the holder (for its image, the
 * shared element of the details transition) and the post to the click listener.
 */
class PostAdapter(private val context: Context) : RecyclerView.Adapter<PostAdapter.PostViewHolder>() {

    interface OnPostClickListener {
        fun onItemClick(vh: PostViewHolder, post: Post)
    }

    private val items = ArrayList<Post>()
    private var clickListener: OnPostClickListener? = null

    fun setItems(posts: List<Post>?) {
        items.clear()
        if (posts != null) items.addAll(posts)
        notifyDataSetChanged()
    }

    fun setClickListener(listener: OnPostClickListener?) {
        clickListener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.recyclerview_planner_item, parent, false)
        return PostViewHolder(view)
    }

    override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class PostViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        private val binding = PlannerItemBinding.bind(view)

        @JvmField
        val imageView: ImageView = binding.ivMedia

        fun bind(post: Post) {
            // The name is unique per post id, such as "post_42", so a transition can match this
            // image. It is set again on each bind because holders are reused.
            ViewCompat.setTransitionName(imageView, "post_${post.id}")
            Glide.with(imageView).load(post.displayUrl).into(imageView)
            // A missing caption or reminder shows as empty text, so the previous post's text never
            // lingers.
            binding.tvCaption.text = post.caption?.caption.orEmpty()
            binding.tvScheduledOn.text = post.reminder?.formattedDateTime.orEmpty()
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // The post comes from the current position, not the one that was bound. A tap during
            // NO_POSITION, as for a holder being removed, is ignored.
            val position = absoluteAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            clickListener?.onItemClick(this, items[position])
        }
    }
}
