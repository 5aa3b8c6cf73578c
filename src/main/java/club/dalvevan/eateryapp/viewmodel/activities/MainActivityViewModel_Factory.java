/*
 * Builds MainActivityViewModel objects for Dagger. The factory keeps nine javax.inject.Provider
 * references, and each get() call takes one value from every provider and passes them, in a fixed
 * order, to the view model constructor through newInstance. The static create method is an
 * alternative to the public constructor, and newInstance lets a caller skip the providers and pass
 * in objects it already has. Calls share no state except the nine final provider fields.
 */
package club.dalvevan.eateryapp.viewmodel.activities;

import club.dalvevan.eateryapp.delivery.managers.BasketManager;
import club.dalvevan.eateryapp.model.database.AppDatabase;
import club.dalvevan.eateryapp.model.network.CustomHeaders;
import club.dalvevan.eateryapp.model.repository.GeneralRemoteInteractor;
import club.dalvevan.eateryapp.model.repository.LoginRemoteInteractor;
import club.dalvevan.eateryapp.model.repository.PrivateNotificationsRemoteInteractor;
import club.dalvevan.eateryapp.model.repository.UserDataRepository;
import club.dalvevan.eateryapp.repository.sharedprefs.SharedPreferencesHelper;
import club.dalvevan.eateryapp.usecases.library.base.util.FileManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds providers rather than resolved objects, so no dependency is looked up until get() runs,
 * and building the factory itself touches none of them.
 */
public final class MainActivityViewModel_Factory implements Factory<MainActivityViewModel> {
  /**
   * Each of the nine provider fields is final and is set once in the constructor, so the factory
   * never swaps a provider after it is built.
   */
  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  private final Provider<UserDataRepository> userDataRepositoryProvider;

  private final Provider<PrivateNotificationsRemoteInteractor> privateNotificationsRemoteInteractorProvider;

  private final Provider<LoginRemoteInteractor> loginRemoteInteractorProvider;

  private final Provider<GeneralRemoteInteractor> generalRemodeInteractorProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<FileManager> fileManagerProvider;

  private final Provider<CustomHeaders> customHeadersProvider;

  private final Provider<BasketManager> basketManagerProvider;

  /**
   * Stores the providers as given, with no null checks, so a null provider is not noticed here and
   * only throws a NullPointerException when get() dereferences it.
   */
  public MainActivityViewModel_Factory(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<UserDataRepository> userDataRepositoryProvider,
      Provider<PrivateNotificationsRemoteInteractor> privateNotificationsRemoteInteractorProvider,
      Provider<LoginRemoteInteractor> loginRemoteInteractorProvider,
      Provider<GeneralRemoteInteractor> generalRemodeInteractorProvider,
      Provider<AppDatabase> databaseProvider, Provider<FileManager> fileManagerProvider,
      Provider<CustomHeaders> customHeadersProvider,
      Provider<BasketManager> basketManagerProvider) {
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
    this.userDataRepositoryProvider = userDataRepositoryProvider;
    this.privateNotificationsRemoteInteractorProvider = privateNotificationsRemoteInteractorProvider;
    this.loginRemoteInteractorProvider = loginRemoteInteractorProvider;
    this.generalRemodeInteractorProvider = generalRemodeInteractorProvider;
    this.databaseProvider = databaseProvider;
    this.fileManagerProvider = fileManagerProvider;
    this.customHeadersProvider = customHeadersProvider;
    this.basketManagerProvider = basketManagerProvider;
  }

  /**
   * Java evaluates the arguments left to right, so the providers are asked in declaration order,
   * from sharedPreferencesHelperProvider to basketManagerProvider. If one of them throws, the
   * later ones are never called and no view model is built. Each call constructs a new
   * MainActivityViewModel, but whether the dependencies inside it are new or shared depends on
   * what each provider returns.
   */
  @Override
  public MainActivityViewModel get() {
    return newInstance(sharedPreferencesHelperProvider.get(), userDataRepositoryProvider.get(), privateNotificationsRemoteInteractorProvider.get(), loginRemoteInteractorProvider.get(), generalRemodeInteractorProvider.get(), databaseProvider.get(), fileManagerProvider.get(), customHeadersProvider.get(), basketManagerProvider.get());
  }

  /**
   * Static equivalent of the constructor: it takes the same nine providers in the same order and
   * returns a new factory on every call.
   */
  public static MainActivityViewModel_Factory create(
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<UserDataRepository> userDataRepositoryProvider,
      Provider<PrivateNotificationsRemoteInteractor> privateNotificationsRemoteInteractorProvider,
      Provider<LoginRemoteInteractor> loginRemoteInteractorProvider,
      Provider<GeneralRemoteInteractor> generalRemodeInteractorProvider,
      Provider<AppDatabase> databaseProvider, Provider<FileManager> fileManagerProvider,
      Provider<CustomHeaders> customHeadersProvider,
      Provider<BasketManager> basketManagerProvider) {
    return new MainActivityViewModel_Factory(sharedPreferencesHelperProvider, userDataRepositoryProvider, privateNotificationsRemoteInteractorProvider, loginRemoteInteractorProvider, generalRemodeInteractorProvider, databaseProvider, fileManagerProvider, customHeadersProvider, basketManagerProvider);
  }

  /**
   * Forwards its arguments by position into the MainActivityViewModel constructor, so this
   * parameter list has to keep that constructor's order when either side changes.
   */
  public static MainActivityViewModel newInstance(
      SharedPreferencesHelper sharedPreferencesHelper,
      UserDataRepository userDataRepository,
      PrivateNotificationsRemoteInteractor privateNotificationsRemoteInteractor,
      LoginRemoteInteractor loginRemoteInteractor,
      GeneralRemoteInteractor generalRemoteInteractor, AppDatabase database,
      FileManager fileManager, CustomHeaders customHeaders, BasketManager basketManager) {
    return new MainActivityViewModel(sharedPreferencesHelper, userDataRepository, privateNotificationsRemoteInteractor, loginRemoteInteractor, generalRemoteInteractor, database, fileManager, customHeaders, basketManager);
  }
}
