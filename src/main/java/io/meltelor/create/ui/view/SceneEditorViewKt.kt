/*
 * Thin extension functions that let callers drive a SceneEditorView without touching its
 * controller. All but one forward a single call to the controller, passing their arguments and
 * defaults through unchanged. finishEditing instead calls resetActiveElement on the view itself.
 */
package io.meltelor.create.ui.view

import android.graphics.Bitmap
import app.font.FontProvider
import app.model.Background
import app.model.Scene
import app.model.Template
import app.textelement.Element
import app.textelement.TextElementState

inline fun SceneEditorView.addElement(element: Element) = controller.addElement(element)
inline fun SceneEditorView.canSendActiveBackward() = controller.canSendActiveBackward()
inline fun SceneEditorView.canBringActiveForward() = controller.canBringActiveForward()
/**
 * The callback is noinline because it is handed to the controller as a value, which an inlined
 * lambda parameter cannot be.
 */
inline fun SceneEditorView.exportScene(noinline onResult: ((Scene) -> Unit)) = controller.exportScene(onResult)
inline fun SceneEditorView.deleteSelected() = controller.deleteActiveElement()
inline fun SceneEditorView.bringToFront() = controller.bringActiveElementToFront()
inline fun SceneEditorView.exportSceneWithBitmap(noinline onResult: (Scene, Bitmap) -> Unit) = controller.exportSceneWithBitmap(onResult)
/**
 * Returns whatever getBackstackSize returns; nothing is subscribed or observed in this function
 * itself.
 */
inline fun SceneEditorView.observeBackstackSize() = controller.getBackstackSize()
/**
 * Read from the controller on every access rather than cached, and may be null.
 */
val SceneEditorView.textElementState: TextElementState? get() = controller.getTextElementState()

inline fun SceneEditorView.loadScene(scene: Scene, scale: Float = 1f, animate: Boolean = false) = controller.loadScene(scene, scale, animate)
inline fun SceneEditorView.applyTemplate(template: Template, animate: Boolean = false, noinline onComplete: (() -> Unit) = {}) = controller.openTemplate(template, animate, onComplete)
/**
 * Undo is carried out by the controller's applyPendingAction; no other undo logic runs here.
 */
inline fun SceneEditorView.undo() = controller.applyPendingAction()
inline fun SceneEditorView.setBackground(background: Background) = controller.applyBackground(background)

inline fun SceneEditorView.setFontProvider(value: FontProvider) = controller.setFontProvider(value)
/**
 * Unlike its neighbours, this works on the view, not the controller.
 */
inline fun SceneEditorView.finishEditing() = resetActiveElement()
