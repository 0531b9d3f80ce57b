/*
 * Shows a list of accounts that the user can select and link, capped at 20 linked accounts in
 * total, with a 64dp hexagonal action button that is added in code at the bottom-end corner. The
 * adapter is created once in onCreate, while the button and the list layout are built in
 * onViewCreated. Every change in the adapter's selection is sent to updateActionState, which
 * switches list selection and the button on or off. showAccounts and openGallery are public
 * callbacks that fill the list or leave for the gallery, and both hide the progress overlay.
 */
package io.meltelor.ui.fragment

import adapters.AccountListAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import delegates.viewBinding
import dimens.DimensionUtils
import factory.FragmentCompanion
import io.meltelor.R
import io.meltelor.components.hex.HexView
import io.meltelor.core.ui.fragment.BaseFragment
import io.meltelor.databinding.FragmentFacebookLoginBinding
import io.meltelor.fragments.GalleryFragment
import model.Account
import presenters.AccountsPresenter
import recycler.RecyclerViewUtils

class FacebookLoginFragment : BaseFragment<FacebookLoginFragment, AccountsPresenter>(
    presenterProvider = { AccountsPresenter() },
    layoutId = R.layout.fragment_facebook_login
) {

    private val binding: FragmentFacebookLoginBinding by viewBinding(FragmentFacebookLoginBinding::bind)
    // The adapter is created in onCreate, so the same instance is attached again to the
    // RecyclerView each time the view is recreated.
    private lateinit var adapter: AccountListAdapter
    // Assigned in addHexActionButton, so updateActionState and showAccounts throw
    // UninitializedPropertyAccessException if they run before onViewCreated.
    private lateinit var hexActionBtn: HexView

    override fun self(): FacebookLoginFragment = this

    override val isTopLevel: Boolean
        get() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = AccountListAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The presenter is bound before super.onCreateView inflates the layout.
        bindPresenter()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        // The presenter is cleared before the base class tears down.
        presenter.clear()
        super.onDestroy()
    }

    override fun onDestroyView() {
        unbindViews()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // The returned disposable goes into disposables(), so the base class owns the subscription
        // to selection changes.
        disposables().add(adapter.selectionChanges().F { list ->
            updateActionState(list)
        }.v0())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()
        addHexActionButton(context)

        binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = adapter

        // set up close button
        binding.toolbar.btnClose.setOnClickListener { onCloseClicked(this) }

        RecyclerViewUtils.setup(binding.recyclerView)
    }

    private fun addHexActionButton(context: Context) {
        // set up hex action button
        hexActionBtn = HexView(context).apply {
            setIconResId(R.drawable.ic_arrow_forward_24dp)
            setOnClickListener { handleHexActionClick(this@FacebookLoginFragment, it) }
        }
        val layoutParams = ConstraintLayout.LayoutParams(
            DimensionUtils.dp(context, 64),
            DimensionUtils.dp(context, 64)
        ).apply {
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            bottomMargin = DimensionUtils.dp(context, 16)
            marginEnd = DimensionUtils.dp(context, 16)
        }
        (view as ViewGroup).addView(hexActionBtn, layoutParams)
    }

    // Reads the adapter's selection stream and hands the resulting account list to
    // presenter.addAccounts.
    private fun handleHexActionClick(fragment: FacebookLoginFragment, view: View) {
        // listen to adapter to change in order to add account/s
        fragment.adapter.selectionChanges().z0(1L).r0().r { list ->
            fragment.presenter.addAccounts(list)
        }.I()
    }

    // For example, with 15 linked and 3 selected, totalSelected is 18 and selectableCount is 2, so
    // selection stays on and the button shows. With 5 selected, selectableCount is 0, so selection
    // turns off while the button stays visible. With 6 selected, selectableCount is -1, so only
    // selection is disabled.
    private fun updateActionState(list: List<Account>) {
        // check number of already linked accounts
        val linkedAccountsCount = presenter.getLinkedAccountsCount()

        val totalAdaptersCount = adapter.itemCount()
        // Already linked accounts count toward totalSelected, so the button shows whenever any
        // account is linked, even with nothing selected.
        val totalSelected = list.size + linkedAccountsCount

        // maximum 20 accounts can be linked
        val selectableCount = (20 - totalSelected)

        // An empty list takes priority over the count checks.
        if (totalAdaptersCount == 0) {
            binding.tvMessage.text = getString(R.string.you_have_already_linked_all_accounts)

            // hide add hex button
            hexActionBtn.hide()
        } else if (selectableCount >= 0) {
            binding.tvMessage.text = getString(R.string.select_accounts_you_want_to_add)
            adapter.setAllowSelection(selectableCount > 0)

            // update add hex button based on selection
            if (totalSelected > 0) {
                hexActionBtn.show()
            } else {
                hexActionBtn.hide()
            }
        } else {
            // disable selection
            adapter.setAllowSelection(false)
        }
    }

    fun showAccounts(accounts: List<Account>, addedAccounts: List<Account>) {
        adapter.update(accounts, addedAccounts)
        // Passing an empty selection recomputes the state from linked accounts alone.
        updateActionState(emptyList())
        setProgressVisible(false)
    }

    fun openGallery() {
        setProgressVisible(false)
        // activity is null once the fragment is detached, and then navigation is skipped.
        activity?.let {
            GalleryFragment.open(it)
        }
    }

    private fun onCloseClicked(fragment: FacebookLoginFragment) {
        fragment.closeFragment(fragment)
    }

    fun setProgressVisible(visible: Boolean) {
        binding.viewProgress.root.isVisible = visible
    }

    // Supplies the factory lambda that FragmentCompanion uses to create new instances.
    companion object COMPANION: FragmentCompanion<FacebookLoginFragment>(
        { FacebookLoginFragment() }
    )
}
