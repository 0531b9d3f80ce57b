/*
 * Builds the creator's media, cloud, database and template services from one Application and hands
 * them out through getters. It also turns template, bundle and video template lists into ordered
 * home or recent sections, and opens CreatorActivity for a given mode. Section data flows from the
 * observe methods through a zip of three sources into TemplateDataCollection, then into a builder
 * that fills a list and the shared sectionsById map. Each open method stores sessionParams before
 * launching, and openStoryEditor also sets creatorContext.activeStory, so the activity can read
 * them back through getSessionParams and getCreatorContext.
 */
package io.meltelor.create

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import app.cloud.CloudStorageManager
import app.cloud.CreatorCloudController
import app.cloud.SyncStarter
import com.google.firebase.storage.FirebaseStorage
import app.utils.SingletonHolder
import app.creator.CreatorContext
import app.creator.CreatorFlags
import app.creator.CreatorPreferences
import app.creator.CreatorSessionParams
import app.creator.OverlayHost
import app.db.CreatorDatabase
import app.download.FileDownloader
import app.gallery.MediaCache
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.meltelor.create.ui.activity.CreatorActivity
import kotlin.math.min
import app.media.extractor.VideoManager
import app.model.Story
import app.model.Template
import app.model.TemplateBundle
import app.model.TemplateDataCollection
import app.model.TemplateInfo
import app.model.VideoTemplate
import app.model.VideoTemplateInfo
import motion.MotionFactory
import app.processing.MediaFileProcessor
import app.scene.SceneRepository
import app.template.SceneSource
import app.template.TemplateController
import app.template.TemplateSource
import app.template.VideoTemplateController
import app.templates.TemplateSection
import app.model.BillingClientWrapper
import app.theme.ConfigSource
import app.theme.DefaultConfigSource

class CreatorManager(private val application: Application) {
    private val settingsStore: BillingClientWrapper = BillingClientWrapper()
    private val preferences: CreatorPreferences = CreatorPreferences(application)
    /**
     * MediaCache comes from getInstance, and this same reference is passed to videoManager,
     * cloudStorage, both template controllers, sceneRepository, cloudController, fileDownloader
     * and motionFactory.
     */
    private val mediaCache: MediaCache = MediaCache.getInstance()
    private val storage: FirebaseStorage = FirebaseStorage.getInstance()
    private val database: CreatorDatabase = CreatorDatabase.getInstance(application)
    /**
     * Starts from a new FeatureFlagsConfig. setAppVersion and setFirebaseConfig later pass their
     * values to this same DefaultConfigSource instance.
     */
    private val externalFeatureProvider: ConfigSource = DefaultConfigSource(FeatureFlagsConfig())
    /**
     * Defaults to true. setReady only stores the value and isReady only reports it; no other code
     * in this class reads it.
     */
    private var ready: Boolean = true
    private val videoManager: VideoManager = VideoManager(application, mediaCache)
    private val cloudStorage: CloudStorageManager = CloudStorageManager(application, storage)
    /**
     * Property initializers run in declaration order. mediaCache, cloudStorage and
     * database must stay declared above this line for the constructor to receive them.
     */
    private val templateController: TemplateController = TemplateController(
        application,
        mediaCache,
        cloudStorage,
        database
    )
    private val videoTemplateController: VideoTemplateController = VideoTemplateController(
        application,
        mediaCache,
        database,
        cloudStorage,
        externalFeatureProvider
    )
    /**
     * Needs mediaCache and database, so both must be declared above it.
     */
    private val sceneRepository: SceneRepository = SceneRepository(application, mediaCache, database)
    /**
     * Depends on templateController and videoTemplateController, so it has to stay below both declarations.
     */
    private val cloudController: CreatorCloudController = CreatorCloudController(
        application,
        preferences,
        cloudStorage,
        mediaCache,
        templateController,
        videoTemplateController,
        externalFeatureProvider
    )
    /**
     * Stays null until setExternalNavigator is called, so callers of getExternalNavigator must
     * handle null.
     */
    private var externalNavigator: OverlayHost? = null
    /**
     * Built from mediaCache and cloudStorage, which must be initialized above this line.
     */
    private val fileDownloader: FileDownloader = FileDownloader(mediaCache, cloudStorage)
    private val motionFactory: MotionFactory = MotionFactory(application, mediaCache)
    /**
     * Receives the pending callback and decides when, or whether, to run it. When it is null,
     * runWithInterceptor runs the callback immediately.
     */
    private var interceptor: ((() -> Unit) -> Unit)? = null
    private val creatorContext: CreatorContext = CreatorContext()
    /**
     * Built from creatorContext, videoManager and motionFactory. All three must be declared above
     * it.
     */
    private val mediaFileProcessor: MediaFileProcessor =
        MediaFileProcessor(application, creatorContext, videoManager, motionFactory)
    /**
     * Holds defaults until the first open call replaces them. Each open method overwrites it, so
     * only the most recent launch's params remain.
     */
    private var sessionParams: CreatorSessionParams = CreatorSessionParams()
    /**
     * Each section build assigns a new map to this field rather than clearing the old one. A map
     * obtained earlier from getSectionsById keeps the previous build's entries.
     */
    private var sectionsById: MutableMap<String, TemplateSection> = mutableMapOf()

