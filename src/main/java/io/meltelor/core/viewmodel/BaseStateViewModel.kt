/*
 * Base ViewModel that exposes the background state of the app as LiveData of Message, starting at
 * Message.EmptyHint. Subclasses push state through setState and add their Rx subscriptions to
 * disposables, which is cleared when the ViewModel is cleared.
 */
package io.meltelor.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.AppConfig
import io.reactivex.rxjava3.disposables.CompositeDisposable
import core.ui.Message

/**
 * Контракт интерфейса базовой viewmodel по работе с состоянием
 */
abstract class BaseStateViewModel<T : AppConfig>(protected val appState: T) : ViewModel() {

    // * Properties **********************************************************************************

    /**
     * Фоновое состояние приложения
     */
    private val mutableState: MutableLiveData<Message> = MutableLiveData(Message.EmptyHint)
    val state: LiveData<Message>
        get() = mutableState

    protected val disposables = CompositeDisposable()

    // * Methods *************************************************************************************

    /**
     * Установить фоновое состояние приложения
     */
    protected fun setState(state: Message) {
        // postValue can be called from background threads. If several values are posted before the
        // main thread runs, only the last one may be delivered.
        mutableState.postValue(state)
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun isAppReady(): Boolean {
        return appState.isCrashed()
    }
}
