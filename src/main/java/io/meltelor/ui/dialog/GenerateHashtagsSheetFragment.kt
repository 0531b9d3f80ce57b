/*
 * Shows a bottom sheet where the user types up to 100 characters and picks a language. It requests
 * generated captions from ApiManager.fetchHashtags and lists them in a horizontal paged list. The
 * chosen one is then copied or applied and emitted as the sheet's String result. generateCaption
 * first checks a daily allowance kept in a NumberStore, and for unpaid users it goes through
 * runAfterAd, whose ad streams call requestCaption once their status sequence ends. requestCaption
 * updates the stored counters before onResponseReceived puts the newest result at the front of
 * CaptionAdapter. hasResults, interstitialPending and the stored counters are shared across these
 * steps, and every subscription is added to createDisposable.
 */
package io.meltelor.ui.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.view.isVisible
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.analytics.CaptionHashtagEvents
import app.api.ApiManager
import app.log3.AppLog
import app.config.PlanInfo
import io.meltelor.AppState
import io.meltelor.MeltelorApplication
import app.prefs.AppPreferences
import app.prefs.NumberStore
import app.utils.viewBinding
import extensions.findFirstCompletelyVisiblePosition
import extensions.isToday
import extensions.setScrollable

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import ads.AdsManager
import api.dto.CaptionResponse
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.meltelor.R
import io.meltelor.core.ui.fragment.ObservableBottomSheetDialogFragment
import app.ui.binding.CaptionResultsBinding as FragmentGenerateHashtagsBinding
import app.ui.binding.SimpleTextBinding as ViewGeneratedCaptionItemBinding
import io.meltelor.model.CaptionGpt
import io.meltelor.model.Snippet
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * A captionId of -1 marks a new caption, whose result is copied, while any other id gets Apply.
 * generationsAllowed is the base allowance to which the stored opacity value is added.
 */
