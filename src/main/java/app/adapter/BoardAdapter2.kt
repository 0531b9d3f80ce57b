/*
 * Shows boards in a RecyclerView, where each row has a preview loaded with Glide from the board's
 * note, its name, a lock icon for archived boards and a type label. setBoards replaces the whole
 * list and redraws every row. Row taps look up the board at the holder's current position and emit
 * it on a subject, which callers receive through observeClicks. Each bind reuses the context
 * captured in onCreateViewHolder for Glide and the dp conversion, so a holder must be created
 * before anything is bound.
 */
package app.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import app.ui.binding.BoardItemBinding
import io.meltelor.R
import io.meltelor.model.Board
import io.reactivex.rxjava3.core.Observable
import com.bumptech.glide.request.RequestOptions
import io.reactivex.rxjava3.subjects.PublishSubject
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.ColorFilterTransformation
import extensions.dpToPx

class BoardAdapter2 : RecyclerView.Adapter<BoardAdapter2.BoardViewHolder>() {
    private val items = mutableListOf<Board>()
    private var clickSubject: PublishSubject<Board> = PublishSubject.create()
    /**
     * Set from the parent in onCreateViewHolder and read by every BoardViewHolder.bind, so it
     * always holds the latest parent's context.
     */
    private lateinit var context: Context

    override fun getItemCount(): Int {
        return if (items.isEmpty()) 0 else items.size
    }

    /**
     * Returns null for any position outside 0 until size, so stale binds and clicks do nothing;
     * with 3 boards, both -1 and 3 give null.
     */
    fun getBoard(position: Int): Board? {
        if (position < 0) return null

        return if (position < items.size) items[position] else null
    }

    override fun onBindViewHolder(holder: BoardViewHolder, position: Int) {
        val board = getBoard(position) ?: return
        holder.bind(board)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoardViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.view_board, parent, false)
        return BoardViewHolder(view)
    }

    fun setBoards(items: List<Board>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Callers see only the Observable side, so taps are pushed from inside the adapter alone;
     * being a PublishSubject, each subscriber gets only taps made after it subscribed.
     */
    fun observeClicks(): Observable<Board> {
        return clickSubject
    }

    inner class BoardViewHolder(val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        View.OnClickListener {

        private val binding = BoardItemBinding.bind(containerView)

        fun bind(board: Board) {
            val request = Glide.with(context).load(board.note)
            // Applied in order: crop to the view, blur, tint, and then round the corners last so
            // the finished image gets the rounded edge.
            val transformations = arrayOf<Transformation<Bitmap>>(
                CenterCrop(),
                BlurTransformation(5),
                ColorFilterTransformation(Color.parseColor("#99212327")),
                RoundedCorners(context.dpToPx(8))
            )
            request.apply(RequestOptions.bitmapTransform(MultiTransformation(*transformations)))
                .into(binding.ivPreview)
            binding.tvTitle.text = board.name
            binding.ivLocked.isVisible = board.isArchived
            // Any type other than 0, 1 or 2 leaves the label text from an earlier bind of this
            // recycled row.
            when (board.type) {
                0 -> binding.tvBoardType.setText(R.string.feed)
                1 -> binding.tvBoardType.setText(R.string.stories)
                2 -> binding.tvBoardType.setText(R.string.reels)
            }
            itemView.setOnClickListener(this@BoardViewHolder)
        }

        override fun onClick(v: View) {
            // The position is read at tap time, so after list changes the board now at that row is
            // emitted; NO_POSITION (-1) maps to null and nothing is emitted.
            val board = getBoard(absoluteAdapterPosition) ?: return
            clickSubject.onNext(board)
        }
    }
}
