/*
 * Provides FeedbackViewModel objects to Dagger by combining three providers: a feedback remote
 * interactor, a login shared-preference helper and a profile config helper. The constructor and
 * the static create only store those providers. The work happens in get(), which resolves them in
 * that order and builds the view model through newInstance.
 */
package club.dalvevan.eateryapp.viewmodel.user;

import club.dalvevan.eateryapp.config.profile.ProfileConfigHelper;
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper;
import club.dalvevan.eateryapp.network.interactors.FeedbackRemoteInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedbackViewModel_Factory implements Factory<FeedbackViewModel> {
  private final Provider<FeedbackRemoteInteractor> feedbackRemoteInteractorProvider;

  private final Provider<LoginSharedPrefHelper> loginSharedPrefHelperProvider;

  private final Provider<ProfileConfigHelper> profileConfigHelperProvider;

  /**
   * Stores the providers as given, without null checks, so a null one fails later, at get().
   */
  public FeedbackViewModel_Factory(
      Provider<FeedbackRemoteInteractor> feedbackRemoteInteractorProvider,
      Provider<LoginSharedPrefHelper> loginSharedPrefHelperProvider,
      Provider<ProfileConfigHelper> profileConfigHelperProvider) {
    this.feedbackRemoteInteractorProvider = feedbackRemoteInteractorProvider;
    this.loginSharedPrefHelperProvider = loginSharedPrefHelperProvider;
    this.profileConfigHelperProvider = profileConfigHelperProvider;
  }

  /**
   * Every call returns a new FeedbackViewModel, and an exception from an earlier provider stops
   * the later ones from being asked.
   */
  @Override
  public FeedbackViewModel get() {
    return newInstance(feedbackRemoteInteractorProvider.get(), loginSharedPrefHelperProvider.get(), profileConfigHelperProvider.get());
  }

  public static FeedbackViewModel_Factory create(
      Provider<FeedbackRemoteInteractor> feedbackRemoteInteractorProvider,
      Provider<LoginSharedPrefHelper> loginSharedPrefHelperProvider,
      Provider<ProfileConfigHelper> profileConfigHelperProvider) {
    return new FeedbackViewModel_Factory(feedbackRemoteInteractorProvider, loginSharedPrefHelperProvider, profileConfigHelperProvider);
  }

  public static FeedbackViewModel newInstance(
      FeedbackRemoteInteractor feedbackRemoteInteractor,
      LoginSharedPrefHelper loginSharedPrefHelper, ProfileConfigHelper profileConfigHelper) {
    return new FeedbackViewModel(feedbackRemoteInteractor, loginSharedPrefHelper, profileConfigHelper);
  }
}
