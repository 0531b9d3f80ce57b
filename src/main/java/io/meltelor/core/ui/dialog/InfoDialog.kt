/*
 * Shows a one-shot message dialog and reports which control the user tapped as an Int through a
 * single-value result stream. The inner Builder writes straight into the dialog's own private
 * fields, so every setter must run before show. onViewCreated then reads those fields once to fill
 * each view. onClick pushes one code into resultSubject and dismisses, so callers learn the
 * outcome by subscribing to getResult.
 */
package io.meltelor.core.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.SingleSubject
import io.meltelor.core.R
import app.ui.binding.DialogInfoBinding
import app.utils.viewBinding

class InfoDialog : DialogFragment(), View.OnClickListener {

    companion object {
        /**
         * Creates the dialog first and hands back its Builder, so the fields the Builder sets
         * belong to the same instance that show later displays.
         */
        fun newBuilder(): Builder = InfoDialog().Builder()
    }

    //    提示信息
    private var message: String? = null

    @StringRes
    private var messageRes = 0

    private var checkboxText: String? = null

    @StringRes
    private var checkboxTextRes = 0

    private var checkedListener: CompoundButton.OnCheckedChangeListener? = null

    //    标题
    private var title: String? = null

    private var note: String? = null

    @StringRes
    private var titleRes = 0

    @StringRes
    private var subtitleRes = 0

    private var showCloseButton = false

    private var cancelText: String? = null

    @StringRes
    private var cancelTextRes = 0

    @DrawableRes
    private var iconRes = 0

    private var bottomSheet: Boolean = false

    @FontRes
    private var fontRes = 0

    /**
     * SingleSubject keeps only the first onSuccess, so later taps cannot change a delivered
     * result, and a subscriber that attaches after the tap still receives the stored value.
     */
    private val resultSubject: SingleSubject<Int> = SingleSubject.create()

    /**
     * Typed as Single so callers subscribe without seeing onSuccess.
     */
    fun getResult(): Single<Int> {
        return resultSubject
    }

    // Result codes: 100 = positive, 200 = negative, 0 = closed
    override fun onClick(v: View) {
        // rootLayout (id root) is wired to this listener too; a tap on it returns with no result and
        // leaves the dialog open.
        when (v.id) {
            R.id.btnPositive -> resultSubject.onSuccess(100)
            R.id.btnNegative -> resultSubject.onSuccess(200)
            R.id.btnClose -> resultSubject.onSuccess(0)
            R.id.root -> return
            else -> resultSubject.onSuccess(200)
        }
        // Reached for every id except root, so each button both reports and closes; any id other
        // than the three buttons and root reports 200, the negative code.
        dismiss()
    }

