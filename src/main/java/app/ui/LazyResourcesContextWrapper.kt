/*
 * A theme wrapper whose getResources returns one LazyResources, built around the inherited
 * resources on first request and reused afterwards.
 */
package app.ui

import android.content.Context
import android.content.res.Resources
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper

class LazyResourcesContextWrapper(baseContext: Context, @StyleRes themeId: Int) :
    ContextThemeWrapper(baseContext, themeId) {

    private val resources = lazy {
        // super is needed here, because calling this class's own getResources would recurse into
        // the lazy value.
        LazyResources(super.getResources())
    }

    private fun getLazyResources(): Resources = resources.value

    override fun getResources(): Resources {
        return getLazyResources()
    }
}
