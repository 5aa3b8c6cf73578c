/*
 * Builds the data layer once per app: Retrofit's ApiService sits on an OkHttp client with
 * CustomHeaders as its interceptor and Gson for conversion, alongside the login prefs helper and
 * the Room database.
 */
package club.dalvevan.eateryapp.di

import android.content.Context
import androidx.room.Room
import club.dalvevan.eateryapp.model.database.AppDatabase
import club.dalvevan.eateryapp.model.network.ApiService
import club.dalvevan.eateryapp.model.network.CustomHeaders
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The System property that points the app at another backend, e.g. http://127.0.0.1:8080/api/v1/. */
const val BASE_URL_PROPERTY = "eatery.baseUrl"

const val DEFAULT_BASE_URL = "https://eateryapp.dalvevan.club/api/v1/"

/** The backend's address: the property when set (read when the network layer is built), else the real host. */
fun backendBaseUrl(): String =
    (System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: DEFAULT_BASE_URL)
        .let { if (it.endsWith("/")) it else "$it/" }

/** The network layer, the session and settings stores, and the database. */
@Module
class DataModule {

    @Provides
    @Singleton
    fun provideGson(): Gson = Gson()

    /**
     * Every request made through ApiService passes through CustomHeaders.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(customHeaders: CustomHeaders): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(customHeaders)
        .build()

    /**
     * Retrofit rejects a base URL that doesn't end in a slash, which is why backendBaseUrl appends
     * one. Because this provider is a singleton, the service keeps the URL it was built with.
     */
    @Provides
    @Singleton
    fun provideApiService(client: OkHttpClient, gson: Gson): ApiService = Retrofit.Builder()
        .baseUrl(backendBaseUrl())
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(ApiService::class.java)

    @Provides
    @Singleton
    fun provideLoginSharedPrefHelper(context: Context) = LoginSharedPrefHelper(context)

    /**
     * Room opens eatery.db in the app's database directory and by default refuses queries on the
     * main thread.
     */
    @Provides
    @Singleton
    fun provideAppDatabase(context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "eatery.db").build()
}
