/*
 * Wraps suspend API calls as flows and collects those flows into callbacks. convertToFlow emits
 * Loading, then one Success, Failure or passed-through result. workOnBackground launches
 * collection in a scope and routes each result to onLoading, onSuccess or onError.
 */
package chatbot.data.flow

import com.dratetia.brisabex.feature_chatbot.data.util.ApiException
import com.dratetia.brisabex.network.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * Emits loading, then the (optionally mapped) result of [apiCall], or a failure if it throws
 */
suspend fun <T, R> convertToFlow(
    apiCall: suspend () -> Result<T>, mapper: ((T) -> R)? = null, fallbackMapper: ((T) -> R)? = null
): Flow<Result<R>> {
    // The flow is cold, so apiCall runs again for every collector.
    return flow {
        emit(Result.Loading())
        val result: Result<R> = try {
            // The call runs on the IO dispatcher, while emission stays in the collector's context.
            val t = withContext(Dispatchers.IO) { apiCall() }
            if (t is Result.Success) {
                val r1 = mapper?.invoke(t.data!!)
                // mapper is tried first, and fallbackMapper runs only when mapper is absent or
                // returns null. If both give null, the success is cast unchanged.
                val r = when (r1) {
                    null -> fallbackMapper?.invoke(t.data!!)
                    else -> r1
                }
                if (r != null) {
                    Result.Success(r)
                } else {
                    t as Result<R>
                }
            } else if (t is Result.Failure) {
                // The failure is rebuilt field by field so its type parameter becomes R.
                Result.Failure(t.data, t.code, t.message)
            } else {
                t as Result<R>
            }
        } catch (e: Exception) {
            // Any Exception, including one thrown by a mapper or by data!!, becomes a Failure
            // carrying its text.
            Result.Failure(data = e.toString(), message = "Unknown Exception")
        }
        emit(result)
    }
}

/**
 * The unmapped form: emits loading, then the result of [apiCall] as it is.
 */
suspend fun <T> convertToFlow(apiCall: suspend () -> Result<T>): Flow<Result<T>> =
    convertToFlow<T, T>(apiCall)

/**
 * Invoke Callback methods in response to changes within a Flow
 */
fun <T> workOnBackground(
    scope: CoroutineScope,
    flow: Flow<Result<T>>,
    onLoading: () -> Unit,
    onSuccess: (T) -> Unit,
    onError: (ApiException) -> Boolean
): Job {
    // The returned Job can be cancelled to stop collecting.
    return scope.launch {
        // Upstream exceptions go to onError, and its Boolean result is not used here.
        flow.catch {
            onError.invoke(ApiException(message = it.message))
        }.collect {
            when (it) {
                is Result.Loading -> {
                    onLoading.invoke()
                }
                is Result.Success -> {
                    onSuccess.invoke(it.data!!)
                }
                is Result.Failure -> {
                    // The failure's data is used as both the exception data and the cause's
                    // message.
                    onError.invoke(ApiException(it.code, it.data, Throwable(it.data)))
                }
            }
        }
    }
}
