/*
 * Declares access to scenes: load a config or info by key through callbacks, save one with success
 * and error callbacks, and observe or list them all.
 */
package app.template

import io.reactivex.rxjava3.core.Observable
import app.model.VideoTemplate
import app.model.VideoTemplateInfo

interface SceneSource {
    fun loadSceneConfig(key: String, onComplete: (VideoTemplate?) -> Unit)
    fun observeScenes(): Observable<List<VideoTemplateInfo>>
    fun saveScene(scene: VideoTemplateInfo, onComplete: () -> Unit, onError: () -> Unit)
    fun loadSceneInfo(key: String, onComplete: (VideoTemplateInfo?) -> Unit)
    fun loadAllScenes(onComplete: (List<VideoTemplateInfo>) -> Unit)
}
