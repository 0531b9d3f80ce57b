/*
 * Shows a developer form in a bottom sheet that creates a new video template, or edits the one
 * passed to the constructor, and returns the resulting VideoTemplateInfo through emitResult. Text
 * watchers on the bundle, postfix and segment fields rebuild the template id. Segment edits are
 * parsed with VideoTemplate.parseSegments, and the number of parsed segments is kept in
 * segmentCount, which feeds both the id and the saved template. Dev notes are kept in a separate
 * list in CreatorManager preferences and matched to templates by id. They are read when a template
 * is edited and rewritten on save. The sheet first opens at its measured content height, then
 * expands and stops dragging, while the scroll view's height is capped to fit the screen.
 */
package io.meltelor.create.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import binding.SegmentsSettingsBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import extensions.dpToPx
import extensions.getTopInset
import extensions.hideIme
import extensions.visibleRectChanges
import io.meltelor.core.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import io.meltelor.create.CreatorManager
import app.model.VideoTemplate
import app.model.VideoTemplateDevNotes
import app.model.VideoTemplateInfo
import app.utils.viewBinding

open class DevVideoTemplateCreateFragment(
    private val template: VideoTemplateInfo? = null
) : MaybeBottomSheetDialogFragment<VideoTemplateInfo>() {

    private val creatorManager = CreatorManager.getInstance()

    private val binding by viewBinding(SegmentsSettingsBinding::bind)

    private var openedAtMillis: Long = 0L
    /**
     * Number of segments from the last parse; it stays 0 until compileSegments runs, so a new
     * template's id shows "_s0_" until the segments field is edited.
     */
    private var segmentCount: Int = 0

    /**
     * Hides the sheet and completes it, and returning true consumes the back press so it goes no
     * further.
     */
    override fun interceptBackPress(): Boolean {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
        return true
    }

    override fun getTheme(): Int = R.style.BottomSheetLightDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.let {
            it.window?.navigationBarColor = ContextCompat.getColor(
                it.context, io.meltelor.create.R.color.white
            )
        }

        return inflater.inflate(io.meltelor.create.R.layout.dev_fragment_video_template_create, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        openedAtMillis = System.currentTimeMillis()

        // The fields are filled before the watchers below are attached, so these setText calls
        // trigger no watcher; compileSegments is called directly instead, and it also refreshes
        // the id.
        template?.let {
            binding.etBundleId.setText(it.bundleId)
            binding.etBundleName.setText(it.bundleName)
            // The postfix is whatever follows the last underscore of the template id
            binding.etTemplateIdPostfix.setText(it.id.substring(it.id.lastIndexOf('_') + 1))
            binding.etSegments.setText(it.segments)
            binding.btnContinue.text = "Update"

            val oldNotes: VideoTemplateDevNotes? = creatorManager.getPreferences().videoTemplatesDevNotes.find { notes ->
                notes.id == it.id
            }

            oldNotes?.let { binding.etDevNotes.setText(it.devNotes) }

            compileSegments()
        }

        binding.etBundleId.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = updateTemplateId()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.etBundleName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = updateTemplateId()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.etTemplateIdPostfix.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = updateTemplateId()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.etSegments.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = compileSegments()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Fills the id field once for the initial state, since no watcher has fired yet.
        updateTemplateId()

        // Posted so the work runs after the view is attached; measuring with the screen size as an
        // AT_MOST bound gives the content height, which becomes the peek height so the collapsed
        // sheet shows the whole form.
        binding.root.post {
            binding.root.measure(
                View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.heightPixels, View.MeasureSpec.AT_MOST)
            )

            behavior?.peekHeight = binding.root.measuredHeight
            behavior?.state = BottomSheetBehavior.STATE_COLLAPSED

            updateScrollHeight()
        }

        // Each change in the scroll view's visible rect expands the sheet and recomputes the
        // scroll cap; the subscription is held in createDisposable.
        createDisposable.add(binding.etScrollView
            .visibleRectChanges()
            .doOnNext {
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                updateScrollHeight()
            }
            .subscribe()
        )

        binding.btnClose.setOnClickListener { collapseAndDismiss() }
        binding.btnContinue.setOnClickListener { saveTemplate() }

        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // Once the sheet is expanded it can no longer be dragged, and nothing here
                        // turns dragging back on.
                        behavior?.isDraggable = false
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    /**
     * Builds "<bundle name>_s<count>_<postfix>" in lower case from the trimmed bundle name field,
     * e.g. " Travel ", 3 and "Abc" give "travel_s3_abc".
     */
    private fun updateTemplateId() {
        val bundleId = binding.etBundleName.text.toString().trim()
        val count = segmentCount
        val postfix = binding.etTemplateIdPostfix.text.toString()
        var templateId = """${bundleId}_s${count}_$postfix""".lowercase()
        binding.etTemplateId.setText(templateId)
    }

    private fun collapseAndDismiss() {
        activity?.hideIme()
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
    }

    // Caps the scroll view so the header, the button and the paddings stay on screen
    private fun updateScrollHeight() {
        var headerHeight = binding.tvHeader.measuredHeight
        var buttonHeight = binding.btnContinue.measuredHeight
        var paddings = binding.root.context.dpToPx(72)

        var max = binding.etScrollView.measuredHeight
        max = resources.displayMetrics.heightPixels - getTopInset() - headerHeight - buttonHeight - paddings
        binding.etScrollView.layoutParams = (binding.etScrollView.layoutParams as? ConstraintLayout.LayoutParams)
            ?.apply {
                matchConstraintMaxHeight = max
            }
    }

    /**
     * The saved id is whatever the id field holds, and segmentsCount comes from the last
     * compileSegments call, not from re-parsing here.
     */
    private fun saveTemplate() {
        val segments = binding.etSegments.text.toString()
            .filter { !it.isWhitespace() && it != '\n' && it != '\r' }
            .lowercase()

        // copy keeps every field of the edited template that is not listed here, while create
        // builds the template from these values alone.
        val newTemplate = template?.copy(
            id = binding.etTemplateId.text.toString(),
            segments = segments,
            segmentsCount = segmentCount,
            bundleId = binding.etBundleId.text.toString(),
            bundleName = binding.etBundleName.text.toString(),
            premium = binding.switchPremium.isChecked
        ) ?: VideoTemplateInfo.create(
            id = binding.etTemplateId.text.toString(),
            segmentString = segments,
            segmentsCount = segmentCount,
            bundleId = binding.etBundleId.text.toString(),
            bundleName = binding.etBundleName.text.toString(),
            premium = binding.switchPremium.isChecked,
        )

        val devNotes = creatorManager.getPreferences().videoTemplatesDevNotes.toMutableList()
        val templateNotes = VideoTemplateDevNotes(newTemplate.id, binding.etDevNotes.text.toString())
        // Removing an entry equal to the new notes before adding them keeps a single copy of that
        // entry, now at the end of the list.
        devNotes.remove(templateNotes)
        devNotes.add(templateNotes)

        // The whole list is assigned back, so the preference holds the updated copy.
        creatorManager.getPreferences().videoTemplatesDevNotes = devNotes

        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        emitResult(newTemplate)
    }

    /**
     * Whitespace and line breaks are stripped and the text lower-cased before parsing, so spacing
     * and case do not affect the result; an empty parse result is reported as FAIL with Count = 0.
     */
    private fun compileSegments() {
        val segments = binding.etSegments.text.toString()
            .filter { !it.isWhitespace() && it != '\n' && it != '\r' }
            .lowercase()

        val compiled = VideoTemplate.parseSegments(segments)

        val isSuccess = compiled.isNotEmpty()
        segmentCount = compiled.size

        val compilationState = "Compilation State: ${if (isSuccess) "SUCCESS" else "FAIL"}; Count = $segmentCount"
        binding.tvSegmentsCompilationState.setText(compilationState)

        updateTemplateId()
    }

    fun showIn(fragmentManager: FragmentManager) {
        // The simple class name serves as the fragment tag.
        this.show(fragmentManager, DevVideoTemplateCreateFragment::class.java.simpleName)
    }
}
