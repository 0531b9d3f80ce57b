/*
 * Defines the undo history for edits: it records added elements, transforms, views and element
 * states, and hands back the newest entry on pop, with the entry count published as LiveData.
 */
package backstack

import androidx.lifecycle.LiveData
import app.textelement.Element
import history.BackstackItem
import io.meltelor.create.element.view.BaseElementView
import transform.ElementState
import transform.Transform

interface Backstack {
    fun getSizeLiveData(): LiveData<Int>

    fun pop(): BackstackItem

    fun pushElement(element: Element)

    fun pushTransform(id: Int, transform: Transform)

    fun pushView(element: BaseElementView<*>)

    fun pushState(id: Int, state: ElementState)
}
