/*
 * Rows come from items, and each item's kind picks its holder: kind 0 gets a folder header and any
 * other kind gets a file cell. A file tap goes through onFileClicked, which either adds the file
 * through addSelection or removes it through toggleSelection. addSelection is capped by maxItems
 * and shows a toast when a view is at hand. Each change rebinds the whole list and sends a copy of
 * the selection to selectionListener. Headers show how many selected files have that folder as
 * their parent.
 */
package media.gallery

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.media.items.MediaEntry
import app.media.items.MediaListItem
import binding2.MediaSelectorFileBinding
import binding2.MediaSelectorSectionBinding
import com.bumptech.glide.Glide
import io.meltelor.media.R
import io.meltelor.media.model.MediaFile

/**
 * The picker's grid: folder header rows (MediaEntry) followed by their files (MediaFile). A tap
 * on a header opens that folder; a tap on a file selects it (or, unless duplicates are allowed,
 * deselects it), up to maxItems files. The selection keeps the order of the taps.
 */
class MediaGridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface SelectionListener {
        fun onSelectionChanged(selectedItems: List<MediaFile>)
    }

    interface FolderListener {
        fun onFolderSelected(folder: MediaEntry)
    }

    /**
     * Assigning a list redraws every row; submitItems does the same assignment.
     */
    var items: List<MediaListItem> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var selectionListener: SelectionListener? = null
    var folderListener: FolderListener? = null

    /**
     * By default up to nine files can be picked, and duplicates are off, so tapping a picked file
     * again deselects it.
     */
    private var maxItems = 9
    private var allowDuplicates = false
    /**
     * Picked files in tap order, matched by id. With duplicates allowed, the same file can appear
     * here several times.
     */
    private val selected = ArrayList<MediaFile>()

    fun submitItems(items: List<MediaListItem>) {
        this.items = items
    }

    fun setMaxItems(maxItems: Int) {
        this.maxItems = maxItems
    }

    fun setAllowDuplicates(allowDuplicates: Boolean) {
        this.allowDuplicates = allowDuplicates
    }

    /**
     * Positions past the end give null from getOrNull, so they count as not being folders.
     */
    fun isFolderItem(position: Int): Boolean = items.getOrNull(position) is MediaEntry

    fun isHeader(position: Int): Boolean = isFolderItem(position)

    /**
     * Returns a copy, so later changes to the selection don't show up in lists already handed out.
     */
    fun getSelectedMediaFiles(): List<MediaFile> = ArrayList(selected)

    @SuppressLint("NotifyDataSetChanged")
    fun clearSelection() {
        selected.clear()
        notifyDataSetChanged()
        selectionListener?.onSelectionChanged(getSelectedMediaFiles())
    }

    /**
     * Removes the file's last pick if it is selected, otherwise adds it (when under the limit).
     */
    fun toggleSelection(file: MediaFile) {
        // indexOfLast removes the most recent pick: with the selection [A, B, A], toggling A
        // leaves [A, B].
        val index = selected.indexOfLast { it.id == file.id }
        if (index >= 0) {
            selected.removeAt(index)
            onSelectionUpdated()
        } else {
            // No view is passed here, so when the limit is reached the add is refused without a
            // toast.
            addSelection(file, null)
        }
    }

    private fun onFileClicked(file: MediaFile, view: View) {
        // With duplicates allowed, every tap adds one more copy until the limit is reached, and a
        // tap never deselects.
        if (allowDuplicates) {
            addSelection(file, view)
        } else if (selected.any { it.id == file.id }) {
            toggleSelection(file)
        } else {
            addSelection(file, view)
        }
    }

    private fun addSelection(file: MediaFile, view: View?) {
        // With maxItems 9, nine picks stay selected and a tenth is refused.
        if (selected.size >= maxItems) {
            view?.let {
                Toast.makeText(it.context, R.string.maximum_selected_items_limit_reached, Toast.LENGTH_SHORT).show()
            }
            return
        }
        selected.add(file)
        onSelectionUpdated()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onSelectionUpdated() {
        // The whole list is refreshed because removing a pick shifts the positions of later picks
        // on other cells and changes the folder counts.
        notifyDataSetChanged()
        selectionListener?.onSelectionChanged(getSelectedMediaFiles())
    }

    override fun getItemCount(): Int = items.size

    /**
     * Kind 0 must belong to a MediaEntry and any other kind to a MediaFile, or the casts in
     * onBindViewHolder fail.
     */
    override fun getItemViewType(position: Int): Int = items[position].kind

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            FolderViewHolder(MediaSelectorSectionBinding.inflate(inflater, parent, false))
        } else {
            FileViewHolder(MediaSelectorFileBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FolderViewHolder -> holder.bind(items[position] as MediaEntry)
            is FileViewHolder -> holder.bind(items[position] as MediaFile)
        }
    }

    inner class FolderViewHolder(private val binding: MediaSelectorSectionBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(entry: MediaEntry) {
            binding.titleText.text = entry.folderName
            binding.countText.text = binding.root.resources.getQuantityString(
                R.plurals.numberOfItems, entry.count, entry.count
            )
            // Counts selected files whose parent folder name matches this entry, so each duplicate
            // pick adds one.
            val count = selected.count { it.parentFolderName == entry.folderName }
            binding.selectionView.visibility = if (count > 0) View.VISIBLE else View.GONE
            binding.selectionView.text = count.toString()
            binding.root.setOnClickListener { folderListener?.onFolderSelected(entry) }
            binding.selectionButton.setOnClickListener { folderListener?.onFolderSelected(entry) }
        }
    }

    inner class FileViewHolder(private val binding: MediaSelectorFileBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(file: MediaFile) {
            Glide.with(binding.mediaIcon)
                .load(file.dataPath)
                .centerCrop()
                .into(binding.mediaIcon)
            binding.infoIcon.visibility = if (file.isVideo) View.VISIBLE else View.GONE
            // first is the index of the file's earliest pick, or -1 when it isn't picked, and
            // count is how many times it was picked; both go to the selection view.
            val first = selected.indexOfFirst { it.id == file.id }
            val count = selected.count { it.id == file.id }
            binding.selectionView.update(first, count)
            // The tapped view is passed on so that addSelection can show its limit toast.
            binding.root.setOnClickListener { onFileClicked(file, it) }
        }
    }
}
