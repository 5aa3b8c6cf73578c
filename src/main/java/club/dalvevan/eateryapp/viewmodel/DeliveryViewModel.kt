/*
 * Holds the state of an ordering session and turns it into an order. Screens write the delivery
 * type, address, establishment and checkout fields directly. The basket lives in BasketManager,
 * and every change goes through basketChanged so both LiveData update. At checkout, loadBonusInfo
 * fixes the usable points and the card discount, validate checks the address, zone, hours and cash
 * change, and onConfirmClicked builds the OrderPost and reports through orderIsCreated and
 * orderCreatedEvent.
 */
package club.dalvevan.eateryapp.viewmodel

import android.location.Location
import androidx.lifecycle.MutableLiveData
import club.dalvevan.eateryapp.delivery.managers.BasketManager
import club.dalvevan.eateryapp.delivery.model.sortedByDistance
import club.dalvevan.eateryapp.model.repository.UserDataRepository
import club.dalvevan.eateryapp.models.AddressObject
import club.dalvevan.eateryapp.models.DeliveryType
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.models.ModificationObject
import club.dalvevan.eateryapp.models.OrderCreatedObject
import club.dalvevan.eateryapp.models.OrderItemPost
import club.dalvevan.eateryapp.models.OrderPost
import club.dalvevan.eateryapp.models.PaymentType
import club.dalvevan.eateryapp.models.ProductData
import club.dalvevan.eateryapp.usecases.library.base.usecases.Event
import club.dalvevan.eateryapp.usecases.library.base.viewmodel.BaseViewModel
import club.dalvevan.eateryapp.usecases.library.repository.network.launchSafe
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceError
import club.dalvevan.eateryapp.usecases.library.repository.repository.ResponseErrorLiveData
import club.dalvevan.eateryapp.network.interactors.DeliveryRemoteInteractor
import java.util.Date
import javax.inject.Inject
import kotlin.math.min

/**
 * The delivery session, shared by the screens of the activity: the type and address chosen on the
 * map, the establishment whose catalog is open, the basket, and the checkout up to the order.
 */
