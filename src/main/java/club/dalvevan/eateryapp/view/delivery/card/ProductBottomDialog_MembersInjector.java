/*
 * Fills the four injectable fields of a ProductBottomDialog from javax.inject Providers. The
 * injector keeps one provider per dependency. Each injectMembers call asks every provider for a
 * value and stores it through a static setter that writes the dialog's field directly. The static
 * setters can also be called on their own to set a single field without building an injector.
 */
package club.dalvevan.eateryapp.view.delivery.card;

import android.content.Context;

import club.dalvevan.eateryapp.utils.ViewFormatHelper;
import club.dalvevan.eateryapp.view.TemplateBeautyDialogHelper;
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProductBottomDialog_MembersInjector implements MembersInjector<ProductBottomDialog> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider;

  private final Provider<ViewFormatHelper> formatHelperProvider;

  public ProductBottomDialog_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<Context> appContextProvider,
      Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider,
      Provider<ViewFormatHelper> formatHelperProvider) {
    // The providers are only stored here, and none is called until injectMembers runs, so creating
    // the injector resolves no dependency.
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.appContextProvider = appContextProvider;
    this.templateBeautyDialogHelperProvider = templateBeautyDialogHelperProvider;
    this.formatHelperProvider = formatHelperProvider;
  }

  /**
   * Each of the four parameters has a distinct type, so passing the providers in the wrong order
   * fails to compile rather than wiring the wrong field.
   */
  public static MembersInjector<ProductBottomDialog> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<Context> appContextProvider,
      Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider,
      Provider<ViewFormatHelper> formatHelperProvider) {
    return new ProductBottomDialog_MembersInjector(
        viewModelFactoryProvider,
        appContextProvider,
        templateBeautyDialogHelperProvider,
        formatHelperProvider);
  }

  @Override
  public void injectMembers(ProductBottomDialog instance) {
    // Every get() runs again on each injectMembers call. Whether the same object or a new one
    // comes back depends on the binding's scope, not on this class. The values are stored as
    // returned, in this order.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAppContext(instance, appContextProvider.get());
    injectTemplateBeautyDialogHelper(instance, templateBeautyDialogHelperProvider.get());
    injectFormatHelper(instance, formatHelperProvider.get());
  }

  public static void injectViewModelFactory(
      ProductBottomDialog instance, ViewModelFactory viewModelFactory) {
    // The setter assigns the field directly, so the field must be visible from this package and
    // not private.
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAppContext(ProductBottomDialog instance, Context appContext) {
    instance.appContext = appContext;
  }

  public static void injectTemplateBeautyDialogHelper(
      ProductBottomDialog instance, TemplateBeautyDialogHelper templateBeautyDialogHelper) {
    instance.templateBeautyDialogHelper = templateBeautyDialogHelper;
  }

  public static void injectFormatHelper(ProductBottomDialog instance, ViewFormatHelper formatHelper) {
    instance.formatHelper = formatHelper;
  }
}
