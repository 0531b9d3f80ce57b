/*
 * Reports which of the four element options was tapped: each option's click pushes its fixed
 * number into a PublishSubject, and callers read it through selectionObservable, which exposes the
 * subject only as an Observable so they cannot push values themselves.
 */
package io.meltelor.create.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import binding.NewElementSelectorBinding
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Bottom sheet that lets the user pick one of four elements. [selectionObservable] emits the
 * number of the picked option (1 to 4).
 */
class ElementSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BottomSheetView(context, attrs, defStyleAttr) {
    private val binding: NewElementSelectorBinding =
        NewElementSelectorBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * A PublishSubject replays nothing, so a subscriber receives only the taps that happen after
     * it subscribes.
     */
    private val selectionSubject: PublishSubject<Int> = PublishSubject.create()
    val selectionObservable: Observable<Int>
        get() = selectionSubject

    init {
        elevation = 12f
        binding.element.setOnClickListener { selectionSubject.onNext(1) }
        binding.textElement.setOnClickListener { selectionSubject.onNext(2) }
        binding.imageElement.setOnClickListener { selectionSubject.onNext(3) }
        binding.templateElement.setOnClickListener { selectionSubject.onNext(4) }
        // Consume all touches on the sheet
        binding.root.setOnTouchListener { _, _ -> true }
    }

    override fun onExpanded() {
        super.onExpanded()
    }

    override fun onHidden() {
        super.onHidden()
    }
}
