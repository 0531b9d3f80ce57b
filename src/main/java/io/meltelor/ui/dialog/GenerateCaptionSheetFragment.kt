/*
 * Shows a bottom sheet where the user writes a short prompt, picks length, language and tone, and
 * chooses hashtags and emoji. It then asks the server for caption variants, which appear in a
 * horizontal list that snaps one caption at a time. The primary button starts a generation, or,
 * once results exist, copies or applies the selected caption and passes it to emitResult. For
 * non-premium users the request first goes through runWithAd, whose ad streams run the request
 * callback only when the ad flow allows it. Generation counts live in NumberStore preferences:
 * onCreate resets the daily count when a new day starts, and the remaining allowance is checked
 * before each request. When fileId is set, results are saved to the caption database per post and
 * reloaded from it.
 */
package io.meltelor.ui.dialog

import ads.AdsManager
import app.analytics.CaptionHashtagEvents
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Outline
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import app.log3.AppLog as Logger
import app.config.PlanInfo
import io.meltelor.AppState
import io.meltelor.MeltelorApplication
import database.DatabaseManager
import app.utils.viewBinding
import extensions.dpToPx
import extensions.findFirstCompletelyVisiblePosition
import extensions.isToday
import extensions.setChangeAnimationsEnabled
import io.meltelor.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import io.meltelor.core.ui.view.SlideOptionsView
import app.ui.binding.CaptionGenerateBinding as FragmentGenerateCaptionBinding
import app.ui.binding.SimpleTextBinding as ViewGeneratedCaptionItemBinding
import io.meltelor.model.CaptionGpt
import io.meltelor.model.Snippet
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import app.prefs.AppPreferences
import app.prefs.NumberStore
import app.diff.ActivityUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Sheet for one caption session. A fileId of -1 means a new caption with no stored history and
 * Copy as the final action. Any other value ties results to that post and uses Apply. busyLimit is
 * the base number of generations, to which the extra count from preferences is added.
 */
