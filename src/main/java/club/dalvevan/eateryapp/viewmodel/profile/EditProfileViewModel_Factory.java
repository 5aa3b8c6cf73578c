/*
 * Creates EditProfileViewModel objects for Dagger from four stored providers: a remote user-data
 * interactor, a login shared-preference helper, a profile config helper and a file manager. Each
 * get() reads all four providers once, left to right, and passes the results by position to
 * newInstance, which calls the constructor. create and the public constructor only keep the
 * providers in final fields.
 */
package club.dalvevan.eateryapp.viewmodel.profile;

import club.dalvevan.eateryapp.config.profile.ProfileConfigHelper;
import club.dalvevan.eateryapp.model.repository.UserDataRemoteInteractor;
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper;
import club.dalvevan.eateryapp.usecases.library.base.util.FileManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditProfileViewModel_Factory implements Factory<EditProfileViewModel> {
  private final Provider<UserDataRemoteInteractor> userDataRemoteInteractorProvider;

  private final Provider<LoginSharedPrefHelper> loginSharedPrefHelperProvider;

  private final Provider<ProfileConfigHelper> profileConfigHelperProvider;

  private final Provider<FileManager> fileManagerProvider;

  /**
   * No provider is resolved here and none is checked for null, so a null provider first shows up
   * as a NullPointerException on the first get().
   */
  public EditProfileViewModel_Factory(
      Provider<UserDataRemoteInteractor> userDataRemoteInteractorProvider,
      Provider<LoginSharedPrefHelper> loginSharedPrefHelperProvider,
      Provider<ProfileConfigHelper> profileConfigHelperProvider,
      Provider<FileManager> fileManagerProvider) {
    this.userDataRemoteInteractorProvider = userDataRemoteInteractorProvider;
    this.loginSharedPrefHelperProvider = loginSharedPrefHelperProvider;
    this.profileConfigHelperProvider = profileConfigHelperProvider;
    this.fileManagerProvider = fileManagerProvider;
  }

  /**
   * fileManagerProvider is asked last, so an exception from any earlier provider means the file
   * manager is never requested.
   */
  @Override
  public EditProfileViewModel get() {
    return newInstance(userDataRemoteInteractorProvider.get(), loginSharedPrefHelperProvider.get(), profileConfigHelperProvider.get(), fileManagerProvider.get());
  }

  public static EditProfileViewModel_Factory create(
      Provider<UserDataRemoteInteractor> userDataRemoteInteractorProvider,
      Provider<LoginSharedPrefHelper> loginSharedPrefHelperProvider,
      Provider<ProfileConfigHelper> profileConfigHelperProvider,
      Provider<FileManager> fileManagerProvider) {
    return new EditProfileViewModel_Factory(userDataRemoteInteractorProvider, loginSharedPrefHelperProvider, profileConfigHelperProvider, fileManagerProvider);
  }

  /**
   * Can be used without the factory, since it only forwards its four arguments to the constructor
   * in the same order.
   */
  public static EditProfileViewModel newInstance(
      UserDataRemoteInteractor userDataRemoteInteractor,
      LoginSharedPrefHelper loginSharedPrefHelper, ProfileConfigHelper profileConfigHelper,
      FileManager fileManager) {
    return new EditProfileViewModel(userDataRemoteInteractor, loginSharedPrefHelper, profileConfigHelper, fileManager);
  }
}
