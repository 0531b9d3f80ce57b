/*
 * Keeps local template and video template stores in step with the cloud, and pushes templates made
 * by the creator to it. start runs template sync and then video template sync as one Rx chain held
 * in syncJob. Each step skips the network when its saved timestamp is both fresh and not older
 * than a config threshold; otherwise it fetches, maps, stamps the time and saves. sendTemplate and
 * templateUpdate first upload files through CloudStorageManager, then post or update template
 * metadata with the returned URLs.
 */
package app.cloud

import app.analytics3.TemplateAnalytics
import android.app.Application
import gi.NetworkMonitor
import app.theme.ConfigSource
import app.creator.CreatorFlags
import app.creator.CreatorPreferences
import app.template.dto.TemplateInfoDto
import app.template.dto.VideoTemplateInfoDto
import app.gallery.MediaCache
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import app.log3.AppLog
import app.mapper.TemplateMapper
import app.mapper.TextItemMapper
import app.model.DevTemplateDetails
import app.model.Scene
import app.model.VideoTemplate
import ee.VideoTemplatesResponse
import ee.TemplateResponse
import ee.TemplatesResponse
import app.template.TemplateStore
import app.template.VideoTemplateRepository

class CreatorCloudController(
    private val application: Application,
    private val preferences: CreatorPreferences,
    private val cloudStorage: CloudStorageManager,
    private val storageManager: MediaCache,
    private val templateRepository: TemplateStore,
    private val videoTemplateRepository: VideoTemplateRepository,
    private val externalFeatureProvider: ConfigSource
) : SyncStarter {

    /** Turns a version like "1.2.3" into a single comparable number (major * 10000 + minor * 100 + patch). */
    private fun String.parseVersion(): Int {
        // Needs at least three dot-separated integer parts: fewer throws
        // IndexOutOfBoundsException, a non-numeric part throws NumberFormatException, and parts
        // after the third are ignored.
        val values = this.split('.')
        return values[0].toInt() * 10000 + values[1].toInt() * 100 + values[2].toInt()
    }

    private val cacheManager = NetworkMonitor.getInstance(application)
    private val cloudApi: TemplateRepository = TemplateRepository.getInstance(application, cacheManager)

    private val templateMapper = TextItemMapper()
    private val videoTemplateMapper = TemplateMapper()

    /**
     * These getters read preferences and config on every access, so each sync sees their current
     * values.
     */
    private val userId: String
        get() = preferences.instanceId
    private val appVersion: String
        get() = externalFeatureProvider.getConfigName()
    private val remoteConfig: CreatorFlags
        get() = externalFeatureProvider.getConfig()

    /**
     * Holds the running sync subscription, so start can refuse to begin a second one.
     */
    private var syncJob: Disposable? = null
    /**
     * Incremented once per real network attempt and sent to analytics; never reset for the life of
     * this instance.
     */
    private var templateSyncCount = 0
    private var videoSyncCount = 0

    private fun logSyncComplete() {
        AppLog.logger.logToCrashlytics("CreatorCloudController. Sync complete")
    }

    private fun logSyncError(e: Throwable) {
        AppLog.logger.errorWithThrowable("CreatorCloudController. Sync error", e)
    }

    private fun syncTemplates(): Completable {
        AppLog.logger.logToCrashlytics("CreatorCloudController. Attempt to sync Templates Media")

        // Both checks must pass to skip. The first forces a resync once the config timestamp moves
        // past the last save. The second treats the config value as hours: a save at T with a
        // value of 6 stays alive until T + 21,600,000 ms.
        val isActualSyncTimestamp = preferences.templatesSyncTimestamp >= remoteConfig.getLastSyncTimestamp()
        val isCacheAlive = preferences.templatesSyncTimestamp + TimeUnit.HOURS.toMillis(remoteConfig.getVideoLastSyncTimestamp()) > System.currentTimeMillis()
        if (isCacheAlive && isActualSyncTimestamp) {
            AppLog.logger.logToCrashlytics("CreatorCloudController. Templates is up to date")
            return Completable.complete()
        }

        TemplateAnalytics.logCloudSyncTemplates(++templateSyncCount)
        return cloudApi.getTemplate(appVersion, userId)
            .map { extractTemplates(it) }
            .map { filterAndMapTemplates(it) }
            .doOnSuccess { list ->
                AppLog.logger.verbose("CreatorCloudController. save sync response Templates")

                // Written only on a successful response, so a failed request leaves the old
                // timestamp and the next start tries again.
                preferences.templatesSyncTimestamp = System.currentTimeMillis()
                templateRepository.saveTemplates(list)
            }
            .subscribeOn(Schedulers.io())
            .ignoreElement()
    }

    /**
     * A null template list becomes empty, so an empty save still happens and the timestamp still
     * advances.
     */
    private fun extractTemplates(response: TemplatesResponse) =
        response.templates ?: emptyList<TemplateInfoDto>()

    /**
     * A missing minAppVersion counts as 0 and is always kept. For example, a min of "2.1.0"
     * (20100) against app "2.0.5" (20005) is dropped. If appVersion is not three numeric parts,
     * map throws and the whole sync fails.
     */
    private fun filterAndMapTemplates(items: List<TemplateInfoDto>) = items
        .filter {(it.minAppVersion?.parseVersion() ?: 0) <= appVersion.parseVersion() }
        .map { templateMapper.map(it) }

    private fun syncVideoTemplates(): Completable {
        AppLog.logger.logToCrashlytics("CreatorCloudController. Attempt to sync Video Templates")

        // Same skip rule as for templates, using a different pair of config values, with the
        // second again taken as hours.
        val isActualSyncTimestamp = preferences.videoTemplatesSyncTimestamp >= remoteConfig.getSyncIntervalMs()
        val isCacheAlive = preferences.videoTemplatesSyncTimestamp + TimeUnit.HOURS.toMillis(remoteConfig.getMinDurationMs()) > System.currentTimeMillis()
        if (isCacheAlive && isActualSyncTimestamp) {
            AppLog.logger.logToCrashlytics("CreatorCloudController. Video Templates is up to date")
            return Completable.complete()
        }

        TemplateAnalytics.logCloudSyncVideoTemplates(++videoSyncCount)
        // This fetch takes no app version, and every returned item is mapped without filtering.
        return cloudApi.getVideoTemplate(userId)
            .map { extractVideoTemplates(it) }
            .map { mapVideoTemplateList(it) }
            .doOnSuccess { list ->
                AppLog.logger.verbose("CreatorCloudController. save sync response Video Templates")

                preferences.videoTemplatesSyncTimestamp = System.currentTimeMillis()
                videoTemplateRepository.save(list)
            }
            .subscribeOn(Schedulers.io())
            .ignoreElement()
    }

    private fun extractVideoTemplates(response: VideoTemplatesResponse) =
        response.templates ?: emptyList<VideoTemplateInfoDto>()

    private fun mapVideoTemplateList(items: List<VideoTemplateInfoDto>) =
        items.map { videoTemplateMapper.map(it) }

    fun sendTemplate(scene: Scene, templateDetails: DevTemplateDetails): Completable {
        AppLog.logger.logToCrashlytics("CreatorCloudController. Attempt to send $scene")

        val previewUpload = uploadTemplateBundle(
            templateDetails.bundleId, templateDetails.id, templateDetails.previewFilename
        )
        val assetUpload = uploadTemplateData(
            templateDetails.bundleId, templateDetails.id, scene.datFilename
        )
        // Each upload is a Single turned into an Observable, so zip emits one pair. The order
        // matters: first is the preview URL and second the data URL, and an error from either
        // upload fails the whole Completable.
        return Observable.zip(previewUpload, assetUpload) { previewCloudUrl: String, dataCloudUrl: String ->
            Pair(previewCloudUrl, dataCloudUrl)
        }
            .flatMapSingle { cloudUrls -> updateTemplateCloudUrls(templateDetails, cloudUrls) }
            .ignoreElements()
    }

    private fun updateTemplateCloudUrls(
        templateDetails: DevTemplateDetails,
        urlPair: Pair<String, String>
    ): Single<Unit> {
        AppLog.logger.logToCrashlytics("CreatorCloudController. Updating Template cloudUrls: $urlPair ")

        // Counters and times are sent as 0; previewUrl and templateUrl come from the zipped pair.
        val template = TemplateInfoDto(
            id = templateDetails.id,
            type = templateDetails.type,
            name = templateDetails.name,
            bid = templateDetails.bundleId,
            bundle = templateDetails.bundleName,
            minAppVersion = templateDetails.minAppVersion,
            seqPos = templateDetails.sequence,
            previewUrl = urlPair.first,
            templateUrl = urlPair.second,
            modified = 0,
            created = 0,
            viewCount = 0,
            useCount = 0,
            premium = templateDetails.premium,
            published = templateDetails.published,
            hashtags = templateDetails.hashtags
        )

        return cloudApi.postTemplate(template)
            .map { logTemplateSent(it) }
    }

    private fun logTemplateSent(result: TemplateResponse) {
        AppLog.logger.logToCrashlytics("CreatorCloudController. Template send successful: ${result.id}")
    }

    fun templateUpdate(templateId: String, bundleId: String, updatedParams: MutableMap<String, Any>): Completable {
        AppLog.logger.logToCrashlytics("CreatorCloudController. Attempt to templateUpdate ")

        // Removes the key from the caller's map, changing it in place. Any value is stringified,
        // and an absent key gives an empty string, which skips the upload.
        val cover = updatedParams.remove("coverFilename")?.toString() ?: ""

        val coverCheck = if (cover.isEmpty()) {
            Observable.just("")
        } else {
            // The uploaded URL is stored under "preview" before the update request is built.
            uploadTemplateBundle(bundleId, templateId, cover)
                .doOnNext { putPreviewParam(updatedParams, it) }
        }

        return coverCheck
            .flatMapSingle { updateTemplateParams(updatedParams, it) }
            .ignoreElements()
    }

    private fun putPreviewParam(updatedParams: MutableMap<String, Any>, cloudUrl: String) {
        AppLog.logger.logToCrashlytics("CreatorCloudController. Updating Template Thumbnail cloudUrl: $cloudUrl")
        updatedParams["preview"] = cloudUrl
    }

    private fun updateTemplateParams(
        updatedParams: MutableMap<String, Any>,
        coverCloudUrl: String
    ): Single<Unit> {
        // The request body is the whole map as changed earlier: coverFilename removed and, when a
        // cover was uploaded, preview set.
        return cloudApi.updateTemplate(updatedParams)
            .map { logTemplateUpdated(it) }
    }

    private fun logTemplateUpdated(result: TemplateResponse) {
        AppLog.logger.logToCrashlytics("CreatorCloudController. Template update successful: ${result.id}")
    }

    fun videoTemplateUseUpdate(videoTemplate: VideoTemplate): Completable {
        AppLog.logger.logToCrashlytics("CreatorCloudController. Attempt to videoTemplateUseUpdate ")
        // Only fetches the template by id and logs the response; the returned element is
        // discarded.
        return cloudApi.getTemplateById(videoTemplate.id)
            .doOnSuccess { logVideoUseUpdated(it) }
            .ignoreElement()
    }

    private fun uploadTemplateBundle(
        bundleId: String,
        templateId: String,
        filename: String
    ): Observable<String> {
        // File.extension takes the text after the last dot, or an empty string when there is none.
        // bundleId "Holiday", id "t1" and "cover.png" give "/template/holiday/t1.png". Locale.US
        // keeps the lowercase result independent of the device language.
        val extension = File(filename).extension
        val path = "/template/${bundleId.lowercase(Locale.US)}/${templateId}.${extension}"
        return cloudStorage.uploadFile(filename, path).toObservable()
    }

    private fun uploadTemplateData(
        bundleId: String,
        templateId: String,
        filename: String
    ): Observable<String> {
        // The data file is always named .dat whatever its own extension, and it goes through
        // uploadAsset rather than uploadFile.
        val path = "/template/${bundleId.lowercase(Locale.US)}/${templateId}.dat"
        return cloudStorage.uploadAsset(filename, path).toObservable()
    }

    private fun logVideoUseUpdated(result: TemplateResponse) {
        AppLog.logger.logToCrashlytics("CreatorCloudController. Video Template use update successful: ${result.id}")
    }

    override fun start() {
        AppLog.logger.logToCrashlytics("CreatorCloudController. Attempt to start sync...")
        // Sync runs when at least one of the two flags is enabled.
        if (!remoteConfig.isExternalCompleteEnabled() && !remoteConfig.isTemplatesCacheEnabled()) {
            AppLog.logger.logToCrashlytics("CreatorCloudController. Disabled in external config")
            return
        }
        // Null before the first start. A chain that has completed or failed reports disposed, so a
        // later start can sync again.
        if (syncJob?.isDisposed == false) {
            AppLog.logger.logToCrashlytics("CreatorCloudController. Sync already in progress")
            return
        }
        AppLog.logger.logToCrashlytics("CreatorCloudController. Starting sync...")
        // Both sync methods are called right away while the chain is built, so the video
        // up-to-date check and its analytics count happen now. andThen only delays subscribing to
        // the video Completable until templates finish, and a template failure skips it.
        syncJob = syncTemplates()
            .andThen(syncVideoTemplates())
            .doOnComplete { logSyncComplete() }
            .doOnError { logSyncError(it) }
            .subscribe({}, {})
    }
}
