package media.gallery

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.yalantis.ucrop.callback.CropBoundsChangeListener
import com.yalantis.ucrop.view.TransformImageView
import io.meltelor.media.R
import io.meltelor.media.model.ImportModificationParams
import io.meltelor.media.ui.view.CropViewExt
import java.io.File

/**
 * Pages of the import preview: one page per file to import, between an empty page at each end so
 * that the first and last files can be snapped to the centre. Adapter position p shows items[p - 1].
 * Images are shown in a crop view (its output is the file's internal storage path); videos show
 * their first frame.
 */
class ModificationAdapter : RecyclerView.Adapter<ModificationAdapter.PageViewHolder>() {

    var items: List<ImportModificationParams> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var onPageReady: ((Int) -> Unit)? = null

    fun setOnPageReady(listener: (Int) -> Unit) {
        onPageReady = listener
    }

    fun getItem(index: Int): ImportModificationParams = items[index]

    override fun getItemCount(): Int = if (items.isEmpty()) 0 else items.size + 2

    override fun getItemViewType(position: Int): Int =
        if (position == 0 || position == items.size + 1) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        if (viewType == 0) {
            val spacer = View(parent.context)
            spacer.layoutParams = RecyclerView.LayoutParams(parent.width / 8, ViewGroup.LayoutParams.MATCH_PARENT)
            return PageViewHolder(spacer)
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_media_import_modification_item, parent, false)
        return PageViewHolder(view)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        if (getItemViewType(position) == 0) return
        holder.bind(items[position - 1])
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) return onBindViewHolder(holder, position)
        // A partial rebind (the page's crop was saved) shows the new file without asking for crop mode again.
        holder.bind(items[position - 1], notifyReady = false)
    }

    inner class PageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(params: ImportModificationParams, notifyReady: Boolean = true) {
            val cropView = itemView.findViewById<CropViewExt>(R.id.cropView)!!
            val preview = itemView.findViewById<ImageView>(R.id.ivPreview)!!
            val file = params.mediaFile
            if (file.isImage) {
                cropView.visibility = View.VISIBLE
                preview.visibility = View.GONE
                cropView.blockTouches = true
                cropView.overlayView.visibility = View.GONE
                cropView.cropImageView.setTransformImageListener(object : TransformImageView.TransformImageListener {
                    override fun onLoadComplete() {
                        if (notifyReady) notifyReadyAtRest()
                    }

                    override fun onLoadFailure(e: Exception) {}
                    override fun onRotate(currentAngle: Float) {}
                    override fun onScale(currentScale: Float) {}
                })
                cropView.cropImageView.cropBoundsChangeListener = CropBoundsChangeListener { ratio ->
                    cropView.overlayView.setTargetAspectRatio(ratio)
                }
                val output = file.internalStoragePath
                    ?: File(itemView.context.cacheDir, "${file.dataPath.hashCode()}_${File(file.dataPath).name}").path
                cropView.cropImageView.setImageUri(Uri.fromFile(File(file.dataPath)), Uri.fromFile(File(output)))
            } else {
                cropView.visibility = View.GONE
                preview.visibility = View.VISIBLE
                Glide.with(preview).load(file.dataPath).into(preview)
            }
        }

        /**
         * The fragment takes a page's crop view when the list comes to rest on it (the scroll to the
         * first page) and handles that rest in a posted task, so a page loaded while the list still
         * moves is reported once it rests, and always in a task posted after the fragment's.
         */
        private fun notifyReadyAtRest() {
            val list = itemView.parent as? RecyclerView ?: return
            if (list.scrollState != RecyclerView.SCROLL_STATE_IDLE || list.layoutManager?.isSmoothScrolling == true) {
                list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                        recyclerView.removeOnScrollListener(this)
                        recyclerView.post { notifyReadyAtRest() }
                    }
                })
                return
            }
            itemView.post {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onPageReady?.invoke(position)
            }
        }
    }
}
