package extensions

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.CompletableTransformer
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.SingleTransformer
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Scheduler pairs for compose(): the work runs on a background scheduler and the results arrive on
 * the main thread.
 */
object RxTransformers {
    @JvmStatic
    fun <T : Any> singleSchedulers(): SingleTransformer<T, T> = SingleTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun <T : Any> singleTransformer(): SingleTransformer<T, T> = singleSchedulers()

    @JvmStatic
    fun <T : Any> ioSchedulers(): SingleTransformer<T, T> = singleSchedulers()

    /**
     * GPU filter work stays on one background thread, in order.
     */
    @JvmStatic
    fun <T : Any> gpuSchedulers(): SingleTransformer<T, T> = SingleTransformer {
        it.subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun <T : Any> observableSchedulers(): ObservableTransformer<T, T> = ObservableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun completableSchedulers(): CompletableTransformer = CompletableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
