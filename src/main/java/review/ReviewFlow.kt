/*
 * Wraps the Play in-app review API in a Completable that requests review info, launches the review
 * flow with it, and then completes.
 */
package review

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter

class ReviewFlow {

    fun requestReview(activity: Activity): Completable {
        val manager: ReviewManager = ReviewManagerFactory.create(activity)
        // The manager is created at call time, but the request starts only when the Completable is
        // subscribed, and it starts again for each new subscription.
        return Completable.create { requestFlow(manager, activity, it) }
    }

    private fun requestFlow(
            manager: ReviewManager,
            activity: Activity,
            emitter: CompletableEmitter) {

        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { launchFlow(manager, activity, emitter, it) }
    }

    private fun launchFlow(
            manager: ReviewManager,
            activity: Activity,
            emitter: CompletableEmitter,
            request: Task<*>) {

        if (request.isSuccessful) {
            // A successful request task holds the ReviewInfo that launchReviewFlow needs.
            val info: ReviewInfo = request.result as ReviewInfo
            val flow = manager.launchReviewFlow(activity, info)
            flow.addOnCompleteListener { completeFlow(emitter, it) }

        } else {
            // A failed task that carries no exception still errors the Completable, with a generic
            // "Failed" message.
            val ex = request.exception ?: Exception("Failed")
            emitter.onError(ex)
        }
    }

    private fun completeFlow(
            emitter: CompletableEmitter,
            flow: Task<*>) {

        // Completes whatever the outcome of the launched flow
        emitter.onComplete()
    }
}