    /**
     * Returns the same cloudController instance, exposed through the SyncStarter type.
     */
    fun getSyncStarter(): SyncStarter = cloudController

    /**
     * Returns the same object as getSyncStarter, typed as the concrete controller.
     */
    fun getCloudController(): CreatorCloudController = cloudController

    fun loadTemplate(templateId: String, onComplete: (Template?) -> Unit) {
        // Passes the callback unchanged to templateController's loadScene.
        getTemplateDataSource().loadScene(templateId, onComplete)
    }

    fun loadTemplateInfo(templateId: String, onComplete: (TemplateInfo?) -> Unit) {
        getTemplateDataSource().loadTemplate(templateId, onComplete)
    }

    /**
     * All post and story template loads and lookups in this class go through this controller.
     */
    fun getTemplateDataSource(): TemplateSource = templateController

    fun loadBundleTemplates(bundleId: String, onComplete: (List<Template>?) -> Unit) {
        getTemplateDataSource().loadBundle(bundleId, onComplete)
    }

    fun getSectionsById(): Map<String, TemplateSection> = sectionsById

    /**
     * zip pairs the first emission of each source, and take(1) keeps only that first triple. If
     * any source completes without emitting, singleOrError fails with NoSuchElementException. An
     * error from any source also ends the Single with that error.
     */
    fun observeHomeSections(): Single<List<TemplateSection>> =
        Observable.zip(
            getTemplateDataSource().observeTemplates(),
            getTemplateDataSource().observeBundles(),
            getTemplateStore().observeScenes()
        ) { templates, bundles, videoTemplates ->
            buildTemplateCollection(templates, bundles, videoTemplates)
        }.take(1).singleOrError().map { data -> buildHomeSections(data) }

    /**
     * Uses the same sources as observeHomeSections but builds the shorter recent layout. Both
     * layouts replace sectionsById, so whichever build runs last decides what getSectionsById
     * returns.
     */
    fun observeRecentSections(): Single<List<TemplateSection>> =
        Observable.zip(
            getTemplateDataSource().observeTemplates(),
            getTemplateDataSource().observeBundles(),
            getTemplateStore().observeScenes()
        ) { templates, bundles, videoTemplates ->
            buildLatestCollection(templates, bundles, videoTemplates)
        }.take(1).singleOrError().map { data -> buildRecentSections(data) }

    fun getVideoManager(): VideoManager = videoManager

    fun getFileDownloader(): FileDownloader = fileDownloader

    /**
     * Only wraps the three lists; buildLatestCollection does exactly the same.
     */
    private fun buildTemplateCollection(
        templates: List<TemplateInfo>,
        bundles: List<TemplateBundle>,
        videoTemplates: List<VideoTemplateInfo>
    ): TemplateDataCollection = TemplateDataCollection(templates, bundles, videoTemplates)