@SuppressLint("SetTextI18n")
class GenerateHashtagsSheetFragment(
  private val appState: PlanInfo,
  private val captionId: Long = -1L,
  private val captionText: String = "",
  private val generationsAllowed: Int = 3
) : ObservableBottomSheetDialogFragment<String>(true) {

  /**
   * Used when the system re-creates the sheet. Its limit, caption and the caller's subscription are
   * gone then, so a re-created sheet (one with saved state) dismisses itself in onViewCreated.
   */
  constructor() : this(MeltelorApplication.instance)

  private val binding: FragmentGenerateHashtagsBinding by viewBinding(FragmentGenerateHashtagsBinding::bind)
  private val adManager: AdsManager = AdsManager.getInstance()
  /**
   * Holds every result shown in this sheet, newest first.
   */
  private val adapter = CaptionAdapter()
  /**
   * Locales with these language codes are sorted ahead of the rest in the spinner.
   */
  private val priorityLanguages = listOf("en", "pt", "es", "ru", "de", "fr", "it", "uk")
  /**
   * Only locales with no country, or with one of these countries, are offered.
   */
  private val supportedCountries = listOf("us", "pt", "br", "gb", "es")
  /**
   * Declared after the two lists because property initializers run in order and
   * getDisplayLocaleNames reads both. The map keeps insertion order, so the spinner position maps
   * back to the same Locale key.
   */
  private val localeLabels = getDisplayLocaleNames()

  /**
   * Set by ad status 105 and cleared once a following 106 runs the pending callback; shared by
   * onAdStatusChanged and handleAdStatus.
   */
  private var interstitialPending     = false
  /**
   * True once a result is shown; it turns the action button from generating into copying or
   * applying.
   */
  private var hasResults              = false
  private lateinit var preferences: NumberStore

  override fun getTheme(): Int = R.style.BottomSheetTransparentDialogTheme

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    preferences = AppPreferences(requireContext())
    // Runs before any view exists, so updateLimitLabel in onViewCreated already sees the counter
    // reset for a new day.
    resetDailyCountIfNeeded()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // Removes the dim behind this dialog's window and colors its navigation bar.
    dialog?.run {
      window?.navigationBarColor = androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimaryDark)
      window?.setDimAmount(0f)
    }
    return inflater.inflate(R.layout.fragment_generate_hashtags, container, false)
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    // Completes the result stream and reports Dismissed on every dismissal, including after a
    // result was emitted.
    complete()
    eventListener.invoke(ObservableBottomSheetDialogFragment.SheetEvent.Dismissed)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // A re-created sheet closes at once, before tracking or any listener is set.
    if (savedInstanceState != null) return dismissAllowingStateLoss()
    CaptionHashtagEvents.trackGenCapImpression()
    binding.cancelButton.setOnClickListener { hideSheet() }
    binding.closeButton.setOnClickListener { hideSheet() }
    binding.actionButton.setOnClickListener { onActionClick() }
    binding.generateMoreButton.setOnClickListener { generateCaption() }
    binding.generationsLimitText.setOnClickListener { }
    binding.userTextInput.setEms(100)
    // Prefills at most the first 100 characters to match the counter; a 250-character caption
    // shows its first 100 and "100/100".
    binding.userTextInput.setText(captionText.substring(0, captionText.length.coerceAtMost(100)))
    updateCharCounter(binding.userTextInput.text.toString())
    binding.userTextInput.doOnTextChanged { text, _, _, _ -> updateCharCounter(text.toString()) }
    // Makes each horizontal swipe settle on a single card.
    PagerSnapHelper().attachToRecyclerView(binding.captionResultList)
    binding.captionResultList.adapter = adapter
    binding.captionResultList.setScrollable(false)
    binding.captionResultList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
    binding.captionResultList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          // When a swipe settles, the first fully visible card becomes the selection that copy or
          // apply will use.
          recyclerView.findFirstCompletelyVisiblePosition().let(adapter::setSelectedPosition)
        }
      }
    })
    // Labels go in the map's insertion order, the same order generateCaption uses to read the
    // keys.
    binding.languageSpinner.adapter = ArrayAdapter(requireContext(), R.layout.view_spinner_locale_item, localeLabels.values.toList())
    // Starts in the no-results state with the Generate button.
    hideResults()
    updateLimitLabel()
    loadRestoredResponses(::onRestoredResponses)
    // Keeps the sheet fully expanded and not draggable.
    getBehavior()?.isDraggable = false
    getBehavior()?.state = BottomSheetBehavior.STATE_EXPANDED
  }

  fun showSheet(fragmentManager: FragmentManager) {
    show(fragmentManager, GenerateHashtagsSheetFragment::class.java.simpleName)
  }

  /**
   * Hides the sheet and completes the stream itself, returning true so the back press goes no
   * further.
   */
  override fun interceptBackPress(): Boolean {
    getBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
    complete()
    return true
  }

  private fun loadRestoredResponses(onRestored: (List<CaptionGpt>) -> Unit) {
    // Only a new caption reaches the callback, and it gets an empty list, which
    // onRestoredResponses leaves without effect.
    if (isNewCaption())
      onRestored(emptyList())
  }

  private fun applyGenerationResult(
    params: Map<String, Any>,
    response: CaptionResponse
  ) {
    // Called inside requestCaption before observeOn, so these writes finish before
    // onResponseReceived redraws the limit label. It writes height + 1 via setWidth and adds
    // response.score, or 0 when null, to score. It stores response.opacity, and if opacity is then
    // positive it writes opacity - 1 via setCount.
    preferences.setWidth(preferences.height + 1)
    preferences.setLevel(preferences.score + (response.score ?: 0))
    preferences.setBytes(response.opacity)
    if (preferences.opacity > 0)
      preferences.setCount(preferences.opacity - 1)
    // Tracks the English language name set in generateCaption, or an empty string if no locale was
    // sent.
    CaptionHashtagEvents.trackGenHashtagRequest(params.getOrDefault("locale", "").toString())
    response.body
  }

  private fun onResponseReceived(response: CaptionResponse) {
    // A response without a body counts as no result: the results hide again and the cursor moves
    // to the end of the input.
    hasResults = response.body != null
    updateLimitLabel()
    if (response.body != null) {
      // The new body goes to index 0, which showResults then scrolls to.
      adapter.addItems(listOf(response.body!!))
      showResults()
    } else {
      hideResults()
      binding.userTextInput.setSelection(binding.userTextInput.length())
    }
    binding.blockingProgressLayout.isVisible = false
  }

  private fun hideProgressOnError(e: Throwable) {
    binding.blockingProgressLayout.isVisible = false
  }

  private fun onRestoredResponses(responses: List<CaptionGpt>) {
    if (responses.isNotEmpty()) {
      hasResults = true
      // Flattens the captions of every restored response into one list; an empty list leaves the
      // initial state.
      adapter.addItems(responses.flatMap { it.captions })
      showResults()
    }
  }

  private fun onActionClick() {
    // Before any result the button generates; after one, it copies for a new caption or applies
    // for an existing one.
    if (hasResults) {
      if (isNewCaption()) copyAndDismiss()
      else applyAndDismiss()
    } else generateCaption()
  }

  private fun updateLimitLabel() {
    val totalAvailable = generationsAllowed + preferences.opacity
    // Negative remainders show as 0. With generationsAllowed 3, opacity 2 and height 6,
    // totalAvailable is 5, 5 - 6 = -1, and the label shows 0 of 5.
    val remaining = (totalAvailable - preferences.height).takeIf { it >= 0 } ?: 0
    binding.generationsLimitText.text = getString(
      R.string.generations_limit,
      remaining,
      totalAvailable
    )
  }

  private fun showResults() {
    binding.resultsTagText.isVisible = true
    binding.captionResultList.isVisible = true
    binding.generateMoreButton.isVisible = true
    if (isNewCaption())
      binding.actionButton.setText(R.string.copy)
    else
      binding.actionButton.setText(R.string.apply)
    // Posted so the scroll runs after the list has laid out the items just made visible.
    binding.captionResultList.post { scrollResultsToTop() }
  }

  private fun scrollResultsToTop() {
    binding.captionResultList.smoothScrollToPosition(0)
  }

  private fun hideResults() {
    binding.resultsTagText.isVisible = false
    binding.captionResultList.isVisible = false
    binding.generateMoreButton.isVisible = false
    binding.actionButton.setText(R.string.generate)
  }

  private fun updateCharCounter(text: String) {
    binding.descriptionCountsText.text = "${text.length}/100"
  }

