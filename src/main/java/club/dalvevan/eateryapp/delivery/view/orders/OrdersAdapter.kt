/*
 * Shows a mixed order history in one RecyclerView: delivery orders, and establishment orders in
 * either a points layout or a discount layout. getItemViewType maps each entry to a ViewType
 * ordinal, onCreateViewHolder inflates the layout for that ordinal, and onBindViewHolder picks a
 * bind method by checking both the holder class and the item class. For establishment orders the
 * layout comes from loyaltyHelper.isDiscount() at lookup time, not from the item. Only delivery
 * rows get a click handler, which forwards to the listener.
 */
package club.dalvevan.eateryapp.delivery.view.orders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.models.OrderItem
import club.dalvevan.eateryapp.usecases.library.base.usecases.setOnOneClickListener
import club.dalvevan.eateryapp.usecases.library.base.util.formatWithMinusSign
import club.dalvevan.eateryapp.usecases.library.base.util.formatWithSign
import club.dalvevan.eateryapp.utils.ViewFormatHelper
import club.dalvevan.eateryapp.utils.loyalty.LoyaltyHelper

class OrdersAdapter(
    val appContext: Context,
    val orders: List<OrderItem>,
    val loyaltyHelper: LoyaltyHelper,
    val formatHelper: ViewFormatHelper,
    val listener: OrderItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The ordinals are the view-type ints: EstabOrder 0, DeliveryOrder 1, DiscountOrder 2. Both
     * getItemViewType and onCreateViewHolder go through ordinal, so they stay in step if the
     * constants are reordered.
     */
    enum class ViewType {
        EstabOrder,
        DeliveryOrder,
        DiscountOrder,
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(appContext)

        // The else branch covers EstabOrder and any other int.
        return when (viewType) {
            ViewType.DeliveryOrder.ordinal -> {
                val view = inflater.inflate(R.layout.item_delivery_order, parent, false)
                OrderDeliveryVH(view)
            }

            ViewType.DiscountOrder.ordinal -> {
                val view = inflater.inflate(R.layout.item_estab_discount_order, parent, false)
                OrderEstabDiscountVH(view)
            }

            else -> {
                val view = inflater.inflate(R.layout.item_estab_order, parent, false)
                OrderEstabVH(view)
            }
        }
    }

    override fun getItemCount() = orders.size

    /**
     * For example, an OrderEstabItem while isDiscount() returns true gives DiscountOrder.ordinal
     * 2, so its row uses item_estab_discount_order. An OrderItem of any other subtype throws
     * NoWhenBranchMatchedException.
     */
    override fun getItemViewType(position: Int): Int {
        return when (orders[position]) {
            is OrderItem.OrderEstabItem -> when (loyaltyHelper.isDiscount()) {
                false -> ViewType.EstabOrder.ordinal
                true -> ViewType.DiscountOrder.ordinal
            }

            is OrderItem.OrderDeliveryItem -> ViewType.DeliveryOrder.ordinal
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val orderItem = orders[position]

        // Both the holder and the item must match a branch. Otherwise the row is not rebound and
        // keeps whatever a recycled holder showed before.
        if (holder is OrderDeliveryVH && orderItem is OrderItem.OrderDeliveryItem) {
            bindDeliveryHolder(holder, orderItem, position)
        } else if (holder is OrderEstabVH && orderItem is OrderItem.OrderEstabItem) {
            bindEstabHolder(holder, orderItem)
        } else if (holder is OrderEstabDiscountVH && orderItem is OrderItem.OrderEstabItem) {
            bindDiscountHolder(holder, orderItem)
        }
    }

    /**
     * The transition names add the position, so position 4 gets "orderViewTitleTv4". This keeps
     * the names unique across rows, and the listener receives the holder whose views carry them.
     */
    private fun bindDeliveryHolder(holder: OrderDeliveryVH, orderItem: OrderItem.OrderDeliveryItem, position: Int) {
        holder.titleTV.text = orderItem.order.establishment.description.title
        holder.titleTV.transitionName = "orderViewTitleTv$position"
        holder.addressTV.text = orderItem.order.establishment.description.address
        holder.addressTV.transitionName = "orderAddressTv$position"
        holder.dateTV.text = formatHelper.formatDate(orderItem.date)
        holder.dateTV.transitionName = "orderDateTv$position"
        holder.statusTV.text = orderItem.order.status.description.title
        holder.statusTV.transitionName = "orderStatusTv$position"
        holder.sumTV.text = formatHelper.formatPrice(orderItem.order.totalSum)
        // The text colour comes from formatHelper for the status value and is set on every bind,
        // so a recycled row never keeps an older status colour.
        holder.statusTV.setTextColor(formatHelper.statusColor(orderItem.order.status.orderStatus))

        // The lambda keeps the position from bind time, together with this holder and order.
        setOnOneClickListener(holder.itemView) {
            listener.onOrderClicked(holder, position, orderItem.order)
        }
    }

    /**
     * Fills a points row. titleTV and subtitleTV are not written here, so they show whatever the
     * layout holds.
     */
    private fun bindEstabHolder(holder: OrderEstabVH, orderItem: OrderItem.OrderEstabItem) {
        holder.dateTV.text = formatHelper.formatDate(orderItem.date)
        holder.sumTV.text = formatHelper.formatPrice(orderItem.order.sum)
        // When points is null, both amounts fall back to 0.0.
        val accrued = orderItem.order.points?.accrual ?: 0.0
        val spent = orderItem.order.points?.spent ?: 0.0
        holder.accruedTV.text = formatWithSign(accrued)
        holder.spentTV.text = formatWithMinusSign(spent)

        // Only positive amounts are recoloured: accruals in the success colour, spending in the
        // error colour. Others keep the plain colour of the sum, also in a recycled row.
        holder.accruedTV.setTextColor(holder.sumTV.textColors)
        holder.spentTV.setTextColor(holder.sumTV.textColors)
        // For example, accrued 15.0 with spent 0.0 turns the accrual the success colour, while the
        // spent text keeps the sum's colours.
        if (accrued > 0.0) {
            holder.accruedTV.setTextColor(ContextCompat.getColor(appContext, R.color.colorSuccess))
        }

        if (spent > 0.0) {
            holder.spentTV.setTextColor(ContextCompat.getColor(appContext, R.color.colorError))
        }
    }

    /**
     * The discount row shows only the date, the sum and the formatted discount. It has no points
     * and no click handler.
     */
    private fun bindDiscountHolder(holder: OrderEstabDiscountVH, orderItem: OrderItem.OrderEstabItem) {
        holder.dateTV.text = formatHelper.formatDate(orderItem.date)
        holder.sumTV.text = formatHelper.formatPrice(orderItem.order.sum)
        holder.discountTV.text = formatHelper.formatDiscountPrice(orderItem.order.discount)
    }

    /**
     * Each holder looks up its views once when it is created, so binding a recycled row only sets
     * text and colours.
     */
    class OrderDeliveryVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTV: TextView = itemView.findViewById(R.id.order_history_item_tv_title)
        val addressTV: TextView = itemView.findViewById(R.id.order_history_item_tv_address)
        val statusTV: TextView = itemView.findViewById(R.id.order_history_item_tv_status)
        val dateTV: TextView = itemView.findViewById(R.id.order_history_item_tv_date)
        val sumTV: TextView = itemView.findViewById(R.id.order_history_item_tv_sum)
    }

    /**
     * accruedTV and spentTV are recoloured on each bind, starting from sumTV's colours.
     */
    class OrderEstabVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateTV: AppCompatTextView = itemView.findViewById(R.id.order_trans_item_tv_time)
        val sumTV: AppCompatTextView = itemView.findViewById(R.id.order_trans_item_tv_sum)
        val titleTV: AppCompatTextView = itemView.findViewById(R.id.order_trans_item_tv_title)
        val subtitleTV: AppCompatTextView = itemView.findViewById(R.id.order_trans_item_tv_subtitle)
        val accruedTV: AppCompatTextView = itemView.findViewById(R.id.order_trans_item_tv_accrued)
        val spentTV: AppCompatTextView = itemView.findViewById(R.id.order_trans_item_tv_spent)
    }

    /**
     * Matches the layout item_estab_discount_order, which onCreateViewHolder inflates for
     * DiscountOrder.
     */
    class OrderEstabDiscountVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateTV: AppCompatTextView = itemView.findViewById(R.id.order_discount_item_tv_time)
        val sumTV: AppCompatTextView = itemView.findViewById(R.id.order_discount_item_tv_sum)
        val discountTV: AppCompatTextView = itemView.findViewById(R.id.order_discount_item_tv_discount)
    }
}
