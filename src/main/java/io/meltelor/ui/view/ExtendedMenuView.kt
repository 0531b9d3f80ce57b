/*
 * A drop-down menu view that inflates its layout and routes its action buttons to listeners set
 * from outside. It lists accounts vertically and boards horizontally. Show and hide run a top
 * slide transition on the parent view, and showing also starts a one-shot accounts load. onResumed
 * adds view-model and adapter subscriptions to resumeDisposable, and on the first resume only it
 * registers LiveData observers for boards, menu events and the active board. The login flag sets
 * accountsEnabled and the active board sets boardType; both feed updateSocialLoginState and the
 * accounts filters.
 */
package io.meltelor.ui.view

import accounts.Account
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Slide
import androidx.transition.TransitionManager
import app.adapter.AccountsAdapter
import app.adapter.BoardAdapter
import app.ui.binding.AccountsBoardsBinding
import app.viewmodel3.ExtendedMenuViewModel
import extensions.parentView
import io.meltelor.MeltelorApplication
import io.meltelor.R
import io.meltelor.core.viewmodel.ConstraintLayoutViewModel
import io.meltelor.model.Board
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlin.math.roundToInt

class ExtendedMenuView
constructor(context: Context, attrs: AttributeSet) :
    ConstraintLayoutViewModel<ExtendedMenuViewModel>(context, attrs) {
    var actionCalendarOnClick: OnClickListener? = null
    var actionArchiveOnClick: OnClickListener? = null
    var actionAddAccountOnClick: OnClickListener? = null
    var actionAddBoardOnClick: OnClickListener? = null
    var actionGuidesOnClick: OnClickListener? = null
    var actionSnippetsOnClick: OnClickListener? = null

    // The `as` cast throws ClassCastException if the application object is not a
    // MeltelorApplication.
    override val viewModel: ExtendedMenuViewModel =
        ExtendedMenuViewModel(context.applicationContext as MeltelorApplication)
    private val accountsAdapter: AccountsAdapter = AccountsAdapter()
    private val boardsAdapter: BoardAdapter = BoardAdapter()
    private val accountsLayoutManager: LinearLayoutManager =
        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    private val boardsLayoutManager: LinearLayoutManager =
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private val slideTransition = Slide(Gravity.TOP)

    // Starts true, so account emissions pass the filters until the Instagram login flag arrives as
    // false.
    private var accountsEnabled = true
    // -1 means no board has been applied yet; updateSocialLoginState treats it like type 0, so
    // adding accounts is offered before the first board arrives.
    private var boardType = -1

    private var liveDataObserved = false

    var actionPremiumAccessRequest: () -> Unit = {}
    var actionAccountSelected: (Account) -> Unit = {}

    private val binding: AccountsBoardsBinding

    init {
        inflate(context, R.layout.view_extended_menu, this)

        binding = AccountsBoardsBinding.bind(this)
        // The listener property is read at click time, so a listener assigned after construction
        // still works, and a null one makes the tap do nothing.
        binding.calendarAction.setOnClickListener { v ->
            val listener = actionCalendarOnClick
            listener?.onClick(v)
        }
        binding.archiveAction.setOnClickListener { v: View? -> actionArchiveOnClick?.onClick(v) }
        binding.guidesAction.setOnClickListener { v: View? -> actionGuidesOnClick?.onClick(v) }
        binding.snippetsAction.setOnClickListener { v: View? -> actionSnippetsOnClick?.onClick(v) }
        // accountsEnabled is checked again at tap time, not only through the icon's visibility.
        binding.addAccountIcon.setOnClickListener { v: View? ->
            if (accountsEnabled) {
                actionAddAccountOnClick?.onClick(v)
            }
        }
        binding.addBoardIcon.setOnClickListener { v: View? -> actionAddBoardOnClick?.onClick(v) }

        // Checked once at construction, so the lock icon does not update if readiness changes
        // later.
        with(binding.snippetsLockedIcon) { visibility = if (!viewModel.isAppReady()) VISIBLE else GONE }

        // With guides shown, the snippets action's end is chained to the guides button's start so
        // the two sit side by side. Otherwise it is pinned to the parent's end. dotView is only
        // updated in this branch.
        if (viewModel.isGuidesEnabled() && viewModel.hasNotifiedInsights()) {
            binding.guidesAction.visibility = VISIBLE
            with(binding.snippetsAction) {
                val params = layoutParams as? ConstraintLayout.LayoutParams
                params?.apply {
                    endToStart = R.id.btnActionGuides
                    endToEnd = ConstraintLayout.LayoutParams.UNSET
                }
                // Reassigning layoutParams makes the view request a layout, so the changed
                // constraints take effect.
                layoutParams = params
            }
            binding.dotView.visibility = if (viewModel.hasUnopenedInsights()) VISIBLE else GONE
        } else {
            binding.guidesAction.visibility = GONE
            with(binding.snippetsAction) {
                val params = layoutParams as? ConstraintLayout.LayoutParams
                params?.apply {
                    endToStart = ConstraintLayout.LayoutParams.UNSET
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                }
                layoutParams = params
            }
        }

        // Returning true consumes every touch that reaches the root, so taps on empty parts of the
        // menu stop here.
        binding.root.setOnTouchListener { _, _ -> true }
        binding.accountsList.adapter = accountsAdapter
        binding.accountsList.layoutManager = accountsLayoutManager
        binding.boardsList.adapter = boardsAdapter
        binding.boardsList.layoutManager = boardsLayoutManager
    }

    private fun applyBoard(board: Board) {
        boardType = board.type
        binding.recentBoardsLabel.text = resources.getString(R.string.active_board) + ": ${board.name}"
        updateSocialLoginState()
    }

    // Adding accounts is only offered for board types 0 and -1, and only while accounts are enabled
    private fun updateSocialLoginState() {
        // Example: boardType 1 with accounts enabled gives false, so the text shows
        // not_available_for_board. boardType 0 with accounts disabled shows
        // not_available_right_now. The disabled message is set last, so it wins when both apply,
        // for example type 2 while disabled.
        val socialLoginEnabled = (boardType == 0 || boardType == -1) && accountsEnabled
        binding.socialLoginDisabledText.visibility = if (socialLoginEnabled) GONE else VISIBLE
        binding.addAccountIcon.visibility = if (socialLoginEnabled) VISIBLE else GONE

        if (boardType == 1 || boardType == 2) {
            binding.socialLoginDisabledText.setText(R.string.not_available_for_board)
        }

        if (!accountsEnabled) {
            binding.socialLoginDisabledText.setText(R.string.not_available_right_now)
        }
    }

    // Fills the list from the first accounts emission seen while accounts are enabled, then
    // completes; this subscription is added to resumeDisposable.
    fun bindAccountsSubscription() {
        resumeDisposable.add(viewModel.observeAccounts()
            .filter { accountsEnabled }
            .take(1)
            .firstOrError()
            .doOnSuccess {
                accountsAdapter.setAccounts(it)
                accountsAdapter.selectAccountById(viewModel.getActiveUserId())
                with(binding.accountsList) {
                    layoutParams =
                        (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                            // One 48dp row per account plus one extra row. Example: 3 accounts at
                            // density 2.0 give 2.0 * 48 * 4 = 384 px.
                            height =
                                (resources.displayMetrics.density * 48 * (it.size + 1))
                                    .roundToInt()
                        }
                }
            }
            .subscribe())
    }

    fun toggleVisibility() {
        if (visibility == VISIBLE) {
            hideWithTransition()
        } else {
            showWithTransition()
        }
    }

    // Nothing changes unless the view is visible and its parent is a ViewGroup, so with another
    // parent type the menu stays shown.
    fun hideWithTransition() {
        if (visibility == VISIBLE) {
            (parentView as? ViewGroup)?.let {
                TransitionManager.beginDelayedTransition(it, slideTransition)

                visibility = View.GONE
            }
        }
    }

    fun showWithTransition() {
        // The early return keeps a repeated show from adding a second one-shot accounts
        // subscription.
        if (visibility == VISIBLE) {
            return
        }

        // This runs before the parent check, so the accounts load starts even if the view is not
        // made visible.
        bindAccountsSubscription()

        (parentView as? ViewGroup)?.let {
            TransitionManager.beginDelayedTransition(it, slideTransition)

            visibility = VISIBLE
        }
    }

    override fun onResumed() {
        // Delivered on the main thread because the callback changes view visibility and text.
        val instagramLoginDisposable =
            viewModel.observeInstagramLoginEnabled()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    accountsEnabled = it
                    // INVISIBLE rather than GONE keeps the list's space in the layout while
                    // Instagram login is off.
                    binding.accountsList.visibility = if (it) View.VISIBLE else View.INVISIBLE
                    updateSocialLoginState()

                    // Login turned off also clears the selected account.
                    if (!it) {
                        accountsAdapter.selectAccountById("")
                    }
                }
                .subscribe()
        resumeDisposable.add(instagramLoginDisposable)

        // Unlike the one-shot load in bindAccountsSubscription, this keeps refreshing the list and
        // its height on every passing emission until resumeDisposable is cleared.
        val accountsDisposable =
            viewModel.observeAccounts()
                .filter { accountsEnabled }
                .doOnNext {
                    accountsAdapter.setAccounts(it)
                    accountsAdapter.selectAccountById(viewModel.getActiveUserId())
                    with(binding.accountsList) {
                        layoutParams =
                            (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                                height = (resources.displayMetrics.density * 48 * (it.size + 1)).roundToInt()
                            }
                    }
                }
                .subscribe()
        resumeDisposable.add(accountsDisposable)

        // Picking an account hands it to actionAccountSelected, then closes the menu.
        val accountStreamDisposable =
            accountsAdapter.accountStream
                .doOnNext { account ->
                    actionAccountSelected(account)
                    hideWithTransition()
                }
                .subscribe()
        resumeDisposable.add(accountStreamDisposable)

        // skip(1) drops the first emission that passes the filter, so only later account changes
        // reselect the active user in the list.
        val accountDisposable = viewModel.observeCurrentAccount()
            .filter { accountsEnabled }
            .skip(1)
            .doOnNext {
                accountsAdapter.selectAccountById(viewModel.getActiveUserId())
            }
            .subscribe()
        resumeDisposable.add(accountDisposable)

        // The LiveData observers live as long as their owner, so they are added on the first
        // resume only; a new observer would also replay the last menu event.
        if (!liveDataObserved) {
            liveDataObserved = true
            observeLiveData()
        }
        // A board click is passed to the view model and then closes the menu. The menu's label and
        // boardType change only when getActiveBoard emits.
        val boardsDisposable = boardsAdapter.clicks
            .doOnNext {
                viewModel.onBoardSelected(it)
                hideWithTransition()
            }
            .subscribe()
        resumeDisposable.add(boardsDisposable)
    }

    private fun observeLiveData() {
        // lifecycleOwner must be set by the time of the first resume; otherwise this throws
        // IllegalArgumentException.
        viewModel.getBoards().observe(
            lifecycleOwner ?: throw IllegalArgumentException("Required value was null.".toString()),
        ) { boards ->
            binding.noBoardsLabel.visibility = if (boards.isEmpty()) View.VISIBLE else View.GONE
            boardsAdapter.replaceBoards(boards)
            // The scroll is posted so it runs after the list has handled the replaced boards.
            binding.boardsList.post { binding.boardsList.scrollToPosition(0) }
        }
        viewModel.getMenuEvents().observe(
            lifecycleOwner ?: throw IllegalArgumentException("Required value was null.".toString()),
        ) {
            // Every menu event triggers the premium access callback, whatever the event holds.
            actionPremiumAccessRequest()
        }
        // Each active-board emission updates the label and boardType, which can switch the
        // add-account icon on or off.
        viewModel.getActiveBoard().observe(lifecycleOwner ?: throw IllegalArgumentException("Required value was null.".toString())) {
            applyBoard(it)
        }
    }
}
