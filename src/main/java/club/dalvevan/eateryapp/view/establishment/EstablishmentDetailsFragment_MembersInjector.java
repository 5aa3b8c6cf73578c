/*
 * Injects eight dependencies into an EstablishmentDetailsFragment, the most of any injector in
 * this package. The constructor stores one provider per dependency. injectMembers pulls a value
 * from each provider exactly once per call and assigns it. The order is the DaggerFragment android
 * injector, app context, view model factory, phone manager, dialog helper, location manager, Glide
 * RequestManager and transition helper. Every static setter writes one field directly and can be
 * called alone without an injector.
 */
package club.dalvevan.eateryapp.view.establishment;

import android.content.Context;

import club.dalvevan.eateryapp.usecases.PhoneManager;
import club.dalvevan.eateryapp.usecases.TransitionHelper;
import club.dalvevan.eateryapp.usecases.library.base.usecases.LocationManager;
import club.dalvevan.eateryapp.view.TemplateBeautyDialogHelper;
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory;

import com.bumptech.glide.RequestManager;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class EstablishmentDetailsFragment_MembersInjector implements MembersInjector<EstablishmentDetailsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<PhoneManager> phoneManagerProvider;

  private final Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider;

  private final Provider<LocationManager> locationManagerProvider;

  /**
   * Holds the provider for the Glide RequestManager that injectGlide stores in the fragment's
   * field named glide.
   */
  private final Provider<RequestManager> glideProvider;

  private final Provider<TransitionHelper> transitionHelperProvider;

  /**
   * Parameter order matters only among the providers; each has a different type argument, so a
   * misplaced one is a compile error rather than a silent mix-up.
   */
  public EstablishmentDetailsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Context> appContextProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<PhoneManager> phoneManagerProvider,
      Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<RequestManager> glideProvider,
      Provider<TransitionHelper> transitionHelperProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.appContextProvider = appContextProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.phoneManagerProvider = phoneManagerProvider;
    this.templateBeautyDialogHelperProvider = templateBeautyDialogHelperProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.glideProvider = glideProvider;
    this.transitionHelperProvider = transitionHelperProvider;
  }

  /**
   * Delegates to the constructor with the identical eight arguments and returns it typed as
   * MembersInjector.
   */
  public static MembersInjector<EstablishmentDetailsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Context> appContextProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<PhoneManager> phoneManagerProvider,
      Provider<TemplateBeautyDialogHelper> templateBeautyDialogHelperProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<RequestManager> glideProvider,
      Provider<TransitionHelper> transitionHelperProvider) {
    return new EstablishmentDetailsFragment_MembersInjector(androidInjectorProvider,
        appContextProvider, viewModelFactoryProvider, phoneManagerProvider,
        templateBeautyDialogHelperProvider, locationManagerProvider, glideProvider,
        transitionHelperProvider);
  }

  @Override
  public void injectMembers(EstablishmentDetailsFragment instance) {
    // The androidInjector setter comes from DaggerFragment_MembersInjector. Because the steps run
    // in sequence, a provider that throws part-way leaves the earlier fields set and the later
    // ones, for example glide and transitionHelper, unset.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectAppContext(instance, appContextProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectPhoneManager(instance, phoneManagerProvider.get());
    injectTemplateBeautyDialogHelper(instance, templateBeautyDialogHelperProvider.get());
    injectLocationManager(instance, locationManagerProvider.get());
    injectGlide(instance, glideProvider.get());
    injectTransitionHelper(instance, transitionHelperProvider.get());
  }

  /**
   * Plain assignment; a null from the provider is stored as is, and the field must not be private
   * in EstablishmentDetailsFragment.
   */
  public static void injectAppContext(EstablishmentDetailsFragment instance, Context appContext) {
    instance.appContext = appContext;
  }

  public static void injectViewModelFactory(EstablishmentDetailsFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPhoneManager(EstablishmentDetailsFragment instance,
      PhoneManager phoneManager) {
    instance.phoneManager = phoneManager;
  }

  public static void injectTemplateBeautyDialogHelper(EstablishmentDetailsFragment instance,
      TemplateBeautyDialogHelper templateBeautyDialogHelper) {
    instance.templateBeautyDialogHelper = templateBeautyDialogHelper;
  }

  /**
   * The LocationManager type comes from the usecases.library.base.usecases package, not from
   * Android's location classes.
   */
  public static void injectLocationManager(EstablishmentDetailsFragment instance,
      LocationManager locationManager) {
    instance.locationManager = locationManager;
  }

  /**
   * The parameter is a Glide RequestManager but the field is named glide; callers setting it by
   * hand must pass a RequestManager.
   */
  public static void injectGlide(EstablishmentDetailsFragment instance, RequestManager glide) {
    instance.glide = glide;
  }

  public static void injectTransitionHelper(EstablishmentDetailsFragment instance,
      TransitionHelper transitionHelper) {
    // Last step of injectMembers, so it runs only after all seven earlier providers have returned.
    instance.transitionHelper = transitionHelper;
  }
}
