/*
 * Resolves class names for the app's main screens (home, planner, archives, snippets, video
 * templates, create flows and developer views) to fragments built with a view-model factory
 * dependency, and returns null for anything else. The dependency is supplied in two ways. Some
 * fragments get a value fetched from the application during createFragment, and the rest get a
 * private function reference that they call later. The references come in two shapes, with a
 * nullable Bundle parameter or with none, and each fragment's constructor decides which shape it
 * takes.
 */
package io.meltelor.ui.fragment.factory

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import io.meltelor.MeltelorApplication
import io.meltelor.create.ui.fragment.DevViewFragment
import io.meltelor.ui.fragment.ArchiveFragment
import io.meltelor.ui.fragment.ArchivesMainFragment
import io.meltelor.ui.fragment.DevAddVideoTemplatesFragment
import io.meltelor.ui.fragment.HomeContainerFragment
import io.meltelor.ui.fragment.HomeFragment
import io.meltelor.ui.fragment.PlannerFragment
import io.meltelor.ui.fragment.PostDetailsFragment
import io.meltelor.ui.fragment.PublishedFragment
import io.meltelor.ui.fragment.RecycleBinFragment
import io.meltelor.ui.fragment.SnippetsHomeFragment
import io.meltelor.ui.fragment.TemplateCreateCompleteFragment
import io.meltelor.ui.fragment.TemplatesHomeFragment
import io.meltelor.ui.fragment.VideoCreateCompleteFragment
import io.meltelor.ui.fragment.VideoTemplatesHomeFragment
import io.meltelor.ui.fragment.VideoTemplatesViewAllFragment
import ui.fragment.FragmentFactoryDelegate

class MeltelorFragmentFactory(
    private val application: MeltelorApplication,
) : FragmentFactoryDelegate {

  override fun createFragment(classLoader: ClassLoader, className: String): Fragment? {
    // Each key comes from Class.getName on the class literal, so a renamed or moved fragment class
    // still matches without editing a string here.
    return when (className) {

      // Home
      HomeContainerFragment::class.java.name ->
          HomeContainerFragment(::homeContainerViewModelFactory)
      // Some fragments take the factory directly. The others take a function reference that
      // reads it only when the fragment calls it.
      HomeFragment::class.java.name -> HomeFragment(application.getViewModelFactory())

      // Planner
      PlannerFragment::class.java.name -> PlannerFragment(::plannerViewModelFactory)
      // PostDetailsFragment takes the no-argument shape, so postDetailsViewModelFactory has no
      // Bundle parameter. Passing a Bundle-taking reference here would not compile.
      PostDetailsFragment::class.java.name -> PostDetailsFragment(::postDetailsViewModelFactory)

      // Archives
      ArchivesMainFragment::class.java.name -> ArchivesMainFragment(::archivesMainViewModelFactory)
      // The three archive-area fragments below each get their own no-argument reference, even
      // though all of them return the same application factory.
      ArchiveFragment::class.java.name -> ArchiveFragment(::archiveViewModelFactory)
      RecycleBinFragment::class.java.name -> RecycleBinFragment(::recycleBinViewModelFactory)
      PublishedFragment::class.java.name -> PublishedFragment(::publishedViewModelFactory)

      // Snippets
      SnippetsHomeFragment::class.java.name -> SnippetsHomeFragment(::snippetsHomeViewModelFactory)

      // Video Templates
      VideoTemplatesHomeFragment::class.java.name -> VideoTemplatesHomeFragment(::videoTemplatesHomeViewModelFactory)
      // This is the second fragment whose constructor takes the Bundle-accepting shape.
      VideoTemplatesViewAllFragment::class.java.name -> VideoTemplatesViewAllFragment(::videoTemplatesViewAllViewModelFactory)

      // Create flows
      VideoCreateCompleteFragment::class.java.name -> VideoCreateCompleteFragment(::videoCreateCompleteViewModelFactory)
      // These fragments and the two dev fragments receive the factory fetched once, while
      // createFragment runs, and not when the fragment later needs it.
      TemplatesHomeFragment::class.java.name -> TemplatesHomeFragment(application.getViewModelFactory())
      TemplateCreateCompleteFragment::class.java.name -> TemplateCreateCompleteFragment(application.getViewModelFactory())

      // Dev
      DevAddVideoTemplatesFragment::class.java.name -> DevAddVideoTemplatesFragment(application.getViewModelFactory())
      // DevViewFragment comes from the create package, but it is resolved here like the others.
      DevViewFragment::class.java.name -> DevViewFragment(application.getViewModelFactory())

      else -> null
    }
  }

  /**
   * The Bundle is ignored. It is there so the reference matches the function type this fragment's
   * constructor expects. Every factory here returns the same application view-model factory.
   */
  private fun homeContainerViewModelFactory(bundle: Bundle?): ViewModelProvider.Factory {
    return application.getViewModelFactory()
  }

  /**
   * The planner, video-create-complete and both video-template factories share this
   * Bundle-accepting shape. In each of them the Bundle is not read.
   */
  private fun plannerViewModelFactory(bundle: Bundle?): ViewModelProvider.Factory {
    return application.getViewModelFactory()
  }

  private fun videoCreateCompleteViewModelFactory(bundle: Bundle?): ViewModelProvider.Factory {
    return application.getViewModelFactory()
  }

  /**
   * The no-argument variants match constructors that expect a function of type () ->
   * ViewModelProvider.Factory.
   */
  private fun postDetailsViewModelFactory(): ViewModelProvider.Factory {
    return application.getViewModelFactory()
  }

  private fun archivesMainViewModelFactory(): ViewModelProvider.Factory {
    return application.getViewModelFactory()
  }

  private fun archiveViewModelFactory(): ViewModelProvider.Factory {
    return application.getViewModelFactory()
  }

  private fun recycleBinViewModelFactory(): ViewModelProvider.Factory {
    return application.getViewModelFactory()
  }

  private fun publishedViewModelFactory(): ViewModelProvider.Factory {
    return application.getViewModelFactory()
  }

  private fun snippetsHomeViewModelFactory(): ViewModelProvider.Factory {
    return application.getViewModelFactory()
  }

  /**
   * This one serves the video templates home screen. The parameter exists only so the reference
   * fits that constructor.
   */
  private fun videoTemplatesHomeViewModelFactory(bundle: Bundle?): ViewModelProvider.Factory {
    return application.getViewModelFactory()
  }

  private fun videoTemplatesViewAllViewModelFactory(bundle: Bundle?): ViewModelProvider.Factory {
    return application.getViewModelFactory()
  }
}
