/*
 * Backs the profile screens. Reading and saving the profile go through UserRemoteDataSource, while
 * the notification switch, avatar, cities and transactions call ApiService directly. Every call
 * except getCities takes the caller's token and sends it as a Bearer header. The calls that change
 * the profile all answer the updated user, so a caller can show it without a second getUserData.
 */
package club.dalvevan.eateryapp.model.repository

import club.dalvevan.eateryapp.model.datasources.UserRemoteDataSource
import club.dalvevan.eateryapp.model.network.ApiService
import club.dalvevan.eateryapp.model.network.CustomHeaders.Companion.bearer
import club.dalvevan.eateryapp.model.network.dtos.CityObject
import club.dalvevan.eateryapp.model.network.dtos.NotificationsPost
import club.dalvevan.eateryapp.model.network.dtos.UserDataObjectPost
import club.dalvevan.eateryapp.model.network.dtos.UserDataObjectResponse
import club.dalvevan.eateryapp.models.TransactionObject
import club.dalvevan.eateryapp.usecases.library.repository.network.safeApiCall
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceResult
import java.io.File
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/** The user's profile, avatar, push setting and establishment purchases, and the cities a profile can name. */
class UserDataRemoteInteractor @Inject constructor(
    private val api: ApiService,
    private val dataSource: UserRemoteDataSource
) {
    /**
     * Unlike UserDataRepository.loadUserData, this does not write the answer to the database.
     */
    suspend fun getUserData(token: String) = dataSource.getUser(token)

    suspend fun postUserData(token: String, user: UserDataObjectPost) = dataSource.postUser(token, user)

    suspend fun changeNotifications(token: String, enabled: Boolean): DataSourceResult<UserDataObjectResponse> =
        safeApiCall { api.postNotifications(bearer(token), NotificationsPost(enabled)) }

    /** Sends a JPEG or PNG file as the new avatar. */
    suspend fun uploadAvatar(token: String, image: File): DataSourceResult<UserDataObjectResponse> {
        // For example, "me.PNG" is sent as image/png because the check ignores case, while
        // "me.jpg", or any other or missing extension, goes as image/jpeg.
        val type = if (image.extension.equals("png", true)) "image/png" else "image/jpeg"
        // The part is named "image", as postAvatar expects, and the file's own name goes along as
        // the filename. asRequestBody reads the file when the request is written.
        val part = MultipartBody.Part.createFormData("image", image.name, image.asRequestBody(type.toMediaType()))
        return safeApiCall { api.postAvatar(bearer(token), part) }
    }

    suspend fun deleteAvatar(token: String): DataSourceResult<UserDataObjectResponse> =
        safeApiCall { api.deleteAvatar(bearer(token)) }

    suspend fun getCities(): DataSourceResult<ArrayList<CityObject>> =
        safeApiCall { api.getCities() }.map { ArrayList(it) }

    suspend fun getTransactions(token: String): DataSourceResult<ArrayList<TransactionObject>> =
        safeApiCall { api.getTransactions(bearer(token)) }.map { ArrayList(it) }
}
