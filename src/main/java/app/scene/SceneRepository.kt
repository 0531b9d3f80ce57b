/*
 * Keeps saved scenes as files plus a database index, and exposes that index as a stream.
 * captureAndSaveThumbnail writes a SceneCodec-serialized .dat file under the scene directory and a
 * JPEG thumbnail under scene/thumbnails, then inserts a SceneSdo row with both paths.
 * captureThumbnail only refreshes the thumbnail. The init block mirrors the DAO's scene list into
 * a cache and a BehaviorSubject read by observeScenes. File work runs on the io scheduler, and
 * callbacks arrive on the main thread.
 */
package app.scene

import android.app.Application
import android.graphics.Bitmap
import app.db.CreatorDatabase
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import app.db2.SceneDao
import app.db2.TemplateDao
import app.log3.AppLog
import app.gallery.MediaCache
import app.model.Scene
import app.model.SceneSdo
import app.render.ImageRenderer
import java.io.File

class SceneRepository(
    private val application: Application,
    private val storage: MediaCache,
    private val database: CreatorDatabase
) {
    private val sceneDao: TemplateDao = database.getMediaDao()
    private val indexDao: SceneDao = database.getCreatorDao()
    private val scenesDir: String = storage.getFilesDir() + "/scene"
    private val thumbnailsDir: String = storage.getFilesDir() + "/scene/thumbnails"
    private val scenesSubject: BehaviorSubject<List<SceneSdo>> = BehaviorSubject.create()
    private val serializer: SceneCodec = SceneCodec()
    private var loaded = false
    private val scenes: ArrayList<SceneSdo> = arrayListOf()
    
    /**
     * Subscribes once for the repository's lifetime. Each list from getAllScenes replaces the
     * cache and is pushed to scenesSubject.
     */
    init {
        indexDao
            .getAllScenes()
            .doOnNext {
                scenes.clear()
                scenes.addAll(it.toList())
                loaded = true
                // emit a snapshot so distinctUntilChanged sees each update as a new value
                scenesSubject.onNext(scenes.toList())
            }
            .observeOn(Schedulers.io())
            .subscribe()
    }
    
    /**
     * The path depends only on the id, so saving a scene again overwrites its file and loadScene
     * finds it there. The directory is created on demand, even when only reading.
     */
    private fun getSceneFile(sceneId: String): File {
        val filename = "$sceneId.dat"
        File(scenesDir).mkdirs()
        val scene = File(scenesDir, filename)
        AppLog.logger.logToCrashlytics("Create scene $scene")
        return scene
    }
    
    /**
     * The timestamp makes each capture a new file; for example, id abc at 1234 ms gives
     * abc_1234.jpg. For that reason callers delete the previous thumbnail by its stored path
     * first.
     */
    private fun getThumbnailFile(sceneId: String): File {
        val filename = "${sceneId}_${System.currentTimeMillis()}.jpg"
        File(thumbnailsDir).mkdirs()
        val scene = File(thumbnailsDir, filename)
        AppLog.logger.logToCrashlytics("Create scene thumbnail $scene")
        return scene
    }
    
    /**
     * Renders a copy of the scene, then off the main thread replaces the thumbnail file and sets
     * scene.thumbnail on the passed object. Nothing is written to the .dat file or to the index.
     */
    fun captureThumbnail(
        scene: Scene,
        onComplete: (scene: Scene) -> Unit,
        onError: (message: String) -> Unit
    ) {
        val renderer = ImageRenderer(this.application)
        renderer.setData(scene.copy())
        renderer.render { exportedBitmap: Bitmap ->
            Single
                .create<Scene> { emitter ->
                    this.storage.deleteFile(scene.thumbnail)
                    val thumbnailFile = getThumbnailFile(scene.id)
                    this.storage.compressToJpeg(exportedBitmap, thumbnailFile)
                    scene.thumbnail = thumbnailFile.absolutePath
                    emitter.onSuccess(scene)
                }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { onComplete(it) }
            .doOnError {
                // Errors also reach the empty error handler in subscribe, so RxJava does not treat
                // them as unhandled.
                it.printStackTrace()
                onError("Error")
            }
            .subscribe({ }, { })
        }
    }

    fun captureAndSaveThumbnail(
        scene: Scene,
        onComplete: (scene: Scene) -> Unit,
        onError: (message: String) -> Unit
    ) {
        val renderer = ImageRenderer(this.application)
        renderer.setData(scene.copy())
        renderer.render { exportedBitmap: Bitmap ->
            Single
                .create<Scene> { emitter ->
                    this.storage.deleteFile(scene.thumbnail)
                    val thumbnailFile = getThumbnailFile(scene.id)
                    this.storage.compressToJpeg(exportedBitmap, thumbnailFile)
                    scene.thumbnail = thumbnailFile.absolutePath
                    // datFilename is set before serializing, so the written file and the index row
                    // carry the same path.
                    val sceneFile = getSceneFile(scene.id)
                    scene.datFilename = sceneFile.absolutePath
                    sceneFile.writeText(serializer.serializeScene(scene))
                    // The row is inserted only after both files are written, so it points at the
                    // new thumbnail and scene file.
                    indexDao.insertScene(
                        SceneSdo(
                            id = scene.id,
                            thumbnail = scene.thumbnail,
                            datFilename = scene.datFilename
                        )
                    )
                    emitter.onSuccess(scene)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { onComplete(it) }
                .doOnError {
                    it.printStackTrace()
                    onError("Error")
                }
                .subscribe({ }, { })
        }
    }
    
    /**
     * BehaviorSubject replays the latest list to each new subscriber, and there is none before the
     * first database emission. distinctUntilChanged compares lists by equals, which is why init
     * emits copies and not the mutable cache.
     */
    fun observeScenes(): Observable<List<SceneSdo>> {
        return this.scenesSubject
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
    }
    
    fun loadScene(
        sceneId: String,
        onComplete: (scene: Scene) -> Unit,
        onError: (message: String) -> Unit
    ) {
        Maybe
            .create<Scene> { emitter ->
                val sceneFile = getSceneFile(sceneId)
                // A missing or unreadable file completes the Maybe empty, which is reported as
                // "Not Found". A read or parse exception becomes an error, reported as "Error".
                if (sceneFile.exists() && sceneFile.isFile && sceneFile.canRead()) {
                    val text = sceneFile.readText()
                    emitter.onSuccess(serializer.parseScene(text))
                } else {
                    emitter.onComplete()
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { onComplete(it) }
            .doOnComplete { onError("Not Found") }
            .doOnError {
                it.printStackTrace()
                onError("Error")
            }
            .subscribe({ }, { })
    }
}
