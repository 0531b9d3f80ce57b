/*
 * Creates PlansFragment with a deferred view-model factory lookup and a back-press action that
 * depends on the host activity. If the host is SplashActivity, Back moves on into MainActivity and
 * closes the splash. Any other host, MainActivity included, gets its normal onBackPressed.
 */
package io.meltelor.ui.fragment.factory

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import io.meltelor.MeltelorApplication
import io.meltelor.activities.MainActivity
import io.meltelor.activities.SplashActivity
import io.meltelor.ui.fragment.PlansFragment
import ui.fragment.FragmentFactoryDelegate

class PlansFragmentFactory(
  private val application: MeltelorApplication,
) : FragmentFactoryDelegate {

  override fun createFragment(classLoader: ClassLoader, className: String): Fragment? {
    return when (className) {
      PlansFragment::class.java.name ->
        PlansFragment(::plansViewModelFactory, ::onPlansBackPressedAction)
      else -> null
    }
  }

  private fun plansViewModelFactory(): ViewModelProvider.Factory {
    return application.getViewModelFactory()
  }

  private fun onPlansBackPressedAction(activity: FragmentActivity) {
    // Only SplashActivity gets special handling. The MainActivity branch and the else branch make
    // the same call.
    when (activity) {
      is SplashActivity -> launchMainAndFinish(activity)
      is MainActivity -> activity.onBackPressed()
      else -> activity.onBackPressed()
    }
  }

  private fun launchMainAndFinish(activity: FragmentActivity) {
    activity.startActivity(Intent(activity, MainActivity::class.java))
    // Finishing the splash removes it from the task, so Back from MainActivity cannot land on it
    // again.
    activity.finish()
  }
}
