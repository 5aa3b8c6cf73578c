/*
 * Populates a PaymentFragment with four dependencies drawn from providers stored at construction.
 * When injectMembers runs, it first sets the android injector through the DaggerFragment setter.
 * It then sets the app context, the dialog helper and the view model factory, calling get() once
 * on each provider per call. The static setters only assign and can be used one at a time without
 * an injector.
 */
package club.dalvevan.eateryapp.view.delivery.payment;

import android.content.Context;

import club.dalvevan.eateryapp.view.TemplateBeautyDialogHelper;
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class PaymentFragment_MembersInjector implements MembersInjector<PaymentFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Stores the four providers without calling them; nothing is fetched until injectMembers.
   */
  public PaymentFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Context> appContextProvider,
      Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.appContextProvider = appContextProvider;
    this.templateBeautyDialogHelperProvider = templateBeautyDialogHelperProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Same object as calling the constructor, exposed through the MembersInjector interface.
   */
  public static MembersInjector<PaymentFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Context> appContextProvider,
      Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new PaymentFragment_MembersInjector(androidInjectorProvider, appContextProvider,
        templateBeautyDialogHelperProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(PaymentFragment instance) {
    // The DaggerFragment step runs first; if a later get() throws, the fields already set keep
    // their values and the rest stay unset.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectAppContext(instance, appContextProvider.get());
    injectTemplateBeautyDialogHelper(instance, templateBeautyDialogHelperProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectAppContext(PaymentFragment instance, Context appContext) {
    instance.appContext = appContext;
  }

  public static void injectTemplateBeautyDialogHelper(PaymentFragment instance,
      TemplateBeautyDialogHelper templateBeautyDialogHelper) {
    // Assigns the helper directly with no null check, so templateBeautyDialogHelper cannot be
    // private in PaymentFragment.
    instance.templateBeautyDialogHelper = templateBeautyDialogHelper;
  }

  public static void injectViewModelFactory(PaymentFragment instance,
      ViewModelFactory viewModelFactory) {
    // Written last, after the dialog helper, matching the order in injectMembers.
    instance.viewModelFactory = viewModelFactory;
  }
}