    private fun buildHomeSections(dataCollection: TemplateDataCollection): List<TemplateSection> {
        val resources = application.resources
        val sections = mutableListOf<TemplateSection>()
        // Reset before sections are added, so the map holds only the sections from this build.
        sectionsById = mutableMapOf()
        // Drops bundles whose name ends in .local and removes equal duplicates. For example, [A,
        // B.local, A, C] becomes [A, C]. The copy is mutable so removeFirstOrNull can consume
        // bundles in order.
        val bundles = dataCollection.bundles
            .filter { !it.name.endsWith(".local") }
            .distinct()
            .toMutableList()

        // Skips null sections. A section with a null id throws at the !! before it is added. If
        // two sections share an id, the map keeps the later one while the list keeps both.
        fun addSection(section: TemplateSection?) {
            if (section != null) {
                sectionsById[section.id!!] = section
                sections.add(section)
            }
        }

        // Home order is popular video, recent stories, first bundle, recent posts, recent video,
        // second bundle, popular posts, then all remaining bundles. The popular and recent titles
        // are each used for two different sections.
        addSection(
            buildPopularVideoSection(
                dataCollection,
                resources.getString(R.string.creator_section_popular)
            )
        )
        addSection(
            buildRecentTemplatesSection(
                dataCollection,
                resources.getString(R.string.creator_section_recent)
            )
        )
        // removeFirstOrNull returns null when no bundles remain, and addSection then skips it.
        // With only one bundle, that bundle appears here and nothing is added for it later.
        addSection(buildSingleSection(bundles.removeFirstOrNull()))
        addSection(
            buildRecentSection(
                dataCollection,
                resources.getString(R.string.creator_section_recent)
            )
        )
        addSection(
            buildRecentVideoSection(
                dataCollection,
                resources.getString(R.string.creator_section_recent_video_templates)
            )
        )
        addSection(buildSingleSection(bundles.removeFirstOrNull()))
        addSection(
            buildPopularSection(
                dataCollection,
                resources.getString(R.string.creator_section_popular)
            )
        )
        // Only bundles after the first two remain. For example, with four bundles the last two are
        // appended at the end in their original order.
        bundles.forEach { bundle ->
            addSection(buildSingleSection(bundle))
        }
        return sections
    }

    private fun buildLatestCollection(
        templates: List<TemplateInfo>,
        bundles: List<TemplateBundle>,
        videoTemplates: List<VideoTemplateInfo>
    ): TemplateDataCollection = TemplateDataCollection(templates, bundles, videoTemplates)

    /**
     * Recent order is recent posts, popular video, popular posts, recent video. No bundle sections
     * appear in this layout.
     */
    private fun buildRecentSections(dataCollection: TemplateDataCollection): List<TemplateSection> {
        val resources = application.resources
        val sections = mutableListOf<TemplateSection>()
        sectionsById = mutableMapOf()
        val bundles = dataCollection.bundles
            .filter { !it.name.endsWith(".local") }
            .distinct()
            .toMutableList()

        fun addSection(section: TemplateSection?) {
            if (section != null) {
                sectionsById[section.id!!] = section
                sections.add(section)
            }
        }

        addSection(
            buildRecentSection(
                dataCollection,
                resources.getString(R.string.creator_section_recent)
            )
        )
        addSection(
            buildPopularVideoSection(
                dataCollection,
                resources.getString(R.string.creator_section_popular)
            )
        )
        addSection(
            buildPopularSection(
                dataCollection,
                resources.getString(R.string.creator_section_popular)
            )
        )
        addSection(
            buildRecentVideoSection(
                dataCollection,
                resources.getString(R.string.creator_section_recent_video_templates)
            )
        )
        return sections
    }

    /**
     * A null bundle from removeFirstOrNull yields null, which the caller's addSection skips.
     */
    private fun buildSingleSection(bundle: TemplateBundle?): TemplateSection? {
        if (bundle == null) {
            return null
        }
        val templates = bundle.list
        // A single post template is enough to turn the whole bundle into a PostTemplatesSection. A
        // bundle with no templates gets StoriesSection with an empty preview.
        val hasIgPost = templates.any { it.isIgPost }
        // Sections show a leading slice of at most ten templates as preview
        return if (hasIgPost) {
            TemplateSection.PostTemplatesSection(
                bundle.cacheKey,
                bundle.name,
                templates,
                if (templates.size > 0) {
                    // For example, 25 templates give a preview of indices 0 to 9, while 3
                    // templates give all 3.
                    templates.subList(0, min(templates.size, 10))
                } else {
                    emptyList()
                }
            )
        } else {
            TemplateSection.StoriesSection(
                bundle.cacheKey,
                bundle.name,
                templates,
                if (templates.size > 0) {
                    templates.subList(0, min(templates.size, 10))
                } else {
                    emptyList()
                }
            )
        }
    }

