/*
 * Holds the result of a finished template creation (template id, result file name and URI)
 * restored from a Bundle. It can share that result to an Instagram story or publish it as a local
 * post on a board. The fields start as empty strings until restoreState reads them. Publishing
 * shows the planner once the repository's callback runs.
 */
package app.viewmodel3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.log3.AppLog
import app.core.AppConfig
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.model.Board
import io.meltelor.ui.fragment.PlannerFragment
import app.account.PostRepository
import app.diff.InstagramShare

class TemplateCreateCompleteViewModel(appState: AppConfig) : BaseStateViewModel<AppConfig>(appState) {

    private val repository = PostRepository.getInstance()

    private var resultFilename: String = ""
    fun getResultFilename(): String = resultFilename

    private var templateId: String = ""
    fun getTemplateId(): String = templateId

    private var resultUri: String = ""

    fun shareToInstagram(activity: Activity) {
        AppLog.verbose("TemplateCreateComplete. Attempt to open Instagram $resultFilename")

        InstagramShare.shareToStory(activity, "image/*", Uri.parse(resultUri))
    }

    fun publishToBoard(fragmentManager: FragmentManager, board: Board) {
        // The callback opens the planner with the fragment manager passed in here.
        repository.createLocalPost(board, resultFilename, templateId, "local_image") {
            openPlanner(fragmentManager)
        }
    }

    private fun openPlanner(fragmentManager: FragmentManager) {
        PlannerFragment.show(fragmentManager)
    }

    fun restoreState(bundle: Bundle?) {
        // A null bundle leaves all three fields at their current values.
        if (bundle == null) {
            return
        }

        // Missing keys become empty strings rather than null.
        templateId = bundle.getString("template_id") ?: ""
        resultFilename = bundle.getString("result_filename") ?: ""
        resultUri = bundle.getString("result_uri") ?: ""
    }
}
