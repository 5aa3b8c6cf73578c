/*
 * Root Dagger graph, built from the Application by the factory. It injects App, and its modules
 * supply the singletons, screen injectors and view model bindings.
 */
package club.dalvevan.eateryapp.di

import android.app.Application
import club.dalvevan.eateryapp.App
import dagger.BindsInstance
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        AndroidSupportInjectionModule::class,
        AppModule::class,
        DataModule::class,
        ViewModelModule::class,
        ScreensModule::class
    ]
)
interface AppComponent {

    fun inject(app: App)

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance application: Application): AppComponent
    }
}
