/*
 * Injects ten dependencies into a CatalogFragment, covering inherited fields as well as its own.
 * The constructor only records one Provider per dependency. Each injectMembers call takes a value
 * from every provider and hands it to a setter. The Android injector goes through DaggerFragment's
 * injector, the app context through ContextFragment's, and the view-model factory and format
 * helper through FragmentWithBasket's. The remaining six go through static setters in this class.
 * The providers are the only state kept between calls.
 */
package club.dalvevan.eateryapp.view.delivery.catalog;

import android.content.Context;

import club.dalvevan.eateryapp.delivery.managers.BasketManager;
import club.dalvevan.eateryapp.delivery.managers.CategoryManager;
import club.dalvevan.eateryapp.usecases.ErrorHandler;
import club.dalvevan.eateryapp.usecases.library.base.usecases.LocationManager;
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

public final class CatalogFragment_MembersInjector implements MembersInjector<CatalogFragment> {
  /**
   * Feeds the androidInjector field, which is set through DaggerFragment's own injector rather
   * than a setter here.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<ViewFormatHelper> formatHelperProvider;

  /**
   * Supplies the Glide RequestManager that ends up in the fragment's glide field.
   */
  private final Provider<RequestManager> glideProvider;

  private final Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider;

  private final Provider<ErrorHandler> errorHandlerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<CategoryManager> categoryManagerProvider;

  private final Provider<LocationManager> locationManagerProvider;

  public CatalogFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Context> appContextProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<ViewFormatHelper> formatHelperProvider,
      Provider<RequestManager> glideProvider,
      Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<BasketManager> basketManagerProvider,
      Provider<CategoryManager> categoryManagerProvider,
      Provider<LocationManager> locationManagerProvider) {
    // The providers are kept and not called, so building the injector resolves nothing. The
    // parameter order must match what create passes in.
    this.androidInjectorProvider = androidInjectorProvider;
    this.appContextProvider = appContextProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.formatHelperProvider = formatHelperProvider;
    this.glideProvider = glideProvider;
    this.templateBeautyDialogHelperProvider = templateBeautyDialogHelperProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.categoryManagerProvider = categoryManagerProvider;
    this.locationManagerProvider = locationManagerProvider;
  }

  /**
   * All ten parameters have distinct types, so a mixed-up argument order fails to compile instead
   * of injecting the wrong object.
   */
  public static MembersInjector<CatalogFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Context> appContextProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<ViewFormatHelper> formatHelperProvider,
      Provider<RequestManager> glideProvider,
      Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<BasketManager> basketManagerProvider,
      Provider<CategoryManager> categoryManagerProvider,
      Provider<LocationManager> locationManagerProvider) {
    return new CatalogFragment_MembersInjector(
        androidInjectorProvider,
        appContextProvider,
        viewModelFactoryProvider,
        formatHelperProvider,
        glideProvider,
        templateBeautyDialogHelperProvider,
        errorHandlerProvider,
        basketManagerProvider,
        categoryManagerProvider,
        locationManagerProvider);
  }

  @Override
  public void injectMembers(CatalogFragment instance) {
    // The first four values go through other classes' injectors because those setters take the
    // supertypes, so CatalogFragment must remain a subtype of each. Inherited fields are filled
    // before the fragment's own.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    ContextFragment_MembersInjector.injectAppContext(instance, appContextProvider.get());
    // FragmentWithBasket's setters are reused for the view-model factory and the format helper.
    // Renaming or retyping those fields there changes what this call needs.
    FragmentWithBasket_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    FragmentWithBasket_MembersInjector.injectFormatHelper(instance, formatHelperProvider.get());
    // From here on, each value goes through a static setter declared in this class, one for each
    // CatalogFragment field it fills.
    injectGlide(instance, glideProvider.get());
    injectTemplateBeautyDialogHelper(instance, templateBeautyDialogHelperProvider.get());
    injectErrorHandler(instance, errorHandlerProvider.get());
    injectBasketManager(instance, basketManagerProvider.get());
    injectCategoryManager(instance, categoryManagerProvider.get());
    injectLocationManager(instance, locationManagerProvider.get());
  }

  /**
   * Like the other static setters, this assigns directly. It can be called alone to replace one
   * dependency without running injectMembers.
   */
  public static void injectGlide(CatalogFragment instance, RequestManager glide) {
    instance.glide = glide;
  }

  public static void injectTemplateBeautyDialogHelper(CatalogFragment instance,
      TemplateBeautyDialogHelper templateBeautyDialogHelper) {
    instance.templateBeautyDialogHelper = templateBeautyDialogHelper;
  }

  public static void injectErrorHandler(CatalogFragment instance, ErrorHandler errorHandler) {
    instance.errorHandler = errorHandler;
  }

  public static void injectBasketManager(CatalogFragment instance, BasketManager basketManager) {
    instance.basketManager = basketManager;
  }

  public static void injectCategoryManager(CatalogFragment instance,
      CategoryManager categoryManager) {
    instance.categoryManager = categoryManager;
  }

  public static void injectLocationManager(CatalogFragment instance,
      LocationManager locationManager) {
    instance.locationManager = locationManager;
  }
}
