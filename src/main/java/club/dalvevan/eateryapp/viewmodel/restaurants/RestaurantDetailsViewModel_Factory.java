/*
 * Builds RestaurantDetailsViewModel objects for Dagger from two providers, one for a restaurant
 * remote interactor and one for a login shared-preference helper. get() resolves both on each call
 * and passes them through newInstance into a new view model, and create is a static alternative to
 * the constructor.
 */
package club.dalvevan.eateryapp.viewmodel.restaurants;

import club.dalvevan.eateryapp.model.repository.RestaurantRemoteInteractor;
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RestaurantDetailsViewModel_Factory implements Factory<RestaurantDetailsViewModel> {
  private final Provider<RestaurantRemoteInteractor> restaurantRemoteInteracorProvider;

  private final Provider<LoginSharedPrefHelper> loginSharedPrefHelperProvider;

  public RestaurantDetailsViewModel_Factory(
      Provider<RestaurantRemoteInteractor> restaurantRemoteInteracorProvider,
      Provider<LoginSharedPrefHelper> loginSharedPrefHelperProvider) {
    this.restaurantRemoteInteracorProvider = restaurantRemoteInteracorProvider;
    this.loginSharedPrefHelperProvider = loginSharedPrefHelperProvider;
  }

  /**
   * The interactor is requested before the login helper. Each call returns a separate view model,
   * and the factory keeps no reference to it.
   */
  @Override
  public RestaurantDetailsViewModel get() {
    return newInstance(restaurantRemoteInteracorProvider.get(), loginSharedPrefHelperProvider.get());
  }

  public static RestaurantDetailsViewModel_Factory create(
      Provider<RestaurantRemoteInteractor> restaurantRemoteInteracorProvider,
      Provider<LoginSharedPrefHelper> loginSharedPrefHelperProvider) {
    return new RestaurantDetailsViewModel_Factory(restaurantRemoteInteracorProvider, loginSharedPrefHelperProvider);
  }

  /**
   * Takes objects the caller already has and skips provider lookup; the order must match the
   * RestaurantDetailsViewModel constructor.
   */
  public static RestaurantDetailsViewModel newInstance(
      RestaurantRemoteInteractor restaurantRemoteInteractor,
      LoginSharedPrefHelper loginSharedPrefHelper) {
    return new RestaurantDetailsViewModel(restaurantRemoteInteractor, loginSharedPrefHelper);
  }
}
