/*
 * Failure is a DataSourceResult<Nothing>, which the out variance lets stand in for a result of any
 * type, so map can return it unchanged.
 */
package club.dalvevan.eateryapp.usecases.library.repository.repository

import club.dalvevan.eateryapp.usecases.library.base.usecases.Event

/** The outcome of a backend call: the data, or the error wrapped as the one-time Event the views take. */
sealed class DataSourceResult<out T> {
    class Success<T>(val data: T) : DataSourceResult<T>()

    class Failure(val error: DataSourceError) : DataSourceResult<Nothing>()

    /**
     * Hands the data to doOnSuccess / onSuccess, or the error to doOnFail / onError (callers name
     * the pair either way).
     */
    fun getResultSafe(
        doOnSuccess: ((T) -> Unit)? = null,
        doOnFail: ((Event<DataSourceError>) -> Unit)? = null,
        onSuccess: ((T) -> Unit)? = null,
        onError: ((Event<DataSourceError>) -> Unit)? = null
    ) {
        /**
         * The do- handler wins when both forms are given; each call wraps the error in a new
         * Event.
         */
        when (this) {
            is Success -> (doOnSuccess ?: onSuccess)?.invoke(data)
            is Failure -> (doOnFail ?: onError)?.invoke(Event(error))
        }
    }

    fun <R> map(transform: (T) -> R): DataSourceResult<R> = when (this) {
        is Success -> Success(transform(data))
        is Failure -> this
    }
}