    /**
     * Keeps only post templates and sorts them by descending useCount. sortedWith is stable, so
     * templates with equal counts keep their source order.
     */
    private fun buildPopularSection(
        dataCollection: TemplateDataCollection,
        title: String
    ): TemplateSection {
        val templates = dataCollection.templates
            .filter { it.isIgPost }
            .sortedWith(PopularTemplateComparator())
        // Fixed ids keep these generated sections under stable keys in sectionsById, unlike bundle
        // sections, which use each bundle's cacheKey.
        return TemplateSection.PostTemplatesSection(
            "popular_templates",
            title,
            templates,
            if (templates.size > 0) {
                templates.subList(0, min(templates.size, 10))
            } else {
                emptyList()
            }
        )
    }

    /**
     * Video templates are not filtered, so every one is ranked by descending useCount.
     */
    private fun buildPopularVideoSection(
        dataCollection: TemplateDataCollection,
        title: String
    ): TemplateSection {
        val templates = dataCollection.videoTemplates
            .sortedWith(PopularVideoTemplateComparator())
        return TemplateSection.ReelsSection(
            "popular_video_templates",
            title,
            templates,
            if (templates.size > 0) {
                templates.subList(0, min(templates.size, 10))
            } else {
                emptyList()
            }
        )
    }

    /**
     * Post templates sorted newest first by created. The id differs from recent_templates, so both
     * sections can coexist in sectionsById.
     */
    private fun buildRecentSection(
        dataCollection: TemplateDataCollection,
        title: String
    ): TemplateSection {
        val templates = dataCollection.templates
            .filter { it.isIgPost }
            .sortedWith(RecentPostTemplateComparator())
        return TemplateSection.PostTemplatesSection(
            "recent_post_templates",
            title,
            templates,
            if (templates.size > 0) {
                templates.subList(0, min(templates.size, 10))
            } else {
                emptyList()
            }
        )
    }

    /**
     * Uses isIgStories rather than isIgPost. A template with both flags set would appear in both
     * the recent stories and the recent posts sections.
     */
    private fun buildRecentTemplatesSection(
        dataCollection: TemplateDataCollection,
        title: String
    ): TemplateSection {
        val templates = dataCollection.templates
            .filter { it.isIgStories }
            .sortedWith(RecentTemplateComparator())
        return TemplateSection.StoriesSection(
            "recent_templates",
            title,
            templates,
            if (templates.size > 0) {
                templates.subList(0, min(templates.size, 10))
            } else {
                emptyList()
            }
        )
    }

    private fun buildRecentVideoSection(
        dataCollection: TemplateDataCollection,
        title: String
    ): TemplateSection {
        // Sorts every video template newest first by created; the preview is capped the same way
        // as the other sections.
        val templates = dataCollection.videoTemplates
            .sortedWith(RecentVideoTemplateComparator())
        return TemplateSection.ReelsSection(
            "recent_video_templates",
            title,
            templates,
            if (templates.size > 0) {
                templates.subList(0, min(templates.size, 10))
            } else {
                emptyList()
            }
        )
    }

    /**
     * Delegates to videoTemplateController's loadSceneConfig, unlike loadTemplate, which uses
     * templateController.
     */
    fun loadTemplateDetails(templateId: String, onComplete: (VideoTemplate?) -> Unit) {
        getTemplateStore().loadSceneConfig(templateId, onComplete)
    }

    /**
     * Exposes videoTemplateController as a SceneSource. The observe methods draw video template
     * lists from it.
     */
    fun getTemplateStore(): SceneSource = videoTemplateController

    fun setExternalNavigator(externalNavigator: OverlayHost) {
        this.externalNavigator = externalNavigator
    }

    fun setReady(isReady: Boolean) {
        ready = isReady
    }

