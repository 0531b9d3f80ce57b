/*
 * Builds the home screen: a vertical list of template sections fed by the view model's templates
 * LiveData, a header that slides up as the list scrolls, and promo panels and toolbar buttons that
 * lead to other screens, sheets and dialogs. Clicks pass through thin handlers to private actions
 * that log an event and then either show a fragment or hand off to the view model, which gets the
 * shared resultLauncher so that finished create flows come back to onCreateResult. View model
 * state messages drive a blocking progress overlay through onBoardStateChanged, setProgress and
 * setKeepStack, which share the progress and blocking fields. AI and image-to-video actions check
 * premium status first and show a PremiumFeatureDialogFragment to non-premium users. Gallery
 * actions run only when the host activity implements ActivityPermissionsExtension and its
 * permission request is granted.
 */
package io.meltelor.ui.fragment

import ads.AdsManager
import app.analytics.AppEvents
import android.app.Activity
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.remote.RemoteConfigFlags
import app.core.AppConfig
import app.ui.binding.PlanningHomeBinding
import app.diff.DialogUtils
import extensions.animatePromo
import extensions.showSystemBars
import extensions.blockingGetWithTimeout
import io.meltelor.MeltelorApplication
import io.meltelor.R
import io.meltelor.activities.MainActivity
import io.meltelor.core.ui.activity.ActivityPermissionsExtension
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.create.ui.fragment.ControlsSheetCreateAnimationFragment
import io.meltelor.media.model.MediaFile
import io.meltelor.ui.dialog.CreateBoardFragment
import io.meltelor.ui.dialog.GenerateCaptionSheetFragment
import io.meltelor.ui.dialog.GenerateHashtagsSheetFragment
import io.meltelor.ui.dialog.GetStartedDialogFragment
import io.meltelor.ui.dialog.PremiumFeatureDialogFragment
import kotlin.math.max
import kotlin.math.min
import app.log3.AppLog
import app.model.Story
import app.model.TemplateBundle
import app.model.TemplateInfo
import app.model.VideoTemplateInfo
import ui.fragment.FragmentInstance
import app.prefs.AppPreferences
import app.ui2.getAppState
import core.ui.Message
import app.templates.TemplateSection
import app.templates.TemplateSectionAdapter
import app.utils.viewBinding
import app.viewmodel3.TemplatesHomeViewModel

/**
 * Home Screen of the app. Contains:
 *
 * - template sections
 * - recent boards
 * - CTA (Call To Action) with all main actions
 *
 */
class HomeFragment(viewModelFactory:ViewModelProvider.Factory) : CoreFragment<TemplatesHomeViewModel>() {

    /**
     * Created lazily from the factory passed to the constructor and scoped to this fragment by
     * viewModels.
     */
    protected val viewModel: TemplatesHomeViewModel by viewModels { viewModelFactory }
    /**
     * Bound to the view inflated from R.layout.fragment_home in onCreateView.
     */
    private val binding by viewBinding(PlanningHomeBinding::bind)
    /**
     * Used only to record "home" as the last home tab shown, in onViewCreated.
     */
    private val analytics = AppPreferences(MeltelorApplication.instance)
    /**
     * Held as a field so the same adapter is attached to the list and can be updated in onResume
     * and by the templates observer.
     */
    private val adapter = TemplateSectionAdapter()

    /**
     * Registered while the fragment is constructed, since AndroidX requires registration before
     * the fragment is created. The view model's open methods launch through it, and every result
     * lands in onCreateResult.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){result-> onCreateResult(result)}

    /**
     * Sum of vertical scroll deltas in pixels, never below 0. It sets the header translation and
     * tells adjustListPadding whether the list has moved yet.
     */
    private var scrollOffset = 0f

    // Whether the blocking progress is shown
    private var blocking = false
    /**
     * Last percentage taken from an ErrorWithCode state. 0 means none was reported, which makes
     * setKeepStack hide the overlay at once instead of flashing "100%".
     */
    private var progress = 0


    fun isTopLevel(): Boolean {
        return true
    }

