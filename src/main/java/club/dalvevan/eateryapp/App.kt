/*
 * Starts process-wide setup in a fixed order. It plants a debug Timber tree so later steps can
 * log, sets the app language with Lingver, then builds the Dagger component and injects this
 * object. dagger-android gets the injected dispatcher through androidInjector(). The injected
 * icons are then copied into a static slot for code that cannot be injected.
 */
package club.dalvevan.eateryapp

import android.app.Application
import club.dalvevan.eateryapp.config.GeneralIcons
import club.dalvevan.eateryapp.di.DaggerAppComponent
import com.yariksoffice.lingver.Lingver
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import java.util.Locale
import javax.inject.Inject
import timber.log.Timber

/**
 * The application: builds the Dagger graph, which then injects every activity and fragment.
 */
class App : Application(), HasAndroidInjector {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var icons: GeneralIcons

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        // The language chosen in the profile, else the device's.
        Lingver.init(this, Locale.getDefault().language)
        DaggerAppComponent.factory().create(this).inject(this)
        // This must follow inject, because icons is lateinit and only the component sets it.
        // Reading App.generalIcons before this line throws UninitializedPropertyAccessException.
        generalIcons = icons
    }

    /**
     * This is the dispatcher Dagger filled in onCreate, so it is only usable after that call.
     */
    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    companion object {
        /** Icons that adapters without injection read, e.g. the image placeholder. */
        lateinit var generalIcons: GeneralIcons
    }
}
