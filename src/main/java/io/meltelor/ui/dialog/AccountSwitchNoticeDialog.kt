/*
 * Bottom sheet that tells the user a board belongs to another account and asks whether to switch
 * to it or create a board for it. onViewCreated fills the text from both usernames, posts
 * expandSheet and wires the buttons. Switch and create hide the sheet and emit their Action; close
 * completes without a value, and back press completes and dismisses. An empty target username
 * makes the sheet dismiss itself before any of this.
 */
package io.meltelor.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetBehavior

import accounts.Account

import app.utils.viewBinding

import io.meltelor.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import app.ui.binding.CreateDialogBinding as DialogAccountSwitchNoticeBinding

class AccountSwitchNoticeDialog(
    private val currentAccount: Account,
    private val account: Account
) : MaybeBottomSheetDialogFragment<AccountSwitchNoticeDialog.Action>() {

    /**
     * Used when the system re-creates the sheet. The accounts and the caller's result subscription
     * are gone then, so the sheet dismisses itself in onViewCreated.
     */
    constructor() : this(Account(), Account())

    private val binding by viewBinding(DialogAccountSwitchNoticeBinding::bind)

    sealed class Action {
        object CreateBoard : Action()
        object SwitchAccount : Action()
    }

    /**
     * Measures the content with the screen size as an upper bound and uses that height as the peek
     * height, so the expanded sheet shows all of it without dragging.
     */
    private fun expandSheet() {
        binding.root.measure(
            View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.heightPixels, View.MeasureSpec.AT_MOST)
        )
        behavior?.peekHeight = binding.root.measuredHeight
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * The sheet is hidden before the action is emitted; the same order holds for create.
     */
    private fun onSwitchAccountClicked(v: View) {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        emitResult(Action.SwitchAccount)
    }

    private fun onCreateBoardClicked(v: View) {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        emitResult(Action.CreateBoard)
    }

    /**
     * Completes without a value, so the caller gets an empty result rather than an Action.
     */
    private fun onCancelClicked(v: View) {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
    }

    /**
     * btnInfo.isSelected holds the current state, so each tap flips it.
     */
    private fun onToggleHowItWorks(v: View) {
        setHowItWorksVisible(!binding.btnInfo.isSelected)
    }

    private fun setHowItWorksVisible(visible: Boolean) {
        // Guard makes a repeated call with the current value a no-op. btnInfo.isSelected is the
        // only record of whether the text is shown.
        if (binding.btnInfo.isSelected == visible) return
        binding.btnInfo.isSelected = visible
        binding.tvHowItWorks.isVisible = visible
    }

    /**
     * Completes with no Action and returns true so the default back handling does not run.
     */
    override fun interceptBackPress(): Boolean {
        complete()
        dismiss()
        return true
    }

    override fun getTheme(): Int = R.style.BottomSheetLightDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // DialogFragment builds the dialog while producing the layout inflater, which happens
        // before onCreateView, so dialog is set here.
        dialog?.window?.navigationBarColor = ContextCompat.getColor(dialog!!.context, R.color.navigationBarColor)
        return inflater.inflate(R.layout.dialog_account_switch_notice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stops before any text or listener is set; dismissAllowingStateLoss also works after
        // state has been saved.
        if (account.igUsername.isEmpty()) return dismissAllowingStateLoss()
        binding.tvMessage.text = getString(R.string.board_account_switch_notice, currentAccount.igUsername, account.igUsername)
        binding.btnCreate.text = getString(R.string.create_board_for, account.igUsername)

        // Posted so expandSheet measures and sets the behavior after the view has been attached.
        binding.root.post { expandSheet() }
        binding.btnSwitch.setOnClickListener(::onSwitchAccountClicked)
        binding.btnCreate.setOnClickListener(::onCreateBoardClicked)
        binding.btnClose.setOnClickListener(::onCancelClicked)
        binding.btnInfo.setOnClickListener(::onToggleHowItWorks)
    }

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, AccountSwitchNoticeDialog::class.java.simpleName)
    }
}
