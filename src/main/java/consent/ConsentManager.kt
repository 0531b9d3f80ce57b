/*
 * Tracks the user's ad consent through the User Messaging Platform and shows the consent form when
 * one is needed. requestConsentUpdate fetches the current status. Its success callback publishes
 * that status on statusSubject and loads the form if one exists, and onFormLoaded then stores the
 * form and emits true on formAvailable. acquireConsent shows the stored form only when the status
 * calls for it, and dismissing the form republishes the status and loads a new form. A separate
 * legacy status stream from Listeners keeps the personalized flag, which the query methods count
 * as consent on its own.
 */
package consent

import android.app.Activity
import android.app.Application
import com.google.ads.consent.ConsentStatus
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import app.log3.AppLog
import app.utils.PairLazy
import analytics.Analytics

/**
 * Helps to get consent from the user
 */
class ConsentManager(
  private val application: Application,
  private val adMobAppId: String) {

  private val consentInformation = UserMessagingPlatform.getConsentInformation(application)
  private var consentForm: ConsentForm? = null
  /**
   * Starts at UNKNOWN so subscribers get a value before the first update completes; later values
   * are the Int status read from consentInformation.
   */
  private val statusSubject = BehaviorSubject.createDefault(ConsentInformation.ConsentStatus.UNKNOWN)
  /**
   * Seeded from the SDK's cached availability, then set to true once a form actually loads.
   */
  private val formAvailable = BehaviorSubject.createDefault(consentInformation.isConsentFormAvailable)
  /**
   * Holds the latest legacy status from Listeners; when true, the checks below count consent as
   * given whatever the UMP status says.
   */
  private var personalized = false

  init {
    Listeners.setup(application)
    // The empty subscribe() only starts the stream so that doOnNext runs for each legacy status.
    Listeners.instance().consentStatuses()
      .doOnNext(::updatePersonalized)
      .subscribe()

    Listeners.instance().adMobAppId = adMobAppId
  }

  private fun updatePersonalized(status: ConsentStatus) {
    personalized = status === ConsentStatus.PERSONALIZED
  }

  /**
   * Success callback of requestConsentInfoUpdate; it loads the form in advance so acquireConsent
   * can show it without waiting.
   */
  private fun onConsentInfoUpdated() {
    statusSubject.onNext(consentInformation.consentStatus)
    if (consentInformation.isConsentFormAvailable) {
      loadForm()
    }
  }

  private fun logUpdateError(e: FormError) {
    AppLog.debug("Consent.UMP.  Error on consent info update ${e.errorCode} - ${e.message}")
  }

  private fun loadForm() {
    UserMessagingPlatform.loadConsentForm(application, ::onFormLoaded, ::logFormLoadError)
  }

  private fun onFormLoaded(consentForm: ConsentForm) {
    AppLog.debug("Consent.UMP.  Consent form loaded successfully")
    this.consentForm = consentForm
    formAvailable.onNext(true)
  }

  private fun logFormLoadError(e: FormError) {
    AppLog.debug("Consent.UMP.  Error on load consent form ${e.errorCode} - ${e.message}")
  }

  /**
   * Runs when the shown form closes, with or without an error; it loads a new form so
   * acquireConsent has one ready again.
   */
  private fun onFormDismissed(e: FormError?) {
    AppLog.debug("Consent.UMP.  Consent state update: ${consentInformation.consentStatus}")
    statusSubject.onNext(consentInformation.consentStatus)
    loadForm()
  }

  /**
   * Checks consent status.
   * @return true if consent is personalized, obtained or not required
   */
  fun isAdsAllowed(): Boolean = personalized || NOT_REQUIRED.contains(consentInformation.consentStatus)

  fun getFormAvailable(): Observable<Boolean> = formAvailable

  /**
   * With personalized false, status OBTAINED gives true and REQUIRED gives false.
   */
  fun isConsentGranted() =
    personalized || consentInformation.consentStatus === ConsentInformation.ConsentStatus.OBTAINED

  fun isConsentRequired() = !personalized && consentInformation.consentStatus === ConsentInformation.ConsentStatus.REQUIRED
  fun getStatusSubject(): Observable<Int> = statusSubject

  /**
   * Asks for a consent update if needed
   */
  fun requestConsentUpdate(activity: Activity) {
    // The under-age flag is fixed to false, so each request marks the user as not under the age of
    // consent.
    val requestConsentParameters = ConsentRequestParameters.Builder()
      .setAdMobAppId(adMobAppId)
      .setTagForUnderAgeOfConsent(false)
      .build()

    // Results arrive later through onConsentInfoUpdated or logUpdateError; nothing is returned
    // here.
    consentInformation.requestConsentInfoUpdate(activity, requestConsentParameters, ::onConsentInfoUpdated, ::logUpdateError)
  }

  /**
   * Resets user consent.
   */
  fun revokeConsent() {
    AppLog.debug("Consent.UMP.  Consent revoke")
    // reset clears the stored consent, so the status read right after it is the one published to
    // subscribers.
    consentInformation.reset()
    statusSubject.onNext(consentInformation.consentStatus)
    Analytics.consentRevoked()
  }

  /**
   * Asks user to give consent
   */
  fun acquireConsent(activity: Activity) {
    // acquireConsent does nothing until onFormLoaded has stored a form.
    if (consentForm == null) {
      AppLog.debug("Consent.UMP.  Consent form not ready")
      return
    }
    if (activity.isFinishing) {
      AppLog.debug("Consent.UMP.  Error on consent acquire. Activity is finishing")
      return
    }
    // With personalized false and status REQUIRED, this check and isConsentGranted fail but
    // isConsentRequired passes, so the form is shown; OBTAINED or NOT_REQUIRED stop at this first
    // check.
    if (isAdsAllowed()) {
      AppLog.info("Consent.UMP.  Consent is not required")
    } else {
      if (isConsentGranted()) {
        AppLog.info("Consent.UMP.  Consent is granted. Ignore")
      } else {
        if (isConsentRequired()) {
          AppLog.debug("Consent.UMP.  Show consent form")
          Analytics.consentFormShown()
          consentForm?.show(activity, ::onFormDismissed)
        }
      }
    }
  }

  companion object : PairLazy<ConsentManager, Application, String>(::ConsentManager) {
    /**
     * Statuses that let isAdsAllowed return true without the personalized flag.
     */
    private val NOT_REQUIRED = arrayOf(ConsentInformation.ConsentStatus.OBTAINED, ConsentInformation.ConsentStatus.NOT_REQUIRED)
  }
}
