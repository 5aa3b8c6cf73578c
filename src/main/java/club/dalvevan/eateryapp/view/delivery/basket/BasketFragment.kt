/*
 * Shows the basket lines from DeliveryViewModel.basketItems through an inner adapter that reads
 * that list live, not from a copy. Each basket emission redraws every row and updates the order
 * button's sum and enabled state. Plus and minus hand the new quantity to setQuantity; the rows
 * change only when the basket LiveData emits again.
 */
package club.dalvevan.eateryapp.view.delivery.basket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.databinding.FragmentConfirmOrderBinding
import club.dalvevan.eateryapp.utils.ViewFormatHelper
import club.dalvevan.eateryapp.view.fragments.ContextFragment
import club.dalvevan.eateryapp.view.fragments.Toolbar
import club.dalvevan.eateryapp.viewmodel.DeliveryViewModel
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import javax.inject.Inject

/** The basket: its lines with quantities and sums, and the way on to the checkout. */
class BasketFragment : ContextFragment(), Toolbar {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var formatHelper: ViewFormatHelper

    private lateinit var deliveryViewModel: DeliveryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deliveryViewModel = ViewModelProvider(requireActivity(), viewModelFactory)[DeliveryViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentConfirmOrderBinding.inflate(inflater, container, false)
        // The title is shown through the Toolbar interface this fragment implements.
        initToolbar(appContext, binding.root, getString(R.string.basket_title), false, false)
        val adapter = BasketAdapter()
        binding.fragmentConfirmOrderRv.layoutManager = LinearLayoutManager(appContext)
        binding.fragmentConfirmOrderRv.adapter = adapter
        binding.fragmentConfirmOrderOrderBtn.setOnClickListener {
            navigateTo(R.id.action_basketFragment_to_checkoutFragment)
        }
        // Tied to viewLifecycleOwner, so it stops with the view. Because the adapter holds no
        // copy, a full notifyDataSetChanged rebinds every row from basketItems.
        deliveryViewModel.basket.observe(viewLifecycleOwner) { basket ->
            adapter.notifyDataSetChanged()
            // An empty basket disables ordering; the text still shows the sum.
            binding.fragmentConfirmOrderOrderBtn.isEnabled = !basket.isEmpty()
            binding.fragmentConfirmOrderOrderBtn.text =
                getString(R.string.basket_order, formatHelper.formatPrice(basket.sum))
        }
        // Asks for an emission after the observer is attached, so the list and button fill on
        // entry.
        deliveryViewModel.basketChanged()
        return binding.root
    }

    /**
     * Inner, so it reads deliveryViewModel directly. getItemCount takes the live size, so rows
     * stay consistent only because each basket change is followed by a full refresh.
     */
    private inner class BasketAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = deliveryViewModel.basketItems.size

        /**
         * An anonymous holder with no cached views; every bind looks its views up by id.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_basket, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = deliveryViewModel.basketItems[position]
            holder.itemView.apply {
                findViewById<TextView>(R.id.item_basket_title).text = item.product.description.title
                findViewById<TextView>(R.id.item_basket_modifications).apply {
                    // For example, "Cheese" and "Bacon" give "Cheese, Bacon". With no
                    // modifications the line is hidden.
                    text = item.modifications.joinToString(", ") { it.description.title }
                    isVisible = item.modifications.isNotEmpty()
                }
                findViewById<TextView>(R.id.item_basket_sum).text = formatHelper.formatPrice(item.sum)
                findViewById<TextView>(R.id.delivery_quantity_value).text = item.quantity.toString()
                // Each listener captures the item bound at that moment. This screen sets no lower
                // bound, so minus on 1 passes 0, and the view model decides what that means.
                findViewById<View>(R.id.delivery_quantity_minus).setOnClickListener {
                    deliveryViewModel.setQuantity(item, item.quantity - 1)
                }
                findViewById<View>(R.id.delivery_quantity_plus).setOnClickListener {
                    deliveryViewModel.setQuantity(item, item.quantity + 1)
                }
            }
        }
    }
}
