/*
 * Fills the injectable fields of a DeliveryDestinationFragment from eight providers. Five
 * map-related values are written through MapFragment_MembersInjector's static setters, which take
 * a MapFragment, so the language requires DeliveryDestinationFragment to be assignable to
 * MapFragment. Those fields are therefore filled exactly as they would be for a plain MapFragment.
 * This class's own setter handles only the transition helper, last in the sequence. Each
 * injectMembers call draws one value from every provider, in the order of the constructor's
 * parameters.
 */
package club.dalvevan.eateryapp.view.delivery.map;

import android.content.Context;

import club.dalvevan.eateryapp.config.pojos.general.GeneralConfig;
import club.dalvevan.eateryapp.usecases.ErrorHandler;
import club.dalvevan.eateryapp.usecases.TransitionHelper;
import club.dalvevan.eateryapp.usecases.library.base.usecases.LocationManager;
import club.dalvevan.eateryapp.view.TemplateBeautyDialogHelper;
import club.dalvevan.eateryapp.view.fragments.ContextFragment_MembersInjector;
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class DeliveryDestinationFragment_MembersInjector implements MembersInjector<DeliveryDestinationFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<ErrorHandler> errorHandlerProvider;

  private final Provider<LocationManager> locationManagerProvider;

  private final Provider<GeneralConfig> generalConfigProvider;

  private final Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider;

  private final Provider<TransitionHelper> transitionHelperProvider;

  /**
   * Keeps the eight providers for reuse across any number of injectMembers calls; the order here
   * matches the order in which injectMembers calls them.
   */
  public DeliveryDestinationFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Context> appContextProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<GeneralConfig> generalConfigProvider,
      Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider,
      Provider<TransitionHelper> transitionHelperProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.appContextProvider = appContextProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.generalConfigProvider = generalConfigProvider;
    this.templateBeautyDialogHelperProvider = templateBeautyDialogHelperProvider;
    this.transitionHelperProvider = transitionHelperProvider;
  }

  public static MembersInjector<DeliveryDestinationFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Context> appContextProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<GeneralConfig> generalConfigProvider,
      Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider,
      Provider<TransitionHelper> transitionHelperProvider) {
    return new DeliveryDestinationFragment_MembersInjector(androidInjectorProvider, appContextProvider, viewModelFactoryProvider, errorHandlerProvider, locationManagerProvider, generalConfigProvider, templateBeautyDialogHelperProvider, transitionHelperProvider);
  }

  @Override
  public void injectMembers(DeliveryDestinationFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    ContextFragment_MembersInjector.injectAppContext(instance, appContextProvider.get());
    // These five lines reuse MapFragment_MembersInjector's setters, so they write MapFragment's
    // fields. The first seven providers here have the same types, in the same order, as that
    // injector's seven.
    MapFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    MapFragment_MembersInjector.injectErrorHandler(instance, errorHandlerProvider.get());
    MapFragment_MembersInjector.injectLocationManager(instance, locationManagerProvider.get());
    MapFragment_MembersInjector.injectGeneralConfig(instance, generalConfigProvider.get());
    MapFragment_MembersInjector.injectTemplateBeautyDialogHelper(instance, templateBeautyDialogHelperProvider.get());
    // Set last, so by the time this line runs every other injected field on the fragment already
    // holds its value.
    injectTransitionHelper(instance, transitionHelperProvider.get());
  }

  /**
   * Assigns a field of DeliveryDestinationFragment, which shares this package, directly; making
   * that field private would stop this line from compiling.
   */
  public static void injectTransitionHelper(DeliveryDestinationFragment instance,
      TransitionHelper transitionHelper) {
    instance.transitionHelper = transitionHelper;
  }
}
