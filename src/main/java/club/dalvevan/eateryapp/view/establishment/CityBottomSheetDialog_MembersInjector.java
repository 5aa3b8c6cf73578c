/*
 * Sets two fields on a CityBottomSheetDialog, the view model factory and then the app context,
 * from providers stored at construction. Unlike the fragment injectors, no DaggerFragment
 * android-injector step runs here, and only these two fields are touched.
 */
package club.dalvevan.eateryapp.view.establishment;

import android.content.Context;

import club.dalvevan.eateryapp.viewmodel.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CityBottomSheetDialog_MembersInjector implements MembersInjector<CityBottomSheetDialog> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<Context> appContextProvider;

  public CityBottomSheetDialog_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<Context> appContextProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.appContextProvider = appContextProvider;
  }

  public static MembersInjector<CityBottomSheetDialog> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<Context> appContextProvider) {
    return new CityBottomSheetDialog_MembersInjector(viewModelFactoryProvider, appContextProvider);
  }

  /**
   * Each call fetches fresh values from both providers and overwrites the fields, so repeated
   * injection replaces the earlier values.
   */
  @Override
  public void injectMembers(CityBottomSheetDialog instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAppContext(instance, appContextProvider.get());
  }

  public static void injectViewModelFactory(CityBottomSheetDialog instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAppContext(CityBottomSheetDialog instance, Context appContext) {
    // Direct assignment without a null check; the appContext field must be visible to this
    // same-package class.
    instance.appContext = appContext;
  }
}
