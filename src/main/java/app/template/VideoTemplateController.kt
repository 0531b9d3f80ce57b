/*
 * Keeps an in-memory, ordered view of the cached video templates and writes templates to the
 * database. At construction it inserts defaultTemplates in one transaction. Only after that
 * finishes does it subscribe to the DAO's template stream. Each emission rebuilds allTemplates and
 * groups, and publishUpdate then pushes groups and three differently sorted lists into
 * BehaviorSubjects. Scene order follows template ids read from the config source, falling back to
 * defaultTemplateIds. The lookup and single-save methods run their DAO work on the io scheduler
 * and report through callbacks on the main thread, while save runs on the caller's thread.
 */
package app.template

import android.content.Context
import app.cloud.CloudStorageManager
import app.db.CreatorDatabase
import app.gallery.MediaCache
import app.log3.AppLog
import app.mapper.TemplateDetailMapper
import app.model.VideoTemplate
import app.model.VideoTemplateBundle
import app.model.VideoTemplateInfo
import app.theme.ConfigSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.CompletableSubject

class VideoTemplateController(
    private val context: Context,
    private val storage: MediaCache,
    private val database: CreatorDatabase,
    private val cloudStorage: CloudStorageManager,
    private val externalFeatureProvider: ConfigSource
) : VideoTemplateRepository {

    private val defaultTemplates: List<VideoTemplateInfo> = emptyList()

    private val dao = database.getTemplateDao()

    private val mapper = TemplateDetailMapper()

    /**
     * Completes once the default templates are inserted; the cache observer in init waits on it,
     * so if that load fails the observer never starts.
     */
    private val defaultConfigSubject: CompletableSubject = CompletableSubject.create()

    /**
     * Flat list of the last DAO emission with non-premium entries first; cleared and refilled on
     * every emission.
     */
    private val allTemplates: ArrayList<VideoTemplateInfo> = ArrayList()

    private val groups: ArrayList<VideoTemplateBundle> = ArrayList()

    private val pendingGroups: ArrayList<VideoTemplateBundle> = ArrayList()

    /**
     * These BehaviorSubjects replay their latest list to new subscribers and hold nothing until
     * the first DAO emission.
     */
    private val groupsSubject: BehaviorSubject<List<VideoTemplateBundle>> = BehaviorSubject.create()

    private val sortedTemplatesSubject: BehaviorSubject<List<VideoTemplateInfo>> =
        BehaviorSubject.create()

    private val popularSubject: BehaviorSubject<List<VideoTemplateInfo>> = BehaviorSubject.create()

    private val newestSubject: BehaviorSubject<List<VideoTemplateInfo>> = BehaviorSubject.create()

    /**
     * Fallback order for orderTemplates when the config yields no ids.
     */
    private val defaultTemplateIds: List<String> = listOf(
        "qwqwqw",
        "basic_s8_1",
        "basic_s27_1",
        "basic_s13_1",
        "basic_s21_1",
        "basic_s12_1",
        "basic_s7_2",
        "basic_s10_1",
        "basic_s5_1",
        "basic_s10_2",
        "basic_s25_1",
        "basic_s18_1",
        "basic_s14_1",
        "basic_s7_1",
        "basic_s20_1",
        "basic_s25_2"
    )

    init {
        loadDefaultConfig()

        // andThen subscribes to the DAO stream only after defaultConfigSubject completes, so
        // cached templates are never read before the defaults are inserted; the returned
        // subscription is not stored.
        defaultConfigSubject
            .andThen(observeCachedTemplates())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    private fun parseTemplateIds(): List<String> {
        val templateIds = externalFeatureProvider.getConfig().getInstanceId()
        if (templateIds.isEmpty()) {
            return emptyList()
        }

        // split always returns at least one element, so takeIf never yields null here; pieces are
        // not trimmed, so "a, b" gives " b", which matches no id, and "a,,b" gives an empty id.
        return templateIds.split(",").takeIf { it.isNotEmpty() }?.toList() ?: emptyList()
    }

    private fun activeTemplateIds(): List<String> {
        val parsed = parseTemplateIds()
        return if (parsed.isEmpty()) defaultTemplateIds else parsed
    }

    private fun observeCachedTemplates(): Completable {
        return dao.getAllVideoTemplates()
            .doOnNext { cachedTemplates ->
                AppLog.info("VideoTemplateController. On cached templates update ${cachedTemplates.size}")

                // State is rebuilt from scratch on each emission rather than merged with the
                // previous one.
                allTemplates.clear()
                val bundles = arrayListOf<VideoTemplateBundle>()

                // sortedWith is stable, so the DAO order is kept within the free and premium
                // halves; bundles appear in first-seen order of bundleId, and each bundle takes
                // its name and target from its first template in this order.
                cachedTemplates.sortedWith(PremiumLastComparator()).forEach { template ->
                    allTemplates.add(template)
                    val existingBundle = bundles.find { it.getId() == template.bundleId }
                    if (existingBundle == null) {
                        // The MutableList casts rely on list being built with arrayListOf here.
                        val newBundle = VideoTemplateBundle(
                            id = template.bundleId,
                            name = template.bundleName,
                            target = template.type,
                            list = arrayListOf()
                        )
                        (newBundle.list as MutableList<VideoTemplateInfo>).add(template)
                        bundles.add(newBundle)
                    } else {
                        (existingBundle.list as MutableList<VideoTemplateInfo>).add(template)
                    }
                }

                groups.clear()
                groups.addAll(bundles)
                // This runs inside doOnNext, upstream of observeOn, so it is not moved to the main
                // thread.
                publishUpdate()
            }
            .ignoreElements()
    }

    private fun loadDefaultConfig() {
        AppLog.info("VideoTemplateController. Start loading default config")
        // The transaction inserts every entry of defaultTemplates; with that list empty it inserts
        // nothing and completes at once.
        Completable.create { emitter ->
            database.runInTransaction {
                defaultTemplates.forEach {
                    dao.insertVideoTemplate(it)
                }
            }
            emitter.onComplete()
        }
            .doOnComplete {
                AppLog.info("VideoTemplateController. Complete default config loading")
                defaultConfigSubject.onComplete()
            }
            .doOnError {
                AppLog.error("VideoTemplateController. Error on default config loading. ${it.localizedMessage}")
                it.printStackTrace()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { })
    }

    private fun publishUpdate() {
        AppLog.info("VideoTemplateController. publishUpdate")
        // Subscribers receive a copy of the groups list, so refilling groups in place on the next
        // update does not change it.
        groupsSubject.onNext(ArrayList(groups))

        val ids = activeTemplateIds()
        // With no configured ids, defaultTemplateIds decides which free templates lead the scene
        // list.
        val ordered = orderTemplates(allTemplates, ids)
        sortedTemplatesSubject.onNext(ordered)

        // Ordered by created, largest first; the stable sort keeps the premium-last order among
        // ties.
        val popular = allTemplates.sortedWith(DescendingCreatedComparator())
        popularSubject.onNext(popular)

        // Ordered by sequence, largest first, ties again keeping the premium-last order.
        val newest = allTemplates.sortedWith(DescendingPriorityComparator())
        newestSubject.onNext(newest)
    }

    // Non-premium templates come first: those listed in ids in that order, then the rest;
    // premium templates follow in the same way.
    private fun orderTemplates(
        templates: List<VideoTemplateInfo>,
        ids: List<String>
    ): List<VideoTemplateInfo> {
        if (templates.isEmpty()) return templates

        val freeTemplates = linkedMapOf<String, VideoTemplateInfo>()
        val premiumTemplates = linkedMapOf<String, VideoTemplateInfo>()

        // A later template with an already-seen id replaces the earlier one but keeps its
        // position, because a LinkedHashMap keeps first insertion order.
        for (currentTemplate in templates) {
            if (currentTemplate.premium) {
                premiumTemplates[currentTemplate.id] = currentTemplate
            } else {
                freeTemplates[currentTemplate.id] = currentTemplate
            }
        }

        val orderedFree = arrayListOf<VideoTemplateInfo>()

        for (id in ids) {
            val template = freeTemplates[id]
            if (template != null) {
                // Removing matched ids leaves only unlisted templates in the map and makes a
                // repeated id in ids count once.
                freeTemplates.remove(id)
                orderedFree.add(template)
            }
        }

        val orderedPremium = arrayListOf<VideoTemplateInfo>()

        for (id in ids) {
            val template = premiumTemplates[id]
            if (template != null) {
                premiumTemplates.remove(id)
                orderedPremium.add(template)
            }
        }

        // Example: free A, B, C and premium P with ids [C, P, A] give C, A, B, P.
        return orderedFree + freeTemplates.values + orderedPremium + premiumTemplates.values
    }

    /**
     * The DAO returns a Maybe: a found row fires doOnSuccess and no row fires doOnComplete, so
     * onComplete gets either the mapped template or null; an error also gives null.
     */
    override fun loadSceneConfig(templateId: String, onComplete: (VideoTemplate?) -> Unit) {
        dao.getVideoTemplateById(templateId)
            .map { mapper.map(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { onComplete.invoke(it) }
            .doOnComplete { onComplete.invoke(null) }
            .doOnError { it.printStackTrace(); onComplete.invoke(null) }
            .subscribe({ }, { })
    }

    override fun observeScenes(): Observable<List<VideoTemplateInfo>> {
        return sortedTemplatesSubject
    }

    override fun saveScene(
        videoTemplateInfo: VideoTemplateInfo,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        Completable.create {
            val insert = dao.insertVideoTemplate(videoTemplateInfo)

            // A negative row id from the insert is reported through onError; both callbacks run on
            // the main thread.
            if (insert >= 0) {
                it.onComplete()
            } else {
                it.onError(Throwable("insertIfNotExists: $insert"))
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { onSuccess.invoke() }
            .doOnError { onError.invoke() }
            .subscribe({ }, { })
    }

    /**
     * Runs synchronously on the caller's thread; when an insert returns a negative result the
     * template is updated instead, all inside one transaction.
     */
    override fun save(templates: List<VideoTemplateInfo>) {
        AppLog.info("VideoTemplateController. Saving VideoTemplate in database")
        database.runInTransaction {
            templates.forEach {
                val insert = dao.insertVideoTemplate(it)
                if (insert < 0) {
                    dao.updateVideoTemplate(it)
                }
            }
        }
    }

    /**
     * Same callback contract as loadSceneConfig, but the row is passed on unmapped.
     */
    override fun loadSceneInfo(templateId: String, onComplete: (VideoTemplateInfo?) -> Unit) {
        dao.getVideoTemplateById(templateId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { onComplete.invoke(it) }
            .doOnComplete { onComplete.invoke(null) }
            .doOnError { it.printStackTrace(); onComplete.invoke(null) }
            .subscribe({ }, { })
    }

    /**
     * On error only the stack trace is printed and onComplete is not called.
     */
    override fun loadAllScenes(onComplete: (List<VideoTemplateInfo>) -> Unit) {
        dao.getUnprocessedVideoTemplates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                // The result is taken from the query.
                onComplete.invoke(it)
            }
            .subscribe({ }, { it.printStackTrace() })
    }

    private class PremiumLastComparator : Comparator<VideoTemplateInfo> {
        override fun compare(o1: VideoTemplateInfo, o2: VideoTemplateInfo): Int {
            // Non-premium maps to -1 and premium to 1, so premium sorts after; two templates with
            // the same flag compare equal.
            val a = if (o1.premium) 1 else -1
            val b = if (o2.premium) 1 else -1
            return compareValues(a, b)
        }
    }

    private class DescendingCreatedComparator : Comparator<VideoTemplateInfo> {
        override fun compare(o1: VideoTemplateInfo, o2: VideoTemplateInfo): Int {
            // Arguments are swapped so the order is descending.
            return compareValues(o2.created, o1.created)
        }
    }

    private class DescendingPriorityComparator : Comparator<VideoTemplateInfo> {
        override fun compare(o1: VideoTemplateInfo, o2: VideoTemplateInfo): Int {
            return compareValues(o2.sequence, o1.sequence)
        }
    }
}
