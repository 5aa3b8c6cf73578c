/*
 * Order models for the history, for creating an order and for paying it. OrderDelivery and
 * OrderCreatedObject travel in bundles through SerialParcelable, and the Serializable classes they
 * hold (status, points, product lines, payment) are written along with them. OrderPost and its
 * OrderItemPost lines form the body sent to create an order. OrderItem lets delivery orders and
 * in-establishment transactions share one history list, each exposing a date.
 */
package club.dalvevan.eateryapp.models

import java.io.Serializable

/**
 * A missing PointsObject and one with both amounts at 0.0 both count as empty for
 * OrderDelivery.pointsIsEmpty.
 */
class PointsObject(val accrual: Double = 0.0, val spent: Double = 0.0) : Serializable

/**
 * The status enum with its description; orderStatus stays null when the answer carries none, and
 * then there is no isActive to read.
 */
class OrderStatusObject(
    val orderStatus: OrderStatus? = null,
    val description: DescriptionObject = DescriptionObject()
) : Serializable

/**
 * A delivery or pickup order as the backend keeps it. date is in epoch milliseconds; sum is the
 * products' price, totalSum what was paid (sum + deliveryPrice - points spent - discount).
 */
class OrderDelivery(
    val id: Long = 0,
    val numberString: String = "",
    val establishment: EstablishmentDeliveryObject = EstablishmentDeliveryObject(),
    val status: OrderStatusObject = OrderStatusObject(),
    val date: Long? = null,
    /** DeliveryType.key */
    val deliveryType: String = DeliveryType.DELIVERY.key,
    val address: AddressObject? = null,
    val paymentType: PaymentType? = null,
    val countClients: Int = 1,
    val sum: Double = 0.0,
    val deliveryPrice: Double = 0.0,
    val totalSum: Double = 0.0,
    val points: PointsObject? = null,
    val telephones: List<String>? = null,
    val products: List<OrderHistoryProductObject> = emptyList()
) : SerialParcelable() {

    /**
     * True only for the delivery key; any other key, pickup included, gives false.
     */
    val isDeliveryTypeSelected: Boolean
        get() = deliveryType == DeliveryType.DELIVERY.key

    /**
     * points is a val, so the null check lets its fields be read; accrual 0.0 and spent 0.0 gives
     * true, and accrual 0.01 gives false.
     */
    val pointsIsEmpty: Boolean
        get() = points == null || (points.accrual == 0.0 && points.spent == 0.0)

    /**
     * Returns the products list itself, not a copy.
     */
    fun getOrderProducts() = products

    companion object {
        @JvmField
        val CREATOR = serialCreator<OrderDelivery>()
    }
}

/** One line of an order: price is the line's total (product and modifications, times quantity). */
class OrderHistoryProductObject(
    val product: ProductData = ProductData(),
    val quantity: Int = 1,
    val price: Double = 0.0,
    val modifications: List<ModificationObject> = emptyList()
) : Serializable {
    /**
     * For example, "Cheese" and "Bacon" give "Cheese, Bacon"; null replaces an empty joined text,
     * as with no modifications.
     */
    val modificationsString: String?
        get() = modifications.joinToString(", ") { it.description.title }.ifEmpty { null }
}

/** A purchase in an establishment, with the points it moved or the discount it got. */
class TransactionObject(
    val id: String = "",
    val date: Long? = null,
    val sum: Double = 0.0,
    val discount: Double = 0.0,
    val points: PointsObject? = null
)

/** The rows of the orders history. */
sealed class OrderItem {
    /**
     * Gives both row kinds one date to read; null when the backend sent none.
     */
    abstract val date: Long?

    class OrderDeliveryItem(val order: OrderDelivery) : OrderItem() {
        override val date get() = order.date
    }

    class OrderEstabItem(val order: TransactionObject) : OrderItem() {
        override val date get() = order.date
    }
}

/**
 * paymentRef is what DeliveryRemoteInteractor.getPayment takes to look the payment up again; paid
 * tells whether it went through.
 */
class PaymentObject(
    val paymentRef: String? = null,
    /** the payment page to open; null when nothing is to be paid online. */
    val url: String? = null,
    val paid: Boolean = false
) : Serializable

/** What creating an order answers: the order, and the payment when the card is paid online. */
class OrderCreatedObject(
    val order: OrderDelivery? = null,
    val payment: PaymentObject? = null
) : SerialParcelable() {
    companion object {
        @JvmField
        val CREATOR = serialCreator<OrderCreatedObject>()
    }
}

/**
 * One product of a new order and the ids of its chosen modifications; quantity is sent as given.
 */
class OrderItemPost(
    val productId: String,
    val quantity: Int,
    val modificationIds: List<String> = emptyList()
)

/**
 * A new order. deliveryType is DeliveryType.key; address only for delivery; deliveryTime in epoch
 * milliseconds, null for as soon as possible; change is the banknote the cash is paid with.
 */
class OrderPost(
    val establishmentId: String,
    val deliveryType: String,
    val paymentTypeId: String,
    val items: List<OrderItemPost>,
    val address: AddressObject? = null,
    val entrance: String? = null,
    val floor: String? = null,
    val comment: String? = null,
    val countClients: Int = 1,
    val change: Double? = null,
    val deliveryTime: Long? = null,
    val bonusSpent: Double = 0.0
)
