/*
 * Maps a binder to the advertising-id interface: null yields null, a local implementation in the
 * same process is returned directly, and otherwise a proxy wraps the remote binder. Input that is
 * not a binder fails the cast.
 */
package io.appmetrica.analytics.identifiers.impl

import android.os.IBinder

internal object AdvIdBinderMapper : (Any?) -> Any? {

    override fun invoke(p1: Any?): YandexAdvIdInterface? {
        val iBinder = p1 as IBinder?
        if (iBinder == null) {
            return null
        }
        val yandexAdvIdInterface =
            iBinder.queryLocalInterface("com.yandex.android.advid.service.YandexAdvIdInterface") as? YandexAdvIdInterface
        return if (yandexAdvIdInterface != null) {
            yandexAdvIdInterface
        } else {
            YandexAdvIdProxy(iBinder)
        }
    }
}
