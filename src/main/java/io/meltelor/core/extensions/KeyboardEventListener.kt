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
   * Reading an unset lateinit throws, so activity must be assigned before the first pause.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  @CallSuper
  fun onLifecyclePause() {
    removeLayoutListener()
  }

  private fun removeLayoutListener() {
    activity.contentView.viewTreeObserver.removeOnGlobalLayoutListener(null)
  }
}
