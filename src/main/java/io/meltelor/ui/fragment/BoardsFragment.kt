/*
 * Shows the boards in a two-column grid and turns a tap on a board into follow-up actions. Board
 * lists come in through showBoards and go straight to the adapter. The adapter's click stream
 * opens an actions dialog for the tapped board; its numeric result either changes the board's
 * visibility or opens a delete confirmation, and its name stream renames the board. Every change
 * goes to the presenter with the board that was tapped, and deletion reaches the presenter only
 * after the confirmation dialog returns 100.
 */
package io.meltelor.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.BoardAdapter2
import app.fragment.FragmentSwitcher
import app.ui.binding.BoardsBinding
import app.utils.viewBinding
import io.meltelor.R
import io.meltelor.activities.MainActivity
import io.meltelor.core.ui.fragment.BaseFragment
import io.meltelor.dialogs.InfoDialog
import io.meltelor.model.Board
import io.meltelor.ui.dialog.BoardBasicActionsDialog
import presenter.BoardsPresenter

class BoardsFragment : BaseFragment<BoardsFragment, BoardsPresenter>(
    ::BoardsPresenter,
    R.layout.fragment_boards
), View.OnClickListener {

    companion object : FragmentSwitcher<BoardsFragment>(::BoardsFragment)

    override fun getMvpView(): BoardsFragment = this

    override fun interceptBackPress(): Boolean = true

    override fun onClick(v: View) {

    }

    private val binding by viewBinding(BoardsBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? MainActivity)?.apply {
            setTitle(getString(R.string.menu_boards), Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
            setNavigationMode(if (isRootScreen) 0 else 2)
            showActionBar(true)
        }

        // Two spans, vertical scrolling and no reversal, so boards fill left then right, row by
        // row.
        binding.rvBoards.layoutManager = GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false)
        binding.rvBoards.adapter = adapter
        // Each tapped board opens its own actions dialog, and that board is captured and passed to
        // every presenter call the dialog triggers.
        val subscription = adapter.observeClicks()
            .doOnNext { board ->
                BoardBasicActionsDialog.newInstance(board)
                    .showIn(requireFragmentManager())
                    .run {
                        resultStream()
                            .doOnSuccess {
                                // 100 changes visibility directly, while 200 only asks for
                                // confirmation first; any other result is ignored.
                                when (it) {
                                    100 -> presenter.changeBoardVisibility(board)
                                    200 -> showDeleteConfirmation(board)
                                }
                            }
                            .subscribe()

                        // Every name the dialog emits renames the same board, so several renames
                        // can happen while one dialog is open.
                        debouncedNameStream()
                            .doOnNext { presenter.renameBoard(board, it) }
                            .subscribe()
                    }
            }
            .subscribe()
        // Held in resumeDisposable so the base fragment can dispose of the click stream.
        resumeDisposable.add(subscription)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            goBack()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Initialized when the fragment is constructed, so it already exists when onViewCreated
     * attaches it to the list and subscribes to its clicks.
     */
    private val adapter = BoardAdapter2()

    private fun showDeleteConfirmation(board: Board) {
        InfoDialog.builder()
            .message(getString(R.string.delete_board, board.name))
            .setNegativeButton(R.string.cancel)
            .setPositiveButton(R.string.delete)
            .show(childFragmentManager)
            .result
            .filter { it == 100 }
            .doOnSuccess {
                // Reached only when the confirmation result equals 100 (the delete button). Any other result leaves
                // the board as it is.
                presenter.deleteBoard(board)
            }
            .subscribe()
    }

    fun showBoards(boards: List<Board>) {
        adapter.setBoards(boards)
    }

}
