/*
 * Hosts the app's main screen: a navigation drawer whose header shows the active board and opens a
 * board selector, a toolbar whose title and navigation icon other screens set, and a fragment area
 * filled according to the intent. onCreate binds the views, wires the drawer toggle and listener,
 * and subscribes to the editor's upgrade and ad requests in mCreateDisposable before it routes the
 * launch intent. onNewIntent routes later intents the same way. Each onResume subscribes to the
 * active board, the board list and the plan type in mResumeDisposable, and their main-thread
 * callbacks refresh the drawer header and selector. Drawer open and close events go out to
 * BoardDrawerListener instances that register through onAttach and onDetach.
 */
package io.meltelor.activities

import app.account.AccountManager
import app.account.BoardManager
import ads.AdsManager
import app.analytics.AppEvents
import app.analytics.InsightEvents
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import app.billing.BillingManager
import com.google.android.material.navigation.NavigationView
import app.log3.AppLog
import app.log3.AppNotifier
import app.log3.LogCategory
import app.log3.Monetization
import consent.ConsentManager
import consent.Listeners
import database.DatabaseManager
import image.editor.EditorLauncher
import extensions.blockingGetWithTimeout
import extensions.openUrl
import app.gallery.MediaCache
import helpers.PermissionHelper
import app.callback.BoardDrawerListener
import app.callback.ViewCallback
import io.reactivex.rxjava3.core.CompletableSource
import io.meltelor.MeltelorApplication
import io.meltelor.R
import io.meltelor.ads.view.BannerView
import io.meltelor.components.BoardSelectorView
import io.meltelor.components.CustomTextView
import io.meltelor.core.ui.fragment.BackPressInterceptor
import io.meltelor.core.ui.activity.ActivityPermissionsExtension
import io.meltelor.create.CreatorManager
import io.meltelor.fragments.HashtagsFragment
import io.meltelor.fragments.SettingsFragment
import io.meltelor.media.MediaSelector
import io.meltelor.model.Board
import io.meltelor.model.Post
import io.meltelor.ui.dialog.CreateBoardFragment
import io.meltelor.ui.dialog.SupportMessageDialog
import io.meltelor.ui.fragment.BoardsFragment
import io.meltelor.ui.fragment.GuidesHomeFragment
import io.meltelor.ui.fragment.HelpBoardsFragment
import io.meltelor.ui.fragment.HomeFragment
import io.meltelor.ui.fragment.PlannerFragment
import io.meltelor.ui.fragment.PlansFragment
import io.meltelor.ui.fragment.PostDetailsFragment
import io.meltelor.ui.fragment.TemplatesHomeFragment
import io.meltelor.ui.fragment.VideoTemplatesHomeFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.activity.ActivityCallback
import navigation.ExternalNavigator
import app.prefs.AppPreferences
import app.billing.PreferencesStore
import app.prefs.UserState
import app.remote.RemoteConfigFlags
import routing.replaceIn
import screens.openFrom
import setup.ActivitySetup
import tracking.Breadcrumbs
import app.diff.ActivityUtils
import app.diff.DialogUtils
import utils.MenuUtils
import app.diff.SupportEmailSender

/**
 * The activity is its own drawer item, click and board-selector listener, so onCreate wires those
 * views with this.
 */
