/*
 * Runs the phone login and logout, and is where the session token is written to and cleared from
 * LoginSharedPrefHelper. sendCode comes first, then verifyCode with the code that was received.
 * From then on, CustomHeaders and the interactors read the saved token. logout sends the token in
 * its own header, then clears the preferences.
 */
package club.dalvevan.eateryapp.model.repository

import club.dalvevan.eateryapp.model.network.ApiService
import club.dalvevan.eateryapp.model.network.CustomHeaders.Companion.bearer
import club.dalvevan.eateryapp.model.network.dtos.CodePost
import club.dalvevan.eateryapp.model.network.dtos.CodeSentResponse
import club.dalvevan.eateryapp.model.network.dtos.PhonePost
import club.dalvevan.eateryapp.model.network.dtos.TokenResponse
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper
import club.dalvevan.eateryapp.usecases.library.repository.network.safeApiCall
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceResult
import javax.inject.Inject

/** Login by phone: the backend sends a code, the code gives the session token. */
class LoginRemoteInteractor @Inject constructor(
    private val api: ApiService,
    private val loginPrefs: LoginSharedPrefHelper
) {
    /** phone in international digits, e.g. "380501234567". */
    suspend fun sendCode(phone: String): DataSourceResult<CodeSentResponse> =
        safeApiCall { api.sendCode(PhonePost(phone)) }

    /** Keeps the token on success; a wrong code is a server error. */
    suspend fun verifyCode(phone: String, code: String): DataSourceResult<TokenResponse> =
        safeApiCall { api.verifyCode(CodePost(phone, code)) }.also { result ->
            if (result is DataSourceResult.Success) loginPrefs.token = result.data.token
        }

    /** Ends the session on the backend; this side forgets the token whatever it answers. */
    suspend fun logout(): DataSourceResult<Unit> {
        // The token is read before clear() so that the request still names the session. map { }
        // drops the message and keeps only success or failure.
        val result = safeApiCall { api.logout(bearer(loginPrefs.token)) }.map { }
        loginPrefs.clear()
        // The caller still learns whether the backend accepted the logout.
        return result
    }
}
