/*
 * Holds the details of a finished video and acts on them. restoreArguments copies the template id,
 * result filename and external video and audio URLs from the screen's Bundle, each defaulting to
 * an empty string; a null Bundle keeps the current values, which start empty. completeVideo saves
 * the result file as a local post on the given board and, in the repository callback, replaces the
 * current fragment with PlannerFragment. openInstagram opens the audio URL in Instagram.
 */
package app.viewmodel3

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.account.PostRepository
import app.log3.AppLog
import app.core.AppConfig
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.model.Board
import io.meltelor.ui.fragment.PlannerFragment
import routing.replaceIn

class VideoCreateViewModel(appState: AppConfig) : BaseStateViewModel<AppConfig>(appState) {
    private val repository: PostRepository
    private var templateId: String
    private var resultFilename: String
    private var externalVideoUrl: String
    private var externalAudioUrl: String

    init {
        this.repository = PostRepository.getInstance()
        this.templateId = ""
        this.resultFilename = ""
        this.externalVideoUrl = ""
        this.externalAudioUrl = ""
    }

    val isTemplateId: String
        get() = templateId

    fun getResultFilename(): String {
        return resultFilename
    }

    fun openInstagram(activity: Activity) {
        AppLog.logger.verbose("VideoCreateComplete. Attempt to open Instagram music $externalAudioUrl")
        // The attempt is logged before this check, so it shows even when there is no URL and
        // nothing opens.
        if (externalAudioUrl.isEmpty()) return

        val intent = Intent(Intent.ACTION_VIEW)
        // setPackage limits the intent to Instagram, so the chooser offers no other app.
        intent.setPackage("com.instagram.android")
        intent.setData(Uri.parse(externalAudioUrl))
        activity.startActivity(Intent.createChooser(intent, "Open in Instagram"))
    }

    fun completeVideo(fragmentManager: FragmentManager, board: Board) {
        repository
            .createLocalPost(board, resultFilename, templateId, "local_video", "reels") {
                PlannerFragment.replaceIn(fragmentManager)
            }
    }

    fun restoreArguments(arguments: Bundle?) {
        if (arguments == null) return

        templateId = arguments.getString("template_id") ?: ""
        resultFilename = arguments.getString("result_filename") ?: ""
        externalVideoUrl = arguments.getString("external_video_url") ?: ""
        externalAudioUrl = arguments.getString("external_audio_url") ?: ""
    }

}
