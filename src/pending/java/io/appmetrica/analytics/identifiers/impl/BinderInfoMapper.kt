/*
 * Casts its argument to a binder and passes it to BinderInfoParser.parse.
 */
package io.appmetrica.analytics.identifiers.impl

import android.os.IBinder

internal object BinderInfoMapper : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return BinderInfoParser.parse(p1 as IBinder?)
    }
}
