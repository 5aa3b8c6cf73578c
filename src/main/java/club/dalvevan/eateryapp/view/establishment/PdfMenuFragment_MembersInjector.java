/*
 * Gives a PdfMenuFragment its four dependencies from stored providers. injectMembers sets the
 * android injector through the DaggerFragment setter, then the app context, error handler and view
 * model factory. The app context is written by ContextFragment_MembersInjector's static setter, so
 * this class declares only the two setters for PdfMenuFragment's own fields. Each provider's get()
 * is called once per injection.
 */
package club.dalvevan.eateryapp.view.establishment;

import android.content.Context;

import club.dalvevan.eateryapp.usecases.ErrorHandler;
import club.dalvevan.eateryapp.view.fragments.ContextFragment_MembersInjector;
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class PdfMenuFragment_MembersInjector implements MembersInjector<PdfMenuFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<ErrorHandler> errorHandlerProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Keeps the providers for later use; none is called here.
   */
  public PdfMenuFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Context> appContextProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.appContextProvider = appContextProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Builds an injector from the same four providers and returns it through the MembersInjector
   * interface.
   */
  public static MembersInjector<PdfMenuFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Context> appContextProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new PdfMenuFragment_MembersInjector(androidInjectorProvider, appContextProvider,
        errorHandlerProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(PdfMenuFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    // appContext has no setter in this class; ContextFragment_MembersInjector's public static
    // setter accepts this fragment and performs the assignment.
    ContextFragment_MembersInjector.injectAppContext(instance, appContextProvider.get());
    injectErrorHandler(instance, errorHandlerProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectErrorHandler(PdfMenuFragment instance,
      ErrorHandler errorHandler) {
    // Direct write with no null check, so errorHandler must be visible to this same-package class.
    instance.errorHandler = errorHandler;
  }

  public static void injectViewModelFactory(PdfMenuFragment instance,
      ViewModelFactory viewModelFactory) {
    // Last step of injectMembers; it runs only if the three earlier providers returned without
    // throwing.
    instance.viewModelFactory = viewModelFactory;
  }
}
