/*
 * Supplies an EstablishmentsFragment with seven dependencies from providers kept on the injector.
 * No provider is called at construction. injectMembers sets the android injector first through the
 * DaggerFragment setter, then the app context, view model factory, Glide RequestManager, phone
 * manager, error handler and location manager. get() is called once per provider on each call. The
 * public static setters each write a single field with no checks and can be called without an
 * injector.
 */
package club.dalvevan.eateryapp.view.establishment;

import android.content.Context;

import club.dalvevan.eateryapp.usecases.ErrorHandler;
import club.dalvevan.eateryapp.usecases.PhoneManager;
import club.dalvevan.eateryapp.usecases.library.base.usecases.LocationManager;
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory;

import com.bumptech.glide.RequestManager;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class EstablishmentsFragment_MembersInjector implements MembersInjector<EstablishmentsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<RequestManager> glideProvider;

  private final Provider<PhoneManager> phoneManagerProvider;

  private final Provider<ErrorHandler> errorHandlerProvider;

  private final Provider<LocationManager> locationManagerProvider;

  /**
   * Only stores the seven providers; the argument order must match the one create and any direct
   * caller use.
   */
  public EstablishmentsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Context> appContextProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<RequestManager> glideProvider,
      Provider<PhoneManager> phoneManagerProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<LocationManager> locationManagerProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.appContextProvider = appContextProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.glideProvider = glideProvider;
    this.phoneManagerProvider = phoneManagerProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.locationManagerProvider = locationManagerProvider;
  }

  /**
   * Returns a new injector built from the same arguments, typed as
   * MembersInjector<EstablishmentsFragment>.
   */
  public static MembersInjector<EstablishmentsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Context> appContextProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<RequestManager> glideProvider,
      Provider<PhoneManager> phoneManagerProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<LocationManager> locationManagerProvider) {
    return new EstablishmentsFragment_MembersInjector(androidInjectorProvider, appContextProvider,
        viewModelFactoryProvider, glideProvider, phoneManagerProvider, errorHandlerProvider,
        locationManagerProvider);
  }

  @Override
  public void injectMembers(EstablishmentsFragment instance) {
    // Runs before the fragment's own fields; a throwing get() at any step stops the sequence,
    // leaving the earlier assignments in place.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectAppContext(instance, appContextProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectGlide(instance, glideProvider.get());
    injectPhoneManager(instance, phoneManagerProvider.get());
    // The error handler is fetched after the phone manager and before the location manager;
    // reordering these lines changes which fields are set if a provider throws.
    injectErrorHandler(instance, errorHandlerProvider.get());
    injectLocationManager(instance, locationManagerProvider.get());
  }

  public static void injectAppContext(EstablishmentsFragment instance, Context appContext) {
    instance.appContext = appContext;
  }

  public static void injectViewModelFactory(EstablishmentsFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * Stores the Glide RequestManager in the field named glide, with no null check.
   */
  public static void injectGlide(EstablishmentsFragment instance, RequestManager glide) {
    instance.glide = glide;
  }

  public static void injectPhoneManager(EstablishmentsFragment instance,
      PhoneManager phoneManager) {
    instance.phoneManager = phoneManager;
  }

  public static void injectErrorHandler(EstablishmentsFragment instance,
      ErrorHandler errorHandler) {
    // Direct write, so errorHandler cannot be private in EstablishmentsFragment; injecting twice
    // replaces the first handler with the provider's next value.
    instance.errorHandler = errorHandler;
  }

  public static void injectLocationManager(EstablishmentsFragment instance,
      LocationManager locationManager) {
    // Final assignment of injectMembers; the field stays unset if any earlier provider throws.
    instance.locationManager = locationManager;
  }
}
