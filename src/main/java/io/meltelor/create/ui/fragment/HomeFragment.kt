/*
 * Shows template sections in a vertical list backed by SectionAdapter3, filled from the view
 * model's items LiveData and reloaded on every onResume. Item taps first ask the host activity for
 * gallery permissions, then pass the item to the view model unless its id is one of two excluded
 * ids. Section events are consumed without action apart from error logging. Both adapter
 * subscriptions are added to createDisposable.
 */
package io.meltelor.create.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.Section
import app.model.SectionItem
import app.templates.SectionAdapter3
import app.utils.viewBinding
import app.viewmodel.HomeViewModel
import io.meltelor.create.databinding.CreatorFragmentTemplatesHomeBinding
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.create.R
import app.log3.AppLog
import io.meltelor.core.ui.activity.ActivityPermissionsExtension

class HomeFragment(viewModelFactory: ViewModelProvider.Factory) : CoreFragment<HomeViewModel>() {

    /**
     * The factory comes in through the constructor, so the fragment must be created with one and
     * not through a no-argument constructor.
     */
    val viewModel by viewModels<HomeViewModel> { viewModelFactory }
    private val binding by viewBinding(CreatorFragmentTemplatesHomeBinding::bind)

    private val templatesAdapter = SectionAdapter3()

    /**
     * Returns false, so this fragment never consumes the back press.
     */
    override fun interceptBackPress(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.creator_fragment_templates_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.contentList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.contentList.adapter = templatesAdapter
        // The observer is bound to viewLifecycleOwner, so list updates stop when the view is
        // destroyed.
        viewModel.items.observe(viewLifecycleOwner, ::showTemplateList)
        createDisposable.add(
            templatesAdapter.sectionEvents
                .doOnNext(::ignoreEvent)
                .doOnError(::logError)
                .subscribe()
        )

        createDisposable.add(
            templatesAdapter.itemEvents
                .doOnNext(::requestPermissionsThenCreate)
                .subscribe()
        )
    }

    override fun onResume() {
        super.onResume()
        // Sections are reloaded on every resume, not only on first creation.
        viewModel.loadSections()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            goBack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun ignoreEvent(@Suppress("UNUSED_PARAMETER") item: Section) {

    }

    private fun requestPermissionsThenCreate(item: SectionItem) {
        // If the host activity does not implement ActivityPermissionsExtension, the safe cast
        // gives null and the tap does nothing.
        val permissions = activity as? ActivityPermissionsExtension
        permissions?.requireGalleryPermissions(onDenied = ::noOpAction) {
            createFromTemplate(item)
        }
    }

    private fun noOpAction() {
        // Stub
    }

    private fun createFromTemplate(item: SectionItem) {
        // These two ids return here, so they never reach viewModel.onItemClicked.
        if (item.id == "new_ig_story" || item.id == "new_free_form") {
            return
        }

        viewModel.onItemClicked(item)
    }

    private fun logError(e: Throwable) {
        AppLog.error("Error on", e)
    }

    private fun showTemplateList(sections: List<Section>) {
        templatesAdapter.setSections(sections)
    }
}
