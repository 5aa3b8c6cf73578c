/*
 * Fills the injectable fields of a MapFragment from seven providers. injectMembers first sets the
 * android injector and application context through the DaggerFragment and ContextFragment
 * injectors. It then writes the five map-related fields with this class's public static setters.
 * DeliveryDestinationFragment_MembersInjector calls those same setters too, so they serve any
 * object that can be passed as a MapFragment, not only instances injected through this class.
 */
package club.dalvevan.eateryapp.view.delivery.map;

import android.content.Context;

import club.dalvevan.eateryapp.config.pojos.general.GeneralConfig;
import club.dalvevan.eateryapp.usecases.ErrorHandler;
import club.dalvevan.eateryapp.usecases.library.base.usecases.LocationManager;
import club.dalvevan.eateryapp.view.TemplateBeautyDialogHelper;
import club.dalvevan.eateryapp.view.fragments.ContextFragment_MembersInjector;
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class MapFragment_MembersInjector implements MembersInjector<MapFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<ErrorHandler> errorHandlerProvider;

  private final Provider<LocationManager> locationManagerProvider;

  private final Provider<GeneralConfig> generalConfigProvider;

  private final Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider;

  /**
   * Only stores the providers; no value is requested until injectMembers runs, and the same
   * providers are reused on every later call.
   */
  public MapFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Context> appContextProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<GeneralConfig> generalConfigProvider,
      Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.appContextProvider = appContextProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.generalConfigProvider = generalConfigProvider;
    this.templateBeautyDialogHelperProvider = templateBeautyDialogHelperProvider;
  }

  /**
   * Static factory with the constructor's parameter order; callers receive the MembersInjector
   * interface.
   */
  public static MembersInjector<MapFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Context> appContextProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<GeneralConfig> generalConfigProvider,
      Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider) {
    return new MapFragment_MembersInjector(androidInjectorProvider, appContextProvider, viewModelFactoryProvider, errorHandlerProvider, locationManagerProvider, generalConfigProvider, templateBeautyDialogHelperProvider);
  }

  @Override
  public void injectMembers(MapFragment instance) {
    // The dagger-android field goes first and the context second, then this class's own fields in
    // constructor order. None of these setters reads another field, so each assignment is
    // independent of the ones before it.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    ContextFragment_MembersInjector.injectAppContext(instance, appContextProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectErrorHandler(instance, errorHandlerProvider.get());
    injectLocationManager(instance, locationManagerProvider.get());
    injectGeneralConfig(instance, generalConfigProvider.get());
    injectTemplateBeautyDialogHelper(instance, templateBeautyDialogHelperProvider.get());
  }

  /**
   * Public and static so another injector, such as the delivery destination one, can fill this
   * field on its own instances without holding an instance of this class.
   */
  public static void injectViewModelFactory(MapFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectErrorHandler(MapFragment instance, ErrorHandler errorHandler) {
    instance.errorHandler = errorHandler;
  }

  /**
   * Like the other setters, this makes no check: a null locationManager is stored as is, and a
   * second call overwrites the first.
   */
  public static void injectLocationManager(MapFragment instance,
      LocationManager locationManager) {
    instance.locationManager = locationManager;
  }

  public static void injectGeneralConfig(MapFragment instance, GeneralConfig generalConfig) {
    instance.generalConfig = generalConfig;
  }

  public static void injectTemplateBeautyDialogHelper(MapFragment instance,
      TemplateBeautyDialogHelper templateBeautyDialogHelper) {
    instance.templateBeautyDialogHelper = templateBeautyDialogHelper;
  }
}
