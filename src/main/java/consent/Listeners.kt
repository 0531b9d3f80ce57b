/*
 * Holds the legacy Consent SDK status as a replaying stream and refreshes it from the network
 * whenever an AdMob app id is set. Subscribers to consentStatuses() get the cached status at once,
 * then each status a refresh publishes. setup() must run once before instance() or getInstance(),
 * which otherwise throw.
 */
package consent

import android.app.Application
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.lang.ref.WeakReference

/**
 * Keeps the legacy (Consent SDK) consent status and tells click listeners and subscribers about it.
 */
class Listeners private constructor(application: Application) {

    /** A party that wants to hear about consent (e.g. the main activity). */
    interface ClickListener

    private val information = ConsentInformation.getInstance(application)
    /**
     * Seeded with the status the SDK has cached, so a new subscriber never waits for the first
     * refresh.
     */
    private val statuses = BehaviorSubject.createDefault(information.consentStatus)
    private val listeners = mutableListOf<WeakReference<ClickListener>>()

    var adMobAppId: String? = null
        set(value) {
            field = value
            // Setting an id starts a request at once; setting null only stores it, since refresh()
            // then returns early.
            refresh()
        }

    fun consentStatuses(): Observable<ConsentStatus> = statuses

    fun addListener(listener: ClickListener) {
        // Prunes listeners that were garbage collected before adding, so the list does not fill
        // with dead references.
        listeners.removeAll { it.get() == null }
        listeners.add(WeakReference(listener))
    }

    /** Asks for the current status again and publishes it. */
    fun refresh() {
        val appId = adMobAppId ?: return
        information.requestConsentInfoUpdate(arrayOf(appId), object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                statuses.onNext(consentStatus)
            }

            override fun onFailedToUpdateConsentInfo(reason: String) {
                // On failure the cached status is republished, so each refresh still emits a
                // value.
                statuses.onNext(information.consentStatus)
            }
        })
    }

    companion object {
        @Volatile
        private var instance: Listeners? = null

        @JvmStatic
        fun setup(application: Application) {
            if (instance == null) {
                // The second check inside the lock keeps two racing callers from building two
                // instances.
                synchronized(this) {
                    if (instance == null) instance = Listeners(application)
                }
            }
        }

        @JvmStatic
        fun instance(): Listeners = requireNotNull(instance) { "Listeners.setup was not called" }

        @JvmStatic
        fun getInstance(): Listeners = instance()
    }
}
