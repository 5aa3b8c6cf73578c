/*
 * Supplies BonusCardViewModel objects to Dagger. get() takes a user-data interactor, a
 * shared-preferences helper and a loyalty helper from three stored providers, in that order, and
 * hands them to newInstance, which calls the view model constructor. create mirrors the
 * constructor, and newInstance can be called directly with objects the caller already has.
 */
package club.dalvevan.eateryapp.viewmodel.bonus_card;

import club.dalvevan.eateryapp.model.repository.UserDataRemoteInteractor;
import club.dalvevan.eateryapp.repository.sharedprefs.SharedPreferencesHelper;
import club.dalvevan.eateryapp.utils.loyalty.LoyaltyHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BonusCardViewModel_Factory implements Factory<BonusCardViewModel> {
  private final Provider<UserDataRemoteInteractor> userDataRemoteInteractorProvider;

  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  private final Provider<LoyaltyHelper> loyaltyHelperProvider;

  public BonusCardViewModel_Factory(
      Provider<UserDataRemoteInteractor> userDataRemoteInteractorProvider,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<LoyaltyHelper> loyaltyHelperProvider) {
    this.userDataRemoteInteractorProvider = userDataRemoteInteractorProvider;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
    this.loyaltyHelperProvider = loyaltyHelperProvider;
  }

  /**
   * A new BonusCardViewModel is built on every call, and if a provider throws, the providers after
   * it are not called.
   */
  @Override
  public BonusCardViewModel get() {
    return newInstance(userDataRemoteInteractorProvider.get(), sharedPreferencesHelperProvider.get(), loyaltyHelperProvider.get());
  }

  public static BonusCardViewModel_Factory create(
      Provider<UserDataRemoteInteractor> userDataRemoteInteractorProvider,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
      Provider<LoyaltyHelper> loyaltyHelperProvider) {
    return new BonusCardViewModel_Factory(userDataRemoteInteractorProvider, sharedPreferencesHelperProvider, loyaltyHelperProvider);
  }

  /**
   * Takes resolved objects, so a caller can build the view model without any providers; the
   * argument order follows the view model constructor.
   */
  public static BonusCardViewModel newInstance(
      UserDataRemoteInteractor userDataRemoteInteractor,
      SharedPreferencesHelper sharedPreferencesHelper, LoyaltyHelper loyaltyHelper) {
    return new BonusCardViewModel(userDataRemoteInteractor, sharedPreferencesHelper, loyaltyHelper);
  }
}
