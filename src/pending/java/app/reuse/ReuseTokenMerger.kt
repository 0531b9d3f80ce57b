package app.reuse

import com.yandex.div.core.view2.reuse.b_2
import tokens.IncomingToken

object ReuseTokenMerger {

    /**
     * Builds a token that keeps the view and parent of [existingToken]
     * but takes the path and position of [newToken].
     */
    @JvmStatic
    fun mergeTokens(
        existingToken: b_2,
        newToken: IncomingToken
    ): b_2 {
        val path = newToken.path
        val view = existingToken.h()
        val parent = existingToken.g()
        val detachedViewPosition = newToken.position
        // A new b_2 is built from the four values instead of changing existingToken in place.
        return com.yandex.div.core.view2.reuse.b_2(path, detachedViewPosition, view, parent)
    }

}