/**
 * Generate caption logic
 */
  private fun generateCaption() {
    // Checked before the text, so an exhausted allowance shows the limit label's text rather than
    // the empty-input hint.
    if (isOutOfGenerations()) {
      val generationLimitText = binding.generationsLimitText.text.toString()
      Snackbar.make(binding.root, generationLimitText, Snackbar.LENGTH_LONG).show()
      return
    }
    if (binding.userTextInput.text.toString().isEmpty()) {
      Snackbar.make(binding.root, R.string.generate_caption_user_hint_empty, Snackbar.LENGTH_LONG).show()
      return
    }
    binding.blockingProgressLayout.isVisible = true
    val params = mutableMapOf<String, Any>()
    // The text is never empty here because of the check above.
    binding.userTextInput.text.toString().takeIf { it.isNotEmpty() }?.run { params["text"] = this }
    // The spinner position indexes the keys in label order, and the language is sent by its
    // English name; a Portuguese (Brasil) choice sends "Portuguese".
    localeLabels.keys.elementAt(binding.languageSpinner.selectedItemPosition).run {
      params["locale"] = this@run.getDisplayLanguage(Locale.US)
    }
    // Paid users skip ads and request at once.
    if (isPurchased()) {
      requestCaption(params)
    } else {
      runAfterAd {
        requestCaption(params)
      }
    }
  }

  private fun runAfterAd(onComplete: () -> Unit) {
    // If an interstitial is ready, it is shown and the request starts at once, without waiting for
    // the ad to close.
    if (adManager.isInterstitialEnabled) {
      if (adManager.isInterstitialReady) {
        adManager.showInterstitialAd()
        onComplete()
      } else {
        // Otherwise it waits up to 3 seconds on the main thread for an interstitial, then shows it
        // and continues. Any error, the timeout included, falls back to a ready native ad or else
        // continues directly.
        adManager.interstitialCompletable
          .timeout(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
          .doOnComplete {
            adManager.showInterstitialAd()
            onComplete()
          }
          .doOnError {
            if (adManager.isNativeReady) {
              adManager.loadNativeAd()
                .takeUntil { it == 106 }
                .doOnNext { handleAdStatus(onComplete, it) }
                .subscribe()
                .let { createDisposable.add(it) }
            } else {
              onComplete()
            }
          }
          .doOnDispose {
            AppLog.logger.debug("GenerateHashtagsSheetFragment. Disposed on waiting Ad complete")
          }
          .doOnSubscribe {
            // The progress overlay covers the sheet while waiting; onResponseReceived or
            // hideProgressOnError hides it later.
            binding.blockingProgressLayout.isVisible = true
          }
          .subscribe({ }, { })
          .let { createDisposable.add(it) }
      }
    } else if (adManager.isNativeReady) {
      // With interstitials off and a native ad ready, handleAdStatus runs the callback only after
      // 105 then 106. takeUntil passes 106 through and then ends the stream.
      adManager.loadNativeAd()
        .takeUntil { it == 106 }
        .doOnNext { handleAdStatus(onComplete, it) }
        .doOnDispose {
          AppLog.logger.debug("GenerateHashtagsSheetFragment. Disposed on waiting Ad complete")
        }
        .subscribe()
        .let { createDisposable.add(it) }
    } else {
      // Otherwise it waits up to 3 seconds for native ads, then loads one. A timeout, a load error
      // or the exception onAdStatusChanged throws for 203 reaches handleAdFailure, so the request
      // still runs.
      adManager.nativeCompletable
        .timeout(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
        .andThen(adManager.loadNativeAd())
        .takeUntil { it == 106 }
        .doOnNext { onAdStatusChanged(onComplete, it) }
        .doOnError { handleAdFailure(onComplete, it) }
        .doOnDispose {
          AppLog.logger.debug("GenerateHashtagsSheetFragment. Disposed on waiting Ad complete")
        }
        .doOnSubscribe {
          binding.blockingProgressLayout.isVisible = true
        }
        .subscribe({ }, { })
        .let { createDisposable.add(it) }
    }
  }

  private fun onAdStatusChanged(onComplete: () -> Unit, status: Int?) {
    // Status 203 throws, so the stream errors into handleAdFailure. A 106 without an earlier 105
    // does nothing; 105 then 106 runs onComplete once.
    when (status) {
      203 -> throw IllegalStateException("switch to Interstitial Ad instead")
      105 -> interstitialPending = true
      106 -> if (interstitialPending) {
        onComplete()
        interstitialPending = false
      }
    }
  }

  private fun handleAdStatus(onComplete: () -> Unit, status: Int?) {
    // Same sequence as onAdStatusChanged, except that 203 only hides the overlay and never runs
    // onComplete.
    when (status) {
      203 -> binding.blockingProgressLayout.isVisible = false
      105 -> interstitialPending = true
      106 -> if (interstitialPending) {
        onComplete()
        interstitialPending = false
      }
    }
  }

  private fun requestCaption(params: Map<String, Any>) {
    // Work happens in the doOn steps, so both subscribe callbacks are empty; errors only hide the
    // overlay.
    ApiManager.getInstance()
      .fetchHashtags(params)
      .doOnSuccess { applyGenerationResult(params, it) }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnSuccess { onResponseReceived(it) }
      .doOnError { hideProgressOnError(it) }
      .subscribe({ }, { })
      .let { createDisposable.add(it) }
  }

  private fun handleAdFailure(onComplete: () -> Unit, error: Throwable) {
    // The error is not inspected: it shows a ready interstitial and continues from its callback,
    // otherwise it continues at once.
    if (adManager.isInterstitialReady) {
      adManager.showInterstitialAd {
        onComplete()
      }
    } else {
      onComplete()
    }
  }

  private fun resetDailyCountIfNeeded() {
    val lastUsed = Calendar.getInstance().apply {
      // duration is read as epoch milliseconds; a value not from today leads to setWidth(0).
      timeInMillis = preferences.duration
    }
    if (!lastUsed.isToday) {
      preferences.setWidth(0)
    }
  }

  private fun isOutOfGenerations(): Boolean =
    generationsAllowed + preferences.opacity - preferences.height <= 0

  private fun isPurchased(): Boolean {
    return (appState as AppState).isPaid()
  }

  private fun isNewCaption(): Boolean =
    captionId == -1L

  private fun copyAndDismiss() {
    CaptionHashtagEvents.trackGenCapCopy()
    getBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
    // Emits the selected caption without surrounding quotes, or an empty string if the list is
    // empty.
    emitResult(adapter.getSelectedCaption().stripQuotes())
  }

  private fun hideSheet() {
    getBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
    complete()
  }

  private fun applyAndDismiss() {
    CaptionHashtagEvents.trackGenCapApply()
    getBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
    val caption = adapter.getSelectedCaption().stripQuotes()
    // Same as copyAndDismiss, but tracked as apply, and the caption is also passed to
    // AppLog.logToCrashlytics.
    AppLog.logToCrashlytics(caption)
    emitResult(caption)
  }

  private fun String.stripQuotes(): String =
    if (startsWith("\"") && endsWith("\"")) substring(1, length - 1) else this

  /**
   * Displays ALl Locale with one language and country
   * @return Map of Locale and their names
   */
  private fun getDisplayLocaleNames(): Map<Locale, String> {
    // Insertion order fixes the spinner order. The system default goes in first, and a later
    // locale equal to it only replaces the label, keeping it first.
    val displayNames = mutableMapOf<Locale, String>()
    // Add system default to the top
    val systemDefault = Locale.getDefault()
    // A locale without a country shows its own language name plus, in braces, the name in the
    // default locale; otherwise it shows language and country in its own language.
    if (systemDefault.displayCountry.isNullOrEmpty()) {
      displayNames[systemDefault] = "${
        systemDefault.getDisplayLanguage(systemDefault).capitalize(systemDefault)
      } {${
        systemDefault.getDisplayLanguage(Locale.getDefault()).capitalize(systemDefault)
      }}"
    } else {
      displayNames[systemDefault] = "${
        systemDefault.getDisplayLanguage(systemDefault).capitalize(systemDefault)
      } (${systemDefault.getDisplayCountry(systemDefault)})"
    }
    // Add other supported locales
    Locale.getAvailableLocales()
      .filter { locale ->
        locale.country.isNullOrEmpty() || locale.country.lowercase(Locale.US) in supportedCountries
      }
      .sortedBy { locale ->
        if (priorityLanguages.contains(locale.language)) -1 else 1
      }
      .forEach { locale ->
        if (locale.displayCountry.isNullOrEmpty()) {
          // With an English default, Locale("de") gives "Deutsch {German}". sortedBy is stable, so
          // priority languages come first in their original order.
          displayNames[locale] = "${
            locale.getDisplayLanguage(locale).capitalize(locale)
          } {${
            locale.getDisplayLanguage(Locale.getDefault()).capitalize(locale)
          }}"
        } else {
          displayNames[locale] = "${
            locale.getDisplayLanguage(locale).capitalize(locale)
          } (${locale.getDisplayCountry(locale)})"
        }
      }
    return displayNames
  }

  private fun String.capitalize(locale: Locale): String {
    // Upper-cases only a lowercase first character for the locale: "español" becomes "Español".
    return replaceFirstChar { char ->
      if (char.isLowerCase()) char.titlecase(locale) else char.toString()
    }
  }

  /**
   * Shows caption strings as horizontal cards and tracks which index is selected. The selection
   * follows scrolling, not taps.
   */
  inner class CaptionAdapter : RecyclerView.Adapter<CaptionAdapter.CaptionViewHolder>() {

    // List of items to display
    private val items = mutableListOf<String>()
    private var clickSubject = PublishSubject.create<Snippet>()
    private var selectedPosition = 0
    private var onItemClick: (String) -> Unit = ::ignoreItemClick

    // Previously selected view
    private var selectedView: View? = null

    override fun getItemCount(): Int = if (items.isNullOrEmpty()) 0 else items.size

    fun addItems(items: List<String>) {
      // Inserts before existing items, so the newest response sits at index 0; selectedPosition is
      // not shifted.
      this.items.addAll(0, items)
      notifyItemRangeInserted(0, items.size)
    }

    /**
     * Returns an empty string when nothing was generated, otherwise the item at the selected
     * index.
     */
    fun getSelectedCaption(): String = if (items.isNullOrEmpty()) "" else items[selectedPosition]

    override fun onBindViewHolder(holder: CaptionViewHolder, position: Int) {
      // Binds only positions that exist in items.
      if (position < items.size)
        holder.bindCaption(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CaptionViewHolder {
      return LayoutInflater.from(parent.context).inflate(R.layout.view_generated_caption_item, parent, false).run(::CaptionViewHolder)
    }

    inner class CaptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

      private val binding = ViewGeneratedCaptionItemBinding.bind(itemView)

      fun bindCaption(caption: String) {
        // The selected card is highlighted through the view's selected state, re-evaluated on
        // every bind.
        binding.text.isSelected = absoluteAdapterPosition == selectedPosition
        binding.text.text = caption
        itemView.setOnClickListener {
          // A holder that was removed from the adapter has no position, so the click is ignored.
          if (absoluteAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
          onItemClick(items[absoluteAdapterPosition])
        }
      }
    }

    fun setSelectedPosition(position: Int) {
      // Re-binds both the old and the new position, so each card recomputes its selected state in
      // bindCaption.
      if (position == selectedPosition) return
      selectedView?.run {
        isSelected = false
      }
      val previousPosition = selectedPosition
      selectedPosition = position
      notifyItemChanged(previousPosition)
      notifyItemChanged(selectedPosition)
    }

    private fun ignoreItemClick(caption: String) {
    }
  }
}
