/*
 * Supplies a ViewPager2 with three pages, creating an archive, published or recycle-bin fragment
 * for each position and handing every page the same view model factory producer.
 */
package io.meltelor.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class TemplatesPagerAdapter(
    fragment: Fragment,
    private val viewModelFactoryProducer: () -> ViewModelProvider.Factory
) :
    FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        return 3
    }

    /**
     * Any position outside 0 to 2 falls back to the archive page, the same page as position 0.
     */
    override fun createFragment(position: Int): Fragment {
        return when(position) {
            0 -> ArchiveFragment(viewModelFactoryProducer)
            1 -> PublishedFragment(viewModelFactoryProducer)
            2 -> RecycleBinFragment(viewModelFactoryProducer)
            else -> ArchiveFragment(viewModelFactoryProducer)
        }
    }

}
