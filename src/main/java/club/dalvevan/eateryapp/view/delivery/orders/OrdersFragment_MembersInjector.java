/*
 * Wires an OrdersFragment's fields from five providers held by a single injector. Construction
 * only stores the providers. Every injectMembers call fetches one value from each provider and
 * assigns it directly. The order is the DaggerFragment android injector, then view model factory,
 * app context, loyalty helper and view format helper. The static setters each assign one field and
 * can be used without creating an injector.
 */
package club.dalvevan.eateryapp.view.delivery.orders;

import android.content.Context;

import club.dalvevan.eateryapp.utils.ViewFormatHelper;
import club.dalvevan.eateryapp.utils.loyalty.LoyaltyHelper;
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class OrdersFragment_MembersInjector implements MembersInjector<OrdersFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<LoyaltyHelper> loyaltyHelperProvider;

  private final Provider<ViewFormatHelper> viewFormatHelperProvider;

  /**
   * Here the view model factory comes before the app context, unlike OrderDetailsFragment's
   * injector. Each Provider has a distinct type argument, so swapping the two fails to compile
   * instead of injecting the wrong object.
   */
  public OrdersFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<Context> appContextProvider,
      Provider<LoyaltyHelper> loyaltyHelperProvider,
      Provider<ViewFormatHelper> viewFormatHelperProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.appContextProvider = appContextProvider;
    this.loyaltyHelperProvider = loyaltyHelperProvider;
    this.viewFormatHelperProvider = viewFormatHelperProvider;
  }

  /**
   * Wraps the constructor and returns the result as MembersInjector<OrdersFragment>, taking
   * arguments in the same order.
   */
  public static MembersInjector<OrdersFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<Context> appContextProvider,
      Provider<LoyaltyHelper> loyaltyHelperProvider,
      Provider<ViewFormatHelper> viewFormatHelperProvider) {
    return new OrdersFragment_MembersInjector(androidInjectorProvider, viewModelFactoryProvider,
        appContextProvider, loyaltyHelperProvider, viewFormatHelperProvider);
  }

  @Override
  public void injectMembers(OrdersFragment instance) {
    // Every call fetches again from all five providers, so injecting the same fragment twice
    // overwrites each field with whatever the providers return at that time.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAppContext(instance, appContextProvider.get());
    injectLoyaltyHelper(instance, loyaltyHelperProvider.get());
    injectViewFormatHelper(instance, viewFormatHelperProvider.get());
  }

  public static void injectViewModelFactory(OrdersFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAppContext(OrdersFragment instance, Context appContext) {
    instance.appContext = appContext;
  }

  public static void injectLoyaltyHelper(OrdersFragment instance,
      LoyaltyHelper loyaltyHelper) {
    // Direct field write with no check: a null from loyaltyHelperProvider is stored as null, and
    // the field cannot be private in OrdersFragment.
    instance.loyaltyHelper = loyaltyHelper;
  }

  public static void injectViewFormatHelper(OrdersFragment instance,
      ViewFormatHelper viewFormatHelper) {
    instance.viewFormatHelper = viewFormatHelper;
  }
}
