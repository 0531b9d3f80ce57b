package app.billing3

import app.rx.ObservableSource
import app.rx.disposable.Disposable
import com.android.billingclient.api.BillingClient

abstract class BillingClientObservable<T> : ObservableSource<T>, Disposable {
    var client: BillingClient? = null
    /**
     * Disposed simply means no client is held; dispose only drops that reference.
     */
    override fun isDisposed(): Boolean = client == null
    override fun dispose() {
        client = null
    }
}