@SuppressLint("SetTextI18n")
class GenerateCaptionSheetFragment(
    private val appState: PlanInfo,
    private val fileId: Long = -1,
    private val captionText: String = "",
    private val busyLimit: Int = 3
) : MaybeBottomSheetDialogFragment<String>() {

    /**
     * Used when the system re-creates the sheet. Its limit, file and the caller's result
     * subscription are gone then, so a re-created sheet (one with saved state) dismisses itself in
     * onViewCreated.
     */
    constructor() : this(MeltelorApplication.instance)

    private val binding by viewBinding(FragmentGenerateCaptionBinding::bind)
    /**
     * Assigned in onCreate, and every limit and counter method reads it, so none of them may run
     * before onCreate.
     */
    private lateinit var preferences: NumberStore
    /**
     * Set when the ad stream reports code 105 and cleared after code 106 has run the pending
     * request, so onComplete fires only for a 106 that follows a 105.
     */
    private var waitingForAd = false
    /**
     * Decides what the primary button does: false starts a generation, true copies or applies the
     * selected caption.
     */
    private var hasResults = false
    private val adManager: AdsManager = AdsManager.getInstance()

    private val resultAdapter = CaptionAdapter()

    /**
     * Picked by the slider index and sent as the "length" parameter, so its order must match the
     * three slider labels set in onViewCreated; index 0 (short) sends "10-word".
     */
    private val lengthOptions = listOf(
        "10-word",
        "25-word",
        "70-word"
    )
    /**
     * Locales whose language is in this list sort ahead of all others in the language spinner.
     */
    private val languages = listOf("en", "pt", "es", "ru", "de", "fr", "it", "uk")
    /**
     * Only available locales with no country, or with one of these lowercase country codes, are
     * listed.
     */
    private val countries = listOf("us", "pt", "br", "gb", "es")

    /**
     * Keys and values are read by position: the values feed the spinner, and the spinner position
     * indexes the keys. Both depend on the insertion order kept by the map that mutableMapOf
     * returns.
     */
    private val localeNames: MutableMap<Locale, String> = mutableMapOf()

    init {
        // first add default locale
        with(Locale.getDefault()) {
            // A locale without a country shows its own language name, then the name in the default
            // locale in braces; a default of plain "de" gives "Deutsch {Deutsch}".
            if (displayCountry.isNullOrEmpty()) {
                localeNames[this] = "${getDisplayLanguage(this).capitalizeLocaleName(this)} " +
                        "{${getDisplayLanguage(Locale.getDefault()).capitalizeLocaleName(this)}}"
            } else {
                // With a country, the label is the language plus the country in parentheses, e.g.
                // "English (United States)" for en_US.
                localeNames[this] = "${getDisplayLanguage(this).capitalizeLocaleName(this)} " +
                        "(${getDisplayCountry(this)})"
            }
        }

        // then add available locales without a country or with one of the countries listed above,
        // preferred languages first
        Locale.getAvailableLocales()
            .filter { loc -> loc.country.isNullOrEmpty() || loc.country.lowercase(Locale.US) in countries }
            .sortedWith { o1, o2 ->
                val i1 = if (o1.language in languages) -1 else 1
                val i2 = if (o2.language in languages) -1 else 1
                // sortedWith is stable, so locales within each group keep the order
                // getAvailableLocales returned. For example, "de" scores -1 and "ja" scores 1,
                // which puts German first.
                compareValues(i1, i2)
            }
            .forEach { loc ->
                if (loc.displayCountry.isNullOrEmpty()) {
                    // Putting the default locale again only overwrites its label; its key keeps
                    // the first slot, so it stays at spinner position 0.
                    localeNames[loc] = "${loc.getDisplayLanguage(loc).capitalizeLocaleName(loc)} " +
                            "{${loc.getDisplayLanguage(Locale.getDefault()).capitalizeLocaleName(loc)}}"
                } else {
                    localeNames[loc] = "${loc.getDisplayLanguage(loc).capitalizeLocaleName(loc)} " +
                            "(${loc.getDisplayCountry(loc)})"
                }
            }
    }

    /**
     * Maps English tone keys, which are sent to the server, to localized labels shown in the tone
     * spinner. It is filled in onCreate because getString needs a context.
     */
    private var toneNames = mapOf<String, String>()
    private lateinit var onSlideCallback: (Float) -> Unit

    init {
        // onSlideCallback is lateinit, so it gets a no-op here; onDismiss calls it with 0f.
        onSlideCallback = ::ignoreSlide
    }

    private fun updateLimitText() {
        // The total allowance is busyLimit plus preferences.opacity, and the remainder is that
        // total minus getHeight, clamped at zero. With busyLimit 3, opacity 2 and getHeight 4 the
        // text shows 1 of 5; with getHeight 6 it shows 0 of 5.
        val limit = busyLimit + preferences.opacity
        val generations = when {
            limit - preferences.getHeight() >= 0 -> limit - preferences.getHeight()
            else -> 0
        }
        binding.generationsLimitText.text = getString(
            R.string.generations_limit, generations, limit
        )
    }

    private fun showResults() {
        with(binding) {
            resultsTagText.isVisible = true
            captionResultList.isVisible = true
            generateMoreButton.isVisible = true
            // The label follows the final action in onPrimaryClick: Copy for a new caption, Apply
            // for an existing post.
            if (isNewCaption()) {
                actionButton.setText(R.string.copy)
            } else {
                actionButton.setText(R.string.apply)
            }
            // Posted so the scroll runs after the list has laid out the newly prepended items,
            // which brings the newest batch at index 0 into view.
            captionResultList.post {
                captionResultList.smoothScrollToPosition(0)
            }
        }
    }

    private fun hideResults() {
        binding.resultsTagText.isVisible = false
        binding.captionResultList.isVisible = false
        binding.generateMoreButton.isVisible = false
        // The Generate label matches the state where hasResults is false and the button starts a
        // generation.
        binding.actionButton.setText(R.string.generate)
    }

    private fun updateCharCount(text: String) {
        // Shows the plain character count against 100, the same cap applied to the initial text in
        // onViewCreated.
        binding.descriptionCountsText.text = "${text.length}/100"
    }

    private fun saveCaption(captions: List<String>, locale: String, prompt: String) {
        // Only captions for an existing post are stored, because a new caption has no fileId to
        // store them under.
        if (isNewCaption()) return
        // Called from the first doOnSuccess in requestCaption, which runs on the io scheduler, so
        // the insert happens off the main thread.
        DatabaseManager.getInstance().captionGptDao.insertCaption(
            CaptionGpt(
                postId = fileId,
                locale = locale,
                promt = prompt,
                captions = captions
            )
        )
    }

    @SuppressWarnings("MagicNumber")
    private fun runWithAd(onComplete: () -> Unit) {
        // When the interstitial is ready, onComplete runs right after showInterstitialAd returns.
        if (adManager.isInterstitialEnabled) {
            // When the interstitial is ready, it is shown and the request starts at once without
            // waiting for the ad to close.
            if (adManager.isInterstitialReady) {
                adManager.showInterstitialAd()
                onComplete()
            } else {
                // When it is not ready, this waits up to 3 seconds for it to load. On load the ad
                // is shown and the request runs; a timeout or load error goes to onAdError.
                adManager
                    .interstitialCompletable
                    .timeout(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .doOnComplete {
                        adManager.showInterstitialAd()
                        onComplete()
                    }
                    .doOnError {
                        onAdError(onComplete, it)
                    }
                    .doOnDispose {
                        Logger.debug("GenerateCaptionSheetFragment. Disposed on waiting Ad complete")
                    }
                    .doOnSubscribe {
                        // The blocking overlay covers the wait; requestCaption or ad code 203
                        // hides it later.
                        binding.blockingProgressLayout.visibility = View.VISIBLE
                    }
                    .subscribe({}, {})
                    .also {
                        // Collected in createDisposable together with the other subscriptions of
                        // this sheet.
                        createDisposable.add(it)
                    }
            }
        } else {
            // With interstitials disabled, a ready native ad is loaded and its code stream drives
            // handleAdResult. takeUntil ends the stream right after code 106 has been passed on.
            if (adManager.isNativeReady) {
                adManager.loadNativeAd()
                    .takeUntil { it == 106 }
                    .doOnNext {
                        handleAdResult(it, onComplete)
                    }.doOnDispose {
                        Logger.debug("GenerateCaptionSheetFragment. Disposed on waiting Ad complete")
                    }.subscribe().also {
                        createDisposable.add(it)
                    }
            } else {
                // When the native ad is not ready, this waits up to 3 seconds and then loads it.
                // Codes go through handleAdCode, and a timeout, a load failure or code 203 ends in
                // onAdFailure.
                adManager.nativeCompletable
                    .timeout(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .andThen(adManager.loadNativeAd())
                    .takeUntil { it == 106 }
                    .doOnNext {
                        handleAdCode(onComplete, it)
                    }.doOnError {
                        onAdFailure(it, onComplete)
                    }.doOnDispose {
                        Logger.debug("GenerateCaptionSheetFragment. Disposed on waiting Ad complete")
                    }.doOnSubscribe {
                        binding.blockingProgressLayout.visibility = View.VISIBLE
                    }.subscribe({}, {}).also {
                        createDisposable.add(it)
                    }
            }
        }
    }

    /**
     * If an interstitial is ready, onComplete waits for its onClose callback; otherwise the
     * request goes ahead at once.
     */
    private fun onAdFailure(
        error: Throwable,
        onComplete: () -> Unit
    ) = if (adManager.isInterstitialReady) {
        adManager.showInterstitialAd(onClose = onComplete)
    } else onComplete()

    private fun handleAdCode(
        onComplete: () -> Unit,
        it: Int?
    ) {
        // error() throws an IllegalStateException inside doOnNext, which turns code 203 into a
        // stream error. doOnError routes that error to onAdFailure, so the request still runs,
        // through an interstitial when one is ready.
        if (it == 203) {
            error("switch to Interstitial Ad instead")
        }
        handleAdResult(it, onComplete)
    }

    // reacts to the ad event codes emitted by the ads manager
    private fun handleAdResult(
        it: Int?,
        onComplete: () -> Unit
    ) {
        // Any code other than 203, 105 and 106 is ignored.
        when (it) {
            203 -> {
                binding.blockingProgressLayout.isVisible = false
            }

            105 -> {
                waitingForAd = true
            }

            106 -> {
                // The waitingForAd guard stops a 106 without a prior 105 from starting a request.
                // Clearing the flag afterwards stops a repeated 106 from starting a second one.
                if (waitingForAd) {
                    onComplete()
                    waitingForAd = false
                }
            }
        }
    }

    private fun onAdError(
        onComplete: () -> Unit,
        error: Throwable
    ) {
        // Fallback after an interstitial timeout or error: use a ready native ad if there is one,
        // otherwise run the request directly.
        if (adManager.isNativeReady) {
            adManager.loadNativeAd()
                .takeUntil { it == 106 }
                .doOnNext {
                    handleAdResult(it, onComplete)
                }.subscribe().also {
                    createDisposable.add(it)
                }
        } else onComplete()
    }

    private fun requestCaption(paramsMap: MutableMap<String, Any>) {
        // Both values are read on the main thread before subscribing, because the first
        // doOnSuccess runs on the io scheduler. locale here is the spinner's display label, not
        // the English language name sent in paramsMap.
        val locale = binding.languageSpinner.selectedItem as String
        val prompt = binding.userTextInput.text.toString()
        // The first doOnSuccess runs on the io thread and updates counters and storage: the daily
        // count goes up by one, score goes up by the usage tokens (0 when absent), and one extra
        // generation from opacity is used up if any remain. View updates wait for the second
        // doOnSuccess, which runs after observeOn.
        ApiManager.getInstance()
            .generateCaption(paramsMap)
            .doOnSuccess { response ->
                preferences.setDailyCount(preferences.getHeight() + 1)
                preferences.setLevel(preferences.score + (response.usage ?: 0))
                preferences.setBytes(response.size)
                // opacity is only lowered while above zero, so once the extra allowance is spent
                // the total falls back to busyLimit.
                if (preferences.opacity > 0) {
                    preferences.setCount(preferences.opacity - 1)
                }
                // Tone and locale for the event come from the request map and default to an empty
                // string.
                CaptionHashtagEvents.trackGenCapRequest(
                    response.usage ?: 0,
                    paramsMap.getOrDefault("tone", "").toString(),
                    paramsMap.getOrDefault("locale", "").toString()
                )
                response.captions?.also {
                    saveCaption(it, locale, prompt)
                }
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { response ->
                hasResults = response.captions != null
                // hasResults follows whether captions came back, so a text-only reply leaves the
                // button in generate mode.
                updateLimitText()
                response.captions?.also {
                    // New captions are prepended, so the latest batch comes first and earlier
                    // batches follow it.
                    resultAdapter.addItems(it)
                    showResults()
                } ?: run {
                    // When there are no captions, the reply's text replaces the prompt and the
                    // cursor moves to its end.
                    hideResults()
                    binding.userTextInput.setText(response.text ?: "")
                    binding.userTextInput.setSelection(binding.userTextInput.length())
                }
                binding.blockingProgressLayout.isVisible = false
            }.doOnError {
                // On error only the overlay is hidden; the counters stay untouched because the
                // first doOnSuccess never ran. The empty error consumer keeps the error from
                // reaching RxJava's global handler.
                binding.blockingProgressLayout.isVisible = false
            }.subscribe({}, {}).also {
                createDisposable.add(it)
            }
    }

    private fun isOutOfGenerations(): Boolean {
        val limit = busyLimit + preferences.opacity
        // Unlike updateLimitText, this value is not clamped; a remainder of zero or below both
        // count as out of generations.
        val generations = limit - preferences.getHeight()
        return generations <= 0
    }

    @SuppressWarnings("MagicNumber")
    private fun isPremium(): Boolean {
        // Throws ClassCastException if the PlanInfo passed in is not an AppState.
        return (appState as AppState).isPremium()
    }

    private fun isNewCaption(): Boolean {
        return fileId == -1L
    }

    private fun loadCaptionHistory(onSuccess: (List<CaptionGpt>) -> Unit) {
        // A new caption has no history, so the callback gets an empty list right away.
        if (isNewCaption()) return onSuccess(emptyList())
        DatabaseManager.getInstance()
            .captionGptDao
            .observeByPostId(fileId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                onSuccess(it)
            }.doOnComplete {
                onSuccess(emptyList())
            }.subscribe()
    }

    private fun String.capitalizeLocaleName(locale: Locale): String {
        return if (isEmpty()) this else {
            replaceFirstChar {
                // Only the first character changes, using the locale's own rules, e.g. "português"
                // becomes "Português".
                if (it.isLowerCase()) it.titlecase(locale) else it.toString()
            }
        }
    }

    private fun applyGeneratedCaption() {
        CaptionHashtagEvents.trackGenCapApply()
        // The sheet is hidden before emitting, so it slides away as the result is passed on.
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        emitResult(resultAdapter.getSelectedCaption().stripQuotes())
    }

    private fun closeSheet() {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        // Ends the sheet without a caption, the same way interceptBackPress does.
        complete()
    }

    private fun copyAndUseCaption() {
        CaptionHashtagEvents.trackGenCapCopy()
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        // The caption is copied to the clipboard and also emitted, because a new caption has no
        // post to apply it to.
        val caption = resultAdapter.getSelectedCaption().stripQuotes()
        ActivityUtils.copyToClipboard(caption)
        emitResult(caption)
    }

    private fun submitGeneration() {
        // The snackbar repeats the limit text that updateLimitText set.
        if (isOutOfGenerations()) {
            Snackbar.make(binding.root, binding.generationsLimitText.text.toString(), Snackbar.LENGTH_LONG)
                .show()
        } else {
            if (binding.userTextInput.text.toString().isEmpty()) {
                Snackbar.make(binding.root, R.string.generate_caption_user_hint_empty, Snackbar.LENGTH_LONG)
                    .show()
            } else {
                // Shown before any ad wait, so the user cannot edit or press again until
                // requestCaption or an ad callback hides it.
                binding.blockingProgressLayout.visibility = View.VISIBLE

                val paramsMap = mutableMapOf<String, Any>()
                if (binding.userTextInput.text.toString().isNotEmpty()) {
                    paramsMap["text"] = binding.userTextInput.text.toString()
                }
                paramsMap["hashtags"] = if (binding.hashtagsCheckBox.isChecked) 1 else 0
                paramsMap["emoji"] = if (binding.emojiCheckBox.isChecked) 1 else 0
                paramsMap["length"] = lengthOptions[binding.lengthSlider.selectedIndex]
                paramsMap["variants"] = 3
                // The spinner shows the localeNames values, so its position indexes the keys in
                // the same order. The language name is sent in English, e.g. pt_BR sends
                // "Portuguese".
                paramsMap["locale"] = localeNames.keys.toList()[binding.languageSpinner.selectedItemPosition]
                    .getDisplayLanguage(Locale.US)
                // The English key, e.g. "Funny", is sent, while the spinner shows the localized
                // label.
                paramsMap["tone"] = toneNames.keys.toList()[binding.toneSpinner.selectedItemPosition]

                // Premium users skip the ad; for everyone else the request runs as the runWithAd
                // callback.
                if (isPremium()) {
                    requestCaption(paramsMap)
                } else {
                    runWithAd { requestCaption(paramsMap) }
                }
            }
        }
    }

    private fun resetDailyCounter() {
        val calendar = Calendar.getInstance().apply {
            // preferences.getDuration is read as epoch milliseconds; if that moment is not today,
            // the daily count goes back to 0.
            timeInMillis = preferences.getDuration()
        }
        if (!calendar.isToday) {
            preferences.setDailyCount(0)
        }
    }

    private fun ignoreSlide(float: Float) {
    }

    /**
     * The view argument is unused; the signature matches the click listener reference set in
     * onViewCreated.
     */
    private fun onPrimaryClick(view: View) {
        if (hasResults) {
            if (isNewCaption()) {
                copyAndUseCaption()
            } else {
                applyGeneratedCaption()
            }
        } else {
            submitGeneration()
        }
    }

    private fun String.stripQuotes(): String {
        // Removes one pair of surrounding double quotes, so "\"Hello\"" becomes "Hello"; text
        // quoted on one side only is kept as is.
        return if (startsWith("\"") && endsWith("\"")) {
            substring(1, length - 1)
        } else this
    }

    /**
     * The tag is the class's simple name.
     */
    fun show(fragmentManager: FragmentManager) = show(
        fragmentManager,
        GenerateCaptionSheetFragment::class.java.simpleName
    )

    override fun getTheme(): Int {
        return io.meltelor.core.R.style.BottomSheetTransparentDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Preferences must exist before resetDailyCounter runs and before onViewCreated reads the
        // counts.
        preferences = AppPreferences(requireContext())
        // The insertion order of this map fixes the tone spinner order and the key looked up by
        // position in submitGeneration.
        toneNames = mapOf(
            "Casual" to getString(R.string.tov_casual),
            "Formal" to getString(R.string.tov_formal),
            "Inspirational" to getString(R.string.tov_inspirational),
            "Funny" to getString(R.string.tov_funny),
            "Informative" to getString(R.string.tov_informative),
            "Sarcastic" to getString(R.string.tov_sarcastic),
            "Questioning" to getString(R.string.tov_questioning),
            "Promotional" to getString(R.string.tov_promotional),
            "Friendly" to getString(R.string.tov_friendly),
        )
        resetDailyCounter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.apply {
            // A dim amount of 0 leaves the content behind the sheet undarkened.
            window?.navigationBarColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)
            // remove background dim
            window?.setDimAmount(0f)
        }
        return inflater.inflate(R.layout.fragment_generate_caption, container, false)
    }

    override fun interceptBackPress(): Boolean {
        // Back hides the sheet and completes without a result, like the close buttons.
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
        return true
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // complete is called here too, so dismissal by any route finishes the result;
        // onSlideCallback then receives 0f.
        complete()
        onSlideCallback(0f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet re-created with saved state has lost its constructor arguments and its caller,
        // so it dismisses at once and skips all view setup.
        if (savedInstanceState != null) return dismissAllowingStateLoss()
        CaptionHashtagEvents.trackGenCapImpression()

        binding.root.outlineProvider = object : ViewOutlineProvider() {
            @SuppressLint("NewApi")
            override fun getOutline(view: View, outline: Outline) {
                // The outline rectangle extends offset pixels below the view, so with
                // clipToOutline only the top corners are rounded, by 16dp.
                val offset = requireContext().dpToPx(16)
                outline.setRoundRect(
                    0,
                    0,
                    view.width,
                    (view.height + offset).toInt(),
                    offset.toFloat()
                )
            }
        }
        binding.root.clipToOutline = true

        binding.closeButton.setOnClickListener {
            closeSheet()
        }

        binding.cancelButton.setOnClickListener {
            closeSheet()
        }

        binding.actionButton.setOnClickListener(::onPrimaryClick)
        binding.generateMoreButton.setOnClickListener {
            submitGeneration()
        }

        binding.generationsLimitText.setOnClickListener {
            // noop
        }
        binding.userTextInput.apply {
            setEms(100)
            // The initial text is cut to 100 characters, so a 140-character caption keeps only its
            // first 100.
            setText(if (captionText.length > 100) captionText.substring(0, 100) else captionText)
            updateCharCount(text.toString())
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                @SuppressWarnings("MagicNumber")
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    updateCharCount(s.toString())
                }
            })
        }

        // PagerSnapHelper snaps one caption per page, and the scroll listener below records that
        // page as selected.
        PagerSnapHelper().attachToRecyclerView(binding.captionResultList)
        binding.captionResultList.adapter = resultAdapter
        binding.captionResultList.setChangeAnimationsEnabled(false)
        binding.captionResultList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.captionResultList.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Selection changes only when scrolling stops, so getSelectedCaption returns the
                // caption that has snapped into view.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val position = recyclerView.findFirstCompletelyVisiblePosition()
                    resultAdapter.setSelectedPosition(position)
                }
            }

        })

        binding.lengthSlider.apply {
            // The label order must match lengthOptions, because submitGeneration reads the
            // selected index.
            setOptions(
                0,
                listOf(
                    getString(R.string.lenght_short),
                    getString(R.string.lenght_medium),
                    getString(R.string.length_long),
                )
            )
            setCallback(object : SlideOptionsView.Callback {
                override fun onOptionSelected(index: Int) {
                }
            })
        }
        // Both boxes start checked, so requests send 1 for hashtags and emoji unless the user
        // unticks them.
        binding.hashtagsCheckBox.isChecked = true
        binding.emojiCheckBox.isChecked = true

        binding.languageSpinner.adapter = ArrayAdapter(
            requireContext(),
            R.layout.view_spinner_locale_item,
            localeNames.values.toList()
        )
        binding.toneSpinner.adapter = ArrayAdapter(
            requireContext(),
            R.layout.view_spinner_locale_item,
            toneNames.values.toList()
        )

        hideResults()
        updateLimitText()
        // Stored sessions are flattened, in dao order, into one list. hasResults is set so that
        // the first press copies or applies instead of generating.
        loadCaptionHistory { responses ->
            if (responses.isNotEmpty()) {
                hasResults = true
                val captions = mutableListOf<String>().apply {
                    responses.forEach {
                        addAll(it.captions)
                    }
                }
                resultAdapter.addItems(captions)
                showResults()
            }
        }

        // Dragging is off and the sheet starts expanded, so it closes only through the buttons, a
        // back press or dismissal.
        behavior?.isDraggable = false
        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Holds the caption texts for the horizontal list and tracks the selected index that the
     * primary button acts on.
     */
    inner class CaptionAdapter : RecyclerView.Adapter<CaptionAdapter.CaptionViewHolder>() {
        private val subject: PublishSubject<Snippet> = PublishSubject.create()

        private val items = mutableListOf<String>()
        private var clickHandler = ::ignoreClick
        private var selectedView: View? = null
        private var selectedPosition = 0

        override fun getItemCount(): Int {
            return if (items.isEmpty()) 0 else items.size
        }

        fun addItems(data: List<String>) {
            // Inserting at index 0 puts each new batch in front of the older ones.
            items.addAll(0, data)
            notifyItemRangeInserted(0, data.size)
        }

        /**
         * An empty list yields an empty string.
         */
        fun getSelectedCaption() = if (items.isEmpty()) "" else items[selectedPosition]

        override fun onBindViewHolder(holder: CaptionViewHolder, position: Int) {
            if (position < items.size) {
                holder.bindCaption(items[position])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CaptionViewHolder {
            return CaptionViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_generated_caption_item, parent, false)
            )
        }

        /**
         * Both the old and new positions are rebound, so bindCaption refreshes isSelected on each.
         */
        fun setSelectedPosition(position: Int) {
            if (position != selectedPosition) {
                selectedView?.isSelected = false
                val previousPosition = selectedPosition
                selectedPosition = position
                notifyItemChanged(previousPosition)
                notifyItemChanged(selectedPosition)
            }
        }

        inner class CaptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val binding = ViewGeneratedCaptionItemBinding.bind(view)

            fun bindCaption(caption: String) {
                // The selected state comes from comparing absoluteAdapterPosition with
                // selectedPosition, so it is redrawn whenever the item is rebound.
                binding.text.isSelected = absoluteAdapterPosition == selectedPosition
                binding.text.text = caption
                itemView.setOnClickListener {
                    // Clicks while the item has NO_POSITION are dropped; otherwise clickHandler,
                    // which does nothing, receives the caption.
                    if (absoluteAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    clickHandler(items[absoluteAdapterPosition])
                }
            }
        }

        private fun ignoreClick(data: String) {
        }

    }

}