class MainActivity : BaseAdActivity(), NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, BoardSelectorView.BoardSelectListener, ViewCallback {
    /**
     * The lateinit views below are assigned in onCreate; reading one before setContentView has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mNavigationHeader: View
    private var navigationArrow: View? = null
    private lateinit var boardSelectorView: BoardSelectorView
    private lateinit var preference: UserState
    private lateinit var preferenceStore: PreferencesStore
    private var progressLayout: View? = null
    /**
     * findViewById can return null, so every use of this spinner checks it first.
     */
    private var progressView: View? = null
    private var bannerView: BannerView? = null
    private var titleView: CustomTextView? = null
    /**
     * The latest board from activeBoardSubject, stored by onActiveBoardChanged.
     */
    private var activeBoard: Board? = null
    private lateinit var toolbar: Toolbar
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerToggle: ActionBarDrawerToggle
    private var logoView: ImageView? = null
    private var usernameView: TextView? = null
    private var nameView: TextView? = null
    private lateinit var mNavigationView: NavigationView
    private val disposables = CompositeDisposable()
    /**
     * These are resolved in init at construction, so they exist before any view is bound; the
     * managers come from getInstance.
     */
    private val permissionHelper: PermissionHelper
    private val planStore: BillingManager
    private val accountStore: AccountManager
    private val boardRepository: BoardManager
    private val createHandler: ExternalNavigator
    /**
     * onAttach fills this list and onDetach empties it, and it is walked in insertion order on
     * drawer open and close; ArrayList does not filter duplicates, so a listener added twice is
     * told twice.
     */
    private val boardListeners = ArrayList<BoardDrawerListener>()
    /**
     * Closing the drawer also hides the board selector, so the selector starts collapsed the next
     * time the drawer opens.
     */
    private val drawerListener = object : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerClosed(drawerView: View) {
            this@MainActivity.boardSelectorView.hide()
            this@MainActivity.notifyDrawerClosed()
        }

