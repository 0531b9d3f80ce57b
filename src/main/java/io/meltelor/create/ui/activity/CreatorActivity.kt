/*
 * Hosts the creator screens and sends each incoming intent to a navigator. onCreate registers the
 * module fragment factory before the base setup, inflates the layout, lets the window draw edge to
 * edge and gives the content view margins for the system bars, then handles the launching intent;
 * onNewIntent handles later ones the same way. Back presses go to the top fragment's interceptor
 * first and close the activity when one back stack entry is left. Banner visibility changes only
 * while the app state reports no crash.
 */
package io.meltelor.create.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import ef.CreatorDependencies
import binding.ActivityCreatorBinding
import io.meltelor.ads.view.BannerView
import io.meltelor.core.ui.activity.BaseActivity
import io.meltelor.core.ui.fragment.BackPressInterceptor
import io.meltelor.core.ui.fragment.factory.CoreFragmentFactory
import io.meltelor.create.R
import io.meltelor.create.ui.fragment.VideoTemplatePreviewFragment
import io.meltelor.create.ui.fragment.factory.CreateModuleFragmentFactory
import app.log3.AppLog
import app.core.AppConfig
import extensions.contentView
import app.creator.CreatorNavigator
import app.creator.FragmentNavigator

class CreatorActivity : BaseActivity() {

    /**
     * Null until onCreate finds the banner view; the safe calls make show and hide do nothing
     * before that.
     */
    private var bannerView: BannerView? = null

    override fun onHomeSelected() {
    }

    /**
     * Once a crash is recorded, showBanner and hideBanner leave the banner as it is.
     */
    fun shouldShowBanner(): Boolean {
        return !appState.isCrashed()
    }

    fun hideBanner() {
        if (shouldShowBanner()) {
            bannerView?.visibility = View.GONE
        }
    }

    fun showBanner() {
        if (shouldShowBanner()) {
            bannerView?.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {

        val fragment: Fragment? = getTopFragment()
        if (fragment == null) {
            super.onBackPressed()
            return
        }

        // Unchecked cast: every top fragment must implement BackPressInterceptor or this throws
        // ClassCastException.
        if ((fragment as BackPressInterceptor).interceptBackPress()) return

        // With one entry left the activity finishes instead of popping it.
        if (isSingleBackStackEntry()) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reading deepLinkRouter here creates it lazily, so navigator is read before
        // super.onCreate runs.
        val dependencies = CreatorDependencies(appState, deepLinkRouter)
        val coreFactory = CoreFragmentFactory.Companion.getInstance()
        // The module factory is registered before super.onCreate, which restores saved fragments
        // through it, and so before the layout is inflated.
        coreFactory.registerDelegate(
            CreateModuleFragmentFactory(application, dependencies)
        )
        super.onCreate(savedInstanceState)
        val binding = ActivityCreatorBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        bannerView = findViewById(R.id.banner)
        // Cutout mode exists from API 28; short edges lets content extend into a cutout on the
        // screen's short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(
            contentView
        ) { v: View, insets: WindowInsetsCompat ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Expects margin layout params on the content view. Only top and bottom take the bar
            // sizes, so a 24 px status bar and 48 px navigation bar give margins of 24 and 48; the
            // insets are returned unconsumed.
            val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
            mlp.setMargins(mlp.leftMargin, systemBars.top, mlp.rightMargin, systemBars.bottom)
            v.layoutParams = mlp
            insets
        }
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this intent rather than the first one.
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) return
        // A null or empty action becomes an empty string, which matches no case and falls through
        // to home; missing extras become an empty Bundle, so the routes never get null.
        var action = intent.action
        if (!TextUtils.isEmpty(action)) {
            AppLog.log("CreatorActivity. New intent: $action")
        } else {
            action = ""
        }
        var extras = intent.extras
        if (extras == null) {
            extras = Bundle()
        }
        when (action) {
            "io.meltelor.creator.ACTION_OPEN_TEMPLATE_PREVIEW" -> {
                deepLinkRouter.showTemplatePreview(extras)
                return
            }

            "io.meltelor.creator.ACTION_OPEN_TEMPLATE_EDITOR" -> {
                deepLinkRouter.showTemplateEditor(extras)
                return
            }

            "io.meltelor.creator.ACTION_OPEN_TEMPLATES_COLLECTION" -> {
                deepLinkRouter.showTemplatesCollection(extras)
                return
            }

            "io.meltelor.creator.ACTION_OPEN_VIDEO_TEMPLATE_PREVIEW" -> {
                // This route navigates directly rather than through deepLinkRouter.
                navigator.navigate(VideoTemplatePreviewFragment::class, extras)
                return
            }

            "io.meltelor.creator.ACTION_DEV_OPEN_REEL_COVER_CREATOR" -> {
                deepLinkRouter.showTemplateEditor(extras)
                return
            }

            "io.meltelor.creator.ACTION_OPEN_STORY_VIDEO_EDITOR" -> {
                deepLinkRouter.showVideoEditor(extras)
                return
            }

            "io.meltelor.creator.ACTION_OPEN_TEMPLATES_HOME" -> {
                // Home gets a new empty Bundle, not the intent's extras.
                deepLinkRouter.showHome(Bundle())
                return
            }
        }
        deepLinkRouter.showHome(Bundle())
    }

    private val deepLinkRouter: CreatorNavigator by lazy {
        FragmentNavigator(navigator)
    }

    /**
     * Cast: throws ClassCastException if the application is not an AppConfig.
     */
    private val appState: AppConfig
        get() = application as AppConfig
}
