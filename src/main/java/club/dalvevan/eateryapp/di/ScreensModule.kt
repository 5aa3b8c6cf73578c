/*
 * Declares a dagger.android injector for each listed activity, fragment and dialog, each generated
 * as a subcomponent of AppComponent. Only the return type matters; the method names are labels. A
 * screen left out of this list has no injector, so injecting it through dagger.android fails at
 * runtime rather than at compile time.
 */
package club.dalvevan.eateryapp.di

import club.dalvevan.eateryapp.delivery.view.map.DeliveryMapFragment
import club.dalvevan.eateryapp.view.activity.MainActivity
import club.dalvevan.eateryapp.view.bonuscard.BonusCardFragment
import club.dalvevan.eateryapp.view.delivery.RateDeliveryFragment
import club.dalvevan.eateryapp.view.delivery.basket.BasketFragment
import club.dalvevan.eateryapp.view.delivery.card.ProductBottomDialog
import club.dalvevan.eateryapp.view.delivery.catalog.CatalogFragment
import club.dalvevan.eateryapp.view.delivery.catalog.CatalogLoaderFragment
import club.dalvevan.eateryapp.view.delivery.checkout.CheckoutFragment
import club.dalvevan.eateryapp.view.delivery.establishments.EstablishmentsDeliveryFragment
import club.dalvevan.eateryapp.view.delivery.map.DeliveryDestinationFragment
import club.dalvevan.eateryapp.view.delivery.map.SearchBottomSheetDialog
import club.dalvevan.eateryapp.view.delivery.orders.OrderDetailsFragment
import club.dalvevan.eateryapp.view.delivery.orders.OrdersFragment
import club.dalvevan.eateryapp.view.delivery.payment.PaymentFragment
import club.dalvevan.eateryapp.view.establishment.CityBottomSheetDialog
import club.dalvevan.eateryapp.view.establishment.EstablishmentDetailsFragment
import club.dalvevan.eateryapp.view.establishment.EstablishmentsFragment
import club.dalvevan.eateryapp.view.establishment.PdfMenuFragment
import club.dalvevan.eateryapp.view.establishment.gallery.RestaurantGalleryFragment
import club.dalvevan.eateryapp.view.login.AuthCodeFragment
import club.dalvevan.eateryapp.view.login.AuthPhoneFragment
import club.dalvevan.eateryapp.view.login.AuthUserDataFragment
import club.dalvevan.eateryapp.view.main.MainFragment
import club.dalvevan.eateryapp.view.main.NewsDetailsFragment
import club.dalvevan.eateryapp.view.main.NewsFragment
import club.dalvevan.eateryapp.view.profile.EditProfileFragment
import club.dalvevan.eateryapp.view.profile.ProfileFragment
import club.dalvevan.eateryapp.view.profile.SupportFragment
import club.dalvevan.eateryapp.view.profile.feedback.FeedbackFragment
import club.dalvevan.eateryapp.view.profile.notifications.PrivateNotificationDetailsFragment
import club.dalvevan.eateryapp.view.profile.notifications.PrivateNotificationsFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * An injector for MainActivity and for every fragment and dialog that Dagger injects.
 */
@Module
abstract class ScreensModule {
    /**
     * All injectors are siblings under AppComponent, so no fragment's graph includes bindings made
     * for MainActivity.
     */
    @ContributesAndroidInjector abstract fun activity(): MainActivity
    @ContributesAndroidInjector abstract fun main(): MainFragment
    @ContributesAndroidInjector abstract fun news(): NewsFragment
    @ContributesAndroidInjector abstract fun newsDetails(): NewsDetailsFragment
    @ContributesAndroidInjector abstract fun establishments(): EstablishmentsFragment
    /**
     * Named with its package, since nothing else in this file imports a MapFragment.
     */
    @ContributesAndroidInjector abstract fun establishmentsMap(): club.dalvevan.eateryapp.view.establishment.MapFragment
    @ContributesAndroidInjector abstract fun establishmentDetails(): EstablishmentDetailsFragment
    /**
     * Dialogs listed here get injectors through the same support module as the fragments.
     */
    @ContributesAndroidInjector abstract fun cityBottomSheet(): CityBottomSheetDialog
    @ContributesAndroidInjector abstract fun pdfMenu(): PdfMenuFragment
    @ContributesAndroidInjector abstract fun gallery(): RestaurantGalleryFragment
    /**
     * In the delivery screens, any that takes BasketManager or CategoryManager gets the one
     * app-wide instance, so basket and category state carry across them.
     */
    @ContributesAndroidInjector abstract fun deliveryMap(): DeliveryMapFragment
    @ContributesAndroidInjector abstract fun deliveryDestination(): DeliveryDestinationFragment
    @ContributesAndroidInjector abstract fun searchBottomSheet(): SearchBottomSheetDialog
    @ContributesAndroidInjector abstract fun establishmentsDelivery(): EstablishmentsDeliveryFragment
    @ContributesAndroidInjector abstract fun catalog(): CatalogFragment
    @ContributesAndroidInjector abstract fun catalogLoader(): CatalogLoaderFragment
    @ContributesAndroidInjector abstract fun productBottom(): ProductBottomDialog
    @ContributesAndroidInjector abstract fun basket(): BasketFragment
    @ContributesAndroidInjector abstract fun checkout(): CheckoutFragment
    @ContributesAndroidInjector abstract fun payment(): PaymentFragment
    /**
     * These screens get their own injectors; view models are bound in ViewModelModule, not here.
     */
    @ContributesAndroidInjector abstract fun orders(): OrdersFragment
    @ContributesAndroidInjector abstract fun orderDetails(): OrderDetailsFragment
    @ContributesAndroidInjector abstract fun rateDelivery(): RateDeliveryFragment
    /**
     * Each screen still has to trigger injection, for instance through
     * AndroidSupportInjection.inject; this list only makes an injector available for it.
     */
    @ContributesAndroidInjector abstract fun bonusCard(): BonusCardFragment
    @ContributesAndroidInjector abstract fun profile(): ProfileFragment
    @ContributesAndroidInjector abstract fun editProfile(): EditProfileFragment
    @ContributesAndroidInjector abstract fun feedback(): FeedbackFragment
    @ContributesAndroidInjector abstract fun support(): SupportFragment
    @ContributesAndroidInjector abstract fun privateNotifications(): PrivateNotificationsFragment
    @ContributesAndroidInjector abstract fun privateNotificationDetails(): PrivateNotificationDetailsFragment
    @ContributesAndroidInjector abstract fun authPhone(): AuthPhoneFragment
    @ContributesAndroidInjector abstract fun authCode(): AuthCodeFragment
    @ContributesAndroidInjector abstract fun authUserData(): AuthUserDataFragment
}
