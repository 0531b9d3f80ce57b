package extensions

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.CompletableTransformer
import io.reactivex.rxjava3.core.SingleTransformer
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Scheduler pairs applied with compose: the work runs on the io scheduler and the result is
 * delivered on the main thread.
 */
object RxTransformers {

    @JvmStatic
    fun <T : Any> singleSchedulers(): SingleTransformer<T, T> = SingleTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun <T : Any> singleTransformer(): SingleTransformer<T, T> = singleSchedulers()

    @JvmStatic
    fun completableSchedulers(): CompletableTransformer = CompletableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
