/*
 * Serves video templates from two places: JSON scenes bundled in the app's assets, and database
 * records whose scene files are downloaded from cloud storage. Construction starts parsing the
 * asset scenes on an I/O thread. Only after that finishes are all database rows deleted and the
 * database template stream observed. Each database emission rebuilds the template list and the
 * bundle groups, which are pushed to subscribers through two behavior subjects. One-shot loads
 * report through callbacks on the main thread, with null or an empty list standing for a missing
 * record or a failure.
 */
package app.template

import android.content.Context
import app.cloud.CloudStorageManager
import app.template.dto.SceneDto
import app.mapper.SceneMapper
import app.db.CreatorDatabase
import io.reactivex.rxjava3.schedulers.Schedulers
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.subjects.BehaviorSubject
import app.db2.TemplateDao
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.log3.AppLog
import app.gallery.MediaCache
import app.model.Template
import app.model.TemplateBundle
import app.model.TemplateInfo
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class TemplateController(
        private val context: Context,
        private val storage: MediaCache,
        private val cloudStorage: CloudStorageManager,
        private val database: CreatorDatabase
) : TemplateStore {

    /**
     * Directory under the media cache's files directory that holds downloaded scene files, one
     * "<id>.dat" per template.
     */
    private val sceneDir = "${storage.getFilesDir()}/scene"
    private val dao: TemplateDao
    /**
     * Completed once asset scenes are parsed, and it gates the init chain. If the asset load fails
     * it never completes, so the database is neither cleared nor observed.
     */
    private val readySubject: CompletableSubject = CompletableSubject.create()
    /**
     * Filled on an I/O thread by loadDefaultConfig and read by loadScene on the caller's thread,
     * hence a copy-on-write list.
     */
    private val loadedScenes: MutableList<Template> = CopyOnWriteArrayList()
    /**
     * Bundles built from asset templates only; they are appended after the database bundles in
     * every regrouping and are the only source getTemplate searches.
     */
    private val bundles = mutableListOf<TemplateBundle>()
    private val templates = mutableListOf<TemplateInfo>()
    /**
     * Combined list published to bundle observers: database bundles first, then asset bundles.
     */
    private val bundleGroups = mutableListOf<TemplateBundle>()
    /**
     * Behavior subjects replay the latest list to new subscribers; they hold nothing until the
     * first database emission.
     */
    private val templatesSubject: BehaviorSubject<List<TemplateInfo>> = BehaviorSubject.create()
    private val bundlesSubject: BehaviorSubject<List<TemplateBundle>> = BehaviorSubject.create()

    init {
        dao = database.getMediaDao()

        loadDefaultConfig()

        // Runs three steps strictly in sequence: wait for the asset load, delete all database
        // templates, then follow the database template stream for as long as it emits.
        readySubject
                .andThen(observeReady())
                .andThen(ignoreTemplateUpdates())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    /**
     * Applies each database emission to the cached groups and drops the values, so the result is a
     * Completable that completes only when the DAO stream does.
     */
    private fun ignoreTemplateUpdates(): Completable {
        return dao.getAllTemplates()
                .doOnNext {
                    updateTemplateGroups(it)
                }
                .ignoreElements()
    }

    /**
     * Replaces the cached template list and regroups it by bundle id in first-seen order. Example:
     * rows A(b1), B(b2), C(b1) give bundles b1 [A, C] and b2 [B], followed by the asset bundles.
     */
    private fun updateTemplateGroups(list: List<TemplateInfo>) {
        AppLog.info("TemplateController. On cached templates update ${list.size}")
        templates.clear()
        templates += list
        val newBundles = list.fold(mutableListOf<TemplateBundle>()) { currentList, info ->
            val bundle = currentList.firstOrNull { it.id == info.bundleId }
            // A new bundle takes its name and type from the first template seen with that id, and
            // later templates are only appended. The cast below holds because bundles created here
            // are built with mutableListOf.
            if (bundle == null) {
                currentList += TemplateBundle(
                        info.bundleId,
                        info.bundleName,
                        "",
                        info.type,
                        mutableListOf(info)
                )
            } else {
                (bundle.list as MutableList<TemplateInfo>).add(info)
            }
            currentList
        }

        bundleGroups.clear()
        bundleGroups += newBundles
        bundleGroups += bundles
        notifySubjects()
    }

    private fun notifySubjects() {
        templatesSubject.onNext(templates)
        bundlesSubject.onNext(bundleGroups)
    }

    /**
     * Reads an asset file as JSON, maps it into a Template and records the asset path as its local
     * path. Any read or parse exception propagates to the caller.
     */
    private fun parseAssetTemplate(path: String): Template {
        AppLog.debug("TemplateController. attempt to parse asset $path")
        val json = context.assets.open(path).bufferedReader().use { it.readText() }
        val config = Gson().fromJson(json, SceneDto::class.java)
        val template = SceneMapper().map(config)
        template.localPath = path
        return template
    }

    /**
     * Parses every file under the "template/" asset folder, caches the scenes and forms one bundle
     * per bundle id, named "<id>.local". A null asset listing yields no bundles but still
     * completes.
     */
    private fun loadDefaultConfig() {
        AppLog.info("TemplateController. Start loading default config")
        Completable
                .create { emitter ->
                    val scripts = context.assets.list("template/")

                    val templateScripts = scripts?.map { "template/$it" }
                            ?.map { parseAssetTemplate(it) }
                            ?.onEach { template ->
                                loadedScenes.add(template)
                            }?.map {
                                // Asset templates carry no download URL or stored metadata, so
                                // those fields get empty strings, zeros and false; a missing
                                // preview URL also becomes empty.
                                TemplateInfo(
                                        it.id,
                                        it.name,
                                        it.bid,
                                        it.bundle,
                                        it.previewUrl ?: "",
                                        "",
                                        it.type,
                                        it.minAppVersion,
                                        0,
                                        0L,
                                        0L,
                                        0L,
                                        0L,
                                        false,
                                        false,
                                        ""
                                )
                            } ?: emptyList()

                    val local = templateScripts.groupBy {
                        it.bundleId
                    }

                    local.keys.forEach { key ->
                        bundles += TemplateBundle(key, "$key.local", "", "", local[key] ?: emptyList())
                    }

                    emitter.onComplete()
                }
                .doOnComplete {
                    AppLog.info("TemplateController. Complete default config loading")
                    readySubject.onComplete()
                }
                .doOnError {
                    // Every asset is parsed before any is cached, so one bad file leaves both
                    // loadedScenes and bundles empty, and readySubject stays incomplete.
                    AppLog.error("TemplateController. Error on default config loading. ${it.localizedMessage}")
                    it.printStackTrace()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    /**
     * Returns the target path for a downloaded scene, creating the scene directory if needed; the
     * file itself is not created here.
     */
    private fun createTemplateFile(templateId: String): File {
        val fileName = "$templateId.dat"
        File(sceneDir).mkdirs()
        val file = File(sceneDir, fileName)
        AppLog.debug("Create template $file")
        return file
    }

    /**
     * Deletes every stored template when subscribed. In init this runs only after the asset load.
     */
    fun observeReady(): Completable {
        return Completable.create { emitter ->
            // Drop values from database on controller initialization
            dao.deleteAllTemplates()
            emitter.onComplete()
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Serves an asset scene directly and synchronously. Otherwise it looks up the database record,
     * downloads its scene file to "<id>.dat" and parses it, calling back on the main thread.
     */
    override fun loadScene(templateId: String, onComplete: (Template?) -> Unit) {
        val mappedScene = loadedScenes.firstOrNull {
            it.id == templateId
        }
        mappedScene?.let {
            onComplete(it)
            return
        }

        // The callback fires exactly once: with the template, with null when no record or file is
        // found, or with null on failure. onErrorComplete comes after the handlers, so an error
        // does not also trigger the completion callback.
        dao.getTemplateById(templateId)
                .flatMap {
                    cloudStorage.downloadFile(
                            it.templateUrl,
                            createTemplateFile(templateId)
                    )
                }
                .map { filename ->
                    val config = Gson().fromJson(File(filename).readText(), SceneDto::class.java)
                    SceneMapper().map(config)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { onComplete(it) }
                .doOnComplete { onComplete(null) }
                .doOnError {
                    it.printStackTrace()
                    onComplete(null)
                }
                .onErrorComplete()
                .subscribe()
    }

    override fun observeTemplates(): Observable<List<TemplateInfo>> {
        return templatesSubject
    }

    /**
     * Same single-callback pattern as loadScene, but it returns the stored record without
     * downloading anything.
     */
    override fun loadTemplate(templateId: String, onComplete: (TemplateInfo?) -> Unit) {
        dao.getTemplateById(templateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { onComplete(it) }
                .doOnComplete { onComplete(null) }
                .doOnError {
                    it.printStackTrace()
                    onComplete(null)
                }
                .onErrorComplete()
                .subscribe()
    }

    override fun observeBundles(): Observable<List<TemplateBundle>> {
        return bundlesSubject
    }

    /**
     * Downloads and parses every template of a bundle one after another and delivers them in
     * record order. A failure in the lookup or in any download or parse yields an empty list
     * instead.
     */
    override fun loadBundle(bundleId: String, onComplete: (List<Template>) -> Unit) {
        val templateMapper = SceneMapper()
        val gson = Gson()
        dao.getTemplatesByBundle(bundleId)
                .doOnSuccess {
                    // concatMapMaybe waits for each download before starting the next; a download
                    // that completes empty drops that template from the result.
                    Observable.fromIterable(it)
                            .concatMapMaybe { info ->
                                cloudStorage.downloadFile(
                                        info.templateUrl,
                                        createTemplateFile(info.id)
                                )
                            }
                            .map { filename ->
                                val event = gson.fromJson(File(filename).readText(), SceneDto::class.java)
                                val template = templateMapper.map(event)
                                // Premium is taken from the record whose id equals the parsed
                                // template's id, and is false if none matches.
                                val info = it.firstOrNull { info -> info.id == template.id }
                                template.premium = info?.premium ?: false
                                template
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .toList()
                            .doOnSuccess { onComplete(it) }
                            .subscribe({}, { error ->
                                error.printStackTrace()
                                onComplete(emptyList())
                            })
                }
                .subscribeOn(Schedulers.io())
                .subscribe({}, { error ->
                    error.printStackTrace()
                    onComplete(emptyList())
                })
    }

    /**
     * Synchronous lookup over asset bundles only; database templates are not searched, and the
     * result is null until the asset load finishes.
     */
    override fun getTemplate(templateId: String): TemplateInfo? {
        return bundles.flatMap { it.list }
                .firstOrNull { it.id == templateId }
    }

    /**
     * Reports the record's premium flag from the database without changing anything; false when
     * the record is missing or the query fails.
     */
    override fun removeTemplate(templateId: String, onComplete: (Boolean) -> Unit) {
        dao.isTemplatePremium(templateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    onComplete(it)
                }
                .doOnComplete {
                    onComplete(false)
                }
                .doOnError {
                    it.printStackTrace()
                    onComplete(false)
                }
                .onErrorComplete()
                .subscribe()
    }

    /**
     * Inserts all records inside one database transaction.
     */
    override fun saveTemplates(templates: List<TemplateInfo>) {
        AppLog.info("TemplateController. Saving TemplateInfo in database")
        database.runInTransaction {
            templates.forEach {
                dao.insertTemplate(it)
            }
        }
    }
}
