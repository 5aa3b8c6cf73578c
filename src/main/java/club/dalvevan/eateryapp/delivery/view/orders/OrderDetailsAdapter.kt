/*
 * Shows the products of one order as a list, one row per entry in items. onCreateViewHolder
 * inflates the row layout with the adapter's context, OrderDetailsVH looks up its four text views
 * once, and onBindViewHolder fills them from items[position]. Since items is a var, a caller can
 * swap the list, but the RecyclerView only redraws after it is told about the change through a
 * notify call.
 */
package club.dalvevan.eateryapp.delivery.view.orders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.models.OrderHistoryProductObject
import club.dalvevan.eateryapp.utils.ViewFormatHelper
import androidx.recyclerview.widget.RecyclerView

class OrderDetailsAdapter(
    val appContext: Context,
    val formatHelper: ViewFormatHelper,
    var items: List<OrderHistoryProductObject>,
) : RecyclerView.Adapter<OrderDetailsAdapter.OrderDetailsVH>() {

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderDetailsVH {
        val inflater = LayoutInflater.from(appContext)
        // Passing false lets the RecyclerView attach the row itself, while parent still supplies
        // the layout params.
        val view = inflater.inflate(R.layout.order_details_item, parent, false)

        return OrderDetailsVH(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: OrderDetailsVH, position: Int) {
        val orderItem = items[position]
        holder.itemTV.text = orderItem.product.description.title
        // A quantity of 3 shows as "x 3".
        holder.amountTV.text = "x ${orderItem.quantity}"
        holder.sumTV.text = formatHelper.formatPrice(orderItem.price)
        val modificationsString = orderItem.modificationsString
        holder.modificationsTV.text = modificationsString
        // Visibility is set on every bind, so a recycled row hidden for an empty string shows
        // again when the next product has modifications.
        holder.modificationsTV.isVisible = !modificationsString.isNullOrEmpty()
    }

    class OrderDetailsVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemTV: TextView = itemView.findViewById(R.id.order_details_item_tv_item)
        val amountTV: TextView = itemView.findViewById(R.id.order_history_item_tv_amount)
        val sumTV: TextView = itemView.findViewById(R.id.order_history_item_tv_sum)
        val modificationsTV: TextView = itemView.findViewById(R.id.order_history_item_modifications)
    }
}
