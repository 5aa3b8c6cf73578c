/*
 * Fills the injectable fields of an EstablishmentsDeliveryFragment from seven javax.inject
 * providers held since construction. Each injectMembers call pulls one value from every provider
 * and writes it into the fragment. The android injector, application context, view model factory
 * and format helper go first, through the static helpers of the DaggerFragment, ContextFragment
 * and FragmentWithBasket injectors. The glide, error handler and dialog helper fields follow,
 * through this class's own static setters. Those setters assign the fields directly, so the
 * fragment's fields must stay visible to this package.
 */
package club.dalvevan.eateryapp.view.delivery.establishments;

import android.content.Context;

import club.dalvevan.eateryapp.usecases.ErrorHandler;
import club.dalvevan.eateryapp.utils.ViewFormatHelper;
import club.dalvevan.eateryapp.view.TemplateBeautyDialogHelper;
import club.dalvevan.eateryapp.view.delivery.FragmentWithBasket_MembersInjector;
import club.dalvevan.eateryapp.view.fragments.ContextFragment_MembersInjector;
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory;

import com.bumptech.glide.RequestManager;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class EstablishmentsDeliveryFragment_MembersInjector implements MembersInjector<EstablishmentsDeliveryFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<ViewFormatHelper> formatHelperProvider;

  private final Provider<RequestManager> glideProvider;

  private final Provider<ErrorHandler> errorHandlerProvider;

  private final Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider;

  /**
   * Only stores the providers and calls none of them, so nothing is resolved until injectMembers
   * runs. A provider that cannot supply its value fails at injection time, not here.
   */
  public EstablishmentsDeliveryFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Context> appContextProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<ViewFormatHelper> formatHelperProvider, Provider<RequestManager> glideProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.appContextProvider = appContextProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.formatHelperProvider = formatHelperProvider;
    this.glideProvider = glideProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.templateBeautyDialogHelperProvider = templateBeautyDialogHelperProvider;
  }

  /**
   * Static factory taking the same parameters in the same order as the constructor; callers get
   * back the MembersInjector interface rather than this concrete class.
   */
  public static MembersInjector<EstablishmentsDeliveryFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Context> appContextProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<ViewFormatHelper> formatHelperProvider, Provider<RequestManager> glideProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider) {
    return new EstablishmentsDeliveryFragment_MembersInjector(androidInjectorProvider, appContextProvider, viewModelFactoryProvider, formatHelperProvider, glideProvider, errorHandlerProvider, templateBeautyDialogHelperProvider);
  }

  @Override
  public void injectMembers(EstablishmentsDeliveryFragment instance) {
    // Runs first, so the dagger-android injector is set before any app-level field. Each get()
    // here and below is a separate request, so the fragment receives whatever the provider's
    // binding hands out on that call.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    ContextFragment_MembersInjector.injectAppContext(instance, appContextProvider.get());
    FragmentWithBasket_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    FragmentWithBasket_MembersInjector.injectFormatHelper(instance, formatHelperProvider.get());
    // This class sets only these three fields itself; the four before go through other injectors'
    // static helpers.
    injectGlide(instance, glideProvider.get());
    injectErrorHandler(instance, errorHandlerProvider.get());
    injectTemplateBeautyDialogHelper(instance, templateBeautyDialogHelperProvider.get());
  }

  /**
   * A plain field write with no null check: passing null leaves glide null, and a second call
   * replaces the earlier value.
   */
  public static void injectGlide(EstablishmentsDeliveryFragment instance, RequestManager glide) {
    instance.glide = glide;
  }

  public static void injectErrorHandler(EstablishmentsDeliveryFragment instance,
      ErrorHandler errorHandler) {
    instance.errorHandler = errorHandler;
  }

  public static void injectTemplateBeautyDialogHelper(
      EstablishmentsDeliveryFragment instance,
      TemplateBeautyDialogHelper templateBeautyDialogHelper) {
    instance.templateBeautyDialogHelper = templateBeautyDialogHelper;
  }
}
