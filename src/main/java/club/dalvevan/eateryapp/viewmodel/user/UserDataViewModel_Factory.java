/*
 * Assembles UserDataViewModel objects for Dagger from four providers: a user-data remote
 * interactor, a user remote data source, a login shared-preference helper and a profile config
 * helper. Each get() resolves all four once, in that order, and passes them by position to
 * newInstance, which calls the view model constructor. The factory keeps only its final provider
 * fields and holds no reference to the view models it returns.
 */
package club.dalvevan.eateryapp.viewmodel.user;

import club.dalvevan.eateryapp.config.profile.ProfileConfigHelper;
import club.dalvevan.eateryapp.model.datasources.UserRemoteDataSource;
import club.dalvevan.eateryapp.model.repository.UserDataRemoteInteractor;
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserDataViewModel_Factory implements Factory<UserDataViewModel> {
  private final Provider<UserDataRemoteInteractor> userDataRemoteInteractorProvider;

  private final Provider<UserRemoteDataSource> userRemoteDataSourceProvider;

  private final Provider<LoginSharedPrefHelper> loginSharedPrefHelperProvider;

  private final Provider<ProfileConfigHelper> profileConfigHelperProvider;

  /**
   * Keeps providers rather than values, so nothing is resolved until get(). A null provider is not
   * rejected here and only fails when get() dereferences it.
   */
  public UserDataViewModel_Factory(
      Provider<UserDataRemoteInteractor> userDataRemoteInteractorProvider,
      Provider<UserRemoteDataSource> userRemoteDataSourceProvider,
      Provider<LoginSharedPrefHelper> loginSharedPrefHelperProvider,
      Provider<ProfileConfigHelper> profileConfigHelperProvider) {
    this.userDataRemoteInteractorProvider = userDataRemoteInteractorProvider;
    this.userRemoteDataSourceProvider = userRemoteDataSourceProvider;
    this.loginSharedPrefHelperProvider = loginSharedPrefHelperProvider;
    this.profileConfigHelperProvider = profileConfigHelperProvider;
  }

  @Override
  public UserDataViewModel get() {
    return newInstance(userDataRemoteInteractorProvider.get(), userRemoteDataSourceProvider.get(), loginSharedPrefHelperProvider.get(), profileConfigHelperProvider.get());
  }

  public static UserDataViewModel_Factory create(
      Provider<UserDataRemoteInteractor> userDataRemoteInteractorProvider,
      Provider<UserRemoteDataSource> userRemoteDataSourceProvider,
      Provider<LoginSharedPrefHelper> loginSharedPrefHelperProvider,
      Provider<ProfileConfigHelper> profileConfigHelperProvider) {
    return new UserDataViewModel_Factory(userDataRemoteInteractorProvider, userRemoteDataSourceProvider, loginSharedPrefHelperProvider, profileConfigHelperProvider);
  }

  /**
   * Forwards its four arguments unchanged, so a caller with objects already in hand can use it
   * without a factory, as long as the order matches the UserDataViewModel constructor.
   */
  public static UserDataViewModel newInstance(
      UserDataRemoteInteractor userDataRemoteInteractor,
      UserRemoteDataSource userRemoteDataSource,
      LoginSharedPrefHelper loginSharedPrefHelper, ProfileConfigHelper profileConfigHelper) {
    return new UserDataViewModel(userDataRemoteInteractor, userRemoteDataSource, loginSharedPrefHelper, profileConfigHelper);
  }
}
