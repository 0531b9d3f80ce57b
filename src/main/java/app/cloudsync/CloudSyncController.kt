package app.cloudsync

import android.app.Application
import android.content.Context
import android.telephony.TelephonyManager
import extensions.blockingGetWithTimeout
import extensions.dayOfYear
import extensions.toMinutes
import api.dto.BaseResponse
import api.dto.UserHeartBeatDto
import api.dto.UserPurchaseDto
import api.dto.BillingRequest as UserPurchasesDto
import app.account.AccountManager
import app.account.BoardManager
import app.account.MediaRepository
import app.account.PostRepository
import app.api.ApiManager
import app.billing.BillingManager
import app.config.PlanInfo
import app.gallery.MediaCache
import app.lifecycle.ActivityTracker
import app.prefs.AppPreferences
import app.prefs.UserPrefs
import app.remote.RemoteConfigFlags
import app.utils.SingleLazy
import accounts.Account
import accounts.User
import auth.AuthController
import com.google.firebase.storage.FirebaseStorage
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import mapper.AccountMapper
import syncprefs.SyncPrefs
import syncprefs.SyncPrefsImpl
import com.android.billingclient.api.Purchase as PurchaseRecord
import app.creator.CreatorPreferences
import io.meltelor.AppState
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class CloudSyncController(
    private val application: Application
) {

    companion object : SingleLazy<CloudSyncController, Application>(::CloudSyncController)

    private val storage = FirebaseStorage.getInstance()
    /**
     * The Application passed in must implement PlanInfo, or this cast throws ClassCastException
     * during construction.
     */
    private val appState = application as AppState
    private val mediaCache = MediaCache.getInstance()
    private val authService = AuthController.getInstance()
    private val syncApi = ApiManager.getInstance()
    private val appInfo = AppPreferences(application)
    private val syncPrefs: SyncPrefs = SyncPrefsImpl(application)
    private val preferences = UserPrefs(application)
    private val deviceInfo = AppPreferences(application)
    private val accountManager = AccountManager.getInstance()
    private val boardManager = BoardManager.getInstance()
    private val postRepository = PostRepository.getInstance()
    private val mediaRepository = MediaRepository.getInstance()
    private val accountRequestFactory = AccountMapper()
    private val syncStateSubject: BehaviorSubject<User> = BehaviorSubject.create()

    init {
        // While sync is enabled, start a sync on every auth state emission
        RemoteConfigFlags.fetchRemoteConfig()
            .andThen(RemoteConfigFlags.syncEnabled)
            .filter { isEnabled ->
                CloudLogger.logToCrashlytics("CloudSyncController. Sync ${if (isEnabled) "enabled" else "disabled"}")
                isEnabled
            }
            .flatMapObservable { authService.authenticationStateStream() }
            .doOnNext { startSync() }
            .subscribe()
    }

    private fun sendAccount(account: Account): Single<Account> {
        CloudLogger.logToCrashlytics("CloudSyncController. Attempt to send $account")

        // A non-zero updatedAt marks the account as already sent, so it is returned without a
        // request.
        if (account.updatedAt > 0) {
            CloudLogger.logToCrashlytics("CloudSyncController. Account ${account.igUsername} already synced.")
            return Single.just(account)
        } else {
            val userToken = authService.getToken()
            if (userToken.isEmpty()) {
                CloudLogger.logToCrashlytics("CloudSyncController. Token not ready.")
                return Single.never()
            }

            val request = accountRequestFactory.toModel(account)

            return syncApi.postSocial(userToken, request).map {
                CloudLogger.verbose("CloudSyncController. Account send successful: ${account.igUserId} <-> -")
                // The server timestamp is in seconds and updatedAt is in milliseconds, so 90
                // becomes 90000.
                account.updatedAt = TimeUnit.SECONDS.toMillis(it.timestamp)
                account
            }
        }
    }

    private fun sendHeartBeat(token: String): Completable {
        val isHeartBeatDisabled = !RemoteConfigFlags.syncUhbEnabled
            .blockingGetWithTimeout(false)
        if (isHeartBeatDisabled) {
            CloudLogger.logToCrashlytics("CloudSyncController. HeartBeat disabled")
            return Completable.complete()
        }

        CloudLogger.logToCrashlytics("CloudSyncController. Attempt to send HeartBeat")

        val lastHeartBeatRequestDay = syncPrefs.lastHeartBeatDay
        val calendar = Calendar.getInstance()
        val currentDay = calendar.dayOfYear

        // Only the day-of-year number is compared, not the year. For example, if the last send was
        // on day 45 of one year, it still matches day 45 of the next year.
        if (lastHeartBeatRequestDay == currentDay) {
            CloudLogger.logToCrashlytics("CloudSyncController. HeartBeat is done. Ignore")
            return Completable.complete()
        }

        // With no product ids, an empty appId is sent.
        val appId = BillingManager.getInstance().productIds.firstOrNull() ?: ""
        val deviceInfoTrack = ActivityTracker.getInstance().getPreferences()
        val appTime = deviceInfoTrack.getElapsedMillis().toMinutes
        val telephonyManager = application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val request = UserHeartBeatDto(
            instanceId = CreatorPreferences(application).instanceId,
            os = "android",
            premium = if (appState.isPremium) 1 else 0,
            installVersion = "${appInfo.firstInstallVersionCode}",
            totalAppTime = appTime,
            boardsCount = BoardManager.getInstance().boardCount.blockingGetWithTimeout(-1),
            simCountry = telephonyManager.simCountryIso.lowercase(Locale.US),
            networkCountry = telephonyManager.networkCountryIso.lowercase(Locale.US),
            locale = Locale.getDefault().toString(),
            utmSource = deviceInfo.installReferrerSource,
            utmCampaign = deviceInfo.installReferrerCampaign,
            utmUrl = deviceInfo.installReferrerUrl,
            orderId = appId
        )

        // Errors are logged and swallowed
        return syncApi.updateUser(token, request)
            .doOnSuccess { recordHeartBeat(it) }
            .doOnError(::onHeartBeatError)
            .ignoreElement()
            .onErrorComplete()
    }

    /**
     * This takes the response rather than a Throwable, so the day is stored only after a reply. A
     * failed request leaves the old day in place, so the next sync tries again.
     */
    private fun recordHeartBeat(response: BaseResponse) {
        // The day is read again at response time. A request sent just before midnight and answered
        // after it records the new day.
        val currentDay = Calendar.getInstance().dayOfYear
        syncPrefs.lastHeartBeatDay = currentDay
        CloudLogger.logToCrashlytics("CloudSyncController. HeartBeat complete: ${response.message}")
    }

    private fun onHeartBeatError(throwable: Throwable) {
        CloudLogger.logToCrashlytics("CloudSyncController. Error on HeartBeat: ${throwable.message}")
    }

    private fun startSync() {
        CloudLogger.logToCrashlytics("CloudSyncController. Attempt to start sync...")

        // Sync needs both a signed-in user and a non-empty id token.
        if (!authService.isSignedIn) {
            CloudLogger.logToCrashlytics("CloudSyncController. Authentication required")
            return
        }

        val token = authService.getToken()
        if (token.isEmpty()) {
            CloudLogger.logToCrashlytics("CloudSyncController. Token not ready for sync")
            return
        }

        CloudLogger.logToCrashlytics("CloudSyncController. Starting sync...")

        // Purchases sync runs in its own chain, separate from the heartbeat and account chain
        // below.
        BillingManager.getInstance().observePlanType()
            .filter { it.isNotEmpty() }
            .flatMapCompletable { syncPurchases() }
            .subscribe()

        // Kotlin evaluates syncAccounts() here, while the chain is being built. Its sign-in and
        // user-id checks therefore run now, before the heartbeat request is made.
        sendHeartBeat(token)
            .andThen(syncAccounts())
            .doOnComplete {
                CloudLogger.logToCrashlytics("CloudSyncController. Sync complete")
            }
            .doOnError {
                CloudLogger.errorWithThrowable("CloudSyncController. Sync error", it)
            }
            .subscribe()
    }

    private fun syncAccounts(): Completable {
        CloudLogger.logToCrashlytics("CloudSyncController. Attempt to sync Accounts")
        if (!authService.isSignedIn) {
            CloudLogger.logToCrashlytics("CloudSyncController. Authentication required. Accounts sync failed.")
            return Completable.never()
        }
        if (authService.getToken().isEmpty()) {
            CloudLogger.logToCrashlytics("CloudSyncController. Token not ready.")
            return Completable.never()
        }

        return accountManager.getAccounts()
            .concatMapIterable { accounts ->
                // Update last account sync time
                val maxSyncTime = accounts.maxByOrNull { account -> account.updatedAt }?.updatedAt ?: 0L
                updateAccountSyncTime(maxSyncTime)

                // Filter accounts to sync
                val previousAccountSyncTime = syncPrefs.lastAccountSyncTime
                val accountsToSync = accounts.filter { account -> account.updatedAt == 0L || account.updatedAt > previousAccountSyncTime }
                CloudLogger.logToCrashlytics("CloudSyncController. Syncing ${accountsToSync.size} account(s)")

                accountsToSync
            }
            .concatMapSingle { sendAccount(it) }
            .doOnNext { activeAccount ->
                // Update sync info for account
                CloudLogger.logToCrashlytics("CloudSyncController. Update account sync ${activeAccount.igUsername} aid = ${activeAccount.externalId}")
                // Each sent account is stored again with its new updatedAt, so the next run skips
                // it.
                accountManager.updateAccountSecret(activeAccount)
            }
            .doOnError { throwable ->
                CloudLogger.logToCrashlytics("CloudSyncController. Error on account sync: ${throwable.message}")
            }
            .ignoreElements()
            .onErrorComplete()
    }

    private fun syncPurchases(): Completable {
        CloudLogger.logToCrashlytics("CloudSyncController. Attempt to sync UserPurchases")

        if (!authService.isSignedIn) {
            CloudLogger.logToCrashlytics("CloudSyncController. Authentication required. Purchase sync failed.")
            return Completable.never()
        }
        val token = authService.getToken()
        if (token.isEmpty()) {
            CloudLogger.logToCrashlytics("CloudSyncController. Token not ready.")
            return Completable.never()
        }

        val productIds = BillingManager.getInstance().productIds
        val currentPurchases = productIds
            .joinToString(separator = "")
        // Ids are joined in list order, so the same ids in a different order give a different hash
        // and trigger a resend.
        val currentPurchasesHash = md5(currentPurchases)

        // Compare hash and do not send data if hash equal
        if (syncPrefs.purchaseHash == currentPurchasesHash) {
            CloudLogger.logToCrashlytics("CloudSyncController. No Purchase Updates. Ignore")
            return Completable.complete()
        } else {
            // Each product id becomes its own record, built with an empty second field.
            val googleRecords = productIds.map { sku -> PurchaseRecord("{\"orderId\":\"$sku\"}", "") }
            val records = googleRecords.map { record ->
                UserPurchaseDto(
                    orderId = record.orderId ?: "",
                    origin = "gp",
                    autoRenewing = if (record.isAutoRenewing) 1 else 0
                )
            }
            val request = UserPurchasesDto(records)

            // Errors are logged and swallowed
            return syncApi.createDtoPost(token, request)
                .doOnSuccess {
                    // The hash is saved only on success. After an error, the next sync sends the
                    // same purchases again.
                    syncPrefs.purchaseHash = currentPurchasesHash
                    CloudLogger.logToCrashlytics("CloudSyncController. Sync UserBilling complete: ${it.message}")
                }
                .doOnError { throwable ->
                    CloudLogger.logToCrashlytics("CloudSyncController. Error on Purchases sync: ${throwable.message}")
                }
                .ignoreElement()
                .onErrorComplete()
        }
    }

    private fun updateAccountSyncTime(accountUpdatedAt: Long) {
        // The stored time only moves forward. Equal or older values are ignored.
        if (syncPrefs.lastAccountSyncTime < accountUpdatedAt) {
            CloudLogger.verbose("CloudSyncController. Update Account sync $accountUpdatedAt")
            syncPrefs.lastAccountSyncTime = accountUpdatedAt
        }
    }

    /**
     * Returns an empty string when MD5 is unavailable.
     */
    fun md5(input: String): String {
        var result = ""
        try {
            val md = MessageDigest.getInstance("MD5")
            val bytes = input.toByteArray(Charset.forName("US-ASCII"))
            md.update(bytes, 0, input.length)
            val digest = md.digest()
            // The digest is 16 bytes, and 16 shl 1 gives the format "%032x". Leading zero bytes
            // are kept as zeros, so the result is always 32 lowercase hex characters.
            result = String.format("%0" + (digest.size shl 1) + "x", BigInteger(1, digest))
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return result
    }

}
