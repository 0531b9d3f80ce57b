/*
 * Lists the user's linked accounts, lets them add an account through Instagram sign-in or unlink
 * the selected ones, and shows an interstitial ad on leaving once something changed. onResume
 * streams accounts from the view model into the adapter and toggles the empty block and progress.
 * The view model's state LiveData also drives the progress view. The adapter's selection mode
 * reveals a delete HexView that onCreateView adds to the layout, and that button opens the unlink
 * dialog. The dataChanged flag is set by adding or unlinking an account and read by both back and
 * up handling.
 */
package io.meltelor.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.AccountsAdapter
import ads.AdsManager
import app.ui.binding.EmptyListBinding as FragmentAccountManagerBinding
import app.utils.viewBinding
import app.ui2.getViewModelFactory
import io.meltelor.MeltelorApplication
import io.meltelor.R
import io.meltelor.activities.MainActivity
import io.meltelor.components.hex.HexView
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.dialogs.AddAccountFragment
import io.meltelor.dialogs.InfoDialog
import gi.NetworkMonitor
import core.ui.Message
import extensions.dpToPx
import app.viewmodel3.InstagramAuthViewModel

/**
 * viewModels calls viewModelFactoryProducer lazily, the first time authViewModel is read.
 */
class AccountManagerFragment(private val viewModelFactoryProducer: () -> ViewModelProvider.Factory) :

    CoreFragment<InstagramAuthViewModel>(R.layout.fragment_account_manager) {

    /**
     * Used when the system re-creates the screen; the view-model factory is the application's, as
     * show() gives it.
     */
    constructor() : this({ MeltelorApplication.instance.getViewModelFactory() })

    /**
     * AccountManagerBinder binds the aliased EmptyListBinding; its emptyBlock, progress, list and
     * emptyLogo are used below.
     */
    private val binding by viewBinding(AccountManagerBinder)

    private val authViewModel by viewModels<InstagramAuthViewModel> {
        viewModelFactoryProducer()
    }
    /**
     * One adapter per fragment instance, attached to the list again on every onViewCreated.
     */
    private val adapter = AccountsAdapter(true)

    /**
     * Null until onCreateView adds the button; after that it is expanded or hidden whenever
     * selection mode changes.
     */
    private var deleteButton: HexView? = null
    /**
     * Set after starting an add or confirming an unlink, and never reset here, so every later back
     * or up press shows the ad.
     */
    private var dataChanged: Boolean = false

    private val interstitialAd = AdsManager.getInstance()

    /**
     * Holds the disposal of the current unlink dialog's subscription; it runs before a new dialog
     * opens and in onDestroyView.
     */
    private var unlinkDisposer: (() -> Unit)? = null

    init {
        setHasOptionsMenu(true)
    }

    fun getViewModel(): InstagramAuthViewModel {
        return authViewModel
    }

    // An ad is shown on leaving once the linked accounts were changed
    override fun interceptBackPress(): Boolean {
        if (dataChanged) interstitialAd.showInterstitialAd()
        // Returns true whether or not the ad was shown.
        return true
    }

    /**
     * ResourceType is suppressed because the button is given the literal id 100 instead of a
     * generated resource id.
     */
    @SuppressLint("ResourceType")
    private fun addDeleteButton(container: ViewGroup) {
        deleteButton = HexView(context)
        deleteButton?.id = 100
        deleteButton?.setIconResId(R.drawable.ic_delete_white_24dp)
        deleteButton?.setOnClickListener(::onDeleteClick)
        // A 64dp square pinned to the bottom-end corner with 16dp margins. These are
        // ConstraintLayout params, so the placement relies on the root view being a
        // ConstraintLayout.
        val params = ConstraintLayout.LayoutParams(
            container.context.dpToPx(64),
            container.context.dpToPx(64),
        )
        params.endToEnd = ConstraintSet.PARENT_ID
        params.bottomToBottom = ConstraintSet.PARENT_ID
        params.bottomMargin = container.context.dpToPx(16)
        params.marginEnd = container.context.dpToPx(16)
        container.addView(deleteButton, params)
    }

    private fun onDeleteClick(view: View) {
        showUnlinkDialog()
    }

    private fun checkNetwork(): Boolean {
        // With no activity this returns false and shows no snackbar.
        val context = activity ?: return false
        val isConnected = NetworkMonitor.getInstance(context).isConnected()
        if (!isConnected) {
            // The snackbar appears only while the view exists; the method returns false either
            // way.
            view?.let { showSnackbar(it, R.string.check_network) }
            return false
        }
        return true
    }

    private fun onAddAccount() {
        val activity = activity ?: return
        val viewModel = getViewModel()
        // When the view model reports no connection, an info dialog is shown and the add dialog
        // never opens.
        if (!viewModel.checkConnectionAvailable()) {
            InfoDialog.builder()
                .messageRes(R.string.not_available_right_now)
                .setPositiveButton(R.string.ok)
                .show(activity.supportFragmentManager)
        } else {
            // Only a success value of 2 starts Instagram auth and sets dataChanged. For example, 1
            // or null does nothing. The subscription is added to CoreFragment's createDisposable.
            AddAccountFragment.show(activity).subject
                .doOnSuccess {
                    // The network is checked again after the choice is made; if the device is
                    // offline, a snackbar is shown and auth is not started.
                    if (!checkNetwork()) return@doOnSuccess
                    if (it != null && it == 2) {
                        viewModel.startInstagramAuth(activity)
                        dataChanged = true
                    }
                }
                .subscribe()
                .also { createDisposable.add(it) }
        }
    }

    private fun showUnlinkDialog() {
        // Disposes the previous dialog's subscription so that only the newest dialog's result
        // takes effect.
        unlinkDisposer?.invoke()
        val disposable = InfoDialog.builder()
            .icon(R.drawable.logo_unlink)
            .title(resources.getString(R.string.unlink_social_account))
            .message(resources.getString(R.string.unlink_social_account_message))
            .setNegativeButton(R.string.cancel)
            .setPositiveButton(R.string.unlink)
            .show(parentFragmentManager)
            .getResult()
            .doOnSuccess {
                // A result of 100 reads selectedAccounts, clears the selection, passes the list
                // that was read to persistAccounts and sets dataChanged; any other result only
                // clears the selection.
                if (it == 100) {
                    val selected = adapter.selectedAccounts
                    adapter.clearSelection()
                    getViewModel().persistAccounts(selected)
                    dataChanged = true
                } else {
                    adapter.clearSelection()
                }
            }
            .subscribe()
        unlinkDisposer = { disposable.dispose() }
    }

    override fun onDestroyView() {
        // Disposed before the view goes so that a late dialog result no longer reaches the adapter
        // or view model.
        unlinkDisposer?.invoke()
        unlinkDisposer = null
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_account_manager, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_add_account -> {
                onAddAccount()
                // This returns from onOptionsItemSelected directly, not just from the when branch.
                return true
            }
            else -> false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)?.apply {
            // The root inflated by CoreFragment receives the delete button; the cast throws if
            // that root is not a ViewGroup.
            addDeleteButton(this as ViewGroup)
        }
    }

    fun interceptNavigateUp(): Boolean {
        // Uses the same ad rule as back press but returns false.
        if (dataChanged) interstitialAd.showInterstitialAd()
        return false
    }

    override fun onResume() {
        super.onResume()
        // A new subscription is made on each resume and tracked in resumeDisposable. Progress
        // shows on subscribe and is hidden by the first list, an error or termination. For
        // example, emitting an empty list shows emptyBlock, empties the adapter and hides
        // progress.
        val disposable = getViewModel().observeAccounts()
            .doOnNext {
                binding.emptyBlock.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
                adapter.setAccounts(it)
                binding.progress.root.visibility = View.GONE
            }
            .doOnError {
                binding.progress.root.visibility = View.GONE
            }
            .doOnSubscribe {
                binding.progress.root.visibility = View.VISIBLE
            }
            .doFinally {
                binding.progress.root.visibility = View.GONE
            }
            .subscribe()
        resumeDisposable.add(disposable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as? MainActivity)?.apply {
            // The title and navigation mode are set only when the host is MainActivity; the as?
            // cast skips this for any other activity.
            val title = getString(R.string.accounts)
            setTitle(title, Gravity.CENTER)
            setNavigationMode(2)
        }
        getViewModel().state.observe(viewLifecycleOwner) {
            // Error, ErrorWithCode and EmptyHint show progress. EmptyError, Info and Hint hide it,
            // and only Hint also passes its message to showError.
            when (it) {
                is Message.Error -> binding.progress.root.visibility = View.VISIBLE
                is Message.ErrorWithCode -> binding.progress.root.visibility = View.VISIBLE
                is Message.EmptyError -> binding.progress.root.visibility = View.GONE
                is Message.Info -> binding.progress.root.visibility = View.GONE
                is Message.Hint -> {
                    binding.progress.root.visibility = View.GONE
                    showError(it.message)
                }
                is Message.EmptyHint -> binding.progress.root.visibility = View.VISIBLE
            }
        }
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.adapter = adapter
        adapter.selectionModeLiveData.observe(viewLifecycleOwner) {
            if (it) deleteButton?.expand() else deleteButton?.hide()
        }
        // Tapping the empty-state logo does the same as the add menu item.
        binding.emptyLogo.setOnClickListener(::onAddAccountClick)
    }

    private fun onAddAccountClick(view: View) {
        onAddAccount()
    }

    private object AccountManagerBinder : (View) -> FragmentAccountManagerBinding {
        override fun invoke(view: View): FragmentAccountManagerBinding {
            return FragmentAccountManagerBinding.bind(view)
        }
    }

    companion object {

        fun show(activity: FragmentActivity) {
            showInContainer(activity, null)
        }

        fun showInContainer(activity: FragmentActivity, args: Bundle? = null) {
            val tag = AccountManagerFragment::class.java.simpleName
            val fragmentManager = activity.supportFragmentManager
            // Does nothing if a fragment with this tag is already in the manager.
            if (fragmentManager.findFragmentByTag(tag) == null) {
                // Built with the activity's view-model factory; the no-argument constructor covers
                // system re-creation with the application's factory.
                val fragment = AccountManagerFragment { createViewModelFactory(activity) }
                if (fragment.isAdded) return
                if (fragment.arguments == null)
                    fragment.arguments = args
                else
                    fragment.arguments?.putAll(args)
                // Replaces the core container and pushes a back-stack entry under the same tag.
                // commitAllowingStateLoss lets this run after state is saved, at the cost of the
                // transaction possibly being lost on restore.
                fragmentManager
                    .beginTransaction()
                    .replace(io.meltelor.core.R.id.container, fragment, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss()
            }
        }

        private fun createViewModelFactory(activity: FragmentActivity): ViewModelProvider.Factory {
            return activity.getViewModelFactory()
        }
    }
}
