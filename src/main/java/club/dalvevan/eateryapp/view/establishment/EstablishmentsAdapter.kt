/*
 * Binds EstablishmentDeliveryObject items into restaurant_item rows of a RecyclerView. Each bind
 * fills in the texts and loads the image through Glide, sending token as an Authorization header.
 * It also rebuilds the delivery-type badges, tints the open/closed indicator, and shows or hides a
 * delivery message according to the EstablishmentAdapterState given at construction. Row clicks go
 * to EstablishmentClickListener with the holder and item. Clicks on the distance view go to
 * DistanceClickListener with the establishment's coordinates as floats.
 */
package club.dalvevan.eateryapp.view.establishment

import android.app.Activity
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import club.dalvevan.eateryapp.App
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.models.DeliveryType
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.usecases.library.base.usecases.setOnOneClickListener
import club.dalvevan.eateryapp.usecases.library.base.util.formatAsWorkingTime
import club.dalvevan.eateryapp.view.delivery.checkout.timepicker.isInRange

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.google.android.gms.maps.model.LatLng

import java.util.ArrayList
import java.util.Date

/**
 * list is a var so callers can swap in new data and notify, instead of building a new adapter.
 * distanceAvailable and adapterState are fixed for the adapter's lifetime, so changing them means
 * creating a new adapter.
 */
