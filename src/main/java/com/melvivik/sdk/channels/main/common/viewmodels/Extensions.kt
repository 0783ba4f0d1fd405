/*
 * ViewModel extensions for running Resource flows off the main thread and for merging several
 * StateFlows into one derived StateFlow. doBackground collects a flow on Dispatchers.IO inside
 * viewModelScope and sends each Resource state to the matching callback. The combineState
 * overloads recompute a value whenever any input changes, run the transform on a chosen
 * dispatcher, and seed the result from the inputs' current values. Work started in viewModelScope
 * is cancelled when the ViewModel is cleared.
 */
package com.melvivik.sdk.channels.main.common.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.network.Resource
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * A caller's scope is returned with its own dispatcher, and no IO is added. Only when the scope is
 * null does this use viewModelScope's context with Dispatchers.IO, which replaces its main-thread
 * dispatcher.
 */
fun ViewModel.getBackgroundDispatcher(coroutineScope: CoroutineScope?): CoroutineContext =
    coroutineScope?.coroutineContext ?: (viewModelScope.coroutineContext + Dispatchers.IO)

/**
 * Collects the given [Resource] flow in the background and hands each state to its callback.
 *
 * @param onLoading is called when [Resource] is [Resource.Loading]
 * @param onSuccessLocal is called when [Resource] is [Resource.SuccessLocal] with non-null data
 * @param onSuccessRemote is called when [Resource] is [Resource.SuccessRemote] with non-null data
 * @param onError is called when [Resource] is [Resource.Error] with a throwable, and for uncaught exceptions
 */
fun <T> ViewModel.doBackground(
    flow: Flow<Resource<T>>,
    onLoading: suspend () -> Unit = {},
    onSuccessLocal: suspend (T) -> Unit = {},
    onSuccessRemote: suspend (T) -> Unit = {},
    onError: suspend (Throwable) -> Boolean = { false },
    errorTag: String = this::class.java.simpleName,
): Job {
    // Exceptions the collection or a callback doesn't catch end up here. onError is relaunched in
    // viewModelScope, so it runs on that scope's dispatcher and not on IO.
    val errorHandler = CoroutineExceptionHandler { _, throwable ->
        viewModelScope.launch { onError(throwable) }
    }

    // A null data or throwable skips the callback without notice. All callbacks run on
    // Dispatchers.IO, so UI work inside them must switch threads. After an uncaught exception this
    // collection stops for good, while viewModelScope's supervisor job leaves other jobs running.
    // Cancel the returned Job to stop collecting early.
    return flow.onEach { resource ->
        when (resource) {
            is Resource.Loading -> onLoading()
            is Resource.SuccessLocal -> resource.data?.let { onSuccessLocal(it) }
            is Resource.SuccessRemote -> resource.data?.let { onSuccessRemote(it) }
            is Resource.Error -> resource.throwable?.let { onError(it) }
        }
    }.launchIn(viewModelScope + Dispatchers.IO + errorHandler)
}

/**
 * StateFlows always hold a value, so combine emits as soon as collection starts, and with Eagerly
 * that is immediately. If initialValue is null, transform runs once on the calling thread, for
 * example 2 and 3 with a + b giving 5. Results equal to the current value are not emitted again.
 */
fun <T1, T2, R> ViewModel.combineState(
    flow1: StateFlow<T1>,
    flow2: StateFlow<T2>,
    scope: CoroutineScope = viewModelScope,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
    sharingStarted: SharingStarted = SharingStarted.Eagerly,
    initialValue: R? = null,
    transform: (T1, T2) -> R
): StateFlow<R> =
    combine(flow1, flow2) { t1, t2 ->
        transform(t1, t2)
    }.flowOn(dispatcher)
        .stateIn(
            scope,
            started = sharingStarted,
            initialValue = initialValue ?: transform(flow1.value, flow2.value)
        )

/**
 * Three-input form; unless initialValue is non-null, the seed is transform of all three current
 * values.
 */
fun <T1, T2, T3, R> ViewModel.combineState(
    flow1: StateFlow<T1>,
    flow2: StateFlow<T2>,
    flow3: StateFlow<T3>,
    scope: CoroutineScope = viewModelScope,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
    sharingStarted: SharingStarted = SharingStarted.Eagerly,
    initialValue: R? = null,
    transform: (T1, T2, T3) -> R
): StateFlow<R> =
    combine(flow1, flow2, flow3) { t1, t2, t3 ->
        transform(t1, t2, t3)
    }.flowOn(dispatcher)
        .stateIn(
            scope,
            started = sharingStarted,
            initialValue = initialValue ?: transform(flow1.value, flow2.value, flow3.value)
        )

/**
 * Four-input form; the seed works the same way as in the two-input version.
 */
fun <T1, T2, T3, T4, R> ViewModel.combineState(
    flow1: StateFlow<T1>,
    flow2: StateFlow<T2>,
    flow3: StateFlow<T3>,
    flow4: StateFlow<T4>,
    scope: CoroutineScope = viewModelScope,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
    sharingStarted: SharingStarted = SharingStarted.Eagerly,
    initialValue: R? = null,
    transform: (T1, T2, T3, T4) -> R
): StateFlow<R> =
    combine(flow1, flow2, flow3, flow4) { t1, t2, t3, t4 ->
        transform(t1, t2, t3, t4)
    }.flowOn(dispatcher)
        .stateIn(
            scope,
            started = sharingStarted,
            initialValue = initialValue ?: transform(flow1.value, flow2.value, flow3.value,
                flow4.value)
        )

/**
 * Five-input form; transform runs on the dispatcher for later updates, and on the caller's thread
 * only for the seed.
 */
fun <T1, T2, T3, T4, T5, R> ViewModel.combineState(
    flow1: StateFlow<T1>,
    flow2: StateFlow<T2>,
    flow3: StateFlow<T3>,
    flow4: StateFlow<T4>,
    flow5: StateFlow<T5>,
    scope: CoroutineScope = viewModelScope,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
    sharingStarted: SharingStarted = SharingStarted.Eagerly,
    initialValue: R? = null,
    transform: (T1, T2, T3, T4, T5) -> R
): StateFlow<R> =
    combine(flow1, flow2, flow3, flow4, flow5) { t1, t2, t3, t4, t5 ->
        transform(t1, t2, t3, t4, t5)
    }.flowOn(dispatcher)
        .stateIn(
            scope,
            started = sharingStarted,
            initialValue = initialValue ?: transform(flow1.value, flow2.value, flow3.value, flow4.value,
                flow5.value)
        )
