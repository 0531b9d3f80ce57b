/*
 * Shows the template sections in a vertical list and sends each kind of click to the view model.
 * The view model starts the creator through one result launcher. A RESULT_OK result that carries
 * extras then opens the create-complete screen with those extras. The sections come from the view
 * model's LiveData, and refresh is requested each time the view is created.
 */
package io.meltelor.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.templates.TemplateSectionAdapter
import app.utils.viewBinding
import app.viewmodel3.TemplatesViewModel
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.create.R
import io.meltelor.create.databinding.CreatorFragmentTemplatesHomeBinding
import ui.fragment.FragmentInstance

/**
 * The templates home of the main screen: the creator's template sections; a template, a reels
 * template or a collection opens in the creator, and a finished still template shows the
 * create-complete screen.
 */
class TemplatesHomeFragment(viewModelFactory: ViewModelProvider.Factory) : CoreFragment<TemplatesViewModel>() {

    companion object : FragmentInstance<TemplatesHomeFragment>()

    /**
     * The view model comes from the factory passed to the constructor.
     */
    val viewModel by viewModels<TemplatesViewModel> { viewModelFactory }
    private val binding by viewBinding(CreatorFragmentTemplatesHomeBinding::bind)
    private val adapter = TemplateSectionAdapter()

    /**
     * This registration runs while the fragment is being constructed, as registerForActivityResult
     * requires, before the fragment is created.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onCreateResult)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.creator_fragment_templates_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.contentList.layoutManager = LinearLayoutManager(context)
        binding.contentList.adapter = adapter
        // All four click kinds go through the same launcher, so all their results reach
        // onCreateResult.
        adapter.onTemplateClick = { viewModel.openTemplate(requireActivity(), resultLauncher, it) }
        adapter.onVideoTemplateClick = { viewModel.selectTemplate(requireActivity(), resultLauncher, it) }
        adapter.onCategoryClick = { viewModel.openCollection(requireActivity(), resultLauncher, it.cacheKey) }
        // A section without an id opens the collection with an empty key.
        adapter.onSectionClick = { viewModel.openCollection(requireActivity(), resultLauncher, it.id ?: "") }
        viewModel.getTemplatesLiveData().observe(viewLifecycleOwner, adapter::setSections)
        // The sections are refreshed every time the view is created, not only the first time.
        viewModel.refresh()
    }

    private fun onCreateResult(result: ActivityResult) {
        // A cancelled result, or a result without extras, opens nothing.
        if (result.resultCode != Activity.RESULT_OK) return
        result.data?.extras?.let { TemplateCreateCompleteFragment.show(parentFragmentManager, it) }
    }
}
