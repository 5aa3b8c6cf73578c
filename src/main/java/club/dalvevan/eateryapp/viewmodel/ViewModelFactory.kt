/*
 * Creates view models for ViewModelProvider by looking up the requested class in an injected map
 * of providers. Each call to create asks the provider for its instance, so the scope of each view
 * model comes from its binding.
 */
package club.dalvevan.eateryapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * Creates every view model of the app from the providers Dagger collects (di.ViewModelModule), so
 * their constructor dependencies are injected.
 */
@Singleton
class ViewModelFactory @Inject constructor(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The lookup uses the exact class, so a subclass or an unbound class is not matched and
        // fails here.
        val creator = creators[modelClass]
            ?: throw IllegalArgumentException("No view model bound for $modelClass")
        // The cast holds only as long as each map key is bound to a provider of that same class.
        @Suppress("UNCHECKED_CAST")
        return creator.get() as T
    }
}