    /**
     * The cast always succeeds because externalFeatureProvider is a val that is only ever assigned
     * an DefaultConfigSource.
     */
    fun setAppVersion(appVersion: String) {
        (externalFeatureProvider as DefaultConfigSource).setLabel(appVersion)
    }

    /**
     * Relies on the same cast as setAppVersion, since the field's only value is a
     * DefaultConfigSource.
     */
    fun setFirebaseConfig(externalFirebaseConfig: CreatorFlags) {
        (externalFeatureProvider as DefaultConfigSource).setConfig(externalFirebaseConfig)
    }

    fun setInterceptor(interceptor: ((() -> Unit) -> Unit)?) {
        this.interceptor = interceptor
    }

    fun openStoryEditor(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>,
        story: Story,
        params: CreatorSessionParams
    ) {
        // Stored before launching so getSessionParams returns this call's params. Any later open
        // call overwrites them.
        sessionParams = params
        // The story travels through creatorContext, not the intent. It must be set before
        // launch, because the intent only carries the use_active_story flag.
        creatorContext.activeStory = story
        // The explicit CreatorActivity class picks the target activity. The action string tells
        // that activity which mode to open.
        val intent = Intent(activity, CreatorActivity::class.java).apply {
            action = "io.meltelor.creator.ACTION_OPEN_STORY_VIDEO_EDITOR"
            putExtra("use_active_story", true)
        }
        launcher.launch(intent)
    }

    fun openTemplateEditor(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>,
        templateId: String,
        devTemplateNew: Boolean,
        params: CreatorSessionParams
    ) {
        // Stored before launch so the activity can read it through getSessionParams. The template
        // id travels as an extra, unlike openStoryEditor, which passes its story through
        // creatorContext.
        sessionParams = params
        val intent = Intent(activity, CreatorActivity::class.java).apply {
            action = "io.meltelor.creator.ACTION_OPEN_TEMPLATE_EDITOR"
            putExtra("template_id", templateId)
            putExtra("dev_template_new", devTemplateNew)
        }
        launcher.launch(intent)
    }

    fun openTemplatePreview(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>,
        templateId: String,
        params: CreatorSessionParams
    ) {
        // Stored before launch, as in the other open methods. Only the template id is added as an
        // extra.
        sessionParams = params
        val intent = Intent(activity, CreatorActivity::class.java).apply {
            action = "io.meltelor.creator.ACTION_OPEN_TEMPLATE_PREVIEW"
            putExtra("template_id", templateId)
        }
        launcher.launch(intent)
    }

    fun openTemplatesCollection(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>,
        collectionId: String,
        params: CreatorSessionParams = CreatorSessionParams()
    ) {
        // If the caller omits params, a fresh default CreatorSessionParams replaces the previous
        // sessionParams instead of keeping them.
        sessionParams = params
        val intent = Intent(activity, CreatorActivity::class.java).apply {
            action = "io.meltelor.creator.ACTION_OPEN_TEMPLATES_COLLECTION"
            putExtra("templates_collection_id", collectionId)
        }
        launcher.launch(intent)
    }

    // Hands the callback to the host's interceptor when one is set, otherwise runs it directly
    fun runWithInterceptor(onComplete: () -> Unit) {
        // invoke returns Unit, which is never null, so the elvis branch runs only when no
        // interceptor is set. When one is set, onComplete runs only if the interceptor calls it.
        interceptor?.invoke(onComplete) ?: onComplete()
    }

    fun openVideoTemplatePreview(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>,
        templateId: String,
        params: CreatorSessionParams
    ) {
        // Uses the video_template_id extra, while the post and story template modes use
        // template_id.
        sessionParams = params
        val intent = Intent(activity, CreatorActivity::class.java).apply {
            action = "io.meltelor.creator.ACTION_OPEN_VIDEO_TEMPLATE_PREVIEW"
            putExtra("video_template_id", templateId)
        }
        launcher.launch(intent)
    }

    /**
     * Returns the lookup result directly, with no callback, unlike the load methods.
     */
    fun findTemplate(templateId: String): TemplateInfo? =
        getTemplateDataSource().getTemplate(templateId)

    fun getPreferences(): CreatorPreferences = preferences

    fun isReady(): Boolean = ready

    fun getExternalFeatureProvider(): ConfigSource = externalFeatureProvider

