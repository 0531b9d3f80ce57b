/*
 * Stand-in for com.yandex.android:mobileads (Yandex Mobile Ads SDK), not served here: no ad network can
 * be reached. Every load ends with a "no fill" error, reported on the main thread, so nothing is ever
 * shown. Only the members the app calls are here.
 */
package com.yandex.mobile.ads.common

import android.content.Context
import android.os.Handler
import android.os.Looper

class AdError(val description: String)

class AdRequestError(val code: Int, val description: String) {
    companion object Code {
        const val INTERNAL_ERROR = 1
        const val INVALID_REQUEST = 2
        const val NETWORK_ERROR = 3
        const val NO_FILL = 4
    }
}

interface ImpressionData {
    val rawData: String
}

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}

class AdRequestConfiguration private constructor(val adUnitId: String) {
    class Builder(private val adUnitId: String) {
        fun build(): AdRequestConfiguration = AdRequestConfiguration(adUnitId)
    }
}

fun interface InitializationListener {
    fun onInitializationCompleted()
}

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: InitializationListener) {
        NoFill.post { listener.onInitializationCompleted() }
    }
}

/** Posts the network's answer on the main thread; the answer is always "no fill". */
object NoFill {
    private val main = Handler(Looper.getMainLooper())
    fun post(block: () -> Unit) {
        main.post(block)
    }

    fun error() = AdRequestError(AdRequestError.NO_FILL, "Ad request completed successfully, but there are no ads available.")
}
