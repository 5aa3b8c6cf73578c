/*
 * Sits between the backend and the Room cache for the user's data. loadUserData fetches with the
 * saved token and, on success, stores the answer as Gson JSON in the single user row.
 * getCachedUserData reads that row back into a UserDataObjectResponse. Database work runs on
 * Dispatchers.IO because Room refuses queries on the main thread.
 */
package club.dalvevan.eateryapp.model.repository

import club.dalvevan.eateryapp.model.database.AppDatabase
import club.dalvevan.eateryapp.model.database.UserEntity
import club.dalvevan.eateryapp.model.datasources.UserRemoteDataSource
import club.dalvevan.eateryapp.model.network.dtos.UserDataObjectResponse
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceResult
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The signed-in user's data, loaded with the session's token and kept in the database. */
class UserDataRepository @Inject constructor(
    private val dataSource: UserRemoteDataSource,
    private val database: AppDatabase,
    private val loginPrefs: LoginSharedPrefHelper,
    private val gson: Gson
) {
    suspend fun loadUserData(): DataSourceResult<UserDataObjectResponse> =
        dataSource.getUser(loginPrefs.token).also { result ->
            if (result is DataSourceResult.Success) withContext(Dispatchers.IO) {
                // The default id 0 makes each save replace the previous copy.
                database.userDao().save(UserEntity(json = gson.toJson(result.data)))
            }
        }

    /** The user last loaded, or null. */
    suspend fun getCachedUserData(): UserDataObjectResponse? = withContext(Dispatchers.IO) {
        // Null when nothing was ever saved, or after clear().
        database.userDao().get()?.let { gson.fromJson(it.json, UserDataObjectResponse::class.java) }
    }

    /** Forgets the session's data (logout). */
    suspend fun clear() = withContext(Dispatchers.IO) { database.clearAllTables() }
}
