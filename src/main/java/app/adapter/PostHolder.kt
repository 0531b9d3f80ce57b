/*
 * Base holder whose subclasses fill their item view from a given Post.
 */
package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.meltelor.model.Post

abstract class PostHolder(v: View) :
    RecyclerView.ViewHolder(v) {

    abstract fun bind(post: Post)

}
