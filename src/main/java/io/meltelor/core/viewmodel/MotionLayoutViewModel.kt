/*
 * MotionLayout base that binds a custom view to the lifecycle of its Context. Attaching to a
 * window subscribes an observer that forwards resume and pause to the open hooks, and detaching
 * unsubscribes it. Unlike the ConstraintLayout variant, the observer is protected, so subclasses
 * can reach it directly. Both a one-argument and a two-argument constructor exist, for creation in
 * code and for inflation.
 */
package io.meltelor.core.viewmodel

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class MotionLayoutViewModel<ViewModelCore> : MotionLayout {

    //** Attributes and properties *****************************************************************

    abstract val viewModel: ViewModelCore

    /**
     * Resolved from context on each read. It is null when the context is not a LifecycleOwner,
     * whereas attach and detach throw in that case.
     */
    open val lifecycleOwner: LifecycleOwner?
        get() = context as? LifecycleOwner

    open val resumeDisposable = CompositeDisposable()

    //** Lifecycle *********************************************************************************

    protected val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            onResumed()
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            onPaused()
            // Runs after onPaused, so subclass pause code executes before resumeDisposable.clear().
            resumeDisposable.clear()
        }
    }

    open fun onResumed() {}
    open fun onPaused() {}
    open fun onLifecycleOwnerAttached(lifecycleOwner: LifecycleOwner) {}

    //** Initialization ****************************************************************************

    constructor(context: Context) : super(context)
    constructor(context: Context, set: AttributeSet?) : super(context, set)

    //** Methods implementation ********************************************************************

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val lifecycleOwner = context as? LifecycleOwner ?: throw LifecycleOwnerNotFoundException()
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        onLifecycleOwnerAttached(lifecycleOwner)
    }

    override fun onDetachedFromWindow() {
        val lifecycleOwner = context as? LifecycleOwner ?: throw LifecycleOwnerNotFoundException()
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        // Cleared on detach as well as on pause, because a view can leave the window while its
        // owner stays resumed, and once the observer is removed no onPause reaches it.
        resumeDisposable.clear()
        super.onDetachedFromWindow()
    }

}
