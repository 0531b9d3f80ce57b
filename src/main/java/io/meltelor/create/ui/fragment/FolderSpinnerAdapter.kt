/*
 * Adapts folder names for a spinner: the media controller's root folder key is shown as the "all
 * albums" label, and the closed spinner view is restyled with 15dp text, an end constraint to the
 * parent and a leading folder icon, while drop-down rows keep the default layout.
 */
package io.meltelor.create.ui.fragment

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import binding.FolderItemBinding
import io.meltelor.create.R

class FolderSpinnerAdapter(
    private val context: Context,
    list: List<String?>,
    private val fragment: TemplatesCollectionPreviewFragment,
    layout: Int,
    textViewId: Int
) :
    ArrayAdapter<String?>(context, layout, textViewId, list) {
    override fun getItem(position: Int): String? {
        val item = super.getItem(position)
        // For example, if position 0 holds the root key, getItem(0) returns the albums_all string,
        // and the base getView shows that text.
        return if (item == fragment.mediaController.getRootFolderKey()) {
            fragment.getString(R.string.albums_all)
        } else {
            item
        }
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return super.getDropDownView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)


        // The layout passed to the constructor must contain the views FolderItemBinding expects,
        // or bind fails.
        val folderItemBinding = FolderItemBinding.bind(view)

        folderItemBinding.folderNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        val layoutParams = folderItemBinding.folderNameText.layoutParams
        folderItemBinding.folderNameText.layoutParams =
            (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        // The icon goes on the left side at its own size and is set again on every call, since
        // recycled views come back through here.
        folderItemBinding.folderNameText.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(
                context, R.drawable.outline_folder_16
            ), null, null, null
        )
        return view
    }
}
