/*
 * Registers every view model in a multibound map keyed by its class, which Dagger offers as
 * Map<Class<out ViewModel>, Provider<ViewModel>>, and aliases ViewModelFactory as the
 * ViewModelProvider.Factory that screens inject. A view model not listed here is absent from the
 * map, and listing one twice is a compile error from Dagger.
 */
package club.dalvevan.eateryapp.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import club.dalvevan.eateryapp.delivery.viewmodel.OrdersViewModel
import club.dalvevan.eateryapp.viewmodel.AuthPhoneViewModel
import club.dalvevan.eateryapp.viewmodel.CatalogViewModel
import club.dalvevan.eateryapp.viewmodel.DeliveryMapViewModel
import club.dalvevan.eateryapp.viewmodel.DeliveryViewModel
import club.dalvevan.eateryapp.viewmodel.EstablishmentsDeliveryViewModel
import club.dalvevan.eateryapp.viewmodel.MainViewModel
import club.dalvevan.eateryapp.viewmodel.ProfileViewModel
import club.dalvevan.eateryapp.viewmodel.SharedViewModel
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import club.dalvevan.eateryapp.viewmodel.activities.MainActivityViewModel
import club.dalvevan.eateryapp.viewmodel.bonus_card.BonusCardViewModel
import club.dalvevan.eateryapp.viewmodel.profile.EditProfileViewModel
import club.dalvevan.eateryapp.viewmodel.restaurants.CityViewModel
import club.dalvevan.eateryapp.viewmodel.restaurants.RestaurantDetailsViewModel
import club.dalvevan.eateryapp.viewmodel.restaurants.RestaurantsViewModel
import club.dalvevan.eateryapp.viewmodel.user.FeedbackViewModel
import club.dalvevan.eateryapp.viewmodel.user.UserDataViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

/**
 * Every view model of the app, for ViewModelFactory, which is also bound as ViewModelProvider.Factory.
 */
@Module
abstract class ViewModelModule {

    @Binds
    abstract fun bindFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    @Binds @IntoMap @ViewModelKey(AuthPhoneViewModel::class)
    abstract fun bindAuthPhoneViewModel(viewModel: AuthPhoneViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(CatalogViewModel::class)
    abstract fun bindCatalogViewModel(viewModel: CatalogViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(DeliveryMapViewModel::class)
    abstract fun bindDeliveryMapViewModel(viewModel: DeliveryMapViewModel): ViewModel

    /**
     * The KClass in ViewModelKey becomes a Java Class key in the generated map, so lookups use the
     * view model's Java class.
     */
    @Binds @IntoMap @ViewModelKey(DeliveryViewModel::class)
    abstract fun bindDeliveryViewModel(viewModel: DeliveryViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(EstablishmentsDeliveryViewModel::class)
    abstract fun bindEstablishmentsDeliveryViewModel(viewModel: EstablishmentsDeliveryViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(MainViewModel::class)
    abstract fun bindMainViewModel(viewModel: MainViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ProfileViewModel::class)
    abstract fun bindProfileViewModel(viewModel: ProfileViewModel): ViewModel

    /**
     * SharedViewModel is bound like any other. Whether screens share one instance depends on the
     * ViewModelStoreOwner they request it from, not on Dagger.
     */
    @Binds @IntoMap @ViewModelKey(SharedViewModel::class)
    abstract fun bindSharedViewModel(viewModel: SharedViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(MainActivityViewModel::class)
    abstract fun bindMainActivityViewModel(viewModel: MainActivityViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(BonusCardViewModel::class)
    abstract fun bindBonusCardViewModel(viewModel: BonusCardViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(EditProfileViewModel::class)
    abstract fun bindEditProfileViewModel(viewModel: EditProfileViewModel): ViewModel

    /**
     * Each key must name exactly the bound type: keying one view model under another's class would
     * hand the wrong instance to callers of that class.
     */
    @Binds @IntoMap @ViewModelKey(CityViewModel::class)
    abstract fun bindCityViewModel(viewModel: CityViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(RestaurantDetailsViewModel::class)
    abstract fun bindRestaurantDetailsViewModel(viewModel: RestaurantDetailsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(RestaurantsViewModel::class)
    abstract fun bindRestaurantsViewModel(viewModel: RestaurantsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(FeedbackViewModel::class)
    abstract fun bindFeedbackViewModel(viewModel: FeedbackViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(UserDataViewModel::class)
    abstract fun bindUserDataViewModel(viewModel: UserDataViewModel): ViewModel

    /**
     * OrdersViewModel has no scope annotation, so each provider call builds a new instance, while
     * its BasketManager stays the shared singleton.
     */
    @Binds @IntoMap @ViewModelKey(OrdersViewModel::class)
    abstract fun bindOrdersViewModel(viewModel: OrdersViewModel): ViewModel
}