    /**
     * The same DialogInfoBinding binds both layouts chosen in onCreateView, so the bottom-sheet
     * layout has to provide the views this binding expects.
     */
    private val binding by viewBinding(DialogInfoBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME with this theme leaves the window framing to the inflated layout.
        setStyle(STYLE_NO_FRAME, R.style.CleanDialogTheme)
        // Re-created by the system, the dialog has lost its texts and its caller's subscription,
        // so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // bottomSheet must be settled before the view is inflated, since both the layout choice
        // and the gravity change in onViewCreated read it.
        return inflater.inflate(if (bottomSheet) R.layout.dialog_info_bottom_sheet else R.layout.dialog_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In bottom-sheet mode the outer root turns transparent and the inner rootLayout is pinned
        // to the bottom with no margins; the cast requires rootLayout's parent to be a
        // FrameLayout.
        if (bottomSheet) {
            binding.root.setBackgroundResource(R.color.transparent)
            val params = binding.rootLayout.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.BOTTOM
            params.setMargins(0, 0, 0, 0)
        }
        // fontRes 0 means no custom font; only the title, the message and the two text buttons
        // receive it, not the switch.
        if (fontRes != 0) {
            val font = ResourcesCompat.getFont(requireContext(), fontRes)
            binding.tvTitle.typeface = font
            binding.tvMessage.typeface = font
            binding.btnPositive.typeface = font
            binding.btnNegative.typeface = font
        }
        if (iconRes != 0) {
            binding.ivLogo.setImageResource(iconRes)
        } else binding.ivLogo.visibility = View.GONE
        // A non-empty literal string wins over the resource id, and with neither the view is
        // hidden rather than left blank; the same order applies to message, buttons and switch
        // below.
        if (!title.isNullOrEmpty())
            binding.tvTitle.text = title
        else if (titleRes != 0) binding.tvTitle.setText(titleRes)
        else binding.tvTitle.visibility = View.GONE

        if (!message.isNullOrEmpty())
            binding.tvMessage.text = message
        else if (messageRes != 0) binding.tvMessage.setText(messageRes)
        else binding.tvMessage.visibility = View.GONE

        // note or subtitleRes labels the positive button; with neither it is hidden, leaving only
        // the other buttons to report a result.
        if (!note.isNullOrEmpty())
            binding.btnPositive.text = note
        else if (subtitleRes != 0) binding.btnPositive.setText(subtitleRes)
        else binding.btnPositive.visibility = View.GONE

        if (!cancelText.isNullOrEmpty())
            binding.btnNegative.text = cancelText
        else if (cancelTextRes != 0) binding.btnNegative.setText(cancelTextRes)
        else binding.btnNegative.visibility = View.GONE

        if (!checkboxText.isNullOrEmpty())
            binding.switchOption.text = checkboxText
        else if (checkboxTextRes != 0) binding.switchOption.setText(checkboxTextRes)
        else binding.switchOption.visibility = View.GONE

        // Both branches set visibility, so the result does not depend on the layout's default.
        if (showCloseButton)
            binding.btnClose.visibility = View.VISIBLE
        else
            binding.btnClose.visibility = View.GONE

        // All four views share this listener; onClick tells them apart by id.
        binding.rootLayout.setOnClickListener(this)
        binding.btnPositive.setOnClickListener(this)
        binding.btnNegative.setOnClickListener(this)
        binding.btnClose.setOnClickListener(this)

        // Switch changes go straight to the caller's listener, not through resultSubject, so they
        // are reported separately from the dialog result.
        binding.switchOption.setOnCheckedChangeListener(checkedListener)
    }

    /**
     * Setters return the Builder for chaining; show returns the dialog so the caller can reach
     * getResult.
     */
    inner class Builder {
        fun show(fm: FragmentManager): InfoDialog {
            // Every InfoDialog uses the class simple name as its fragment tag.
            this@InfoDialog.show(fm, InfoDialog::class.java.simpleName)
            return this@InfoDialog
        }

        fun setTitle(title: String): Builder {
            this@InfoDialog.title = title
            return this
        }

        /**
         * This id labels the positive button, and it is read in onViewCreated only when note is
         * empty.
         */
        fun setSubtitleRes(@StringRes subtitleRes: Int): Builder {
            this@InfoDialog.subtitleRes = subtitleRes
            return this
        }

        fun setCancelTextRes(@StringRes cancelTextRes: Int): Builder {
            this@InfoDialog.cancelTextRes = cancelTextRes
            return this
        }

        fun setMessage(message: String): Builder {
            this@InfoDialog.message = message
            return this
        }

        fun setMessageRes(@StringRes messageRes: Int): Builder {
            this@InfoDialog.messageRes = messageRes
            return this
        }

        /**
         * Leaving this at 0 hides the icon view.
         */
        fun setIcon(@DrawableRes iconRes: Int): Builder {
            this@InfoDialog.iconRes = iconRes
            return this
        }

        fun setShowCloseButton(showCloseButton: Boolean): Builder {
            this@InfoDialog.showCloseButton = showCloseButton
            return this
        }

    }

}
