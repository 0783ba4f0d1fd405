package com.melvivik.sdk.channels.main.common.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.network.Resource
import com.melvivik.sdk.channels.base.state.BaseState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Holds one screen state. Subclasses provide _state; screens read state. Background work runs on
 * the given scope's context, or on viewModelScope with Dispatchers.IO (getBackgroundDispatcher).
 */
abstract class BaseStateViewModel<T : BaseState>(
    private val coroutineScope: CoroutineScope? = null,
) : ViewModel() {

    protected abstract val _state: MutableStateFlow<T>

    val state: StateFlow<T>
        get() = _state

    val currentState: T
        get() = _state.value

    protected fun updateState(newState: T) {
        _state.value = newState
    }

    /**
     * Runs task in the background and sets its result as the state; a failure sets onError's
     * result instead.
     */
    protected fun updateState(
        task: suspend () -> T,
        onError: suspend (Throwable) -> T,
    ): Job = viewModelScope.launch(getBackgroundDispatcher(coroutineScope)) {
        _state.value = try {
            task()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            onError(e)
        }
    }

    /**
     * Runs task in the background; a failure goes to onError. initiateWithProgress is accepted for
     * the callers that pass it; the progress itself is the subclass's state to set.
     */
    protected fun doBackground(
        initiateWithProgress: Boolean = false,
        task: suspend () -> Unit,
        onError: suspend (Throwable) -> Unit = {},
    ): Job = viewModelScope.launch(getBackgroundDispatcher(coroutineScope)) {
        try {
            task()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            onError(e)
        }
    }

    /**
     * Collects a Resource flow: onStart on Loading, onCacheSuccess for local data, onDataSuccess
     * for remote data, onError for errors.
     */
    protected fun <R> doBackground(
        work: Flow<Resource<R>>,
        onStart: suspend () -> Unit = {},
        onDataSuccess: suspend (R) -> Unit = {},
        onCacheSuccess: suspend (R) -> Unit = {},
        onError: suspend (Throwable) -> Boolean = { false },
    ): Job = doBackground(
        flow = work,
        onLoading = onStart,
        onSuccessLocal = onCacheSuccess,
        onSuccessRemote = onDataSuccess,
        onError = onError,
    )
}
