/*
 * Checks whether an activity is one of a fixed set of ad or billing screens by comparing its
 * localClassName against two lists of class names.
 */
package activities

import android.app.Activity

private val adActivities = listOf(
    "com.google.android.gms.ads.AdActivity",
    "com.google.android.gms.common.api.GoogleApiActivity",
    "com.facebook.ads.AudienceNetworkActivity",
    "com.facebook.ads.internal.ipc.RemoteANActivity",
    "com.yandex.mobile.ads.common.AdActivity"
)

private val billingActivities = listOf(
    "com.android.billingclient.api.ProxyBillingActivity"
)

/**
 * True only when localClassName appears in neither list; it is an exact string match, so a
 * subclass with another name is not caught.
 */
fun Activity.isNotAdOrBillingActivity(): Boolean {
    return localClassName !in adActivities &&
            localClassName !in billingActivities
}