    fun getExternalNavigator(): OverlayHost? = externalNavigator

    fun getSettingsStore(): BillingClientWrapper = settingsStore

    fun getMediaFileProcessor(): MediaFileProcessor = mediaFileProcessor

    fun getMotionFactory(): MotionFactory = motionFactory

    fun getSceneRepository(): SceneRepository = sceneRepository

    fun getSessionParams(): CreatorSessionParams = sessionParams

    fun getCreatorContext(): CreatorContext = creatorContext

    /**
     * These are the flags DefaultConfigSource is constructed with. The var members can
     * change at run time, while the val members stay fixed for this instance.
     */
    private class FeatureFlagsConfig : CreatorFlags {
        private val instanceId: String = ""
        private val label: String = ""
        private val previewEnabled: Boolean = true
        private val reelsEnabled: Boolean = true
        private var externalCompleteEnabled: Boolean = false
        private var templatesCacheEnabled: Boolean = false
        private val videoFrameRate: Long = 24L
        private var lastSyncTimestamp: Long = 0L
        private var videoLastSyncTimestamp: Long = 0L
        /**
         * getSyncIntervalMs converts this value, so 24 hours becomes 86,400,000 ms.
         */
        private val syncIntervalHours: Long = 24L

        override fun getInstanceId(): String = instanceId
        override fun isPreviewEnabled(): Boolean = previewEnabled
        override fun isReelsEnabled(): Boolean = reelsEnabled
        override fun isExternalCompleteEnabled(): Boolean = externalCompleteEnabled
        override fun isTemplatesCacheEnabled(): Boolean = templatesCacheEnabled
        override fun getLastSyncTimestamp(): Long = lastSyncTimestamp
        override fun getVideoLastSyncTimestamp(): Long = videoLastSyncTimestamp
        override fun getSyncIntervalMs(): Long = java.util.concurrent.TimeUnit.HOURS.toMillis(syncIntervalHours)
        /**
         * Always reports a minimum duration of zero milliseconds.
         */
        override fun getMinDurationMs(): Long = 0L
    }

    /**
     * Swapping the arguments gives descending order. For example, useCount 12 sorts before
     * useCount 5. If useCount is nullable, compareValues ranks null lowest, so null counts sort
     * last.
     */
    private class PopularTemplateComparator : Comparator<TemplateInfo> {
        override fun compare(
            firstTemplate: TemplateInfo,
            secondTemplate: TemplateInfo
        ): Int = compareValues(
            secondTemplate.useCount,
            firstTemplate.useCount
        )
    }

    /**
     * Newest first: the template with the later created value comes before the earlier one.
     */
    private class RecentPostTemplateComparator : Comparator<TemplateInfo> {
        override fun compare(
            firstTemplate: TemplateInfo,
            secondTemplate: TemplateInfo
        ): Int = compareValues(
            secondTemplate.created,
            firstTemplate.created
        )
    }

    /**
     * Same ordering as RecentPostTemplateComparator; the two differ only in which builder uses
     * them.
     */
    private class RecentTemplateComparator : Comparator<TemplateInfo> {
        override fun compare(
            firstTemplate: TemplateInfo,
            secondTemplate: TemplateInfo
        ): Int = compareValues(
            secondTemplate.created,
            firstTemplate.created
        )
    }

    /**
     * Descending useCount for video templates, so the most used come first.
     */
    private class PopularVideoTemplateComparator : Comparator<VideoTemplateInfo> {
        override fun compare(
            firstCollection: VideoTemplateInfo,
            secondCollection: VideoTemplateInfo
        ): Int = compareValues(
            secondCollection.useCount,
            firstCollection.useCount
        )
    }

    /**
     * Descending created for video templates, so the newest come first.
     */
    private class RecentVideoTemplateComparator : Comparator<VideoTemplateInfo> {
        override fun compare(
            firstCollection: VideoTemplateInfo,
            secondCollection: VideoTemplateInfo
        ): Int = compareValues(
            secondCollection.created,
            firstCollection.created
        )
    }

    /**
     * Passes the constructor reference, so SingletonHolder builds a CreatorManager from an
     * Application argument.
     */
    companion object : SingletonHolder<CreatorManager, Application>(::CreatorManager)
}
