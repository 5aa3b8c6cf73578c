/*
 * Fills the three injectable fields of a SearchBottomSheetDialog: its view model factory, its
 * error handler and its application context. Unlike the fragment injectors in this package, it
 * calls no other injector's helpers. Its own static setters write every field it fills, each as a
 * plain assignment.
 */
package club.dalvevan.eateryapp.view.delivery.map;

import android.content.Context;

import club.dalvevan.eateryapp.usecases.ErrorHandler;
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchBottomSheetDialog_MembersInjector implements MembersInjector<SearchBottomSheetDialog> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<ErrorHandler> errorHandlerProvider;

  private final Provider<Context> appContextProvider;

  /**
   * Stores the providers; injectMembers later requests one value from each, in this parameter
   * order.
   */
  public SearchBottomSheetDialog_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<ErrorHandler> errorHandlerProvider, Provider<Context> appContextProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.appContextProvider = appContextProvider;
  }

  public static MembersInjector<SearchBottomSheetDialog> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<ErrorHandler> errorHandlerProvider, Provider<Context> appContextProvider) {
    return new SearchBottomSheetDialog_MembersInjector(viewModelFactoryProvider, errorHandlerProvider, appContextProvider);
  }

  @Override
  public void injectMembers(SearchBottomSheetDialog instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectErrorHandler(instance, errorHandlerProvider.get());
    injectAppContext(instance, appContextProvider.get());
  }

  public static void injectViewModelFactory(SearchBottomSheetDialog instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectErrorHandler(SearchBottomSheetDialog instance,
      ErrorHandler errorHandler) {
    instance.errorHandler = errorHandler;
  }

  /**
   * The context is assigned last; no setter here reads another field, so reordering the three
   * calls would not change the result.
   */
  public static void injectAppContext(SearchBottomSheetDialog instance, Context appContext) {
    instance.appContext = appContext;
  }
}
