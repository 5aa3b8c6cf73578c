/*
 * Models an establishment together with the checks the app runs on it. findDeliveryZone and
 * isDeliveryAvailable(point) ask each DeliveryZone in list order. isDeliveryWorking picks the
 * working or delivery schedule by delivery type and hands it to WorkSchedule. distance is the only
 * var.
 */
package club.dalvevan.eateryapp.models

import com.google.android.gms.maps.model.LatLng
import java.io.Serializable
import java.util.Calendar
import java.util.Date

class PaymentType(
    val id: String = "",
    /** "cash" or "card"; a card payment gets a payment link. */
    val type: String = "cash",
    val description: DescriptionObject = DescriptionObject()
) : Serializable

/**
 * percent: the establishment's own discount on orders, with which points can't be spent;
 * maxSpendPercent: the share of an order's sum that points may pay; accrualPercent: the points
 * accrued on the sum paid.
 */
class BonusObject(
    val percent: Int? = null,
    val maxSpendPercent: Int = 0,
    val accrualPercent: Int = 0
) : Serializable

/**
 * An establishment: its texts and pictures, contacts, menu (a PDF, or categories of products for
 * delivery), payment types, working and delivery times, delivery zones and bonus rules.
 * description and isDeliveryAvailable are fields, so Kotlin reads them as properties and as the
 * getDescription() / isDeliveryAvailable() calls.
 */
class EstablishmentDeliveryObject(
    val id: String = "",
    val cityId: String = "",
    @JvmField val description: DescriptionObject = DescriptionObject(),
    val images: ImagesObject = ImagesObject(),
    val gallery: List<String>? = null,
    val telephones: List<String> = emptyList(),
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val site: String? = null,
    val facebookServer: String? = null,
    val instagramServer: String? = null,
    val tiktokServer: String? = null,
    val menuIsDelivery: Boolean = false,
    val menuPdfUrl: String? = null,
    val paymentTypes: List<PaymentType>? = null,
    val categories: List<CategoryObject>? = null,
    val isOpened: Boolean? = null,
    val workTimes: List<WorkTimeObject> = emptyList(),
    val deliveryTimesList: List<WorkTimeObject> = emptyList(),
    /** minutes from now to the earliest delivery or pickup time. */
    val deliveryTimeOffset: Float? = null,
    val hasDelivery: Boolean = false,
    val hasPickup: Boolean = false,
    /** whether delivery is switched on at all. */
    @JvmField val isDeliveryAvailable: Boolean = false,
    val deliveryZones: List<DeliveryZone>? = null,
    val bonus: BonusObject? = null,
    /** kilometres from the user, set by the app. */
    var distance: Float = 0f
) : SerialParcelable() {

    fun getDescription() = description

    /**
     * This overload is the global switch alone. isDeliveryAvailable(point) also needs hasDelivery
     * and a zone that holds the point.
     */
    fun isDeliveryAvailable() = isDeliveryAvailable

    /**
     * Exposes workTimes as WorkingStatusProvider values, so WorkTimeObject has to implement that
     * type for this to compile.
     */
    val workingTimes: List<WorkingStatusProvider>
        get() = workTimes

    val deliveryTime: WorkSchedule
        get() = WorkSchedule(deliveryTimesList)

    /** today's working slot. */
    val currentWorkTime: WorkTimeObject?
        get() {
            // Compared with WorkTimeObject.dayOfWeek; null when today has no slot, and the first
            // slot in the list wins if two share a day.
            val today = WorkingStatusProvider.isoDayOfWeek(Calendar.getInstance())
            return workTimes.firstOrNull { it.dayOfWeek == today }
        }

    /**
     * The when is exhaustive over DeliveryType, so a new type won't compile until it is handled
     * here.
     */
    fun hasDeliveryType(deliveryType: DeliveryType) = when (deliveryType) {
        DeliveryType.DELIVERY -> hasDelivery
        DeliveryType.PICKUP -> hasPickup
    }

    /** The zone that holds the point, when the establishment delivers. */
    fun findDeliveryZone(point: LatLng): DeliveryZone? =
        if (isDeliveryAvailable && hasDelivery) deliveryZones?.firstOrNull { it.contains(point) } else null

    /**
     * True only when findDeliveryZone finds a zone. It is false when the switch is off, when
     * hasDelivery is false, when the zones are null or when no zone holds the point. Overlapping
     * zones resolve to the first one in the list.
     */
    fun isDeliveryAvailable(point: LatLng) = findDeliveryZone(point) != null

    /**
     * Whether orders are taken at date: pickup by the working times, delivery by the delivery
     * times; without a type, delivery when the establishment delivers, else pickup. An
     * establishment marked closed (isOpened false) takes none.
     */
    fun isDeliveryWorking(deliveryType: DeliveryType? = null, date: Date = Date()): Boolean {
        // For example, with no type and hasDelivery false, the pickup working times are checked.
        val type = deliveryType ?: if (hasDelivery) DeliveryType.DELIVERY else DeliveryType.PICKUP
        val times = if (type == DeliveryType.PICKUP) workTimes else deliveryTimesList
        // isOpened null counts as open, and only an explicit false blocks orders.
        return isOpened != false && WorkSchedule(times).isWithinRange(date)
    }

    companion object {
        @JvmField
        val CREATOR = serialCreator<EstablishmentDeliveryObject>()
    }
}
