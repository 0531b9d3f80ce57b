/*
 * Hosts a three-page ViewPager2 under a toolbar of three tab buttons and keeps the buttons and a
 * sliding indicator in step with the visible page. The pager adapter is built in onCreate on the
 * child fragment manager and this fragment's lifecycle, then attached in onViewCreated. After
 * that, every page change goes through selectTab. That method marks one button as selected and
 * animates the indicator under it. The factory producer given to the constructor is passed down to
 * the pages, and the same producer builds this fragment's own view model.
 */
package io.meltelor.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import ui.fragment.FragmentInstance
import io.meltelor.R
import io.meltelor.activities.MainActivity
import io.meltelor.core.ui.fragment.CoreFragment
import app.ui.binding.MainTabBinding
import app.utils.viewBinding
import app.viewmodel3.StateViewModel

internal class HomeContainerFragment(
        private val viewModelFactoryProducer: (arguments: Bundle?) -> ViewModelProvider.Factory,
) : CoreFragment<StateViewModel>() {
    companion object : FragmentInstance<HomeContainerFragment>()

    private val binding by viewBinding(MainTabBinding::bind)
    /**
     * The factory is built from this fragment's arguments on first access, not at construction.
     */
    private val viewModel: StateViewModel by viewModels { viewModelFactoryProducer(arguments) }

    /**
     * Index of the last page handled by selectTab.
     */
    private var currentPosition = 0

    /**
     * Assigned in onCreate, which runs before onViewCreated attaches the adapter to the pager.
     */
    private lateinit var adapter: PagerAdapter

    /**
     * beginDelayedTransition records the indicator's current bounds first. The constraint change
     * that follows is then animated over 100 ms, and only tabSelector is animated. Pinning both
     * the start and end edges to the tab with the given id lines the indicator up with that tab.
     */
    private fun animateTabIndicator(view: ViewGroup, tabSelector: View, id: Int) {
        val transition: TransitionSet = AutoTransition()
        transition.duration = 100
        transition.addTarget(tabSelector)
        TransitionManager.beginDelayedTransition(view, transition)
        tabSelector.layoutParams = (tabSelector.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            startToStart = id
            endToEnd = id
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Using childFragmentManager keeps the pages as children of this fragment.
        adapter = PagerAdapter(
                viewModelFactoryProducer,
                childFragmentManager,
                lifecycle
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as MainActivity).showActionBar(false)

        binding.viewPager.adapter = adapter
        // Fires for swipes and for programmatic page changes. Each change hides the action bar
        // again and updates the tabs.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                (activity as MainActivity).showActionBar(false)

                selectTab(position)
            }
        })
    }

    private fun selectTab(position: Int) {
        currentPosition = position

        binding.viewPager.setCurrentItem(position)

        // Each branch selects exactly one button. Any position other than 0, 1 or 2 leaves the
        // buttons and indicator as they were.
        when (position) {
            0 -> {
                binding.btnTabPlanner.isSelected = true
                binding.btnTabHome.isSelected = false
                binding.btnTabCreator.isSelected = false

                animateTabIndicator(binding.toolbar, binding.tabSelector, R.id.btnTabPlanner)
            }
            1 -> {
                binding.btnTabPlanner.isSelected = false
                binding.btnTabHome.isSelected = true
                binding.btnTabCreator.isSelected = false

                animateTabIndicator(binding.toolbar, binding.tabSelector, R.id.btnTabHome)
            }
            2 -> {
                binding.btnTabPlanner.isSelected = false
                binding.btnTabHome.isSelected = false
                binding.btnTabCreator.isSelected = true

                animateTabIndicator(binding.toolbar, binding.tabSelector, R.id.btnTabCreator)
            }
        }
    }

    inner class PagerAdapter(
            private val viewModelFactoryProducer: (arguments: Bundle?) -> ViewModelProvider.Factory,
            fm: FragmentManager, lifecycle: Lifecycle,
    ) : FragmentStateAdapter(fm, lifecycle) {

        /**
         * This count must match the branches in createFragment and selectTab.
         */
        override fun getItemCount(): Int {
            return 3
        }

        /**
         * A new fragment is created for each position that the adapter requests.
         */
        override fun createFragment(position: Int): Fragment {
            when (position) {
                0 -> return PlannerFragment(viewModelFactoryProducer)
                // Unlike the other two pages, this page receives a finished factory, built with
                // null arguments, rather than the producer.
                1 -> return HomeFragment(viewModelFactoryProducer(null))
                2 -> return VideoTemplatesHomeFragment(viewModelFactoryProducer)
            }
            // Reached only for positions outside 0..2, which getItemCount never produces.
            throw IllegalArgumentException("Invalid position: $position")
        }
    }
}
