/*
 * Hosts the three archive tabs (archive, published, trash) in a ViewPager2 and keeps the tab
 * buttons, the pager position and the select-all menu item in step. Both tab-button taps and
 * swipes go through selectTab, which records for each tab whether everything was selected and
 * refreshes the menu. The select-all item calls selectAll or clearSelection on the visible page
 * when that page implements Selectable. onPrepareOptionsMenu then picks the item's icon from
 * allSelected.
 */
package io.meltelor.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import ads.AdsManager
import app.ui2.Selectable
import app.utils.viewBinding
import app.viewmodel3.AppViewModel
import io.meltelor.R
import io.meltelor.activities.MainActivity
import io.meltelor.core.ui.fragment.CoreFragment
import app.ui.binding.ArchiveTabsBinding
import ui.fragment.FragmentInstance

class ArchivesMainFragment(
    private val viewModelFactoryProducer: () -> ViewModelProvider.Factory
) : CoreFragment<AppViewModel>() {

    private val binding by viewBinding(ArchiveTabsBinding::bind)

    private lateinit var adapter: TemplatesPagerAdapter

    private val viewModel by viewModels<AppViewModel> { viewModelFactoryProducer() }

    /**
     * Index of the tab shown last; selectTab compares against it to detect a real tab change.
     */
    private var currentTab= 0
    /**
     * Changed only by the select-all item and by selectTab; selections changed inside a page do
     * not update it.
     */
    private var allSelected = false
    // Tabs left while all their items were selected; allSelected is restored from it on return.
    private val allSelectedTabs = mutableSetOf<Int>()

    /**
     * Routes swipes through selectTab. When selectTab itself moves the pager, any callback arrives
     * with an index equal to currentTab, so only the button states are set again.
     */
    private val pageChangeListener = object: ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            selectTab(position)
        }
    }

    init {
        // Required for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    companion object: FragmentInstance<ArchivesMainFragment>()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_archive, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (activity as? MainActivity)?.let{ mainActivity ->
            mainActivity.setTitle(mainActivity.getString(R.string.archive), Gravity.CENTER)
            mainActivity.setNavigationMode(2)
            mainActivity.showActionBar(true)
        }

        return inflater.inflate(R.layout.fragment_main_archives, container, false)
    }

    override fun isBackEnabled(): Boolean {
        AdsManager.getInstance().showInterstitialAd()
        return false
    }

    override fun interceptBackPress(): Boolean {
        AdsManager.getInstance().showInterstitialAd()
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pager adapter receives the same factory producer, so the pages get their view models
        // from it.
        adapter = TemplatesPagerAdapter(this, viewModelFactoryProducer)
        binding.viewPager.adapter = adapter
        // Highlights the first tab's button. Because currentTab is already 0, the all-selected
        // bookkeeping is skipped on this call.
        selectTab(0)
        binding.btnArchive.setOnClickListener {
            selectTab(0)
        }
        binding.btnPublished.setOnClickListener {
            selectTab(1)
        }

        binding.btnTrash.setOnClickListener {
            selectTab(2)
        }
        binding.viewPager.registerOnPageChangeCallback(pageChangeListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering stops page callbacks from reaching selectTab once the view is gone.
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeListener)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val itemSelectAll = menu.findItem(R.id.action_select_all)
        // While everything is selected, the unchecked icon is shown to signal that the next tap
        // clears the selection.
        if(allSelected) {
            itemSelectAll.setIcon(R.drawable.ic_circle_unchecked_24)
        }
        else {
            itemSelectAll.setIcon(R.drawable.ic_check_circle_24)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_select_all -> {
                // With no pages there is nothing to select, so the flag is left unchanged and the
                // event is not consumed.
                if(adapter.getItemCount() == 0) return false

                if(allSelected) {
                    (getCurrentFragment() as? Selectable)?.clearSelection()
                }
                else {
                    (getCurrentFragment() as? Selectable)?.selectAll()
                }
                // The flag flips even when the current page is not found or is not Selectable.
                allSelected = !allSelected
                activity?.invalidateOptionsMenu()
                return true
            }
        }
        return false
    }

    private fun getCurrentPage() = binding.viewPager.currentItem

    /**
     * Finds the page only if the pager adapter registers it under "f" plus its position, as
     * FragmentStateAdapter does with default item ids.
     */
    private fun getCurrentFragment() = childFragmentManager.findFragmentByTag("f${getCurrentPage()}")

    private fun selectTab(index: Int) {
        if (index != currentTab) {
            // Example: select all on tab 0, then switch to tab 1; the set becomes {0} and
            // allSelected is false. Going back to 0 removes 1 from the set, which it was not in,
            // and restores allSelected to true.
            if (allSelected) allSelectedTabs.add(currentTab) else allSelectedTabs.remove(currentTab)
            allSelected = index in allSelectedTabs
            activity?.invalidateOptionsMenu()
        }
        // Set before setCurrentItem, so the re-entrant page callback sees no tab change.
        currentTab = index
        binding.viewPager.setCurrentItem(index)
        when(index) {
            0 -> {
                binding.btnArchive.isSelected = true
                binding.btnTrash.isSelected = false
                binding.btnPublished.isSelected = false
            }
            1 -> {
                binding.btnArchive.isSelected = false
                binding.btnTrash.isSelected = false
                binding.btnPublished.isSelected = true
            }
            2 -> {
                binding.btnArchive.isSelected = false
                binding.btnTrash.isSelected = true
                binding.btnPublished.isSelected = false
            }
        }
    }
}
