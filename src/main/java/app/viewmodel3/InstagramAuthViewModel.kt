package app.viewmodel3

import gi.NetworkMonitor
import app.util.DiffCheck
import androidx.fragment.app.FragmentActivity
import app.remote.RemoteConfigFlags
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.meltelor.MeltelorApplication
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.exceptions.AuthException
import io.meltelor.social.instagram.ui.InstagramBasicDisplayAuthDialog
import app.account.AccountManager
import app.account.BoardManager
import app.config.PlanInfo
import database.DatabaseManager
import java.util.concurrent.TimeUnit
import accounts.Account
import app.log3.AppLog
import app.log3.LogCategory
import core.ui.Message
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.CompletableEmitter

/**
 * Instagram account connection state
 */
class InstagramAuthViewModel(appState: PlanInfo) : BaseStateViewModel<PlanInfo>(appState) {

    /**
     * Database interface
     */
    private val databaseManager = DatabaseManager.getInstance()

    /**
     * Social accounts operation handler
     */
    private val accountManager = AccountManager.getInstance()

    /**
     * The board manager. Gets the default account when the current account is removed.
     */
    private val boardManager = BoardManager.getInstance()

    /**
     * Resets the view state.
     */
    private fun onAuthStopped() {
        // Both stop and cancel return the view to the same idle state.
        setState(Message.EmptyError)
    }

    /**
     * Resets the view state.
     */
    private fun onAuthCancelled() {
        setState(Message.EmptyError)
    }

    /**
     * Removes the accounts inside a database transaction.
     *
     * @param accounts The accounts to remove.
     * @param emitter The emitter to complete afterwards.
     */
    private fun saveAccounts(accounts: List<Account>, emitter: CompletableEmitter) {
        // All deletes for the list run inside one transaction. The emitter is completed from
        // inside that block.
        databaseManager.runInTransaction {
            removeAccounts(accounts, emitter)
        }
    }

    /**
     * Removes the accounts from the database, resetting the board account if the current one is removed.
     */
    private fun removeAccounts(accounts: List<Account>, emitter: CompletableEmitter) {
        for (account in accounts) {
            // Only the account currently selected in accountManager triggers the reset. The board
            // is moved to Account.empty() before that account is deleted, so it is never left
            // pointing at a removed id.
            if (accountManager.getActiveAccountId() == account.igUserId)
                boardManager.updateLinkedAccount(Account.createDefault())

            accountManager.deleteAccount(account.igUserId)
        }

        // Reached only after every delete. If a delete throws, the emitter is never completed.
        emitter.onComplete()
    }

    /**
     * Load social account info by username
     *
     * @param username Social account username
     * @return account info
     */
    private fun fetchAccount(username: String): Single<Account> {
        setState(Message.EmptyHint)
        // The loading state is set when the load is built, before any result exists.
        return accountManager.loginWithAccessCode(username).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
    }

    /**
     * Auth error handler
     */
    private fun onAuthError(e: Throwable) {
        // Only AuthException messages are shown to the user, with a fixed text when the message is
        // null. Other errors are logged and leave the state unchanged.
        if (e is AuthException)
            setState(Message.Hint(e.message ?: "Authentication error"))
        else
            logAuthError(e)
    }

    /**
     * Logs an auth error.
     */
    private fun logAuthError(e: Throwable) {
        AppLog.errorWithThrowable(LogCategory.GALLERY, "Error on auth", e)
    }


    /**
     * Removes the accounts from the database.
     *
     * @param accounts The list of social accounts to remove
     */
    fun persistAccounts(accounts: List<Account>) {
        Completable.create { e -> saveAccounts(accounts, e) }
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .subscribe({}, { AppLog.errorWithThrowable(LogCategory.GALLERY, "Error on account removal", it) })
    }

    /**
     * Observes the stored accounts on the main thread.
     *
     * @return The observable that emits the accounts.
     */
    fun observeAccounts(): Observable<List<Account>> {
        return accountManager.getAccounts().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * Blocks for the result of the check, waiting at most 200 ms.
     *
     * @return The result of the check.
     */
    fun checkConnectionAvailable(): Boolean {
        return RemoteConfigFlags.loginViaInstagramEnabled
                .timeout(200, TimeUnit.MILLISECONDS, io.reactivex.rxjava3.schedulers.Schedulers.computation())
                .onErrorReturnItem(true)
                .blockingGet()
    }

    /**
     * Starts the Instagram auth dialog and loads the authorized account.
     *
     * @param activity The fragment activity.
     */
    fun startInstagramAuth(activity: FragmentActivity) {
        DiffCheck.check(MeltelorApplication.instance)
        // DiffCheck runs even when offline. With no connection the method returns without changing
        // state or showing anything.
        if (!NetworkMonitor.getInstance(activity.application).isConnected()) return

        // Errors from fetchAccount go to onAuthError. Both stop and cancel end in the idle state.
        InstagramBasicDisplayAuthDialog.show(activity)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .defaultIfEmpty("")
                .flatMapMaybe { s -> if (s.isEmpty()) io.reactivex.rxjava3.core.Maybe.empty<Account>() else fetchAccount(s).toMaybe() }
                .doOnError { onAuthError(it) }
                .ignoreElement()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError { logAuthError(it) }
                .doFinally { onAuthStopped() }
                .doOnTerminate { onAuthCancelled() }
                .subscribe({}, {})
    }
}
