/*
 * Tracks which stored account is active and exposes it both as a plain field and as a replaying
 * stream, backed by the account and post DAOs and the persisted active-account id. Construction
 * loads the saved active account, then watches every emitted account and refreshes its token
 * through the API when it nears expiry. Logins exchange an access code for a profile and then
 * insert or update it. Switching loads another row, persists its id and pushes the account to the
 * stream; the load and switch paths set activeAccount before emitting, so reads and subscribers
 * share one instance.
 */
package app.account

import accounts.Account
import android.app.Application
import app.analytics.AppEvents
import app.api.ApiManager
import app.dao.AccountDao
import app.dao.PostDao
import app.log3.AppLog
import app.log3.LogCategory
import app.prefs.AppPreferences
import app.prefs.FlagStore
import app.prefs.ActiveAccountStore
import app.utils.SingleLazy
import com.google.firebase.crashlytics.FirebaseCrashlytics
import crypto.rsa.RsaCipher
import database.DatabaseManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class AccountManager(context: Application) {

    private val accountDao: AccountDao = DatabaseManager.getInstance().accountDao
    private val postDao: PostDao = DatabaseManager.getInstance().postDao
    private val appPreferencesImpl: ActiveAccountStore = AppPreferences(context)
    /**
     * The same AppPreferences object is viewed through a second interface; the cast throws at
     * construction if it does not implement FlagStore.
     */
    private val appPreferences: FlagStore = appPreferencesImpl as FlagStore
    private val authApi: ApiManager = ApiManager.getInstance()

    /**
     * The subject has no seed value, so subscribers receive nothing until the initial load or a
     * switch emits an account, and then get the latest one replayed.
     */
    private val accountSubject = BehaviorSubject.create<Account>()

    /**
     * If building the cipher throws, runCatching leaves this null and resolveUserTag falls back to
     * a fixed tag.
     */
    private var rsaCrypto: RsaCipher? = runCatching {
        RsaCipher(
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA71UWWNpAcv6Yz//2FcDTeqsQZ3IJHybft8o9JqbOU/c0opWbsWjn/EM59x63ZEJyMd8dTq2K4ttLeuPEH03BTAzpnTpWp9PsQUwvv032JIi+jkxe8d1Gndqol/qfPvDkwbDgyxLwE1T0Dq/7rFR1zoeGT9njpjU+U1722W9CCOuEypOqjvYMP8d1S6bInP1rrwtoYSq2ftIMM4jz7tON8C2LUuQo8Idy5BuTqIugA1U+AhMTHGbEvEByF6C6+SH6juCCs1b5yhM1DQO18bFczY13onADuJVYzPaliA/TI0MeW2/3BftV/NSe+t4PaRk9Na5JmdWhfdxsaSTfUuxoFwIDAQAB", ""
        )
    }.getOrNull()

    /**
     * This holds Account.createDefault() until the initial fetch completes, so token and id reads reflect
     * that empty account until then.
     */
    private var activeAccount: Account =
        Account.createDefault()


    /**
     * The companion extends SingleLazy with the constructor reference, so instances are built from
     * an Application through it.
     */
    companion object : SingleLazy<AccountManager, Application>(::AccountManager)


    init {
        // Errors from this load are swallowed by the empty handler, and activeAccount then stays
        // at its default.
        fetchAccount(appPreferencesImpl.getActiveAccountId())
            .doOnSuccess { account ->
                AppLog.verbose(LogCategory.ACCOUNT, "Initial active Account: ${account.igUsername}")
                activeAccount = account
                accountSubject.onNext(account)
            }
            .subscribe({ }, { })

        // This is subscribed after the initial load, but the BehaviorSubject replays its latest
        // account, so an account emitted synchronously during the load still reaches this
        // refresher.
        accountSubject
            .filter { it.authToken.isNotEmpty() }
            .filter { isExpiringSoon(it) }
            .doOnNext { account ->
                AppLog.verbose(LogCategory.ACCOUNT, "refreshing token for $account")
                authApi.refreshAccessToken(account.authToken)
                    .map { dto ->
                        account.authToken = dto.accessToken
                        account.tokenExpireAt = System.currentTimeMillis()
                            .plus(TimeUnit.SECONDS.toMillis(dto.expiresIn))
                        account
                    }
                    .map { updateAccount(it) }
                    .doOnSuccess {
                        AppEvents.trackTokenRefreshSuccess()
                        AppLog.verbose(
                            LogCategory.ACCOUNT,
                            "Account accessToken refreshed to " + it.formatTokenExpireAt()
                        )
                    }
                    .doOnError {
                        AppLog.logCrashlyticsFormatted(
                            LogCategory.ACCOUNT,
                            "Error on Account token refresh",
                            it
                        )
                        AppEvents.trackTokenRefreshFailed()
                        FirebaseCrashlytics.getInstance().recordException(it)
                    }
                    .subscribe({ }, { })
            }
            .doOnError {
                AppLog.logCrashlyticsFormatted(
                    LogCategory.ACCOUNT,
                    "Error on Account token refresher",
                    it
                )
            }
            .subscribe()
    }

    /**
     * Posts are deleted before the account row; the active account, stored id and stream are left
     * unchanged.
     */
    fun deleteAccount(accountId: String) {
        AppEvents.trackSocialAccountRemoved()
        postDao.deleteByAccountId(accountId)
        accountDao.deleteByUserId(accountId)
    }

    fun observeAccount(accountId: String): Single<Account> {
        // This is the same lookup as fetchAccount and also yields a default account rather than an
        // error when the row is missing.
        return accountDao.observeByUserId(accountId).defaultIfEmpty(Account.createDefault())
    }

    fun getAccessToken(): String {
        return activeAccount.authToken
    }

    fun getActiveAccount(): Account {
        return activeAccount
    }

    fun getActiveAccountFlow(): Observable<Account> {
        return accountSubject
    }


    fun getAccountCount(): Single<Int> {
        return accountDao.countAccounts()
    }

    fun getAccounts(): Observable<List<Account>> {
        return accountDao.getAll()
            .toObservable()
            .distinctUntilChanged()
            .doOnNext {
                AppLog.debug(LogCategory.ACCOUNT, "AccountDao. update ${it.size}")
            }
    }

    fun isLoggedIn(): Boolean {
        return getAccessToken().isNotEmpty()
    }

    fun getActiveAccountId(): String {
        return activeAccount.igUserId
    }

    fun saveNewAccount(account: Account) {
        AppEvents.trackSocialAccountAdded(account.authType)
        // The account-saved flag is set only when isAccountSaved() is false, so an existing choice is kept.
        if (!appPreferences.isAccountSaved()) {
            appPreferences.setAccountSaved(true)
        }
        accountDao.insertAll(account)
    }

    fun updateAccountSecret(account: Account) {
        // Only the user id and updatedAt are passed to the DAO; the token fields are not written
        // here.
        accountDao.updateSync(
            account.igUserId, account.updatedAt
        )
    }

    fun loginWithAccessCode(accessCode: String): Single<Account> {
        return authApi.getAccessToken(accessCode)
            .flatMap(authApi::fetchUserProfile)
            .map { account ->
                val existingAccount = accountDao.findByUsername(account.igUsername)
                if (existingAccount == null) {
                    saveNewAccount(account)
                } else {
                    AppLog.logCrashlytics(
                        LogCategory.ACCOUNT,
                        "Already exists $existingAccount. Updating"
                    )
                    // For a known account only the token and its expiry are updated, and no added
                    // event is tracked.
                    updateAccount(account)
                }
                account
            }
            .doOnError {
                AppLog.logCrashlyticsFormatted(
                    LogCategory.ACCOUNT,
                    "Error on getToken %s",
                    it.localizedMessage
                )
            }
    }


    fun switchAccount(accountId: String) {
        // The comparison is against the persisted id, not activeAccount, so a switch still runs
        // while the initial load has not finished.
        if (appPreferencesImpl.getActiveAccountId() == accountId) {
            AppLog.logCrashlytics(
                LogCategory.ACCOUNT,
                "Ignore Switch to Account = ${activeAccount.igUsername}"
            )
            return
        }

        fetchAccount(accountId)
            .doOnSuccess { account ->
                activeAccount = account
                AppLog.logCrashlytics(
                    LogCategory.ACCOUNT,
                    "Switch to Account = ${activeAccount.igUsername}"
                )
                // The id is persisted only after the row loads; if the row is missing, the default
                // account becomes active under this id.
                appPreferencesImpl.setActiveAccountId(accountId)
                AppEvents.trackSocialAccountSelected()
                accountSubject.onNext(account)
                FirebaseCrashlytics.getInstance().setCustomKey("user", resolveUserTag(account))
            }
            .doOnError {
                AppLog.errorWithThrowable(LogCategory.ACCOUNT, "Error on Account update", it)
            }
            .subscribe()
    }


    // The username is only reported to crash logs in encrypted form.
    private fun resolveUserTag(account: Account): String {
        return when {
            account.isDefaultUser() -> "default"
            else -> rsaCrypto?.encrypt(account.igUsername) ?: "crypto"
        }
    }


    fun updateAccount(account: Account): Account {
        accountDao.updateAuthToken(account.igUserId, account.authToken, account.tokenExpireAt)
        return account
    }

    private fun fetchAccount(accountId: String): Single<Account> {
        // A missing row yields Account.createDefault() rather than an error.
        return accountDao.observeByUserId(accountId).defaultIfEmpty(Account.createDefault())
    }

    // True when the token is still valid but expires within ten days.
    private fun isExpiringSoon(account: Account): Boolean {
        val time = account.tokenExpireAt - System.currentTimeMillis().toLong()
        // An expiry three days ahead gives 259,200,000 ms, which is below 864,000,000, so this
        // returns true; an already expired token gives a negative value and returns false.
        return time > 0 && time < TimeUnit.DAYS.toMillis(10)
    }
}
