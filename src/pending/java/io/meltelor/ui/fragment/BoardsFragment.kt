package io.meltelor.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.BoardAdapter2
import app.fragment.FragmentSwitcher
import io.meltelor.databinding.FragmentBoardsBinding
import utils.viewBinding
import io.meltelor.R
import io.meltelor.activities.MainActivity
import io.meltelor.core.ui.fragment.BaseFragment
import io.meltelor.dialogs.InfoDialog
import io.meltelor.model.Board
import io.meltelor.ui.dialog.BoardBasicActionsDialog
import presenter.BoardsPresenter

/**
 * Shows the user's boards in a grid. Tapping a board opens its actions dialog, and the dialog's
 * results are routed to the presenter.
 */
class BoardsFragment : BaseFragment<BoardsFragment, BoardsPresenter>(
    factory = ::BoardsPresenter,
    layoutResId = R.layout.fragment_boards
), View.OnClickListener {

    companion object : FragmentSwitcher<BoardsFragment>(::BoardsFragment)

    override val mvpView: BoardsFragment = this

    override fun interceptBackPress(): Boolean = true

    override fun onClick(v: View) {

    }

    private val binding by viewBinding(FragmentBoardsBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? MainActivity)?.apply {
            setTitle(getString(R.string.menu_boards), Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
            setNavigationMode(if (isRootScreen) 0 else 2)
            setActionBarVisible(true)
        }

        // Two-column vertical grid.
        binding.boardsList.layoutManager = GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false)
        binding.boardsList.adapter = adapter
        val subscription = adapter.observeClicks()
            .G { board ->
                BoardBasicActionsDialog.newInstance(board)
                    .showIn(requireFragmentManager())
                    .run {
                        resultStream()
                            .q {
                                when (it) {
                                    // The actions dialog reports 100 to toggle the board's
                                    // visibility and 200 to ask before deleting it. Any other code
                                    // is ignored.
                                    100 -> presenter.changeBoardVisibility(board)
                                    200 -> showDeleteConfirmation(board)
                                }
                            }
                            .H()

                        // Every name this stream emits renames the board that was tapped to open
                        // the dialog.
                        debouncedNameStream()
                            .G { presenter.renameBoard(board, it) }
                            .w0()
                    }
            }
            .w0()
        disposables.a(subscription)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar Home button navigates back and consumes the event. Other items go to the
        // base class.
        if (item.itemId == android.R.id.home) {
            goBack(this)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Created with the fragment rather than the view, so the same adapter is reattached whenever
     * the view is recreated.
     */
    private val adapter = BoardAdapter2()

    private fun showDeleteConfirmation(board: Board) {
        InfoDialog.builder()
            .message(getString(R.string.delete_board, board.name))
            .negativeButton(R.string.cancel)
            .positiveButton(R.string.delete)
            .showIn(childFragmentManager)
            .result()
            .u { it == 200 }
            .m {
                // Reached only when the confirmation result equals 200. Any other result leaves
                // the board as it is.
                presenter.deleteBoard(board)
            }
            .B()
    }

    fun showBoards(boards: List<Board>) {
        adapter.setBoards(boards)
    }

}
