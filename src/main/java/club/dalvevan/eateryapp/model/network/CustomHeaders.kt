/*
 * An OkHttp interceptor that rebuilds each outgoing request with language and platform headers.
 * When the request has no Authorization header and a token is saved, it also adds the saved token.
 * It reads the token again on every request, so a login or logout takes effect on the next call
 * without rebuilding the client.
 */
package club.dalvevan.eateryapp.model.network

import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the headers every request carries: the language the texts are wanted in, the platform, and
 * the signed-in user's token to a request that names none.
 */
@Singleton
class CustomHeaders @Inject constructor(private val loginPrefs: LoginSharedPrefHelper) : Interceptor {

    /** Null follows the app's locale. */
    var language: String? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
            .header("Accept-Language", language ?: Locale.getDefault().language)
            .header("X-Platform", "android")
        val token = loginPrefs.token
        // A header the caller set is never replaced, and an empty saved token adds nothing.
        if (request.header(ApiService.AUTH) == null && !token.isNullOrEmpty()) {
            builder.header(ApiService.AUTH, bearer(token))
        }
        return chain.proceed(builder.build())
    }

    companion object {
        /** The Authorization value for a token. */
        fun bearer(token: String) = "Bearer $token"
    }
}
