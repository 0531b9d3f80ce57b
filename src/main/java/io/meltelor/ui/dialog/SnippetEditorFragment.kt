/*
 * Edits a Snippet's title and text in a bottom sheet and saves it through the SnippetRepository
 * singleton. After the first layout the sheet opens collapsed at its content height. Each change
 * in the scroll view's visible area expands the sheet and recomputes the editor's maximum height.
 * Closing with non-empty text asks for confirmation through InfoDialog, while back closes at once.
 * Saving writes the fields into the same Snippet and emits a result, and a paste button appends
 * plain clipboard text.
 */
package io.meltelor.ui.dialog

import android.annotation.SuppressLint
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import app.data.SnippetRepository
import app.log3.AppLog as AppLogger
import extensions.dpToPx
import extensions.hideIme
import extensions.visibleRectChanges
import app.utils.viewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.meltelor.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import app.ui.binding.SnippetEditBinding as FragmentSnippetEditorBinding
import io.meltelor.dialogs.InfoDialog
import io.meltelor.model.Snippet

/**
 * On save the given snippet is changed in place. By default a new Snippet is used, and a non-empty
 * title or text switches the header to the edit wording.
 */
class SnippetEditorFragment(
    private val snippet: Snippet = Snippet()
) : MaybeBottomSheetDialogFragment<Unit>() {

    private val repository = SnippetRepository.getInstance()

    /**
     * Stays null if there is no activity in onCreate, and then both clipboard methods return
     * without doing anything.
     */
    private var clipboardManager: ClipboardManager? = null

    private val binding by viewBinding { FragmentSnippetEditorBinding.bind(it) }

    private fun onCloseClick(view: View) = onCloseRequested()

    private fun onSaveClick(view: View) = saveSnippet()

    private fun onPasteClick(view: View) = pasteFromClipboard()

    /**
     * Caps the scroll view at: screen height - bottom inset - (header + 72dp + continue button).
     * Example: 2000px screen, 100px inset, 150px header, 144px for 72dp at density 2 and a 120px
     * button. That reserves 414px and gives a cap of 1486px. The result relies on measured
     * heights, so it is only meaningful after a measure pass.
     */
    private fun updateEditorHeight() {
        val availableHeight = resources.displayMetrics.heightPixels
        val systemWindowBottomInset =
            ViewCompat.getRootWindowInsets(binding.root)?.systemWindowInsetBottom ?: 0

        val buttonsHeight = binding.headerText.measuredHeight
        val scrollViewBottomMargin = binding.root.context.dpToPx(72)

        var reservedHeight = buttonsHeight + scrollViewBottomMargin
        reservedHeight += binding.continueButton.measuredHeight

        val displayedContentHeight = binding.scrollView.measuredHeight

        val scrollViewMaxHeight = availableHeight - systemWindowBottomInset - reservedHeight

        val params = binding.scrollView.layoutParams as? ConstraintLayout.LayoutParams
        params?.matchConstraintMaxHeight = scrollViewMaxHeight
        binding.scrollView.layoutParams = params
    }

    private fun updatePasteButtonVisibility() {
        val clipboardManager = clipboardManager ?: return

        val pasteButton = binding.editActionButton
        // The button is visible only when a primary clip exists, its type is plain text and its
        // first item has text.
        val isTextAvailable = clipboardManager.hasPrimaryClip() &&
                clipboardManager.primaryClipDescription!!
                    .hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) &&
                clipboardManager.primaryClip?.getItemAt(0)?.text != null
        pasteButton.visibility = if (isTextAvailable) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun onCloseRequested() {
        // Only the body is checked, so a snippet that has a title but no body closes without a
        // prompt.
        if (binding.snippetText.text.isEmpty()) {
            activity?.let {
                it.hideIme()
            }
            behavior?.state = BottomSheetBehavior.STATE_HIDDEN
            complete()
        } else {
            InfoDialog.builder()
                .messageRes(R.string.close_with_data_loss_confirmation_message)
                .setNegativeButton(R.string.cancel)
                .setPositiveButton(R.string.close)
                .show(childFragmentManager)
                .getResult()
                .doOnSuccess { onCloseConfirmed(it) }
                .subscribe()
                .let { resumeDisposable.add(it) }
        }
    }

    private fun onCloseConfirmed(integer: Int?) {
        // Only a result of 100 closes the editor. Any other value, including null, leaves the text
        // in place.
        if (integer == 100) {
            activity?.let {
                it.hideIme()
            }
            behavior?.state = BottomSheetBehavior.STATE_HIDDEN
            complete()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun pasteFromClipboard() {
        val clipboardManager = clipboardManager ?: return

        // Appends the clip text after the existing body rather than at the cursor, then moves the
        // cursor to the end.
        clipboardManager.primaryClip?.getItemAt(0)?.text?.let {
            binding.snippetText.setText("${binding.snippetText.text}$it")
            binding.snippetText.setSelection(binding.snippetText.text.length)

            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Save changes and hide the fragment
     */
    private fun saveSnippet() {
        // Both fields are copied into the constructor's snippet before saving, so the caller's
        // instance reflects the edit.
        snippet.title = binding.snippetTitle.text.toString()
        snippet.text = binding.snippetText.text.toString()

        repository.save(snippet)

        behavior?.state = BottomSheetBehavior.STATE_HIDDEN

        emitResult(Unit)
    }

    /**
     * Uses the same screen-bounded measurement for the peek height but opens collapsed, so
     * dragging stays possible until the first expansion. It then caps the editor height.
     */
    private fun onFirstLayout() {
        binding.root.measure(
            View.MeasureSpec.makeMeasureSpec(
                resources.displayMetrics.widthPixels,
                View.MeasureSpec.AT_MOST
            ),
            View.MeasureSpec.makeMeasureSpec(
                resources.displayMetrics.heightPixels,
                View.MeasureSpec.AT_MOST
            )
        )

        behavior?.peekHeight = binding.root.measuredHeight

        behavior?.state = BottomSheetBehavior.STATE_COLLAPSED

        updateEditorHeight()
    }

    /**
     * Runs on every visible-rect emission of the scroll view, for example when the keyboard
     * resizes it. Expanding here also triggers the drag lock in the sheet callback.
     */
    private fun onEditTextSizeChanged(rect: Rect) {
        AppLogger.debug(
            "Snippet. EditText size update: Height ${rect.height()} x Width ${rect.width()}"
        )

        behavior?.state = BottomSheetBehavior.STATE_EXPANDED

        updateEditorHeight()
    }

    fun showDialog(fragmentManager: FragmentManager) {
        // The class simple name is used as the fragment tag.
        show(fragmentManager, SnippetEditorFragment::class.java.simpleName)
    }

    /**
     * Non-empty text is dropped unsaved here, unlike the close button path.
     */
    override fun interceptBackPress(): Boolean {
        // hide without a confirmation
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
        return true
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetLightDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        clipboardManager =
            activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.let { dialog ->
            dialog.window?.navigationBarColor =
                ContextCompat.getColor(dialog.context, R.color.white)
        }
        return inflater.inflate(R.layout.fragment_snippet_editor, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume because the clipboard can change while the screen is not in
        // front.
        updatePasteButtonVisibility()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (snippet.title.isNotEmpty() || snippet.text.isNotEmpty()) {
            binding.headerText.setText(R.string.edit_snippet)
        }

        binding.snippetTitle.setText(snippet.title)
        binding.snippetText.setText(snippet.text)

        // Posted so the first measurement runs after the view is attached.
        binding.root.post { onFirstLayout() }

        // Keeps the sheet expanded and the height cap current whenever the scroll view's visible
        // area changes.
        binding.scrollView
            .visibleRectChanges()
            .doOnNext { onEditTextSizeChanged(it) }
            .subscribe()
            .let { createDisposable.add(it) }

        binding.closeButton.setOnClickListener { onCloseClick(it) }
        binding.continueButton.setOnClickListener { onSaveClick(it) }
        binding.editActionButton.setOnClickListener { onPasteClick(it) }

        behavior?.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // prohibit dismissing by dragging
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // After the first expansion the sheet stays undraggable, including the
                    // expansions triggered by pasting or by resizing.
                    behavior?.isDraggable = false
                }
            }
        })
    }
}
