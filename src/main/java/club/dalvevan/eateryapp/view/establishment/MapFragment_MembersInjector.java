/*
 * Sets up a MapFragment with three dependencies taken from providers stored at construction.
 * injectMembers first sets the android injector through the DaggerFragment setter, then the view
 * model factory, then the app context. It fetches one value from each provider per call. The two
 * static setters only assign fields.
 */
package club.dalvevan.eateryapp.view.establishment;

import android.content.Context;

import club.dalvevan.eateryapp.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class MapFragment_MembersInjector implements MembersInjector<MapFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<Context> appContextProvider;

  /**
   * Stores providers without calling them; values are fetched only when injectMembers runs.
   */
  public MapFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<Context> appContextProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.appContextProvider = appContextProvider;
  }

  public static MembersInjector<MapFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<Context> appContextProvider) {
    return new MapFragment_MembersInjector(androidInjectorProvider, viewModelFactoryProvider, appContextProvider);
  }

  @Override
  public void injectMembers(MapFragment instance) {
    // Every call fetches fresh values from all three providers, so re-injecting overwrites the
    // fields with whatever the providers return then.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAppContext(instance, appContextProvider.get());
  }

  public static void injectViewModelFactory(MapFragment instance,
      ViewModelFactory viewModelFactory) {
    // Direct assignment without a null check, so the field cannot be private in MapFragment.
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAppContext(MapFragment instance, Context appContext) {
    instance.appContext = appContext;
  }
}
