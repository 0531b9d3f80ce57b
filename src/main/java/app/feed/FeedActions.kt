/*
 * Contract for a feed action panel: bind it to a PlannerFragment, drive its tabs, add menu and
 * board, and release it with destroy.
 */
package app.feed

import io.meltelor.model.Board
import io.meltelor.ui.fragment.PlannerFragment

interface FeedActions {

    fun reloadPhotoSelect()

    fun closeIfShown(): Boolean

    fun setActiveBoard(board: Board)

    fun addPost()

    fun closeActions()

    fun toggleAddMenu()

    fun bind(fragment: PlannerFragment)

    fun destroy()

    fun isAddTabActive(): Boolean

}
