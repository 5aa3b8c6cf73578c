/*
 * Loads the orders history and, optionally, one order. onCreate sets up loyaltyHelper from the
 * shared user data, starts a single-order load when an order id is passed, and always starts the
 * list load. onViewCreated binds the views and follows three events: the list gives a new adapter,
 * a failure shows the error block, and a loaded single order opens its details.
 */
package club.dalvevan.eateryapp.view.delivery.orders

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.databinding.FragmentOrdersBinding
import club.dalvevan.eateryapp.delivery.view.orders.OrderItemClickListener
import club.dalvevan.eateryapp.delivery.view.orders.OrdersAdapter
import club.dalvevan.eateryapp.delivery.viewmodel.OrdersViewModel
import club.dalvevan.eateryapp.models.OrderDelivery
import club.dalvevan.eateryapp.utils.ViewFormatHelper
import club.dalvevan.eateryapp.utils.loyalty.LoyaltyHelper
import club.dalvevan.eateryapp.view.fragments.BaseNavigableFragment
import club.dalvevan.eateryapp.view.fragments.Toolbar
import club.dalvevan.eateryapp.viewmodel.SharedViewModel
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import javax.inject.Inject

/**
 * The orders history: delivery orders and establishment purchases (points or discount rows by the
 * user's loyalty programme). A delivery order opens its details; an order_id argument opens that
 * order at once.
 */
class OrdersFragment : BaseNavigableFragment(), Toolbar {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var loyaltyHelper: LoyaltyHelper

    @Inject
    lateinit var viewFormatHelper: ViewFormatHelper

    /**
     * The binding reads the fragment's view, so it is usable only while the view exists.
     */
    private val bind by viewBinding(FragmentOrdersBinding::bind)

    private lateinit var ordersViewModel: OrdersViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept in this fragment's store, so loaded orders outlive a configuration change.
        ordersViewModel = ViewModelProvider(this, viewModelFactory)[OrdersViewModel::class.java]
        // userData is read once, not observed: if it has no value yet, loyaltyHelper is not set up
        // here.
        ViewModelProvider(requireActivity(), viewModelFactory)[SharedViewModel::class.java]
            .userData.value?.let { loyaltyHelper.setup(it) }

        // The id is cleared after use so the order opens only once.
        arguments?.getString(ORDER_ID_KEY)?.toLongOrNull()?.let { orderId ->
            arguments?.putString(ORDER_ID_KEY, "")
            // With "42", order 42 loads and the argument becomes "". After recreation,
            // "".toLongOrNull() is null, and a non-numeric id is skipped the same way.
            ordersViewModel.loadOrder(orderId)
        }
        // The list loads on every creation, whether or not an id was given.
        ordersViewModel.loadOrders()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_orders, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar(appContext, view, getString(R.string.orders_history_title), false, false)
        bind.fragmentDeliveryOrdersRv.layoutManager = LinearLayoutManager(appContext)
        // The progress frame shows only while no list value has arrived, so a view rebuilt over a
        // kept list starts without it.
        bind.fragmentDeliveryOrdersProgressbarFrame.isVisible = ordersViewModel.ordersLoadedEvent.value == null
        bind.fragmentDeliveryOrdersEmptyBlockLayout.emptyBlockContainerTitle.text = getString(R.string.orders_history_empty)

        ordersViewModel.ordersLoadedEvent.observe(viewLifecycleOwner) { orders ->
            bind.fragmentDeliveryOrdersProgressbarFrame.isVisible = false
            bind.fragmentDeliveryOrdersEmptyBlockLayout.root.isVisible = orders.isEmpty()
            // Each list gets a new adapter instead of updating the old one.
            bind.fragmentDeliveryOrdersRv.adapter =
                OrdersAdapter(appContext, orders, loyaltyHelper, viewFormatHelper, object : OrderItemClickListener {
                    override fun onOrderClicked(orderVH: OrdersAdapter.OrderDeliveryVH, position: Int, orderItem: OrderDelivery) {
                        // Tapped rows pass the OrderDelivery under orderKey, while loaded orders
                        // go through getBundle.
                        navigateTo(
                            R.id.action_ordersFragment_to_orderDetailsFragment,
                            bundleOf(OrderDetailsFragment.orderKey to orderItem)
                        )
                    }
                })
        }
        ordersViewModel.ordersLoadFailEvent.observe(viewLifecycleOwner, { message: String ->
            bind.fragmentDeliveryOrdersProgressbarFrame.isVisible = false
            bind.fragmentDeliveryOrdersError.localErrorTitle.text = message
            bind.fragmentDeliveryOrdersError.root.isVisible = true
        })
        // contentIfNotHandled gives null for an event already taken, and then nothing opens.
        ordersViewModel.orderLoadedEvent.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let {
                navigateTo(R.id.action_ordersFragment_to_orderDetailsFragment, OrderDetailsFragment.getBundle(it))
            }
        }
    }

    private companion object {
        const val ORDER_ID_KEY = "order_id"
    }
}
