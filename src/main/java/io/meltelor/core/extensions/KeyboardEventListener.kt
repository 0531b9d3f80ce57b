package io.meltelor.core.extensions

import extensions.contentView
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class KeyboardEventListener : LifecycleObserver {
  private lateinit var activity: AppCompatActivity

  /**
   * Reading an unset lateinit throws, so the listener is removed only once activity is assigned.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  @CallSuper
  fun onLifecyclePause() {
    if (!::activity.isInitialized) return
    removeLayoutListener()
  }

  private fun removeLayoutListener() {
    activity.contentView.viewTreeObserver.removeOnGlobalLayoutListener(null)
  }
}
