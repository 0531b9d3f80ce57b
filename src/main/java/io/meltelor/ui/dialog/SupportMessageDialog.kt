/*
 * Shows a frameless dialog in which the user types a support message, and reports the outcome
 * through a single Maybe. onViewCreated makes the positive button follow the text and sends all
 * three buttons to onClick. onClick and onCancel each end the shared MaybeSubject: the positive
 * button ends it with the typed text, and everything else ends it with no value. onClick then
 * dismisses the dialog. Callers get the dialog from show() and subscribe to getResults().
 */
package io.meltelor.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.ui.binding.ConfirmDialogBinding
import app.utils.viewBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.meltelor.R
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.subjects.MaybeSubject
import extensions.textChanges

class SupportMessageDialog : DialogFragment(), View.OnClickListener {

    /**
     * SupportMessageBinder binds ConfirmDialogBinding onto the view inflated from
     * dialog_support_message.
     */
    private val binding: ConfirmDialogBinding by viewBinding(SupportMessageBinder)
    /**
     * A MaybeSubject takes only one terminal signal, so the first button press or cancel decides
     * the result and later ones are ignored.
     */
    private val results = MaybeSubject.create<String>()
    private val disposables = CompositeDisposable()

    /**
     * Returned as a Maybe so callers can subscribe but cannot emit; a late subscriber still
     * receives the stored outcome.
     */
    fun getResults(): Maybe<String> = results

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.CleanDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_support_message, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the text watcher so it no longer writes to the binding once the view is gone.
        disposables.dispose()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Back or an outside touch is treated like the negative button
        results.onComplete()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The positive button is only enabled while a message has been typed
        val changes = binding.message.textChanges()
            .doOnNext { text ->
                binding.positiveButton.isEnabled = text.isNotEmpty()
            }
            .subscribe()
        disposables.add(changes)
        binding.positiveButton.setOnClickListener(this)
        binding.negativeButton.setOnClickListener(this)
        binding.closeButton.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnPositive  -> {
                with(binding.message) {
                    val editText = text.toString()
                    // The message is emitted exactly as typed, with no trimming.
                    results.onSuccess(editText)
                }
            }
            R.id.btnNegative  -> {
                results.onComplete()
            }
            else -> results.onComplete()
        }
        // The result is emitted before dismissing, so subscribers see it while the dialog is still
        // showing.
        dismiss()
    }

    companion object {

        fun show(manager: FragmentManager): SupportMessageDialog {
            val dialog = SupportMessageDialog()
            dialog.show(manager, SupportMessageDialog::class.java.simpleName)
            return dialog
        }
    }

    private object SupportMessageBinder: (View) -> ConfirmDialogBinding {
        override fun invoke(view: View): ConfirmDialogBinding {
            return ConfirmDialogBinding.bind(view)
        }
    }
}
