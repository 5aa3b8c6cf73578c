/*
 * Produces RestaurantsViewModel objects for Dagger and holds a restaurant remote interactor
 * provider and a shared-preferences helper provider in final fields. Each get() asks both
 * providers once, interactor first, and passes the two values to newInstance, which constructs the
 * view model. create does the same job as the constructor through a static method.
 */
package club.dalvevan.eateryapp.viewmodel.restaurants;

import club.dalvevan.eateryapp.model.repository.RestaurantRemoteInteractor;
import club.dalvevan.eateryapp.repository.sharedprefs.SharedPreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RestaurantsViewModel_Factory implements Factory<RestaurantsViewModel> {
  private final Provider<RestaurantRemoteInteractor> restaurantRemoteInteractorProvider;

  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  public RestaurantsViewModel_Factory(
      Provider<RestaurantRemoteInteractor> restaurantRemoteInteractorProvider,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    this.restaurantRemoteInteractorProvider = restaurantRemoteInteractorProvider;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
  }

  @Override
  public RestaurantsViewModel get() {
    return newInstance(restaurantRemoteInteractorProvider.get(), sharedPreferencesHelperProvider.get());
  }

  public static RestaurantsViewModel_Factory create(
      Provider<RestaurantRemoteInteractor> restaurantRemoteInteractorProvider,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    return new RestaurantsViewModel_Factory(restaurantRemoteInteractorProvider, sharedPreferencesHelperProvider);
  }

  /**
   * Call this with objects you already have to skip provider lookup; the parameter order must stay
   * the same as in the RestaurantsViewModel constructor it forwards to.
   */
  public static RestaurantsViewModel newInstance(
      RestaurantRemoteInteractor restaurantRemoteInteractor,
      SharedPreferencesHelper sharedPreferencesHelper) {
    return new RestaurantsViewModel(restaurantRemoteInteractor, sharedPreferencesHelper);
  }
}