        override fun onDrawerOpened(drawerView: View) {
            this@MainActivity.notifyDrawerOpened()
        }
    }
    private var pendingAction: () -> Unit = {}

    /**
     * This runs during construction, before onCreate, so CreatorManager gets a navigator bound to
     * this activity instance as soon as it exists.
     */
    init {
        permissionHelper = PermissionHelper(this)
        planStore = BillingManager.getInstance()
        accountStore = AccountManager.getInstance()
        boardRepository = BoardManager.getInstance()
        createHandler = ExternalNavigator(this)
        CreatorManager.getInstance().setExternalNavigator(createHandler)
    }

    /**
     * The drop-up icon is set while the selector is visible and the drop-down icon otherwise.
     * usernameView is only non-null after onCreate binds it, so an earlier call throws.
     */
    private fun updateBoardArrow() {
        this.usernameView!!.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            if (this.boardSelectorView.isVisible())
                resources.getDrawable(R.drawable.ic_drop_up)
            else
                resources.getDrawable(R.drawable.ic_drop_down),
            null
        )
    }

    /**
     * Each active board is delivered on the main thread; onResume adds the returned Disposable to
     * mResumeDisposable.
     */
    private fun subscribeActiveBoard(): Disposable {
        return this.boardRepository.activeBoardSubject
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { this.onActiveBoardChanged(it) }
            .subscribe()
    }

    /**
     * The background resource is set again on each call, and the cast below needs
     * anim_gradient_list to inflate to an AnimationDrawable, or a ClassCastException is thrown.
     */
    private fun showBoardHeader(board: Board) {
        this.mNavigationHeader.setBackgroundResource(R.drawable.anim_gradient_list)
        this.usernameView!!.text = board.name
        this.navigationArrow!!.visibility = View.GONE
        this.logoView!!.visibility = View.INVISIBLE
        this.updateBoardArrow()
        val background = this.mNavigationHeader.background
        val drawable = background as AnimationDrawable
        // Fades run 2000 ms in and 4000 ms out between the gradient frames.
        drawable.setEnterFadeDuration(2000)
        drawable.setExitFadeDuration(4000)
        drawable.start()
    }

    /**
     * Runs on the main thread through subscribeActiveBoard; it stores the board and redraws the
     * header.
     */
    private fun onActiveBoardChanged(board: Board) {
        AppLog.verboseFormatted(LogCategory.APP, "Active board is %s", board)
        this.activeBoard = board
        updateBoardArrow()
        showBoardHeader(board)
    }

    /**
     * Each emitted list replaces the selector's boards; subscribePlan also pushes the first list
     * that follows each plan change.
     */
    private fun subscribeBoards(): Disposable {
        return this.boardRepository.boardsStream
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { this.onBoardsLoaded(it) }
            .subscribe()
    }

    private fun onBoardsLoaded(boards: List<Board>) {
        this.boardSelectorView.setBoards(boards)
    }

    /**
     * onPlanUpdated runs on whatever thread observePlanType emits on, because observeOn comes
     * after it. Each plan value then takes one board list, which is delivered to
     * onPlanBoardsLoaded on the main thread.
     */
    private fun subscribePlan(): Disposable {
        var planBoardsObserver = this.planStore.observePlanType()
            .doOnNext { this.onPlanUpdated(it) }
            .flatMap { this.boardRepository.boardsStream.take(1) }
            .observeOn(AndroidSchedulers.mainThread())
        planBoardsObserver = planBoardsObserver.doOnNext { this.onPlanBoardsLoaded(it) }
            .doOnDispose { AppLog.verbose(LogCategory.APP, "Plan observable disposed") }
            .doOnSubscribe { AppLog.verbose(LogCategory.APP, "On plan observable subscribe") }
        return planBoardsObserver.subscribe()
    }

    private fun onPlanUpdated(plan: String) {
        AppLog.verboseFormatted(LogCategory.APP, "Plan update %s", plan)
        // Any plan except the exact string free_subscription hides the subscriptions menu entry;
        // this code only hides it and never shows it again.
        if (plan != "free_subscription") {
            val subItem = this.mNavigationView.menu.findItem(R.id.nav_subscriptions)
            subItem.isVisible = false
        }
    }

    private fun onPlanBoardsLoaded(boards: List<Board>) {
        this.boardSelectorView.setBoards(boards)
    }

    /**
     * Each dialog result is sent as a completable, and doFinally hides the spinner when the chain
     * completes, fails or is disposed; mCreateDisposable owns the subscription.
     */
    private fun showSupportDialog() {
        val disposable = SupportMessageDialog.show(this.supportFragmentManager)
            .getResults()
            .flatMapCompletable { this.sendSupportMessage(it) }
            .doFinally { this.hideProgress() }
            .subscribe()
        this.mCreateDisposable.add(disposable)
    }

    private fun hideProgress() {
        if (this.progressView != null) {
            this.progressView!!.visibility = View.GONE
        }
    }

    private fun showProgress(disposable: Disposable) {
        if (this.progressView != null) {
            this.progressView!!.visibility = View.VISIBLE
        }
    }

    private fun sendSupportMessage(message: String): CompletableSource {
        // The spinner is shown before the send starts.
        if (this.progressView != null) {
            this.progressView!!.visibility = View.VISIBLE
        }
        // The message is sent together with the database file that DatabaseManager provides.
        return SupportEmailSender.send(this, DatabaseManager.getInstance().databaseFile, message)
    }

    /**
     * Granting opens the media picker, and denying shows an explanation dialog instead.
     */
    private fun requestGalleryPermission() {
        val permissions: ActivityPermissionsExtension? = this
        if (permissions != null) {
            permissions.requireGalleryPermissions(
                onDenied = { this.showPermissionRationale(this) },
                onGrant = { this.openMediaSelector(this) }
            )
        }
    }

    private fun showPermissionRationale(activity: MainActivity) {
        DialogUtils.showMessage(
            this,
            getString(R.string.should_grant_gallery_permissions_title),
            getString(R.string.should_grant_gallery_permissions_body)
        )
    }

    private fun openMediaSelector(activity: MainActivity) {
        activity.openMediaPicker()
    }

    /**
     * When the toolbar shows an up arrow, its click goes through the same drawer and fragment
     * checks as the back key.
     */
    private fun onNavigationClicked(view: View) {
        onBackPressed()
    }

    /**
     * Editor upgrade requests open the plans screen with photo_editor as the source.
     */
    private fun openPlansFromEditor(signal: Unit) {
        openPlans("photo_editor")
    }

    /**
     * The editor's rewarded ad: a loaded one is shown and the editor goes on once it closes (106);
     * with none to show (no fill, ads off) the editor goes on at once.
     */
    private fun showRewardedAd(signal: Unit) {
        val ads = AdsManager.getInstance()
        // When isNativeReady is false the editor is told at once, so it never waits for an ad.
        if (!ads.isNativeReady) {
            EditorLauncher.getInstance().onRewardedAdClosed()
            return
        }
        // Only the first emission equal to 106 lets the editor continue; other values are dropped,
        // and take(1) ends the subscription after that one.
        mCreateDisposable.add(ads.loadNativeAd().filter { it == 106 }.take(1)
            .doOnNext { EditorLauncher.getInstance().onRewardedAdClosed() }
            .subscribe())
    }

    /**
     * Failed selections are dropped and only the first file is used. It is resolved through
     * MediaCache on the io scheduler, and the editor then opens on the main thread with the file's
     * dataPath passed for both path arguments.
     */
    private fun openMediaPicker() {
        val disposable = MediaSelector(this.application as MeltelorApplication)
            .showMediaSelector(this, true, false, true, 1)
            .filter { it.isSuccessful }
            .map { it.files[0] }
            .observeOn(Schedulers.io())
            .flatMapSingle { MediaCache.getInstance().observeMediaFile(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                AppEvents.trackImageEditorImpression()
                EditorLauncher.getInstance().openEditor(this, it.dataPath, it.dataPath, true, true, false, false)
            }
            .subscribe()
        this.mCreateDisposable.add(disposable)
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        var action = intent.action
        // A null or empty action becomes an empty string, so none of the branches below match it
        // and it falls through to the start-screen choice.
        if (TextUtils.isEmpty(action)) {
            action = ""
        }
        else {
            AppLog.info(LogCategory.APP, "New intent: $action")
        }
        // Guide notifications open the guides home with the intent's extras; when GUIDE_ID is
        // missing, 0 is tracked.
        if (action == "ACTION_OPEN_GUIDE") {
            val guideId = intent.getIntExtra("GUIDE_ID", 0)
            InsightEvents.trackInsightNotificationClick(guideId)
            Breadcrumbs.log("APP. Open short guide notification " + guideId)
            val arguments = intent.extras
            GuidesHomeFragment.launch(this, arguments ?: Bundle())
            return
        }
        else if (action == "io.meltelor.Post.ACTION_POST") {
            val post = intent.getParcelableExtra<Post>("post")
            if (post == null) {
                return
            }
            AppNotifier.getInstance().cancelNotification(post.id.toInt())
            AppLog.verboseFormatted(LogCategory.REMINDER, "Post new item %d", post.id)
            return
        }
        else if (action == "io.meltelor.Post.ACTION_OPEN") {
            val post = intent.getParcelableExtra<Post>("post")
            if (post == null) {
                return
            }
            AppNotifier.getInstance().cancelNotification(post.id.toInt())
            AppLog.verboseFormatted(LogCategory.REMINDER, "Open post %d", post.id)
            PostDetailsFragment.show(this.supportFragmentManager, post)
            return
        }

        // Share intents always land on the planner, whatever start screen is chosen below.
        val isShare = listOf(
            Intent.ACTION_SEND,
            Intent.ACTION_SEND_MULTIPLE
        ).contains(action)
        // Both remote flags are read synchronously through blockingGetWithTimeout, with true
        // passed in each call.
        val homeEnabled = RemoteConfigFlags.homeEnabled.blockingGetWithTimeout(true)
        val alwaysOnStart = RemoteConfigFlags.homeAlwaysOnStart.blockingGetWithTimeout(true)
        // Example: homeEnabled true and alwaysOnStart true gives "home". homeEnabled false with no
        // stored tab gives "planner". homeEnabled true, alwaysOnStart false and a stored tab
        // "creator" gives "creator".
        val startScreen = if (!homeEnabled || !alwaysOnStart) {
            val preference = this.preference
            val startingScreen = preference.getLastHomeTabScreenShown()
            if (startingScreen != null && startingScreen.length != 0) this.preference.getLastHomeTabScreenShown() else if (!homeEnabled) "planner" else "home"
        } else "home"


        if (isShare) {
            PlannerFragment.replaceIn(this.supportFragmentManager)
        } else if (startScreen == "planner") {
            PlannerFragment.replaceIn(this.supportFragmentManager)
        } else if (startScreen == "creator") {
            // The creator screen is the templates home only when crtTemplatesEnabled resolves
            // true; false is passed to its read here.
            val fragmentManager = this.supportFragmentManager
            if (RemoteConfigFlags.crtTemplatesEnabled.blockingGetWithTimeout(false)) {
                TemplatesHomeFragment.replaceIn(fragmentManager)
            } else {
                VideoTemplatesHomeFragment.replaceIn(fragmentManager)
            }
        } else if (startScreen == "home") {
            val fragmentManager = this.supportFragmentManager
            if (homeEnabled) {
                HomeFragment.replaceIn(fragmentManager)
            } else {
                PlannerFragment.replaceIn(fragmentManager)
            }
        } else {
            PlannerFragment.replaceIn(this.supportFragmentManager)
        }
    }

    /**
     * Example: a 1600 px navigation view and a 400 px header give the selector 1200 px of height,
     * offset by 400 px; both sizes are 0 until the views have been measured.
     */
    private fun toggleBoardSelector() {
        val navHeaderHeight = this.mNavigationHeader.measuredHeight
        AppLog.info(LogCategory.APP, "navigationHeader $navHeaderHeight")
        val height = this.mNavigationView.measuredHeight - navHeaderHeight
        this.boardSelectorView.toggle(height, navHeaderHeight)
        updateBoardArrow()
    }

    private fun openPlans(source: String) {
        PlansFragment.show(this, source)
    }

    override fun onHomeSelected() {
    }

    /**
     * Returned as the ad container; it stays null before onCreate or when the layout has no
     * R.id.banner view.
     */
    override fun getAdView(): View? {
        return this.bannerView
    }

    override fun onAttach(listener: BoardDrawerListener) {
        this.boardListeners.add(listener)
    }

    override fun onBoardPanelHidden() {
        updateBoardArrow()
    }

    override fun onBoardPanelShown() {
    }

    /**
     * When titleView is null the call does nothing. Otherwise the title is kept to one ellipsized
     * line, and only a title equal to app_name gets the milkshake typeface.
     */
    override fun setTitle(title: String?, gravity: Int) {
        if (this.titleView != null) {
            this.titleView!!.text = title
            this.titleView!!.gravity = gravity
            this.titleView!!.maxLines = 1
            this.titleView!!.ellipsize = TextUtils.TruncateAt.END
            val appName = title == getString(R.string.app_name)
            if (appName) {
                this.titleView!!.loadFont(getString(R.string.typeface_milkshake))
            } else {
                this.titleView!!.loadFont(getString(R.string.typeface_ralewayRegular))
            }
        }
    }

    /**
     * The selector and drawer close first. An archived board is never switched to; the plans
     * screen opens with limit_boards instead. On the free plan an interstitial follows the switch
     * request.
     */
    override fun onBoardChosen(board: Board) {
        this.boardSelectorView.hide()
        this.drawerLayout.closeDrawers()
        if (board.isArchived) {
            openPlans("limit_boards")
            return
        }
        this.boardRepository.switchBoard(board.boardId)
        if (BillingManager.getInstance().isFreePlan) {
            AdsManager.getInstance().showInterstitialAd()
        }
    }

    override fun onAddBoardRequested() {
        CreateBoardFragment().show(this.supportFragmentManager, CreateBoardFragment::class.java.simpleName)
    }

    /**
     * drawerListener calls this after it has hidden the selector.
     */
    fun notifyDrawerClosed() {
        val iterator = this.boardListeners.iterator()
        while (iterator.hasNext()) {
            iterator.next().onMenuClosed()
        }
    }

    override fun onDetach(listener: BoardDrawerListener) {
        this.boardListeners.remove(listener)
    }

    fun notifyDrawerOpened() {
        val iterator = this.boardListeners.iterator()
        while (iterator.hasNext()) {
            iterator.next().onMenuOpened()
        }
    }

    fun requestPermissions() {
        this.permissionHelper.request(this,
            { },
            { error -> })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding the result lets PermissionHelper finish requests started through
        // requestPermissions.
        this.permissionHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * An open drawer is closed first. With no top fragment the default back runs. A fragment that
     * is not an interceptor, or whose interceptBackPress returns true, finishes the activity when
     * it is the only back-stack entry and otherwise pops it; returning false also pops.
     */
    override fun onBackPressed() {
        if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.drawerLayout.closeDrawer(Gravity.START)
        } else if (this.getTopFragment() == null) {
            super.onBackPressed()
        } else {
            val fragment = getTopFragment()
            val interceptor = fragment as? BackPressInterceptor
            if (interceptor == null || interceptor.interceptBackPress()) {
                if (isSingleBackStackEntry()) {
                    finish()
                } else {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Only the drawer header is registered with this listener, and its clicks toggle the board
     * selector.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.navHeaderRoot) {
            toggleBoardSelector()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The toggle has to see configuration changes, or its drawer icon can fall out of step.
        this.drawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        this.setContentView(R.layout.activity_main)
        ActivitySetup.setUp(this)
        val preferences = AppPreferences(this)
        preference = preferences
        preferenceStore = preferences
        this.bannerView = this.findViewById<BannerView>(R.id.banner)
        this.progressLayout = this.findViewById<View>(R.id.progressLayout)
        this.progressView = this.findViewById<View>(R.id.viewProgress)
        this.drawerLayout = this.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        this.toolbar = this.findViewById<Toolbar>(R.id.toolbar)!!
        this.titleView = this.toolbar.findViewById<CustomTextView>(R.id.actionbar_title_view)
        // setSupportActionBar has to run before supportActionBar is read, because that property is
        // null until then.
        this.setSupportActionBar(this.toolbar)
        val actionBar = this.supportActionBar
        if (actionBar != null) {
            // The bar starts hidden; screens show it through showActionBar.
            actionBar.hide()
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayShowTitleEnabled(false)
        }
        this.drawerToggle = ActionBarDrawerToggle(
            this,
            this.drawerLayout,
            this.toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        this.drawerLayout.addDrawerListener(this.drawerToggle)
        // Toolbar navigation clicks reach this listener while the drawer indicator is disabled, as
        // in setNavigationMode's up-arrow mode.
        this.drawerToggle.setToolbarNavigationClickListener { this.onNavigationClicked(it) }
        this.drawerLayout.addDrawerListener(this.drawerListener)
        this.boardSelectorView = this.findViewById<BoardSelectorView>(R.id.account_selector)!!
        this.boardSelectorView.setOnBoardSelectListener(this)
        this.mNavigationView = this.findViewById<NavigationView>(R.id.nav_view)!!
        this.mNavigationView.setNavigationItemSelectedListener(this)
        val menu = this.mNavigationView.menu
        MenuUtils.applyTypeface(this, menu, getString(R.string.typeface_ralewayMedium))
        // Header 0 is the one inflated with the navigation view; the logo, name, username and
        // arrow views are looked up inside it.
        this.mNavigationHeader = this.mNavigationView.getHeaderView(0)
        this.logoView = this.mNavigationHeader.findViewById<ImageView>(R.id.ivLogo)
        this.nameView = this.mNavigationHeader.findViewById<TextView>(R.id.tvName)
        this.usernameView = this.mNavigationHeader.findViewById<TextView>(R.id.tvUsername)
        // This runs only after usernameView is bound above, which updateBoardArrow needs.
        this.updateBoardArrow()
        this.navigationArrow = this.mNavigationHeader.findViewById<View>(R.id.ivArrow)
        this.mNavigationHeader.setOnClickListener(this)
        val adsListener = Listeners.getInstance()
        adsListener.addListener(ActivityCallback(this))
        // A consent update is requested once for each activity creation.
        ConsentManager.getInstance().requestConsentUpdate(this)
        // Editor requests are tied to mCreateDisposable, unlike the board and plan streams that
        // onResume subscribes again each time.
        var disposables: CompositeDisposable = this.mCreateDisposable
        var upgradeSubscription: Disposable = EditorLauncher.getInstance().upgradeRequests()
            .doOnNext { this.openPlansFromEditor(it) }
            .subscribe()
        disposables.add(upgradeSubscription)
        disposables.add(EditorLauncher.getInstance().rewardedAdRequests()
            .doOnNext { this.showRewardedAd(it) }
            .subscribe())
        // Routing comes last, once views and subscriptions exist, because it can replace
        // fragments.
        this.handleIntent(this.intent)
    }

    /**
     * Each item closes the drawer and returns true, including ids that no branch handles.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == R.id.nav_editor) {
            requestGalleryPermission()
        } else if (itemId == R.id.nav_boards) {
            BoardsFragment.openFrom(this)
        } else if (itemId == R.id.nav_support) {
            showSupportDialog()
        } else if (itemId == R.id.nav_settings) {
            SettingsFragment.openFrom(this)
        } else if (itemId == R.id.nav_subscriptions) {
            openPlans("menu")
        } else if (itemId == R.id.nav_hashtags) {
            HashtagsFragment.show(this)
        } else if (itemId == R.id.nav_rate) {
            ActivityUtils.openPlayMarket(this)
        } else if (itemId == R.id.nav_tutorial) {
            HelpBoardsFragment.openFrom(this)
        } else if (itemId == R.id.nav_policy) {
            openUrl("https://planner-app.example/pp.html")
        }
        val drawer = this.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        drawer.closeDrawer(Gravity.START)
        return true
    }

    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent reads return this newest intent instead of the launch
        // one.
        this.setIntent(intent)
        this.handleIntent(intent)
    }

    override fun onPostCreate(state: Bundle?) {
        super.onPostCreate(state)
        // syncState runs after state restore so the indicator matches the drawer's restored open
        // or closed state.
        this.drawerToggle.syncState()
    }

    override fun onResume() {
        super.onResume()
        // These are subscribed on every resume and added to mResumeDisposable. The active
        // board, board list and plan are therefore re-read each time the activity returns to the
        // foreground.
        mResumeDisposable.add(this.subscribeActiveBoard())
        mResumeDisposable.add(this.subscribeBoards())
        mResumeDisposable.add(this.subscribePlan())
        // Consent is requested again on every resume as well.
        Monetization.getInstance().requestConsent(this)
    }

    // 0: no drawer indicator and no up arrow, 1: drawer indicator, 2: up arrow
    fun setNavigationMode(navigationIcon: Int) {
        // Any other value leaves both settings as they are; supportActionBar is read with !!, so
        // calls before onCreate throw.
        if (navigationIcon == 0) {
            this.drawerToggle.setDrawerIndicatorEnabled(false)
            this.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        } else if (navigationIcon == 1) {
            this.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            this.drawerToggle.setDrawerIndicatorEnabled(true)
        } else if (navigationIcon == 2) {
            this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            this.drawerToggle.setDrawerIndicatorEnabled(false)
        }
    }

    fun showActionBar(show: Boolean) {
        val actionBar = this.supportActionBar
        // Before onCreate sets the toolbar, supportActionBar is null and the call does nothing.
        if (actionBar != null) {
            if (show) {
                actionBar.show()
            } else {
                actionBar.hide()
            }
        }
    }

    fun openDrawer() {
        // It opens from the start edge, the same edge that onBackPressed and
        // onNavigationItemSelected check and close.
        this.drawerLayout.openDrawer(Gravity.START)
    }

    companion object {
    }
}