class EstablishmentsAdapter(
    val context: Activity,
    val listener: EstablishmentClickListener,
    var list: List<EstablishmentDeliveryObject> = ArrayList(),
    val distanceAvailable: Boolean,
    val token: String,
    private val adapterState: EstablishmentAdapterState,
    private val onDistanceClickedListener: DistanceClickListener
) : RecyclerView.Adapter<EstablishmentsAdapter.EstablishmentVH>() {

    /**
     * SimpleAdapterState always hides the message block. DeliveryAvailabilityState checks each row
     * against deliveryType and the possibly null userLocation.
     */
    sealed class EstablishmentAdapterState {
        object SimpleAdapterState : EstablishmentAdapterState()
        class DeliveryAvailabilityState(val userLocation: LatLng?, val deliveryType: DeliveryType) :
            EstablishmentAdapterState()
    }

    /**
     * Looks up every child view once when the holder is created, so recycled holders reuse the
     * same references on each bind.
     */
    class EstablishmentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var title: TextView = itemView.findViewById(R.id.restaurant_item_title_tv)
        var address: TextView = itemView.findViewById(R.id.restaurant_item_address_tv)
        var time: TextView = itemView.findViewById(R.id.restaurant_item_date_tv)
        var distance: View = itemView.findViewById(R.id.restaurant_item_distance)
        var container: View = itemView.findViewById(R.id.restaurant_item_container)
        var image: ImageView = itemView.findViewById(R.id.restaurant_item_image)
        var workIndicator: AppCompatImageView = itemView.findViewById(R.id.workTimeRestIv)
        private val messageBlock: View = itemView.findViewById(R.id.restaurant_item_message_block)
        private val messageBlockText: TextView = itemView.findViewById(R.id.restaurant_item_message_tv)
        private val deliveryTypesContainer: LinearLayout = itemView.findViewById(R.id.restaurant_item_delivery_type_ll)

        /**
         * Looked up inside the distance view rather than itemView, so the id only has to be unique
         * within that sub-layout.
         */
        var distanceTV: TextView = distance.findViewById(R.id.restaurant_distance_tv)

        /**
         * Holders are recycled, so without this call the badges from an earlier bind would pile
         * up. The container stays hidden when no badge follows.
         */
        fun clearDeliveryTypes() {
            deliveryTypesContainer.removeAllViews()
            deliveryTypesContainer.isVisible = false
        }

        fun addDeliveryType(@DrawableRes img: Int, @StringRes name: Int) {
            // With a null root, the inflated layout's own layout_ attributes are dropped, and
            // addView gives it the container's default LayoutParams.
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.item_delivery_type, null)
            view.findViewById<AppCompatImageView>(R.id.restaurant_delivery_type_iv).apply {
                setImageDrawable(ContextCompat.getDrawable(itemView.context, img))
            }
            view.findViewById<AppCompatTextView>(R.id.restaurant_delivery_type_tv).apply {
                text = itemView.context.getString(name)
            }
            deliveryTypesContainer.addView(view)
            // The container is shown as soon as any badge exists; with zero badges it keeps the
            // hidden state set by clearDeliveryTypes.
            deliveryTypesContainer.isVisible = true
        }

        fun showMessage(message: String) {
            messageBlockText.text = message
            messageBlock.isVisible = true
        }

        fun hideMessage() {
            messageBlock.isVisible = false
        }
    }

    /**
     * Read once at construction and appended to every distance text.
     */
    private val distanceUnits: String = context.resources.getString(R.string.kilometers_short)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EstablishmentVH {
        val view = LayoutInflater.from(context).inflate(R.layout.restaurant_item, parent, false)
        return EstablishmentVH(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: EstablishmentVH, position: Int) {
        val restaurant = list[position]

        initTransitionsNames(holder, position)

        if (distanceAvailable) {
            // Two decimals in the default locale. For example, a distance of 1.234 becomes "1.23"
            // followed by a space and the units, and some locales print a comma instead of a dot.
            holder.distanceTV.text = String.format("%.2f", restaurant.distance) + " $distanceUnits"
        } else {
            // Made transparent rather than GONE, so the row layout keeps the same space.
            holder.distance.alpha = 0f
        }

        // The listener gets the holder as well, so it can reach the row's views.
        holder.itemView.setOnClickListener {
            listener.onEstablishmentClicked(holder, list[position])
        }
        // Latitude and longitude are narrowed to Float before reaching the listener.
        holder.distance.setOnOneClickListener {
            onDistanceClickedListener.onDistanceClicked(restaurant.latitude.toFloat(), restaurant.longitude.toFloat())
        }
        holder.title.text = restaurant.description.title
        holder.address.text = restaurant.description.address
        holder.time.text = restaurant.currentWorkTime.formatAsWorkingTime(context.getString(R.string.work_24h))

        // The header is attached to this Glide request only, so every image load carries the
        // token.
        val imageUrl = GlideUrl(restaurant.images.original, LazyHeaders.Builder()
            .addHeader("Authorization", token)
            .build())

        holder.itemView.apply {
            // Clips the row's drawing to its background outline, so rounded backgrounds also cut
            // the image corners.
            clipToOutline = true
        }

        // The placeholder shows while the image loads. centerInside scales down without cropping.
        Glide.with(context).load(imageUrl)
            .centerInside()
            .placeholder(App.generalIcons.placeholderId).into(holder.image)

        // Cleared before the hasDelivery and hasPickup checks, so a row shows zero, one or both
        // badges in that order.
        holder.clearDeliveryTypes()

        if (restaurant.hasDelivery) {
            holder.addDeliveryType(R.drawable.ic_type_delivery, R.string.order_delivery)
        }

        if (restaurant.hasPickup) {
            holder.addDeliveryType(R.drawable.ic_type_pickup, R.string.order_pickup)
        }

        // Open only when isOpened is exactly true, so null counts as closed, and the current time
        // falls in workTimes.
        if (restaurant.isOpened == true && Date().isInRange(restaurant.workTimes)) {
            holder.workIndicator.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorOpenEstab))
        } else {
            holder.workIndicator.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorCloseEstab))
        }

        // Pickup hides the message. When the isDeliveryAvailable flag is false, the row reads not
        // available. With a location inside the zone, the row reads not available only if the
        // current time is outside deliveryTime. No location, or one outside the zone, gives the
        // out-of-radius message.
        when (adapterState) {
            is EstablishmentAdapterState.SimpleAdapterState -> holder.hideMessage()
            is EstablishmentAdapterState.DeliveryAvailabilityState -> {
                if (adapterState.deliveryType == DeliveryType.PICKUP) {
                    holder.hideMessage()
                } else if (!restaurant.isDeliveryAvailable) {
                    holder.showMessage(context.getString(R.string.delivery_not_available))
                } else if (adapterState.userLocation != null && restaurant.isDeliveryAvailable(adapterState.userLocation)) {
                    if (!restaurant.deliveryTime.isWithinRange(Date())) {
                        holder.showMessage(context.getString(R.string.delivery_not_available))
                    } else {
                        holder.hideMessage()
                    }
                } else {
                    holder.showMessage(context.getString(R.string.delivery_out_of_radius))
                }
            }
        }
    }

    // Устанавливаем transition для Shared Element анимации
    private fun initTransitionsNames(holder: EstablishmentVH, position: Int) {
        // Appending the position makes each row's names distinct; for example, the title in row 3
        // gets "holderTitleTv3".
        holder.apply {
            title.transitionName = "holderTitleTv$position"
            image.transitionName = "holderImage$position"
            address.transitionName = "holderAddressTv$position"
            workIndicator.transitionName = "holderWorkIndicator$position"
            time.transitionName = "holderTimeTv$position"
        }
    }
}
