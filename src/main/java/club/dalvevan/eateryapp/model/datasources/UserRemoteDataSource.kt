/*
 * Wraps the two profile calls of ApiService for the repository layer. Each call turns the bare
 * token into a Bearer header value and hands the Retrofit call to safeApiCall, which returns a
 * DataSourceResult. UserDataRemoteInteractor and UserDataRepository both reach the user endpoints
 * through this class.
 */
package club.dalvevan.eateryapp.model.datasources

import club.dalvevan.eateryapp.model.network.ApiService
import club.dalvevan.eateryapp.model.network.CustomHeaders.Companion.bearer
import club.dalvevan.eateryapp.model.network.dtos.UserDataObjectPost
import club.dalvevan.eateryapp.model.network.dtos.UserDataObjectResponse
import club.dalvevan.eateryapp.usecases.library.repository.network.safeApiCall
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceResult
import javax.inject.Inject

/** Reads and writes the profile of the user the token belongs to. */
class UserRemoteDataSource @Inject constructor(private val api: ApiService) {

    /**
     * token is the bare token, without the prefix; bearer adds it.
     */
    suspend fun getUser(token: String): DataSourceResult<UserDataObjectResponse> =
        safeApiCall { api.getUser(bearer(token)) }

    /** Answers the saved user. */
    suspend fun postUser(token: String, user: UserDataObjectPost): DataSourceResult<UserDataObjectResponse> =
        safeApiCall { api.postUser(bearer(token), user) }
}
