/*
 * Wraps the city and news calls in safeApiCall, so callers get a DataSourceResult instead of a
 * Retrofit Response. None of these calls takes a token parameter.
 */
package club.dalvevan.eateryapp.model.repository

import club.dalvevan.eateryapp.model.network.ApiService
import club.dalvevan.eateryapp.model.network.dtos.CityObject
import club.dalvevan.eateryapp.model.network.dtos.NewsContentObject
import club.dalvevan.eateryapp.model.network.dtos.NewsPageResponse
import club.dalvevan.eateryapp.usecases.library.repository.network.safeApiCall
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceResult
import javax.inject.Inject

/** Cities and news. */
class GeneralRemoteInteractor @Inject constructor(private val api: ApiService) {

    /**
     * map copies the answered List into an ArrayList, the same conversion that
     * UserDataRemoteInteractor.getCities does.
     */
    suspend fun getCities(): DataSourceResult<ArrayList<CityObject>> =
        safeApiCall { api.getCities() }.map { ArrayList(it) }

    /** page counts from 1; the answer holds the total page count. */
    suspend fun getNews(page: Int): DataSourceResult<NewsPageResponse> =
        safeApiCall { api.getNews(page) }

    /**
     * id is a NewsContentObject.id as getNews lists it.
     */
    suspend fun getNewsById(id: String): DataSourceResult<NewsContentObject> =
        safeApiCall { api.getNewsById(id) }
}