class DeliveryViewModel @Inject constructor(
    private val deliveryRemoteInteractor: DeliveryRemoteInteractor,
    private val basketManager: BasketManager,
    private val userDataRepository: UserDataRepository
) : BaseViewModel() {

    /**
     * Defaults to delivery; isDelivery, the delivery price, validation and the order fields all
     * branch on it.
     */
    var deliveryType = DeliveryType.DELIVERY

    val isDelivery: Boolean
        get() = deliveryType == DeliveryType.DELIVERY

    /** The delivery address; apartment, entrance and floor are kept beside it. */
    var userAddress: AddressObject? = null
    var userApartment = ""
    var userEntrance = ""
    var userFloor = ""

    /** The id of the establishment whose catalog and basket are used. */
    var currentEstablishment: String? = null
    /**
     * Cache for getCurrentEstab, valid only while its id equals currentEstablishment.
     */
    private var loadedEstablishment: EstablishmentDeliveryObject? = null

    var establishmentsList: List<EstablishmentDeliveryObject> = emptyList()
        private set

    /** A one-time signal that the basket changed, for lists showing quantities. */
    val itemUpdated = MutableLiveData<Event<Unit>>()
    /** The basket after each change, for the basket bar. */
    val basket = MutableLiveData<BasketManager>()
    val basketItemError = ResponseErrorLiveData()

    // checkout
    var bonusAmount = 0
    var paymentType: PaymentType? = null
    /** The banknote a cash order is paid with, null when no change is needed. */
    var change: Double? = null
    /** null: as soon as possible. */
    var deliveryTime: Date? = null
    private var cardDiscountPercent = 0.0
    /** The establishment, the points the order may take, and the limit the order's sum sets. */
    val bonusInfo = MutableLiveData<Triple<EstablishmentDeliveryObject, Int, Int>>()
    /**
     * A one-time status from onConfirmClicked when validation fails.
     */
    val validationStatus = MutableLiveData<Event<ChangeValidationStatus>>()
    val orderIsCreated = MutableLiveData<OrderCreatedObject?>()
    val orderCreatedEvent = MutableLiveData<Event<Boolean>>()
    val orderCreateError = ResponseErrorLiveData()

    /** Whether the card payment went through, asked when its page is left; a failed check is not paid. */
    val paymentChecked = MutableLiveData<Event<Boolean>>()

    val basketItems: List<BasketManager.BasketItem>
        get() = basketManager.items

    val basketSum: Double
        get() = basketManager.sum

    fun setLocation(lat: Double?, lng: Double?) {
        val address = userAddress
        // Keeps the street, secondary address and apartments of the previous address and swaps in
        // the new coordinates; with no previous address the other fields start blank.
        userAddress = AddressObject(address?.street ?: "", address?.secondaryAddress, lat, lng, address?.apartments)
    }

    fun setCurrentEstab(establishment: EstablishmentDeliveryObject) {
        loadedEstablishment = establishment
        // Caching the full object lets getCurrentEstab answer without loading.
        currentEstablishment = establishment.id
    }

    /** The current establishment with its catalog; loaded once per establishment. */
    fun getCurrentEstab(onLoaded: (EstablishmentDeliveryObject) -> Unit) {
        // With no establishment chosen, onLoaded is never called.
        val id = currentEstablishment ?: return
        // A cached establishment is answered at once, without a request.
        loadedEstablishment?.takeIf { it.id == id }?.let { return onLoaded(it) }
        launchSafe(onError = { basketItemError.value = Event(DataSourceError(-1, false, it)) }) {
            deliveryRemoteInteractor.loadDeliveryEstablishmentById(id).getResultSafe({
                loadedEstablishment = it
                onLoaded(it)
            }, { basketItemError.value = it })
        }
    }

    fun loadEstablishments(onLoaded: (List<EstablishmentDeliveryObject>) -> Unit) {
        // Both a failed result and an error in the stream itself go to basketItemError.
        addDisposable(deliveryRemoteInteractor.loadDeliveryEstablishments().subscribe({ result ->
            result.getResultSafe({
                establishmentsList = it
                onLoaded(it)
            }, { basketItemError.value = it })
        }, { basketItemError.value = Event(DataSourceError(-1, false, it)) }))
    }

    private fun deliversAtAll(establishment: EstablishmentDeliveryObject) =
        establishment.hasDelivery && establishment.isDeliveryAvailable

    /**
     * Counts only establishments with both the hasDelivery flag and isDeliveryAvailable;
     * pickup-only ones are ignored.
     */
    fun hasDeliveryEstablishment() = establishmentsList.any { deliversAtAll(it) }

    fun hasPickupEstablishment() = establishmentsList.any { it.hasPickup }

    /**
     * True for exactly one; zero or several give false.
     */
    fun isSingleEstablishmentWithDelivery() = establishmentsList.count { deliversAtAll(it) } == 1

    /** The nearest of the establishments that deliver to the user's address. */
    fun nearestEstablishment(): EstablishmentDeliveryObject? {
        val point = userAddress?.toLatLng() ?: return null
        val location = Location("").apply {
            latitude = point.latitude
            longitude = point.longitude
        }
        // Null when the address has no coordinates or no establishment covers it; otherwise the
        // first of those that cover the point after sortedByDistance.
        return sortedByDistance(establishmentsList.filter { it.isDeliveryAvailable(point) }, location).firstOrNull()
    }

    /** The establishment, when only one offers the chosen type. */
    val establishmentIfSingle: EstablishmentDeliveryObject?
        get() = establishmentsList.filter { it.hasDeliveryType(deliveryType) }.singleOrNull()

    /** A filled basket keeps the type it was filled for. */
    fun checkAvailableDeliveryType(type: DeliveryType) = basketManager.isEmpty() || type == deliveryType

    /** Whether the basket holds another establishment's products. */
    fun compareEstablishment(establishmentId: String) =
        !basketManager.isEmpty() && basketManager.establishmentId != establishmentId

    /**
     * Only hands the caller whether the basket is empty; nothing changes.
     */
    fun onRepeatClicked(onChecked: (isCartEmpty: Boolean) -> Unit) = onChecked(basketManager.isEmpty())

    fun onClearClicked(onCleared: () -> Unit = {}) {
        basketManager.clear()
        // Points are reset because their limit depends on the basket sum.
        bonusAmount = 0
        basketChanged()
        onCleared()
    }

    fun basketChanged() {
        // Posts the same BasketManager object each time; setting a LiveData value notifies
        // observers even when the object is unchanged.
        basket.value = basketManager
        itemUpdated.value = Event(Unit)
    }

    fun addToBasket(product: ProductData, modifications: List<ModificationObject>, quantity: Int) {
        // With no establishment chosen, nothing is added and no change is signalled.
        basketManager.add(currentEstablishment ?: return, product, modifications, quantity)
        basketChanged()
    }

    fun setQuantity(item: BasketManager.BasketItem, quantity: Int) {
        basketManager.setQuantity(item, quantity)
        basketChanged()
    }

    /** The price of delivering to the user's address: that of the zone holding it. */
    fun deliveryPrice(establishment: EstablishmentDeliveryObject): Double {
        if (!isDelivery) return 0.0
        val point = userAddress?.toLatLng() ?: return 0.0
        // Zero for pickup, for an address without coordinates and for a point outside every zone.
        return establishment.findDeliveryZone(point)?.price ?: 0.0
    }

    /** The establishment's own discount, else that of the user's discount card. */
    fun discount(establishment: EstablishmentDeliveryObject) =
        basketManager.sum * (establishment.bonus?.percent?.toDouble() ?: cardDiscountPercent) / 100

    /**
     * Example: a basket of 400 with an establishment percent of 10 gives a discount of 40. A
     * non-null establishment percent wins, even zero, and the card percent stays 0 until
     * loadBonusInfo runs. With delivery at 50 and 20 points spent, the total is 400 + 50 - 20 - 40
     * = 390.
     */
    fun totalSum(establishment: EstablishmentDeliveryObject) =
        basketManager.sum + deliveryPrice(establishment) - bonusAmount - discount(establishment)

    /**
     * Posts bonusInfo; a user whose points can't be read (a guest) has none, and one with a
     * discount card gets its discount instead.
     */
    fun loadBonusInfo() = getCurrentEstab { establishment ->
        launchSafe {
            // Stays 0 if the user data can't be loaded, so no points can be spent.
            var balance = 0.0
            userDataRepository.loadUserData().getResultSafe({
                val hasCard = it.loyaltyType == DISCOUNT_CARD
                cardDiscountPercent = if (hasCard) it.discount else 0.0
                balance = if (hasCard) 0.0 else it.bonuses
            })
            // Example: a basket of 400 and maxSpendPercent 25 give a limit of 100; with 60.7
            // points the usable amount is min(60, 100) = 60, and an earlier choice of 80 is cut to
            // 60.
            val limit = (basketManager.sum * (establishment.bonus?.maxSpendPercent ?: 0) / 100).toInt()
            bonusAmount = min(bonusAmount, min(balance.toInt(), limit))
            bonusInfo.value = Triple(establishment, min(balance.toInt(), limit), limit)
        }
    }

    fun validate(establishment: EstablishmentDeliveryObject): ChangeValidationStatus {
        if (isDelivery) {
            // The address and zone matter only for delivery; pickup goes straight to the hours
            // check.
            val point = userAddress?.toLatLng() ?: return ChangeValidationStatus.NO_DELIVERY_ADDRESS
            if (!establishment.isDeliveryAvailable(point)) return ChangeValidationStatus.OUT_OF_RADIUS
        }
        // Checked at the chosen time, or at the current time when the order is for as soon as
        // possible.
        if (!establishment.isDeliveryWorking(deliveryType, deliveryTime ?: Date()))
            return ChangeValidationStatus.DELIVERY_NOT_WORKING
        val banknote = change ?: return ChangeValidationStatus.OK
        val total = totalSum(establishment)
        // Example with a total of 390: a 500 note leaves 110 change and is OK; 300 is LESS; 6000
        // leaves 5610, over MAX_CHANGE, so TOO_MUCH.
        return when {
            banknote < total -> ChangeValidationStatus.LESS
            banknote - total > MAX_CHANGE -> ChangeValidationStatus.TOO_MUCH
            else -> ChangeValidationStatus.OK
        }
    }

    /** Validates, then sends the basket as an order; the answer comes on orderCreatedEvent. */
    fun onConfirmClicked() = getCurrentEstab { establishment ->
        val status = validate(establishment)
        if (status != ChangeValidationStatus.OK) {
            // Only the status is posted; no order is sent.
            validationStatus.value = Event(status)
            return@getCurrentEstab
        }
        // The apartment typed at checkout replaces the address's own apartments field.
        val address = userAddress?.let {
            AddressObject(it.street, it.secondaryAddress, it.lat, it.lng, userApartment)
        }
        // The address, entrance and floor go only with delivery. deliveryTime is sent as epoch
        // milliseconds, or null for as soon as possible, and each item carries its product id,
        // quantity and modification ids.
        val order = OrderPost(
            establishmentId = establishment.id,
            deliveryType = deliveryType.key,
            paymentTypeId = paymentType?.id ?: "",
            items = basketManager.items.map { item ->
                OrderItemPost(item.product.id, item.quantity, item.modifications.map { it.id })
            },
            address = if (isDelivery) address else null,
            entrance = userEntrance.takeIf { isDelivery },
            floor = userFloor.takeIf { isDelivery },
            change = change,
            deliveryTime = deliveryTime?.time,
            bonusSpent = bonusAmount.toDouble()
        )
        launchSafe(onError = { orderCreateError.value = Event(DataSourceError(-1, false, it)) }) {
            deliveryRemoteInteractor.createOrder(order).getResultSafe({
                // Set before the event, so an observer of orderCreatedEvent can read the created
                // order.
                orderIsCreated.value = it
                orderCreatedEvent.value = Event(true)
            }, { orderCreateError.value = it })
        }
    }

    fun checkPayment(paymentRef: String) {
        // Any failure, thrown or returned, counts as not paid.
        launchSafe(onError = { paymentChecked.value = Event(false) }) {
            deliveryRemoteInteractor.getPayment(paymentRef)
                .getResultSafe({ paymentChecked.value = Event(it.paid) }, { paymentChecked.value = Event(false) })
        }
    }

    companion object {
        /** The most change a courier carries. */
        const val MAX_CHANGE = 5000.0
        /**
         * Compared with the loaded user's loyaltyType to tell a discount card from points.
         */
        private const val DISCOUNT_CARD = "discount"
    }
}
