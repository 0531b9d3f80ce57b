/*
 * Shows a bottom sheet where a developer enters or reviews a template's metadata and returns it to
 * the caller as a key–value map through emitResult. When the sheet is editable, any edit to the
 * bundle, name or type fields rebuilds a suggested template ID. The continue button builds the map
 * in one of three ways: the full record when editable, only the changed fields plus the
 * identifying keys when existing details were passed in, and a short fixed set otherwise. Layout
 * is driven by the sheet behavior: first collapsed at the content's natural height, then expanded
 * and made non-draggable once the visible area changes.
 */
package io.meltelor.create.ui.fragment

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.utils.viewBinding
import com.google.gson.Gson
import io.meltelor.core.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import binding.TemplateEditBinding
import app.model.DevTemplateDetails
import app.model.TemplateInfo
import extensions.dpToPx
import extensions.getTopInset
import extensions.hideIme
import extensions.visibleRectChanges

/**
 * The constructor arguments are held only in fields, so they are lost when the system recreates
 * the fragment; the no-argument constructor below covers that case.
 */
class DevTemplateUploadDetailsFragment(
    private val templateId: String,
    private val templateDetails: TemplateInfo?,
    private val coverFilename: String,
    private val editable: Boolean,
) : MaybeBottomSheetDialogFragment<Map<String, Any>>() {
    /**
     * Used when the system recreates the sheet. The scene and the caller's result subscription are
     * gone then, so the sheet dismisses itself in onViewCreated.
     */
    constructor() : this("", null, "", false)

    /**
     * Resolves against the view returned from onCreateView, so it may only be read from
     * onViewCreated onward.
     */
    private val binding by viewBinding(TemplateEditBinding::bind)

    /**
     * Assigned in onCreate, which runs before onViewCreated reads it through loadLastDetails.
     */
    private lateinit var preferences: SharedPreferences

    private var createdAtMillis = 0L

    override fun getTheme() = R.style.BottomSheetLightDialogTheme

    /**
     * Hides the sheet and finishes through complete() rather than emitResult, so Back produces no
     * details map; returning true consumes the press.
     */
    override fun interceptBackPress(): Boolean {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferences = requireContext().getSharedPreferences(
            "dev_last_template_details",
            Context.MODE_PRIVATE
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs only when the fragment is hosted in a dialog, since `dialog` is null otherwise.
        dialog?.let { currentDialog ->
            currentDialog.window?.navigationBarColor =
                ContextCompat.getColor(currentDialog.context, io.meltelor.create.R.color.white)
        }
        return inflater.inflate(io.meltelor.create.R.layout.dev_fragment_template_upload_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An empty cover name marks the no-argument constructor; returning here also skips wiring
        // listeners on a sheet that is being dismissed.
        if (coverFilename.isEmpty()) return dismissAllowingStateLoss()
        createdAtMillis = System.currentTimeMillis()
        loadLastDetails()

        // The watchers are attached before the fields are filled below, so each setText there
        // already reruns refreshSuggestedFileName; in editable mode this replaces the id written
        // into templateIdText with the suggested name.
        if (editable) {
            binding.bundleIdEdit.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    refreshSuggestedFileName()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })
            binding.bundleNameEdit.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    refreshSuggestedFileName()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })
            binding.templateNameEdit.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    refreshSuggestedFileName()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })
            binding.templateTypeEdit.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    refreshSuggestedFileName()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })
        }

        Glide.with(requireContext())
            .load(coverFilename)
            .into(binding.coverImage)

        // Fills the form from the passed details; with no details the fields keep their layout
        // defaults.
        if (templateDetails != null) {
            binding.templateIdText.setText(templateDetails.id)
            binding.templateNameEdit.setText(templateDetails.name)
            binding.bundleNameEdit.setText(templateDetails.bundleName)
            binding.bundleIdEdit.setText(templateDetails.bundleId)
            binding.templateTypeEdit.setText(templateDetails.type)
            binding.sequenceEdit.setText(templateDetails.sequence.toString())
            binding.minAppVersionText.text = templateDetails.minAppVersion
            binding.premiumSwitch.isChecked = templateDetails.premium
            binding.publishedSwitch.isChecked = templateDetails.published
        }

        // Covers the case with no details, where no setText has fired the watchers yet.
        if (editable) {
            refreshSuggestedFileName()
        }

        // Posted so it runs after the first layout pass; measuring with AT_MOST screen bounds
        // gives the content's natural height, which becomes the peek height so the collapsed sheet
        // shows the whole form when it fits.
        binding.root.post {
            val dm = resources.displayMetrics
            binding.root.measure(
                View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST),
            )

            behavior?.peekHeight = binding.root.measuredHeight
            behavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            updateScrollHeight()
        }

        // A change in the scroll view's visible area (for example the keyboard opening) expands
        // the sheet and recomputes the scroll cap for the new space.
        binding.scrollView.run {
            createDisposable.add(
                visibleRectChanges()
                    .doOnNext {
                        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                        updateScrollHeight()
                    }
                    .subscribe()
            )
        }

        binding.closeButton.setOnClickListener {
            // Hides the keyboard before the sheet so it does not stay open over the host screen.
            activity?.hideIme()
            behavior?.state = BottomSheetBehavior.STATE_HIDDEN
            complete()
        }

        binding.continueText.setOnClickListener {
            val details = mutableMapOf<String, Any>()
            when {
                // Full record: the name is lowercased and trimmed, and a sequence that does not
                // parse becomes 0, so "  12 " gives 12 and "abc" gives 0; switches are sent as 1
                // or 0.
                editable -> {
                    details["id"] = binding.templateIdText.text.toString()
                    details["name"] = binding.templateNameEdit.text.toString().lowercase().trim()
                    details["bundleId"] = binding.bundleIdEdit.text.toString()
                    details["bundleName"] = binding.bundleNameEdit.text.toString().trim()
                    details["sequence"] = binding.sequenceEdit.text.toString().trim().toIntOrNull() ?: 0
                    details["premium"] = if (binding.premiumSwitch.isChecked) 1 else 0
                    details["published"] = if (binding.publishedSwitch.isChecked) 1 else 0
                    details["coverFilename"] = coverFilename
                    details["minAppVersion"] = binding.minAppVersionText.text
                }
                // Update mode: only id, bundleId and minAppVersion are always sent, and every
                // other key appears only when it differs from the passed details.
                templateDetails != null -> {
                    details["id"] = templateId
                    details["bundleId"] = binding.bundleIdEdit.text.toString()
                    details["minAppVersion"] = templateDetails.minAppVersion
                    binding.templateNameEdit.text.toString()
                        .takeIf { it != templateDetails.name }
                        ?.let {
                            details["name"] = it
                        }
                    binding.bundleNameEdit.text.toString()
                        .takeIf { it != templateDetails.bundleName }
                        ?.let {
                            details["bundleName"] = it
                        }
                    // Compares the raw field text with the stored number's string form, so "05"
                    // against 5 counts as a change and is sent as 5.
                    binding.sequenceEdit.text.toString()
                        .takeIf { it != templateDetails.sequence.toString() }
                        ?.let {
                            details["sequence"] = it.toIntOrNull() ?: 0
                        }
                    binding.premiumSwitch.isChecked
                        .takeIf { it != templateDetails.premium }
                        ?.let {
                            details["premium"] = if (it) 1 else 0
                        }
                    binding.publishedSwitch.isChecked
                        .takeIf { it != templateDetails.published }
                        ?.let {
                            details["published"] = if (it) 1 else 0
                        }
                    // The cover is sent only when the update switch is checked; otherwise the
                    // existing cover is left out of the map.
                    binding.coverUpdateSwitch.isChecked
                        .takeIf { it }
                        ?.let {
                            details["coverFilename"] = coverFilename
                        }
                }
                else -> {
                    details["id"] = templateId
                    details["bundleId"] = binding.bundleIdEdit.text.toString()
                    details["premium"] = if (binding.premiumSwitch.isChecked) 1 else 0
                    details["published"] = if (binding.publishedSwitch.isChecked) 1 else 0
                    binding.coverUpdateSwitch.isChecked.let {
                        details["coverFilename"] = coverFilename
                    }
                }
            }
            // The sheet is hidden before the result is emitted.
            behavior?.state = BottomSheetBehavior.STATE_HIDDEN
            emitResult(details)
        }

        binding.scrollView.run {
            createDisposable.add(
                visibleRectChanges()
                    .doOnNext {
                        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                        updateScrollHeight()
                    }
                    .subscribe()
            )
        }

        // Once fully expanded the sheet can no longer be dragged, so swipes inside the form scroll
        // instead of moving the sheet; nothing in this class turns dragging back on.
        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior?.isDraggable = false
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
        })
    }

    // Caps the scroll area so that the header and the continue button stay on screen.
    private fun updateScrollHeight() {
        // Space reserved outside the scroll view: header plus continue button plus a fixed 72 dp
        // margin.
        val headerHeight = binding.headerText.measuredHeight + binding.continueText.measuredHeight + binding.root.context.dpToPx(72)
        val scrollHeight = binding.scrollView.measuredHeight
        // Worked case: a 2000 px screen with a 100 px top inset, a 150 px header, a 140 px button
        // and 72 dp equal to 216 px leaves 2000 − 100 − 506 = 1394 px as the scroll view's maximum
        // height.
        val layoutHeight = resources.displayMetrics.heightPixels - getTopInset() - headerHeight
        binding.scrollView.layoutParams =
            (binding.scrollView.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                matchConstraintMaxHeight = layoutHeight
            }
    }

    private fun refreshSuggestedFileName() {
        // Both post types map to "p"; any other type gives an empty symbol, so the ID ends in an
        // underscore, e.g. "bundle_name_".
        val typeSymbol = when (binding.templateTypeEdit.text.toString()) {
            "ig_post" -> "p"
            "ig_stories" -> "s"
            "ig_post_portrait" -> "p"
            else -> ""
        }
        // Only spaces in the bundle name become underscores; the template name is trimmed but
        // keeps inner spaces. Example: bundle "Summer Sale", name "Beach", type "ig_stories" gives
        // "summer_sale_beach_s".
        val filename = buildString {
            val bundleName = binding.bundleNameEdit.text.toString().trim()
            val templateName = binding.templateNameEdit.text.toString().trim()
            append(bundleName.replace(' ', '_'))
            append("_")
            append(templateName)
            append("_")
            append(typeSymbol)
        }.lowercase()
        binding.templateIdText.text = filename
    }

    /**
     * Reads the JSON saved under "last_template_details"; a missing key falls back to "{}", which
     * Gson turns into an object with default field values.
     */
    private fun loadLastDetails(): DevTemplateDetails {
        return Gson().fromJson(
            preferences.getString("last_template_details", "{}") ?: "",
            DevTemplateDetails::class.java,
        )
    }

    /**
     * Uses the class's simple name as the fragment tag.
     */
    fun showIn(fragmentManager: FragmentManager) {
        show(fragmentManager, DevTemplateUploadDetailsFragment::class.java.simpleName)
    }
}
