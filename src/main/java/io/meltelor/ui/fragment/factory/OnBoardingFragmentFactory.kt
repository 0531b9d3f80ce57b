/*
 * Builds the two onboarding fragments, each with a completion callback that receives the hosting
 * activity. If the app state reports an active subscription, the callback starts MainActivity and
 * finishes the host. Otherwise it shows the plans screen, passing "onboarding" as the second
 * argument. The two callbacks have identical bodies.
 */
package io.meltelor.ui.fragment.factory

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.ui2.getAppState
import io.meltelor.activities.MainActivity
import io.meltelor.ui.fragment.OnBoardingFragment
import io.meltelor.ui.fragment.OnBoardingV4Fragment
import io.meltelor.ui.fragment.PlansFragment
import ui.fragment.FragmentFactoryDelegate

class OnBoardingFragmentFactory : FragmentFactoryDelegate {

  override fun createFragment(classLoader: ClassLoader, className: String): Fragment? {
    return when (className) {
      OnBoardingFragment::class.java.name -> OnBoardingFragment(::onBoardingCompleteAction)
      OnBoardingV4Fragment::class.java.name -> OnBoardingV4Fragment(::onBoardingV4CompleteAction)

      else -> null
    }
  }

  private fun onBoardingCompleteAction(activity: FragmentActivity) {
    if (activity.getAppState().hasActiveSubscription()) {
      launchMainAndFinish(activity)
    } else {
      // The host activity is not finished on this path, so it stays underneath the plans screen.
      PlansFragment.show(activity, "onboarding")
    }
  }

  private fun onBoardingV4CompleteAction(activity: FragmentActivity) {
    if (activity.getAppState().hasActiveSubscription()) {
      launchMainAndFinish(activity)
    } else {
      PlansFragment.show(activity, "onboarding")
    }
  }

  private fun launchMainAndFinish(activity: FragmentActivity) {
    activity.startActivity(Intent(activity, MainActivity::class.java))
    // finish runs after startActivity so the onboarding activity leaves the task, and Back from
    // MainActivity does not return to it.
    activity.finish()
  }
}
