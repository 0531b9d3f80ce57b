package app.ui2

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import io.meltelor.AppState
import io.meltelor.MeltelorApplication

fun getAppState(activity: Activity): AppState = activity.application as AppState

fun getAppState(context: Context): AppState = context.applicationContext as AppState

/**
 * A detached fragment has no activity, and casting that null throws.
 */
fun getAppState(fragment: Fragment): AppState = fragment.activity?.application as AppState

/**
 * Throws ClassCastException unless the application is a MeltelorApplication.
 */
fun getViewModelFactory(activity: Activity): ViewModelProvider.Factory = (activity.application as MeltelorApplication).getActivityTracker()
