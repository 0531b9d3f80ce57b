package app.template

import android.content.Context
import app.cloud.CloudStorageManager
import app.template.dto.Logger
import app.mapper.SceneMapper
import app.db.CreatorDatabase
import hj.Schedulers
import i7.Gson
import ii.Completable
import ii.Observable
import ij.CompletableSubject
import ij.a_2
import app.db2.TemplateDao
import ki.AndroidSchedulers
import lf.AppLog
import app.gallery.MediaCache
import app.model.Template
import app.model.TemplateBundle
import app.model.TemplateInfo
import java.io.File

class TemplateController(
        private val context: Context,
        private val storage: MediaCache,
        private val cloudStorage: CloudStorageManager,
        private val database: CreatorDatabase
) : TemplateStore {

    /**
     * Downloaded templates are written here as "<templateId>.dat", under the media cache root.
     */
    private val sceneDir = "${storage.getRootPath()}/scene"
    private val dao: TemplateDao
    private val readySubject: CompletableSubject = CompletableSubject.create()
    /**
     * Templates parsed from bundled assets. loadScene checks these first, so asset templates never
     * need a database row or a download.
     */
    private val loadedScenes = mutableListOf<Template>()
    /**
     * Asset bundles, one per bundleId. They are appended after the database bundles in
     * bundleGroups.
     */
    private val bundles = mutableListOf<TemplateBundle>()
    private val templates = mutableListOf<TemplateInfo>()
    private val bundleGroups = mutableListOf<TemplateBundle>()
    private val templatesSubject: a_2<List<TemplateInfo>> = a_2.create()
    private val bundlesSubject: a_2<List<TemplateBundle>> = a_2.create()

    /**
     * readySubject is completed only at the end of loadDefaultConfig. observeReady (which clears
     * the stored templates) and ignoreTemplateUpdates are chained onto it in that order.
     */
    init {
        dao = database.getTemplateDao()

        loadDefaultConfig()

        readySubject
                .d(observeReady())
                .d(ignoreTemplateUpdates())
                .D(Schedulers.c())
                .observeOn(AndroidSchedulers.mainThread())
                .B()
    }

    private fun ignoreTemplateUpdates(): Completable {
        return dao.getAllTemplates()
                .G {
                    updateTemplateGroups(it)
                }
                .ignoreElements()
    }

    /**
     * Groups templates by bundleId in first-seen order. Each bundle's name and type come from its
     * first template. For example, A(b1), B(b2), C(b1) gives b1[A, C] and b2[B].
     */
    private fun updateTemplateGroups(list: List<TemplateInfo>) {
        AppLog.info("TemplateController. On cached templates update ${list.size}")
        templates.clear()
        templates += list
        val newBundles = list.fold(mutableListOf<TemplateBundle>()) { currentList, info ->
            val bundle = currentList.firstOrNull { it.bundleId == info.bundleId }
            // The cast in the else branch holds because every bundle in this fold is created with
            // mutableListOf.
            if (bundle == null) {
                currentList += TemplateBundle(
                        info.bundleId,
                        info.bundleName,
                        "",
                        info.type,
                        mutableListOf(info)
                )
            } else {
                (bundle.templates as MutableList<TemplateInfo>).add(info)
            }
            currentList
        }

        bundleGroups.clear()
        bundleGroups += newBundles
        // Asset bundles always follow the database bundles, and are re-added on every update.
        bundleGroups += bundles
        notifySubjects()
    }

    /**
     * Observers get the controller's own lists, which the next update clears and refills in place.
     */
    private fun notifySubjects() {
        templatesSubject.onNext(templates)
        bundlesSubject.onNext(bundleGroups)
    }

    /**
     * Throws if the asset cannot be opened or its JSON does not parse. That aborts the whole
     * default config load.
     */
    private fun parseAssetTemplate(path: String): Template {
        AppLog.debug("TemplateController. attempt to parse asset $path")
        val json = context.assets.open(path).bufferedReader().use { it.readText() }
        val config = Gson().fromJson(json, Logger::class.java)
        val template = SceneMapper().map(config)
        template.setAssetPath(path)
        return template
    }

    private fun loadDefaultConfig() {
        AppLog.info("TemplateController. Start loading default config")
        Completable
                .j { emitter ->
                    val scripts = context.assets.list("template/")

                    val templateScripts = scripts?.map { "template/$it" }
                            ?.map { parseAssetTemplate(it) }
                            ?.onEach { template ->
                                loadedScenes.add(template)
                            }?.map {
                                // Asset templates carry no download URL, zero counters and
                                // timestamps, and false flags.
                                TemplateInfo(
                                        it.templateId,
                                        it.name,
                                        it.bundleId,
                                        it.bundleName,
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

                    // An asset bundle with id "b1" is named "b1.local", with empty description and
                    // type.
                    local.keys.forEach { key ->
                        bundles += TemplateBundle(key, "$key.local", "", "", local[key] ?: emptyList())
                    }

                    emitter.onComplete()
                }
                .o {
                    AppLog.info("TemplateController. Complete default config loading")
                    // If any asset fails to parse, the error handler below does not complete
                    // readySubject. The database is then neither cleared nor observed.
                    readySubject.onComplete()
                }
                .q {
                    AppLog.error("TemplateController. Error on default config loading. ${it.localizedMessage}")
                    it.printStackTrace()
                }
                .D(Schedulers.c())
                .observeOn(AndroidSchedulers.mainThread())
                .B()
    }

    /**
     * Only builds the path; the file itself is not created here. The directory is created on every
     * call, and the same id always maps to the same file name.
     */
    private fun createTemplateFile(templateId: String): File {
        val fileName = "$templateId.dat"
        File(sceneDir).mkdirs()
        val file = File(sceneDir, fileName)
        AppLog.debug("Create template $file")
        return file
    }

    /**
     * Deletes every stored template each time the returned Completable runs, not only during
     * initialization.
     */
    fun observeReady(): Completable {
        return Completable.j { emitter ->
            // Drop values from database on controller initialization
            dao.deleteAllTemplates()
            emitter.onComplete()
        }
                .D(Schedulers.c())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Asset templates are answered synchronously. Others are read from the database, downloaded,
     * and parsed. The callback gets null when there is no row or a step fails.
     */
    override fun loadScene(templateId: String, onComplete: (Template?) -> Unit) {
        val mappedScene = loadedScenes.firstOrNull {
            it.templateId == templateId
        }
        mappedScene?.let {
            onComplete(it)
            return
        }

        dao.getTemplateById(templateId)
                .p {
                    cloudStorage.downloadFile(
                            it.templateUrl,
                            createTemplateFile(templateId)
                    )
                }
                .w { filename ->
                    val config = Gson().fromJson(File(filename).readText(), Logger::class.java)
                    SceneMapper().map(config)
                }
                .E(Schedulers.c())
                .y(AndroidSchedulers.mainThread())
                .m { onComplete(it) }
                .i { onComplete(null) }
                .k {
                    it.printStackTrace()
                    onComplete(null)
                }
                .B()
    }

    override fun observeTemplates(): Observable<List<TemplateInfo>> {
        return templatesSubject
    }

    override fun loadTemplate(templateId: String, onComplete: (TemplateInfo?) -> Unit) {
        dao.getTemplateById(templateId)
                .E(Schedulers.c())
                .y(AndroidSchedulers.mainThread())
                .m { onComplete(it) }
                .i { onComplete(null) }
                .k {
                    it.printStackTrace()
                    onComplete(null)
                }
                .B()
    }

    override fun observeBundles(): Observable<List<TemplateBundle>> {
        return bundlesSubject
    }

    /**
     * Downloads and parses every template in the bundle.
     */
    override fun loadBundle(bundleId: String, onComplete: (List<Template>) -> Unit) {
        val templateMapper = SceneMapper()
        val gson = Gson()
        dao.getTemplatesByBundle(bundleId)
                .q {
                    Observable.fromIterable(it)
                            .U { info ->
                                cloudStorage.downloadFile(
                                        info.templateUrl,
                                        createTemplateFile(info.templateId)
                                )
                            }
                            .e0 { filename ->
                                val event = gson.fromJson(File(filename).readText(), Logger::class.java)
                                val template = templateMapper.map(event)
                                // `it` is the full database list for the bundle. isPremium
                                // defaults to false when no row matches the parsed templateId.
                                val info = it.firstOrNull { info -> info.templateId == template.templateId }
                                template.setPremium(info?.isPremium ?: false)
                                template
                            }
                            .z0(Schedulers.c())
                            .h0(AndroidSchedulers.mainThread())
                            .F0()
                            .q { onComplete(it) }
                            .H()
                }
                .K(Schedulers.c())
                .H()
    }

    /**
     * Searches only asset bundles, never templates loaded from the database.
     */
    override fun getTemplate(templateId: String): TemplateInfo? {
        return bundles.flatMap { it.templates }
                .firstOrNull { it.templateId == templateId }
    }

    /**
     * Reports dao.isTemplatePremium for the id. The two fallback handlers report false.
     */
    override fun removeTemplate(templateId: String, onComplete: (Boolean) -> Unit) {
        dao.isTemplatePremium(templateId)
                .E(Schedulers.c())
                .y(AndroidSchedulers.mainThread())
                .m {
                    onComplete(it)
                }
                .i {
                    onComplete(false)
                }
                .k {
                    it.printStackTrace()
                    onComplete(false)
                }
                .B()
    }

    override fun saveTemplates(templates: List<TemplateInfo>) {
        AppLog.info("TemplateController. Saving TemplateInfo in database")
        // All inserts run inside one database transaction.
        database.runInTransaction {
            templates.forEach {
                dao.insertTemplate(it)
            }
        }
    }
}
