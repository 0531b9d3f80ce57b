package io.meltelor.activities

import ads.AdsManager
import android.os.Bundle
import android.view.View
import app.ui2.getAppState

/**
 * Base activity that manages the visibility of an ad view depending on the app state.
 */
abstract class BaseAdActivity : BaseAppActivityImpl() {
    
    private val adHelper = AdsManager.getInstance()
    
    /**
     * Check if ads should be shown, i.e. the user is not premium.
     */
    fun shouldShowAds(): Boolean {
        // Read on every call, so a premium change applies at the next show or hide.
        return !this.getAppState().isPremium()
    }
    
    /**
     * Hide ad view if it exists and ads should be shown.
     * getAdView() provides the ad view that should be managed.
     */
    fun hideAdView() {
        // For premium users show and hide do nothing, leaving the view as the layout set it.
        if (shouldShowAds()) {
            getAdView()?.visibility = android.view.View.GONE
        }
    }
    
    /**
     * Show ad view if it exists and ads should be shown.
     * getAdView() provides the ad view that should be managed.
     */
    fun showAdView() {
        if (shouldShowAds()) {
            getAdView()?.visibility = android.view.View.VISIBLE
        }
    }
    
    /**
     * Get the ad view that should be managed for visibility.
     * 
     * @return The ad view to manage, or null if no ad view exists
     */
    abstract fun getAdView(): android.view.View?
    
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
    }
    
    override fun onResume() {
        super.onResume()
    }
}
