/*
 * Connects a host activity to the image editor fragment. openEditor passes the options to the
 * fragment in a Bundle and returns a Maybe, which onSaved or onClosed later ends. Upgrade and
 * rewarded-ad requests go out to the host through PublishSubjects. For a rewarded ad,
 * showRewardedAd stores the callback first, and the host's later onRewardedAdClosed runs it.
 * Creating an instance initializes FilterRepository with the given filters.
 */
package image.editor

import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import io.meltelor.image.model.Filter
import io.meltelor.image.ui.fragment.ImageEditorFragment
import repository.FilterRepository
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.MaybeSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import app.utils.PairLazy

class EditorLauncher(application: Application, filters: List<Filter>) {

    /**
     * Holds only the subject from the latest openEditor call; a second call replaces it, so
     * onSaved and onClosed never reach an earlier caller's Maybe.
     */
    private var resultEmitter: MaybeSubject<String>? = null

    private var adClosedCallback: (() -> Unit)? = null
    /**
     * PublishSubjects keep no history, so a request emitted before the host subscribes is lost.
     */
    private val adShownSubject = PublishSubject.create<Unit>()
    private val adClosedSubject = PublishSubject.create<Unit>()

    companion object : PairLazy<EditorLauncher, Application, List<Filter>>(::EditorLauncher)

    init {
        FilterRepository.initialize(application, filters)
    }

    fun openPremium() {
        adShownSubject.onNext(Unit)
    }

    fun showRewardedAd(onAdClosed: () -> Unit) {
        adClosedCallback = onAdClosed
        adClosedSubject.onNext(Unit)
    }

    fun onClosed() {
        resultEmitter?.onComplete()
    }

    /**
     * Ends the pending Maybe with the filename; once onSaved or onClosed has ended it, further
     * calls have no effect.
     */
    fun onSaved(resultFilename: String) {
        resultEmitter?.onSuccess(resultFilename)
    }

    fun openEditor(
        activity: FragmentActivity, src: String, dst: String,
        saveConfirmation: Boolean = false,
        saveToGallery: Boolean = false,
        onlyFilters: Boolean = false,
        bannerEnabled: Boolean = true) : Maybe<String> {

        val roundedImageData = Bundle().apply {
            putString("src_file", src)
            putString("dst_file", dst)
            putBoolean("save_confirmation", saveConfirmation)
            putBoolean("save_to_gallery", saveToGallery)
            putBoolean("only_filters", onlyFilters)
            putBoolean("banner_enabled", bannerEnabled)
        }

        // The action bar stays hidden while the editor is open and is shown again on any terminal
        // event of the returned Maybe; the activity must be an AppCompatActivity or the cast
        // throws.
        ImageEditorFragment.show(activity, roundedImageData)

        (activity as AppCompatActivity).supportActionBar?.hide()

        val result = MaybeSubject.create<String>()
        resultEmitter = result

        return result
            .doOnComplete {
                (activity as AppCompatActivity).supportActionBar?.show()
            }
            .doOnSuccess {
                (activity as AppCompatActivity).supportActionBar?.show()
            }
            .doOnError {
                (activity as AppCompatActivity).supportActionBar?.show()
            }
    }

    fun upgradeRequests(): Observable<Unit> {
        return adShownSubject
    }

    /** The host shows a rewarded ad on each request and calls onRewardedAdClosed after it. */
    fun rewardedAdRequests(): Observable<Unit> {
        return adClosedSubject
    }

    fun onRewardedAdClosed() {
        // The stored callback is not cleared, so each call runs the most recent one again.
        adClosedCallback?.invoke()
    }

}
