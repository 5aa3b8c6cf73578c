/*
 * Fills an OrderDetailsFragment's dependency fields from five providers kept by one injector
 * object. The constructor only stores the providers. Each injectMembers call asks every provider
 * for a value and writes it straight into the fragment. The android injector goes first, through
 * the DaggerFragment setter, then the app context, view model factory, view format helper and
 * phone manager. Each per-field setter is a public static method that only assigns, so it can be
 * called on its own without an injector instance.
 */
package club.dalvevan.eateryapp.view.delivery.orders;

import android.content.Context;

import club.dalvevan.eateryapp.usecases.PhoneManager;
import club.dalvevan.eateryapp.utils.ViewFormatHelper;
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class OrderDetailsFragment_MembersInjector implements MembersInjector<OrderDetailsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<ViewFormatHelper> viewFormatHelperProvider;

  private final Provider<PhoneManager> phoneManagerProvider;

  /**
   * No provider is called here; values are fetched only when injectMembers runs, so a provider
   * whose value is not ready yet can still be passed in.
   */
  public OrderDetailsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Context> appContextProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<ViewFormatHelper> viewFormatHelperProvider,
      Provider<PhoneManager> phoneManagerProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.appContextProvider = appContextProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.viewFormatHelperProvider = viewFormatHelperProvider;
    this.phoneManagerProvider = phoneManagerProvider;
  }

  /**
   * Returns the same injector as the constructor, typed as the MembersInjector interface;
   * arguments must be given in the constructor's order.
   */
  public static MembersInjector<OrderDetailsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Context> appContextProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<ViewFormatHelper> viewFormatHelperProvider,
      Provider<PhoneManager> phoneManagerProvider) {
    return new OrderDetailsFragment_MembersInjector(androidInjectorProvider, appContextProvider,
        viewModelFactoryProvider, viewFormatHelperProvider, phoneManagerProvider);
  }

  @Override
  public void injectMembers(OrderDetailsFragment instance) {
    // The androidInjector field is set by DaggerFragment_MembersInjector's setter, not by one in
    // this class, and it is written before the fragment's own fields. If any get() throws, fields
    // written earlier stay set and later ones stay unset.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectAppContext(instance, appContextProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectViewFormatHelper(instance, viewFormatHelperProvider.get());
    injectPhoneManager(instance, phoneManagerProvider.get());
  }

  /**
   * Plain assignment with no null check: a provider returning null leaves the field null.
   * Assigning directly means appContext cannot be private in OrderDetailsFragment, which shares
   * this package.
   */
  public static void injectAppContext(OrderDetailsFragment instance, Context appContext) {
    instance.appContext = appContext;
  }

  public static void injectViewModelFactory(OrderDetailsFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectViewFormatHelper(OrderDetailsFragment instance,
      ViewFormatHelper viewFormatHelper) {
    instance.viewFormatHelper = viewFormatHelper;
  }

  public static void injectPhoneManager(OrderDetailsFragment instance,
      PhoneManager phoneManager) {
    // Last field written by injectMembers, so it is set only if every earlier provider returned
    // without throwing.
    instance.phoneManager = phoneManager;
  }
}
