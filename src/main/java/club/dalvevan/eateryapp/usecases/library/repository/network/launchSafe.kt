/*
 * Two wrappers for backend work in coroutines. launchSafe runs block on the main dispatcher and
 * hands what it throws to a handler. safeApiCall runs a Retrofit call on the IO dispatcher and
 * returns every outcome as a DataSourceResult. Both rethrow CancellationException, so cancelling
 * the scope still stops the work.
 */
package club.dalvevan.eateryapp.usecases.library.repository.network

import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceError
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceResult
import club.dalvevan.eateryapp.model.network.dtos.MessageResponse
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Response
import timber.log.Timber
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs block on the main thread; an exception it throws goes to onError (or doOnError, as callers
 * name it) instead of crashing, and is logged when neither is given.
 */
fun CoroutineScope.launchSafe(
    onError: ((Throwable) -> Unit)? = null,
    doOnError: ((Throwable) -> Unit)? = null,
    block: suspend CoroutineScope.() -> Unit
): Job = launch(Dispatchers.Main) {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Every caught exception is logged, even when a handler is given; onError wins if both are
        // passed, and an Error, not being an Exception, is not caught.
        Timber.e(e)
        (onError ?: doOnError)?.invoke(e)
    }
}

/**
 * Makes a backend call on the IO dispatcher. A 2xx answer with a body is a Success; another status
 * a server DataSourceError with the message of its MessageResponse body; an exception a -1 error.
 */
suspend fun <T> safeApiCall(call: suspend () -> Response<T>): DataSourceResult<T> =
    withContext(Dispatchers.IO) {
        try {
            val response = call()
            val body = response.body()
            // A success status without a body, such as 204, also lands in the failure branch.
            if (response.isSuccessful && body != null) {
                DataSourceResult.Success(body)
            } else {
                val message = try {
                    // A body that is empty or not MessageResponse JSON leaves message null, so
                    // DataSourceError.message falls back to the HttpException's text.
                    Gson().fromJson(response.errorBody()?.string(), MessageResponse::class.java)?.message
                } catch (e: Exception) {
                    null
                }
                DataSourceResult.Failure(DataSourceError(response.code(), true, HttpException(response), message))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.e(e)
            // -1 with isServerError false marks a failure before any answer came, such as no
            // connection.
            DataSourceResult.Failure(DataSourceError(-1, false, e))
        }
    }
