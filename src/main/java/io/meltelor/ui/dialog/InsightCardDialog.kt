/*
 * Shows one insight as a full-screen card with its number, translated category, text and a like
 * toggle, and reports closing through a Single. onCreate marks the insight viewed and logs an open
 * event; onViewCreated fills the views and wires the buttons. Liking flips the insight's flag,
 * saves it and swaps the heart icon, while sharing shows a progress indicator until the share
 * completes or fails. A caller shows the card with showIn and subscribes to getInsightStream,
 * which emits 0 either on a click or when the view is destroyed.
 */
package io.meltelor.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import accounts.Insight
import account.Settings
import app.analytics.InsightEvents
import app.diff.InsightShare
import app.diff.InsightTranslator
import app.utils.viewBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.meltelor.R
import app.ui.binding.ActionsBinding as FragmentGuideCardDetailsBinding
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.SingleSubject

class InsightCardDialog(private val insight: Insight) : DialogFragment(), View.OnClickListener {

    /**
     * Used when the system re-creates the card. The insight and the caller's subscription are gone
     * then, so the card dismisses itself in onCreate, before a view of the blank insight is
     * recorded.
     */
    constructor() : this(Insight(0, "", false, 0, "", "", "", ""))

    private val binding by viewBinding(FragmentGuideCardDetailsBinding::bind)

    private lateinit var insightTranslator: InsightTranslator
    /**
     * Holds the share subscription; cleared in onDestroyView so a late completion cannot reach
     * views that are gone.
     */
    private val tracker = CompositeDisposable()

    /**
     * A SingleSubject delivers only its first value, so once one onSuccess has fired, later calls
     * in onClick or onDestroyView are ignored.
     */
    private val insightSubject = SingleSubject.create<Int>()
    private val insightStore = Settings.getInstance()
    private val insightLoader = InsightShare()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CleanDialogTheme)

        insightTranslator = InsightTranslator(requireContext())
        // Returning here skips recordView, so nothing is stored or logged for the blank insight.
        if (insight.category.isEmpty()) return dismissAllowingStateLoss()
        recordView(insight)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_guide_card_details, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Covers dismissals that bypass onClick, such as back press, so a subscriber still
        // receives a value.
        insightSubject.onSuccess(0)
        tracker.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val id = insight.id
        // Ids below 10 are zero-padded; for example, id 3 shows "03".
        binding.guideContent.guideNumber.text = if (id > 9) "$id" else "0$id"
        binding.guideContent.guideLabel.text = insightTranslator.translate(insight.category)
        binding.guideContent.guideText.text = insight.ru
        binding.likeButton.setImageResource(if (insight.liked) R.drawable.ic_heart_filled else R.drawable.ic_heart_outline)

        // Taps on the root or the close button go to onClick, which emits on the stream and
        // dismisses the card.
        binding.root.setOnClickListener(this)
        binding.closeButton.setOnClickListener(this)
        binding.likeButton.setOnClickListener { toggleLike(insight) }
        binding.shareButton.setOnClickListener { fetchDetails(insight) }
    }

    private fun recordView(insight: Insight) {
        insightStore.markViewed(insight)
        // The count is read after markViewed has run for this insight.
        InsightEvents.trackInsightOpen(insight, insightStore.viewedCount())
    }

    private fun fetchDetails(insight: Insight) {
        // Returns without starting a share when the fragment is no longer attached.
        val context = context ?: return

        binding.progressIndicator.root.visibility = View.VISIBLE

        // Both terminal paths hide the indicator; passing an error consumer to subscribe stops a
        // failed share from being rethrown as unhandled.
        tracker.add(insightLoader.shareInsight(context, insight)
            .doOnComplete { hideProgress() }
            .doOnError { hideProgressOnError(it) }
            .subscribe({ }, { }))
    }

    private fun hideProgress() {
        binding.progressIndicator.root.visibility = View.GONE
    }

    private fun hideProgressOnError(e: Throwable) {
        binding.progressIndicator.root.visibility = View.GONE
    }

    private fun toggleLike(insight: Insight) {
        // The insight object is changed in place, so any other holder of the same reference sees
        // the new liked state.
        insight.toggleLiked()

        if (!insight.liked)
            InsightEvents.trackInsightLike(insight)

        insightStore.saveInsight(insight)
        binding.likeButton.setImageResource(if (insight.liked) R.drawable.ic_heart_filled else R.drawable.ic_heart_outline)
    }

    /**
     * Typed as Single so callers can subscribe but cannot emit.
     */
    fun getInsightStream(): Single<Int> = insightSubject

    companion object InsightCardDialogFactory {
        fun newInstance(insight: Insight) = InsightCardDialog(insight)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btnClose) {
            insightSubject.onSuccess(0)
        } else {
            insightSubject.onSuccess(0)
        }

        dismiss()
    }

    /**
     * Returns this so a caller can chain getInsightStream after showing; the class's simple name
     * is used as the fragment tag.
     */
    fun showIn(fragmentManager: FragmentManager): InsightCardDialog {
        show(fragmentManager, InsightCardDialog::class.java.simpleName)
        return this
    }
}
