/*
 * Populates eight fields of a CheckoutFragment from javax.inject Providers. The constructor only
 * records the providers. Each injectMembers call then takes one value from every provider and
 * stores it. Only the Android injector is set through DaggerFragment's injector. The other seven,
 * including the app context, go through static setters declared here, which assign the fragment's
 * fields directly.
 */
package club.dalvevan.eateryapp.view.delivery.checkout;

import android.content.Context;

import club.dalvevan.eateryapp.config.ConfigHelper;
import club.dalvevan.eateryapp.config.pojos.general.GeneralConfig;
import club.dalvevan.eateryapp.usecases.ErrorHandler;
import club.dalvevan.eateryapp.utils.ViewFormatHelper;
import club.dalvevan.eateryapp.view.TemplateBeautyDialogHelper;
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class CheckoutFragment_MembersInjector implements MembersInjector<CheckoutFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider;

  private final Provider<ErrorHandler> errorHandlerProvider;

  private final Provider<ConfigHelper> configHelperProvider;

  /**
   * The general config is injected as a value of its own. The fragment holds whatever this
   * provider returned at injection time.
   */
  private final Provider<GeneralConfig> generalConfigProvider;

  private final Provider<ViewFormatHelper> formatHelperProvider;

  public CheckoutFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Context> appContextProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<ConfigHelper> configHelperProvider,
      Provider<GeneralConfig> generalConfigProvider,
      Provider<ViewFormatHelper> formatHelperProvider) {
    // Storing the providers calls none of them, so no configuration or helper is created until
    // injectMembers.
    this.androidInjectorProvider = androidInjectorProvider;
    this.appContextProvider = appContextProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.templateBeautyDialogHelperProvider = templateBeautyDialogHelperProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.configHelperProvider = configHelperProvider;
    this.generalConfigProvider = generalConfigProvider;
    this.formatHelperProvider = formatHelperProvider;
  }

  /**
   * Every parameter type differs, so swapping two arguments is a compile error rather than a
   * silent miswiring.
   */
  public static MembersInjector<CheckoutFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Context> appContextProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<ConfigHelper> configHelperProvider,
      Provider<GeneralConfig> generalConfigProvider,
      Provider<ViewFormatHelper> formatHelperProvider) {
    return new CheckoutFragment_MembersInjector(
        androidInjectorProvider,
        appContextProvider,
        viewModelFactoryProvider,
        templateBeautyDialogHelperProvider,
        errorHandlerProvider,
        configHelperProvider,
        generalConfigProvider,
        formatHelperProvider);
  }

  @Override
  public void injectMembers(CheckoutFragment instance) {
    // Only this line uses another class's injector. Unlike CatalogFragment, the app context below
    // is set through this class's own injectAppContext.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectAppContext(instance, appContextProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectTemplateBeautyDialogHelper(instance, templateBeautyDialogHelperProvider.get());
    injectErrorHandler(instance, errorHandlerProvider.get());
    // ConfigHelper and GeneralConfig come from separate get() calls in this order, and nothing
    // here ties the two values to each other.
    injectConfigHelper(instance, configHelperProvider.get());
    injectGeneralConfig(instance, generalConfigProvider.get());
    // The format helper is set last, so it is the final field filled before injectMembers returns.
    injectFormatHelper(instance, formatHelperProvider.get());
  }

  public static void injectAppContext(CheckoutFragment instance, Context appContext) {
    instance.appContext = appContext;
  }

  public static void injectViewModelFactory(CheckoutFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectTemplateBeautyDialogHelper(CheckoutFragment instance,
      TemplateBeautyDialogHelper templateBeautyDialogHelper) {
    instance.templateBeautyDialogHelper = templateBeautyDialogHelper;
  }

  public static void injectErrorHandler(CheckoutFragment instance, ErrorHandler errorHandler) {
    instance.errorHandler = errorHandler;
  }

  public static void injectConfigHelper(CheckoutFragment instance, ConfigHelper configHelper) {
    instance.configHelper = configHelper;
  }

  /**
   * A direct field write, which needs generalConfig to be reachable from this package. Calling it
   * after injectMembers replaces the injected value.
   */
  public static void injectGeneralConfig(CheckoutFragment instance, GeneralConfig generalConfig) {
    instance.generalConfig = generalConfig;
  }

  public static void injectFormatHelper(CheckoutFragment instance, ViewFormatHelper formatHelper) {
    instance.formatHelper = formatHelper;
  }
}
