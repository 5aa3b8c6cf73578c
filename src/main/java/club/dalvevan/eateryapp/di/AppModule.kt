/*
 * Binds the Application as Context, so every provider that takes a Context, including the
 * singleton Glide request manager, gets the application context and its lifecycle rather than an
 * activity's.
 */
package club.dalvevan.eateryapp.di

import android.app.Application
import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/** The application context that the app's classes take as Context, and Glide. */
@Module
class AppModule {

    @Provides
    fun provideContext(application: Application): Context = application

    @Provides
    @Singleton
    fun provideGlide(context: Context): RequestManager = Glide.with(context)
}
