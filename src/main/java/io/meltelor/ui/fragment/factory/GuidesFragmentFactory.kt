/*
 * Maps a requested class name to a guides fragment built with a function reference that fetches
 * the application's view-model factory. Any other name yields null.
 */
package io.meltelor.ui.fragment.factory

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import io.meltelor.MeltelorApplication
import io.meltelor.ui.fragment.GuidesHomeFragment
import io.meltelor.ui.fragment.GuidesListFragment
import ui.fragment.FragmentFactoryDelegate

class GuidesFragmentFactory(
  private val application: MeltelorApplication
) : FragmentFactoryDelegate {

  /**
   * The match is on the fully qualified name taken from each class literal, and classLoader is
   * never consulted.
   */
  override fun createFragment(classLoader: ClassLoader, className: String): Fragment? {
    return when (className) {
      GuidesHomeFragment::class.java.name -> GuidesHomeFragment(::guidesHomeViewModelFactory)
      GuidesListFragment::class.java.name -> GuidesListFragment(::guidesListViewModelFactory)
      else -> null
    }
  }

  /**
   * Read on each call, so the fragment gets whatever factory the application holds then.
   */
  private fun guidesHomeViewModelFactory(): ViewModelProvider.Factory {
    return application.getViewModelFactory()
  }

  /**
   * This also defers the lookup until the list fragment invokes the reference.
   */
  private fun guidesListViewModelFactory(): ViewModelProvider.Factory {
    return application.getViewModelFactory()
  }
}
