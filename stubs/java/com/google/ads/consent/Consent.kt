/*
 * Stand-in for com.google.android.ads.consent:consent-library (legacy Google Consent SDK), not served
 * here. No consent server can be reached: the status is what was last set on this device (UNKNOWN at
 * first), and an info update answers with it. Only the members the app calls are here.
 */
package com.google.ads.consent

import android.content.Context
import android.os.Handler
import android.os.Looper

enum class ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }

interface ConsentInfoUpdateListener {
    fun onConsentInfoUpdated(consentStatus: ConsentStatus)
    fun onFailedToUpdateConsentInfo(reason: String)
}

class ConsentInformation private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE)
    private val main = Handler(Looper.getMainLooper())

    var consentStatus: ConsentStatus
        get() = ConsentStatus.valueOf(prefs.getString("consent_status", ConsentStatus.UNKNOWN.name)!!)
        set(value) {
            prefs.edit().putString("consent_status", value.name).apply()
        }

    fun requestConsentInfoUpdate(publisherIds: Array<String>, listener: ConsentInfoUpdateListener) {
        main.post { listener.onConsentInfoUpdated(consentStatus) }
    }

    companion object {
        @Volatile
        private var instance: ConsentInformation? = null

        @JvmStatic
        fun getInstance(context: Context): ConsentInformation =
            instance ?: synchronized(this) {
                instance ?: ConsentInformation(context.applicationContext).also { instance = it }
            }
    }
}
