package club.dalvevan.eateryapp.usecases.library.repository.repository

/**
 * Why a call failed. code is the HTTP status of an answer the server refused (isServerError, with
 * the server's message), or -1 for a failure on this side (no connection, unreadable answer).
 */
class DataSourceError(
    val code: Int,
    val isServerError: Boolean,
    val throwable: Throwable? = null,
    val serverMessage: String? = null
) {
    /** The text to show: the server's message, else the failure's. */
    val message: String
        get() = serverMessage ?: throwable?.localizedMessage ?: "Error $code"
}
