/*
 * Stand-in for com.google.android.ump:user-messaging-platform (Google UMP consent SDK), not served here.
 * No consent server can be reached: an info update answers "consent not required" and no form is ever
 * available. reset() clears the status back to UNKNOWN. Only the members the app calls are here.
 */
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class FormError(val errorCode: Int, val message: String)

class ConsentRequestParameters private constructor(val adMobAppId: String?, val tagForUnderAgeOfConsent: Boolean) {
    class Builder {
        private var appId: String? = null
        private var underAge = false
        fun setAdMobAppId(appId: String?): Builder = apply { this.appId = appId }
        fun setTagForUnderAgeOfConsent(underAge: Boolean): Builder = apply { this.underAge = underAge }
        fun build(): ConsentRequestParameters = ConsentRequestParameters(appId, underAge)
    }
}

interface ConsentInformation {
    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }

    val consentStatus: Int
    val isConsentFormAvailable: Boolean

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener
    )

    fun reset()
}

interface ConsentForm {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(error: FormError?)
    }

    fun show(activity: Activity, listener: OnConsentFormDismissedListener)
}

object UserMessagingPlatform {
    fun interface OnConsentFormLoadSuccessListener {
        fun onConsentFormLoadSuccess(form: ConsentForm)
    }

    fun interface OnConsentFormLoadFailureListener {
        fun onConsentFormLoadFailure(error: FormError)
    }

    private val main = Handler(Looper.getMainLooper())
    private val information = LocalConsentInformation()

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = information

    /** No form exists for a user whose consent is not required. */
    @JvmStatic
    fun loadConsentForm(
        context: Context,
        onSuccess: OnConsentFormLoadSuccessListener,
        onFailure: OnConsentFormLoadFailureListener
    ) {
        main.post { onFailure.onConsentFormLoadFailure(FormError(3, "No available form can be built.")) }
    }

    private class LocalConsentInformation : ConsentInformation {
        /**
         * Held in memory only, so each process starts at UNKNOWN, whereas the SDK keeps the status
         * across app launches.
         */
        override var consentStatus: Int = ConsentInformation.ConsentStatus.UNKNOWN
            private set
        override val isConsentFormAvailable: Boolean get() = false

        override fun requestConsentInfoUpdate(
            activity: Activity,
            params: ConsentRequestParameters,
            onSuccess: ConsentInformation.OnConsentInfoUpdateSuccessListener,
            onFailure: ConsentInformation.OnConsentInfoUpdateFailureListener
        ) {
            // The parameters are ignored, so the under-age tag changes nothing here, unlike the
            // SDK.
            main.post {
                consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED
                onSuccess.onConsentInfoUpdateSuccess()
            }
        }

        override fun reset() {
            consentStatus = ConsentInformation.ConsentStatus.UNKNOWN
        }
    }
}
