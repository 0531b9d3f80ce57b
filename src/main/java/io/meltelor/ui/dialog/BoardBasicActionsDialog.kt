/*
 * Dialog for renaming a board that also offers two actions, reporting the tapped choice as an
 * integer through resultStream. Each text edit goes into nameSubject; debouncedNameStream drops
 * consecutive identical text and emits after one quiet second, and the dialog's own subscription
 * flashes a "saved" label on each emission. Positive yields 100, negative 200, close or a tap on
 * the content root 0, and every tap dismisses. The dialog's subscriptions live in disposables,
 * cleared in onDestroyView.
 */
package io.meltelor.ui.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.SingleSubject

import io.meltelor.R
import app.ui.binding.BoardNameDialogBinding
import io.meltelor.model.Board

import java.util.concurrent.TimeUnit

import app.billing.BillingManager
import app.utils.viewBinding

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import io.reactivex.rxjava3.disposables.CompositeDisposable

class BoardBasicActionsDialog(private val board: Board) : DialogFragment(), View.OnClickListener {

    /**
     * Used when the system re-creates the dialog. The board and the caller's result subscription
     * are gone then, so the dialog dismisses itself in onViewCreated.
     */
    constructor() : this(Board(""))

    /**
     * clear() rather than dispose(), so the container still accepts new subscriptions if the view
     * is created again.
     */
    private val disposables = CompositeDisposable()
    /**
     * Only the first onSuccess counts; a later tap before dismissal is ignored.
     */
    private val resultSubject: SingleSubject<Int> = SingleSubject.create()

    /**
     * Not replaying: a subscriber sees only names typed after it subscribes.
     */
    private val nameSubject: PublishSubject<String> = PublishSubject.create()
    /**
     * Read once when the dialog object is built; on the free plan the content gets a bottom margin
     * of the banner height.
     */
    private val showBanner = BillingManager.getInstance().isFreePlan
    private val binding by viewBinding(BoardNameDialogBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.CleanDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_board_basic_actions, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An empty board id closes the dialog before the name field and listeners are set up.
        if (board.boardId.isEmpty()) return dismissAllowingStateLoss()
        (binding.rootContentLayout.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
            0, 0, 0,
            if (showBanner) resources.getDimension(io.meltelor.ads.R.dimen.banner_height_with_padding).toInt()
            else 0
        )
        binding.etBoardName.setText(board.name)
        // Added after setText, so the initial board name is not pushed into nameSubject.
        binding.etBoardName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                nameSubject.onNext(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Shows the "saved" label for one second after each debounced name change
        val disposable = debouncedNameStream()
            .flatMapCompletable {
                binding.tvBoardNameSaved.visibility = View.VISIBLE
                Completable.timer(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .doOnComplete {
                        binding.tvBoardNameSaved.visibility = View.GONE
                    }
            }
            .subscribe()
        disposables.add(disposable)

        // A tap on rootContentLayout falls into the else branch of onClick and counts as closing.
        binding.rootContentLayout.setOnClickListener(this)
        binding.btnPositive.setOnClickListener(this)
        binding.btnNegative.setOnClickListener(this)
        binding.btnClose.setOnClickListener(this)
    }

    fun resultStream(): Single<Int> = resultSubject

    /**
     * Drops consecutive identical text first, then waits for one second of quiet on the main
     * thread; typing ab then erasing b quickly emits a.
     */
    fun debouncedNameStream(): Observable<String> = nameSubject.distinctUntilChanged().debounce(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())

    fun showIn(fragmentManager: FragmentManager): BoardBasicActionsDialog {
        show(fragmentManager, BoardBasicActionsDialog::class.java.simpleName)
        return this
    }

    /**
     * The resulting code depends only on the view id; anything other than the two action buttons
     * maps to 0.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnPositive -> {
                resultSubject.onSuccess(100)
            }
            R.id.btnNegative -> {
                resultSubject.onSuccess(200)
            }
            R.id.btnClose -> {
                resultSubject.onSuccess(0)
            }
            else -> {
                resultSubject.onSuccess(0)
            }
        }
        // Dismissal follows every result, so each dialog reports at most one choice.
        dismiss()
    }

    companion object {

        /**
         * Same as calling the one-argument constructor; the board must have a non-empty id or the
         * dialog closes on view creation.
         */
        fun newInstance(board: Board): BoardBasicActionsDialog {
            return BoardBasicActionsDialog(board)
        }
    }
}
