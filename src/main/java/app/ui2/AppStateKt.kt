/*
 * Extensions that reach the application as AppState or MeltelorApplication by casting, so each
 * throws ClassCastException when the application is of another type.
 */
package app.ui2

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import io.meltelor.AppState
import io.meltelor.MeltelorApplication

fun Activity.getAppState(): AppState = application as AppState

fun Context.getAppState(): AppState = applicationContext as AppState

/**
 * A detached fragment has no activity, and casting that null to AppState throws.
 */
fun Fragment.getAppState(): AppState = activity?.application as AppState

/**
 * Throws ClassCastException unless the application is a MeltelorApplication.
 */
fun Activity.getViewModelFactory(): ViewModelProvider.Factory = (application as MeltelorApplication).getViewModelFactory()
