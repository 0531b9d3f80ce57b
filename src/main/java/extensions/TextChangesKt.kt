/*
 * Turns a TextView's text into an RxJava stream. A watcher pushes each new text into the emitter.
 * The text read when textChanges is called comes first. changes maps every item to a String.
 */
package extensions

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import io.reactivex.rxjava3.core.Observable

/**
 * The current text first, then the text after each change, until disposed.
 */
fun TextView.textChanges(): Observable<CharSequence> = Observable.create<CharSequence> { emitter ->
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            emitter.onNext(s)
        }
        override fun afterTextChanged(s: Editable?) {}
    }
    // Disposal removes the watcher, so later edits stop reaching the emitter.
    emitter.setCancellable { removeTextChangedListener(watcher) }
    addTextChangedListener(watcher)
}.startWithItem(text)

/**
 * textChanges as strings.
 */
fun TextView.changes(): Observable<String> = textChanges().map { it.toString() }
