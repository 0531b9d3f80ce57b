/*
 * Keeps the undo history as a list used as a stack. Element, transform and view pushes are
 * recorded at once, while state pushes first pass through a throttled RxJava stream. Both paths
 * meet in addToBackstack, which drops an entry equal to the top one and also drops a transform
 * that is too close to the top transform. After every add and pop, the new size is posted to
 * sizeLiveData.
 */
package backstack

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.textelement.Element
import history.BackstackItem
import io.reactivex.rxjava3.subjects.PublishSubject
import io.meltelor.create.element.view.BaseElementView
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import app.log3.AppLog
import transform.ElementState
import transform.Transform

class DefaultBackstack : Backstack {
    private var backstack: MutableList<BackstackItem> = mutableListOf()
    private val sizeLiveData: MutableLiveData<Int> = MutableLiveData()
    private val debouncedSubject: PublishSubject<BackstackItem> = PublishSubject.create()
    /**
     * Only the first state in each one-second window gets through, and distinctUntilChanged first
     * drops a state equal to the one just before it.
     */
    private val throttledSubject: PublishSubject<BackstackItem> = PublishSubject.create()

    init {
        debouncedSubject.distinctUntilChanged()
            .debounce(500, TimeUnit.MILLISECONDS)
            .doOnNext(::addToBackstack)
            .subscribe()

        // throttleFirst runs on RxJava's computation scheduler by default, so addToBackstack can
        // be called off the main thread from here.
        throttledSubject.distinctUntilChanged()
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .doOnNext(::addToBackstack)
            .subscribe()

    }

    /**
     * Each new item is compared only with the current top. On the first push, peek returns null,
     * so the item is always added.
     */
    private fun addToBackstack(item: BackstackItem) {
        val lastItem = peek()
        if (item == lastItem) {
            AppLog.logger.debug("Ignore add to backstack $item")
            return
        }

        // Skip transforms that barely differ from the previous one
        if (lastItem is BackstackItem.TransformItem && item is BackstackItem.TransformItem) {
            val xChanged = abs(lastItem.transform.x - item.transform.x) > 5
            val yChanged = abs(lastItem.transform.y - item.transform.y) > 5

            val angleChanged = abs(lastItem.transform.rotation - item.transform.rotation) > 3
            val widthChanged = abs(lastItem.transform.width - item.transform.width) > 5
            val heightChanged = abs(lastItem.transform.height - item.transform.height) > 5

            // For example, with a top x of 100, a new x of 104 changes by 4, which is not over 5.
            // If the aspect and the other values are also within limits, the item is skipped. A
            // new x of 106 would be recorded.
            if (lastItem.transform.aspect == item.transform.aspect
                && !xChanged && !yChanged
                && !angleChanged
                && !widthChanged
                && !heightChanged
            ) {
                AppLog.logger.debug("Not significant for backstack $item")
                return
            }
        }
        AppLog.logger.debug("Add to backstack $item")

        backstack.add(item)
        // postValue is used rather than setValue because this can run on the Rx scheduler thread.
        sizeLiveData.postValue(backstack.size)
    }

    private fun emitState(item: BackstackItem) {
        throttledSubject.onNext(item)
    }

    override fun getSizeLiveData(): LiveData<Int> {
        return sizeLiveData
    }

    override fun pop(): BackstackItem {
        // removeLast throws on an empty list, so callers must make sure the size is above zero
        // first.
        val item = backstack.removeLast()
        sizeLiveData.postValue(backstack.size)
        return item
    }

    override fun pushElement(element: Element) {
        addToBackstack(BackstackItem.ElementItem(element.id, element))
    }

    override fun pushTransform(id: Int, transform: Transform) {
        addToBackstack(BackstackItem.TransformItem(id, transform))
    }

    override fun pushView(element: BaseElementView<*>) {
        addToBackstack(BackstackItem.ViewItem(element.id))
    }

    override fun pushState(id: Int, state: ElementState) {
        emitState(BackstackItem.StateItem(id, state))
    }

    fun peek(): BackstackItem? {
        return backstack.lastOrNull()
    }
}
