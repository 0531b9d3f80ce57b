/*
 * Shows boards as rows in a RecyclerView and reports taps through the clicks stream. replaceBoards
 * swaps the whole list, onCreateViewHolder inflates a row, and each BoardViewHolder binds one
 * board: a blurred, tinted background image loaded from note, the name, a label chosen by type and
 * a lock icon for archived boards. The holder's click handler moves the single highlighted row
 * when the adapter is selectable and not readOnly, then emits the tapped board. selectedPosition
 * is shared state read on every bind, so highlighting follows it.
 */
package app.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.ColorFilterTransformation
import app.ui.binding.BoardItemBinding2
import extensions.dpToPx
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import io.meltelor.R
import io.meltelor.model.Board
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class BoardAdapter(
        private val readOnly: Boolean = true,
        private val selectable: Boolean = true
) : RecyclerView.Adapter<BoardAdapter.BoardViewHolder>() {

    private var clickSubject = PublishSubject.create<Board>()
    private val boards = mutableListOf<Board>()
    /**
     * Index of the highlighted row. Because it starts at 0, the first row binds as selected before
     * any tap, and replaceBoards keeps this index.
     */
    private var selectedPosition = 0

    val clicks: Observable<Board> = clickSubject

    override fun getItemCount(): Int {
        return boards.takeIf { it.isNotEmpty() }?.size ?: 0
    }

    /**
     * Bounds-checked lookup that returns null for negative or past-end positions, for example
     * position 3 when there are 3 boards, so onBindViewHolder leaves such a holder unbound.
     */
    fun getBoard(position: Int): Board? {
        return when {
            position < 0 -> null
            position < boards.size -> boards[position]
            else -> null
        }
    }

    override fun onBindViewHolder(holder: BoardViewHolder, position: Int) {
        val board = getBoard(position) ?: return
        holder.bind(board)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoardViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
                R.layout.view_extended_menu_board_item,
                parent,
                false
        )
        return BoardViewHolder(v)
    }

    fun replaceBoards(items: List<Board>) {
        boards.clear()
        boards.addAll(items)
        notifyDataSetChanged()
    }

    inner class BoardViewHolder(
            view: View
    ) : RecyclerView.ViewHolder(view), View.OnClickListener {

        private val binding: BoardItemBinding2 = BoardItemBinding2.bind(view)

        fun bind(board: Board) {
            binding.root.isSelected = absoluteAdapterPosition == selectedPosition

            Glide.with(binding.logoImage)
                    .load(board.note)
                    .apply(RequestOptions.bitmapTransform(MultiTransformation(
                            CenterCrop(),
                            BlurTransformation(5),
                            ColorFilterTransformation(Color.parseColor("#99212327")),
                            RoundedCorners(binding.root.context.dpToPx(8))
                    )))
                    .into(binding.backgroundImage)

            binding.titleText.text = board.name

            // Types other than 0, 1 and 2 set no text, so a recycled row keeps the label from its
            // previous board.
            when (board.type) {
                0 -> binding.boardTypeText.setText(R.string.feed)
                1 -> binding.boardTypeText.setText(R.string.stories)
                2 -> binding.boardTypeText.setText(R.string.reels)
            }

            binding.lockedIcon.visibility = if (board.isArchived) View.VISIBLE else View.GONE

            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (absoluteAdapterPosition == RecyclerView.NO_POSITION) return
            // Both the old and new rows are notified so their next bind recomputes isSelected. For
            // example, tapping row 2 while row 0 is selected rebinds rows 0 and 2. The board is
            // emitted afterwards in every mode, including readOnly.
            if (selectable && !readOnly && absoluteAdapterPosition != selectedPosition) {
                val lastSelected = selectedPosition
                selectedPosition = absoluteAdapterPosition
                notifyItemChanged(lastSelected)
                notifyItemChanged(selectedPosition)
            }
            clickSubject.onNext(boards[absoluteAdapterPosition])
        }

    }
}
