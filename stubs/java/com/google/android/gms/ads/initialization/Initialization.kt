/*
 * Stand-in for com.google.android.gms:play-services-ads initialization types (see ../Ads.kt).
 */
package com.google.android.gms.ads.initialization

class InitializationStatus(val adapterStatusMap: Map<String, AdapterStatus>)

/**
 * Carries no initialization state, unlike the SDK's AdapterStatus.
 */
class AdapterStatus(val description: String, val latency: Int)

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