    fun showsBackButton(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onResume() {
        super.onResume()
        activity?.showSystemBars()
        // Premium status is read again on each resume, so a change made while the fragment was
        // paused shows up when it returns.
        adapter.setExpanded(getAppState().isPremium)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        analytics.setLastHomeTabScreenShown("home")
        AppEvents.trackHomeImpression()
        // subscribe for screen state
        viewModel.state.observe(viewLifecycleOwner) {onBoardStateChanged(it)}
        viewModel.processedCount.observe(viewLifecycleOwner) {updateWelcomeState(it)}

        // setup tab bar contents
        binding.toolbar.tabSelector.also {view->
            val params = view.layoutParams as? ConstraintLayout.LayoutParams
            // Pinning both start and end to the home tab button centers the selector under that
            // tab.
            params?.apply {
                endToEnd = R.id.btnTabHome
                startToStart = R.id.btnTabHome
            }
            view.layoutParams = params
        }
        // The accent tint marks the home tab as the current one.
        binding.toolbar.homeTabButton.imageTintList =
            ColorStateList.valueOf( ContextCompat.getColor(requireContext(), R.color.colorAccent))
        binding.toolbar.actionLeftButton.setOnClickListener { openMainMenu(it) }
        binding.toolbar.actionRightButton.apply {
            visibility = View.GONE
        }
        binding.toolbar.creatorTabButton.setOnClickListener { onTemplatesClick() }
        binding.toolbar.plannerTabButton.setOnClickListener { onPlannerClick() }



        // Setup content of the list
        binding.rvContent.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.rvContent.adapter = adapter
        adapter.onVideoTemplateClick = {onVideoTemplateItemClick(it)}
        adapter.onTemplateClick = {onTemplateItemClick(it)}
        adapter.onCategoryClick = { onCategoryItemClick(it) }
        adapter.onSectionClick = { onSectionItemClick(it) }
        // The list starts invisible, and adjustListPadding makes it visible only after the
        // header-height padding is applied, so rows never appear under the header first.
        binding.rvContent.alpha = 0f
        // Each emission replaces all sections in the adapter.
        viewModel.templates.observe(viewLifecycleOwner,::onListChanged)

        // setup scroll behavior
        binding.rvContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // The header follows the list. For example, dy 30 then 50 gives offset 80 and header
            // translation -80. A later dy of -100 floors the offset at 0 and returns the header to
            // 0. There is no upper bound, so the header keeps moving up with the content.
            override fun onScrolled(rcv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rcv, dx, dy)
                scrollOffset += dy
                scrollOffset = max(scrollOffset, 0f)
                val trY = min(-scrollOffset, 0f)
                binding.headerRoot.setTranslationY(trY)
            }
        })
        // Posted so that the header has been laid out and its measured height is known.
        view.post { adjustListPadding() }

        // Configure the promo panels
        val w = binding.rootPremiumPromo
        // Evaluated once per view creation, not on resume, so it only reflects the premium status
        // at that time.
        w.visibility = if (!getAppState().isPremium) View.VISIBLE else View.GONE
        binding.btnPlanLearnMore.setOnClickListener(::onPlansClick)
        binding.btnHowItWorksPromo.animatePromo()
        // Both the animated button and its text open the same get-started sheet. The planning pair
        // below works the same way.
        binding.btnHowItWorksPromo.setOnClickListener(::onCreateClick)
        binding.tvHowItWorks.setOnClickListener(::onGetStartedPromoClick)
        binding.btnAiCaptions.setOnClickListener(::onCaptionClick)
        binding.btnStartPlanningPromo.animatePromo()
        binding.btnStartPlanningPromo.setOnClickListener(::onStartPlanningClick)
        binding.tvStartPlanning.setOnClickListener(::onStartPlanningPromoClick)
        binding.btnAiHashtags.setOnClickListener(::onHashtagsClick)
        binding.btnPhotoEditor.setOnClickListener(::onImportClick)
        binding.btnVideoEditor.setOnClickListener(::onGalleryCardClick)
        binding.btnImageVideo.setOnClickListener(::onVideoPromoClick)

        binding.viewRecentBoards.setActionAddBoardOnClick{onAddBoardClick()}
        binding.viewRecentBoards.setActionOnBoardClick{openPlannerFromBoards()}

        // Only starts loading; the sections arrive later through the templates observer.
        viewModel.refreshTemplates()
    }

    /**
     * Top padding equal to the header height, with clipToPadding off, puts the first row below the
     * header while rows can still scroll beneath it. When no scroll has been recorded, the list is
     * scrolled by -h toward its start; otherwise scrollBy(0, 0) leaves the position alone. Either
     * way the list is then made visible.
     */
    private fun adjustListPadding(){
        val h = binding.headerRoot.measuredHeight
        binding.rvContent.setPadding(0, h, 0, 0)
        binding.rvContent.clipToPadding = false
        if (scrollOffset == 0f)
            binding.rvContent.scrollBy(0, -h)
        else binding.rvContent.scrollBy(0, 0)
        binding.rvContent.alpha = 1f
    }

    /**
     * 0 processed items shows the welcome actions, and any positive count shows the recent boards.
     * A negative count would hide both.
     */
    private fun updateWelcomeState(count:Int){
        binding.rootPlanningWelcomeActions.visibility = if(count==0) View.VISIBLE else View.GONE
        binding.viewRecentBoards.visibility = if(count > 0) View.VISIBLE else View.GONE
    }

    private fun onListChanged(list: List<TemplateSection>) {
        adapter.setSections(list)
    }

    /**
     * The template id is logged before the view model opens it. Completion comes back through
     * resultLauncher to onCreateResult.
     */
    private fun openVideoTemplate(data: VideoTemplateInfo) {
        AppEvents.trackHomeOpenTemplateAction(data.id)
        viewModel.openSelectedTemplate(requireActivity(), resultLauncher, data)
    }

    /**
     * Only the first picked file is used, and an empty list does nothing. The sheet's result path
     * is copied to cache by the view model. Only then is the sheet dismissed and onComplete called
     * with the cached name. The subscription is added to createDisposable.
     */
    private fun createAnimationFromMedia(onComplete: (String) -> Unit, result: List<MediaFile>){
        result.getOrNull(0)?.also {
            val app = requireActivity().application as AppConfig
            val fragment = ControlsSheetCreateAnimationFragment(app, it.dataPath)
            AppEvents.trackCrtImageAnimationImpression()
            createDisposable.add(fragment.getResult().subscribe { path->
                viewModel.copyToCache(path){name->
                    AppEvents.trackCrtImageAnimationComplete()
                    fragment.dismiss()
                    onComplete(name)
                }
            })
            fragment.showIn(childFragmentManager)
        }
    }

    private fun openCategory(data: TemplateBundle) {
        // Categories are opened by their cacheKey, through the same collection call that
        // openSection uses with a section id.
        viewModel.openTemplatesCollection(requireActivity(), resultLauncher, data.cacheKey)
    }

    private fun openTemplate(data: TemplateInfo) {
        AppEvents.trackHomeOpenVtAction(data.id)
        viewModel.openTemplate(requireActivity(), resultLauncher, data)
    }

    private fun openSection(data: TemplateSection) {
        // A null section id becomes an empty string both for the event and for the collection key.
        AppEvents.trackFavAddBlank(data.id ?: "")
        viewModel.openTemplatesCollection(requireActivity(), resultLauncher, data.id ?: "")
    }

    private fun showPlanner() {
        // Shown on the parent manager, so the planner sits beside this fragment, not inside it.
        // The planner tab, board clicks and board creation all end here.
        PlannerFragment.show(parentFragmentManager)
    }

    /**
     * Shows the plans screen.
     *
     */
    private fun openPlansScreen() {
        AppEvents.trackHomePremiumAction()
        PlansFragment.show(requireActivity(), "home")
    }

    private fun onBoardCreated(){
        openPlanner()
    }

    /**
     * Only RESULT_OK with extras shows a completion screen. A missing "result_type" counts as
     * "result_type_template". Both video types go to VideoCreateCompleteFragment, and any other
     * type shows nothing.
     */
    private fun onCreateResult(result: ActivityResult){
        if(result.resultCode == Activity.RESULT_OK) {
            result.data?.extras?.also {bundle->
                AppLog.logger.verbose("Home. Create from template complete with $bundle")
                val type = bundle.getString("result_type", "result_type_template")
                when(type){
                    "result_type_video_story" -> {
                        VideoCreateCompleteFragment.show(parentFragmentManager, bundle)
                    }
                    "result_type_video_template" -> {
                        VideoCreateCompleteFragment.show(parentFragmentManager, bundle)
                    }
                    "result_type_template" -> {
                        TemplateCreateCompleteFragment.show(parentFragmentManager, bundle)
                    }
                }
            }
        }else{
            AppLog.logger.verbose("Home. Create from template canceled")
        }
    }
    private fun openPlanner(){
        openPlannerFromBoards()
    }
    private fun openMainMenu(v:View){
        // The host must be MainActivity. Any other host, or no host at all, makes this cast throw.
        val activity = activity as MainActivity
        activity.openDrawer()
    }

    // User actions
    private fun onPlansClick(v:View){
        openPlansScreen()
    }
    /**
     * Click handlers take the View only to fit setOnClickListener method references, and ignore
     * it.
     */
    private fun onCreateClick(v:View){
        showGetStarted()
    }
    private fun onGetStartedPromoClick(v:View){
        showGetStarted()
    }
    private fun onCaptionClick(v:View){
        generateCaption()
    }
    private fun onStartPlanningClick(v:View){
        startPlanning()
    }
    private fun onStartPlanningPromoClick(v:View){
        startPlanning()
    }
    private fun onHashtagsClick(v:View){
        generateHashtagsPremium()
    }
    private fun onImportClick(v:View){
        onImportFromGallery()
    }
    private fun onGalleryCardClick(v:View){
        onGalleryClick()
    }
    private fun onVideoPromoClick(v:View){
        onCreateVideoClick()
    }
    private fun onTemplatesClick(){
        TemplatesHomeFragment.show(parentFragmentManager)
    }
    private fun onAddBoardClick(){
        showCreateBoard {onBoardCreated()}
    }
    private fun onPlannerClick(){
        showPlanner()

    }
    private fun onVideoTemplateItemClick(item: VideoTemplateInfo){
        openVideoTemplate(item)
    }
    private fun onTemplateItemClick(item: TemplateInfo){
        openTemplate(item)
    }
    private fun onCategoryItemClick(item: TemplateBundle){
        openCategory(item)
    }
    private fun onSectionItemClick(item: TemplateSection){
        openSection(item)
    }

    /**
     * State tracking
     */
    private fun onBoardStateChanged(state: Message) {
        // EmptyHint, Error and ErrorWithCode turn the overlay on; EmptyError, Hint and anything
        // else turn it off. Message text replaces the details only when it is non-empty, so an
        // empty message leaves the previous details in place.
        val blocking = when(state){
            is Message.EmptyError -> false
            is Message.EmptyHint -> true
            is Message.Error -> {
                if(state.message.isNotEmpty())
                    binding.viewProgressRoot.progressDetails.text = state.message.toString()
                true
            }
            is Message.ErrorWithCode ->{
                // The code is a percentage, for example 42 shows "42%". setProgress posts its text
                // update, so it runs after setKeepStack(true) below has cleared the text.
                setProgress((state.code).toInt())
                if(state.message.isNotEmpty())
                    binding.viewProgressRoot.progressDetails.text = state.message.toString()
                true
            }
            is Message.Hint ->{
                false
            }
            else -> false
        }
        this.setKeepStack(blocking)

    }

    /**
     * Board Actions
     */
    private fun showCreateBoard(block: ()->Unit){
        // The block runs on each emission of the dialog's result; here that is onBoardCreated,
        // which opens the planner.
        val fragment = CreateBoardFragment()
        fragment.getResult().subscribe {block()}
        fragment.show(childFragmentManager, CreateBoardFragment::class.java.simpleName)
    }
    private fun openPlannerFromBoards(){
        showPlanner()
    }

    private fun startPlanning() {
        AppEvents.trackHomeStartPlanningAction()
        // Unlike showPlanner, this passes an "Action" extra with the value "action_start_planning"
        // to PlannerFragment.show.
        val bundle = Bundle().apply {
            putString("Action", "action_start_planning")
        }
        PlannerFragment.show(parentFragmentManager, bundle)
    }

    /**
     * The text is set in a posted task on the overlay view, not directly. That lets it overwrite
     * the empty text that setKeepStack writes in the same state update.
     */
    private fun setProgress(value:Int){
        this.progress = value
        binding.viewBlockingProgress.post{updateProgressText()}
    }

    private fun updateProgressText(){
        binding.viewProgressRoot.progressText.text = "$progress%"
    }


    // AI Actions
    private fun generateHashtagsPremium() {
        AppEvents.trackHomeGenHashAction()
        // Remote flag that decides whether the premium dialog offers the try-with-ads action.
        val aiFree = RemoteConfigFlags.genCaptionAdsEnabled.blockingGetWithTimeout(false)
        // Non-premium users get the dialog, whose try-with-ads action leads to
        // onHashtagsPremiumAccepted and then the same sheet that premium users open directly.
        if (!getAppState().isPremium) {
            val fragment = PremiumFeatureDialogFragment(
                titleRes = R.string.generate_hashtags,
                subtitleRes = R.string.feature_generate_hashtags_description,
                iconRes = R.drawable.feature_generate_caption,
                plansPlacement = "lf_gen_hashtags",
                showTryWithAds = aiFree,
                onActionTryWithAds = ::onHashtagsPremiumAccepted
            )
            fragment.showIn(childFragmentManager)
            return
        }
        showHashtagsSheet()

    }

    private fun onHashtagsPremiumAccepted() {
        showHashtagsSheet()
    }

    // Limit of generations depends on the current subscription plan
    private fun captionsLimit(): Int {
        val freeLimit = RemoteConfigFlags.genCaptionAdsLimit.blockingGetWithTimeout(1L)
        val basicLimit = RemoteConfigFlags.genCaptionBasicLimit.blockingGetWithTimeout(10L)
        val premiumLimit = RemoteConfigFlags.genCaptionPremiumLimit.blockingGetWithTimeout(30L)
        return (if (getAppState().isSubscribed()) {
            when(getAppState().getPlanId()){
                "new_premium_plan",
                "premium_annual_subscription",
                "new_premium_annual_plan",
                "premium_subscription" -> premiumLimit
                else -> basicLimit
            }
        } else {
            freeLimit
        }).toInt()
    }

    private fun showHashtagsSheet(){
        val maxCaptions = captionsLimit()
        // The limit is passed as generationsAllowed. The subject is subscribed without a handler,
        // and that subscription is added to createDisposable.
        val fragment = GenerateHashtagsSheetFragment(
            getAppState(), generationsAllowed = maxCaptions)
        createDisposable.add(
            fragment.subject.subscribe()
        )
        fragment.showSheet(
            childFragmentManager
        )
    }



    private fun generateCaption() {
        AppEvents.trackHomeGenCapAction()
        val aiFree = RemoteConfigFlags.genCaptionAdsEnabled.blockingGetWithTimeout(false)
        if (!getAppState().isPremium) {
            val fragment = PremiumFeatureDialogFragment(
                titleRes = R.string.generate_caption,
                subtitleRes = R.string.feature_generate_caption_description,
                iconRes = R.drawable.feature_generate_caption,
                plansPlacement = "lf_gen_caption",
                showTryWithAds = aiFree,
                onActionTryWithAds = ::onCaptionPremiumAccepted
            )
            fragment.showIn(childFragmentManager)
            return
        }
        showCaptionSheet()
    }

    private fun onCaptionPremiumAccepted() {
        showCaptionSheet()
    }
    private fun showCaptionSheet(){
        val maxCaptions = captionsLimit()
        // The same limit is passed here as busyLimit. Each generated caption goes to
        // ignoreCaption.
        val fragment = GenerateCaptionSheetFragment(
            getAppState(), busyLimit = maxCaptions)
        createDisposable.add(
            fragment.getResult()
            .subscribe { ignoreCaption(it) }
        )
        fragment.show(childFragmentManager)
    }



    private fun showGetStarted(){
        AppEvents.trackHomeGuideAction()
        GetStartedDialogFragment().showSheet(childFragmentManager)
    }

    /**
     * Gallery dialog
     */

    private fun onGalleryClick() {
        AppEvents.trackHomeVideoEditorAction()
        // Video editor path. It does nothing without a permissions host. If granted, multiple
        // files are picked, turned into a Story by prepareSegments, and opened through
        // resultLauncher. If denied, an info dialog is shown.
        val extension: ActivityPermissionsExtension = (activity as? ActivityPermissionsExtension) ?: return
        extension.requireGalleryPermissions(
            onDenied = {showPermissionDialog()},
            onGrant = {pickMultipleMedia()})
    }

    private fun onImportFromGallery() {
        AppEvents.trackHomeImageEditorAction()
        // Image editor path. It picks a single file and hands the first one to
        // processSelectedMedia; if permission is denied, an info dialog is shown.
        val extension = (activity as? ActivityPermissionsExtension) ?: return
        extension.requireGalleryPermissions(
            onDenied = {showGalleryPermissionDenied()},
            onGrant = {pickMediaForGallery()})
    }


    /**
     * Create Video dialog
     */

    private fun onCreateVideoClick() {
        AppEvents.trackHomeImageVideoAction()
        // Premium users pick an image and go straight to openStoryFromPath. Others see a dialog
        // that always offers ads, not the remote flag. Accepting leads through startImageToVideo
        // and onImagePicked, where the interstitial step runs first. Both paths end in
        // showVideoCreateComplete.
        if (getAppState().isPremium) {
            pickMediaFile {
                openStoryFromPath(it)
            }
        } else {
            val fragment = PremiumFeatureDialogFragment(
                titleRes = R.string.video_from_image,
                subtitleRes = R.string.feature_video_from_image_description,
                iconRes = R.drawable.feature_video_from_image,
                plansPlacement = "lf_image_to_video",
                showTryWithAds = true,
                onActionTryWithAds = ::startImageToVideo
            )
            fragment.showIn(childFragmentManager)
        }
    }

    private fun startImageToVideo() {
        pickMediaFile {
            onImagePicked(it)
        }
    }

    private fun onImagePicked(path: String) {
        // The lambda given to the ad manager is what opens the result, so the result opens only
        // when the ad manager calls it.
        AdsManager.getInstance().showInterstitialAd(0) { openTemplateLater(path) }
    }

    private fun openTemplateLater(path: String) {
        // The fragment can be detached by the time this callback runs, and in that case nothing is
        // opened.
        val activity = activity ?: return
        viewModel.showVideoCreateComplete(activity, path)
    }

    private fun ignoreCaption(caption: String) {
        // The generated caption is not used on this screen
    }
    private fun showGalleryPermissionDenied(){
        DialogUtils.showInfoDialog(requireActivity(), getString(R.string.should_grant_gallery_permissions_title),
            getString(R.string.should_grant_gallery_permissions_body))
    }
    private fun showPermissionDialog(){
        DialogUtils.showInfoDialog(requireActivity(), getString(R.string.should_grant_gallery_permissions_title),
            getString(R.string.should_grant_gallery_permissions_body))
    }

    /**
     * Base Media requests
     */

    private fun pickMediaFile(onComplete:(path:String)->Unit) {
        val extension: ActivityPermissionsExtension = (activity as? ActivityPermissionsExtension) ?: return
        // A denial is silently ignored here, unlike the other gallery actions, which show an info
        // dialog.
        extension.requireGalleryPermissions(
            onDenied = {Unit},
            onGrant = {pickMediaThen(onComplete)})
    }

    private fun pickMediaForGallery(){
        viewModel.pickMedia(requireActivity()) { openMediaFile(it) }
    }
    private fun pickMultipleMedia(){
        viewModel.selectMedia(requireActivity()) { createStoriesFrom(it) }
    }

    private fun pickMediaThen(onComplete:(path:String)->Unit) {
        // The picked media goes through the animation sheet before onComplete receives the cached
        // file name.
        viewModel.pickMedia(requireActivity()) { createAnimationFromMedia(onComplete, it) }
    }

    private fun openMediaFile(data: List<MediaFile>){
        // Only the first selected file is processed; an empty selection does nothing.
        data.getOrNull(0)?.also {
            viewModel.processSelectedMedia(requireActivity(), it)
        }
    }

    private fun openStory(data: Story){
        viewModel.openStory(requireActivity(), resultLauncher, data)
    }
    private fun createStoriesFrom(data: List<MediaFile>){
        // The view model builds a Story from the selected files and passes it to openStory, which
        // launches through resultLauncher.
        viewModel.prepareSegments(data, ::openStory)
    }

    private fun openStoryFromPath(source:String){
        val activity = activity ?: return
        viewModel.showVideoCreateComplete(activity, source)
    }




    /**
     * Blocking progress
     */
    override fun setKeepStack(show: Boolean) {
        // Shows or hides the blocking overlay. Showing it, or hiding it when no progress was
        // reported, happens at once and clears the percentage. Hiding it after a nonzero progress
        // first shows "100%" and hides the overlay 500 ms later. For example, progress 42 followed
        // by a non-blocking state leaves "100%" on screen for half a second, and progress starts
        // again from 0.
        this.blocking = show
        if(progress==0||show) {
            binding.viewProgressRoot.progressText.text = ""
            binding.viewBlockingProgress.visibility = if (show) View.VISIBLE else View.GONE
        }else{
            binding.viewProgressRoot.progressText.text = "100%"
            progress = 0
            // The delayed task checks the blocking field again, so a new blocking state within the
            // 500 ms keeps the overlay visible.
            binding.viewBlockingProgress.postDelayed({ if (!blocking) updateBlockingVisibility(false) }, 500)
        }
    }

    private fun updateBlockingVisibility(visible:Boolean){
        // The delayed call can come after the view is gone.
        if (view == null) return
        binding.viewBlockingProgress.visibility = if (visible) View.VISIBLE else View.GONE
        binding.viewProgressRoot.progressText.text = ""
    }

    companion object : FragmentInstance<HomeFragment>()
}
