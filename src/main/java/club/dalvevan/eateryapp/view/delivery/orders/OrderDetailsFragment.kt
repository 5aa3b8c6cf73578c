/*
 * Shows the details of one delivery order taken from the fragment arguments: establishment,
 * status, date, prices, address, payment, loyalty points and the product list, with actions to
 * call support and to repeat the order. onCreateView reads the order first and stops early if none
 * was found, so every later step and helper may rely on it. The orders view model belongs to this
 * fragment, while the delivery view model is shared through the activity. Repeating passes through
 * the delivery view model's cart check, an optional clear-cart dialog and the orders view model,
 * whose repeat event then fills the shared delivery state and navigates to the basket or the map.
 */
package club.dalvevan.eateryapp.view.delivery.orders

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.delivery.view.navigateTo
import club.dalvevan.eateryapp.delivery.view.orders.OrderDetailsAdapter
import club.dalvevan.eateryapp.delivery.viewmodel.OrdersViewModel
import club.dalvevan.eateryapp.models.DeliveryType
import club.dalvevan.eateryapp.models.OrderDelivery
import club.dalvevan.eateryapp.models.OrderStatus
import club.dalvevan.eateryapp.usecases.PhoneManager
import club.dalvevan.eateryapp.usecases.library.base.usecases.Event
import club.dalvevan.eateryapp.usecases.library.base.util.formatWithMinusSign
import club.dalvevan.eateryapp.usecases.library.base.util.formatWithSign
import club.dalvevan.eateryapp.utils.ViewFormatHelper
import club.dalvevan.eateryapp.view.activity.MainActivity
import club.dalvevan.eateryapp.view.delivery.RateDeliveryFragment
import club.dalvevan.eateryapp.view.dialog.DialogBuilder
import club.dalvevan.eateryapp.view.fragments.Toolbar
import club.dalvevan.eateryapp.viewmodel.DeliveryViewModel
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import dagger.android.support.DaggerFragment
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import timber.log.Timber

class OrderDetailsFragment : DaggerFragment(), Toolbar {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var phoneManager: PhoneManager

    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var viewFormatHelper: ViewFormatHelper

    /**
     * Assigned only in onCreateView from the arguments; every helper below reads it, so they run
     * only after the initialization check has passed.
     */
    private lateinit var order: OrderDelivery

    private lateinit var productsAdapter: OrderDetailsAdapter
    private lateinit var ordersViewModel: OrdersViewModel
    private lateinit var deliveryViewModel: DeliveryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment's own store, so the isOrderRated flag lasts as long as this
        // fragment, not the activity; the delivery view model is activity-scoped and is shared
        // with other fragments of the same activity.
        ordersViewModel = ViewModelProvider(viewModelStore, viewModelFactory)[OrdersViewModel::class.java]
        deliveryViewModel = ViewModelProvider(requireActivity(), viewModelFactory)[DeliveryViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_order_details, container, false)
        initToolbar(
            appContext,
            view.findViewById<View>(R.id.fragment_restaurant_details_toolbar),
            getString(R.string.orders_history_details),
            false,
            true
        )

        arguments?.let { bundle ->
            if (bundle.containsKey(orderKey)) {
                Timber.i("key: $orderKey")
                // The !! throws if the key is present but holds a null value.
                order = bundle.getParcelable(orderKey)!!
            } else if (bundle.containsKey(pushOrderKey)) {
                order = bundle.getParcelable(pushOrderKey)!!
                view.findViewById<AppCompatImageView?>(R.id.toolbar_back_btn)?.let { button ->
                    button.setOnClickListener {
                        findNavController().navigate(R.id.action_ordersDetailFragment_to_ordersFragment)
                        Timber.i("onBackClicked Toolbar")
                    }
                }
                // Bound to viewLifecycleOwner, so the callback is removed with the view, and it is
                // enabled from the start.
                activity?.onBackPressedDispatcher?.addCallback(
                    viewLifecycleOwner,
                    object : OnBackPressedCallback(true) {
                        override fun handleOnBackPressed() {
                            findNavController().navigate(R.id.action_ordersDetailFragment_to_ordersFragment)
                            Timber.i("onBackClicked back btn")
                        }
                    }
                )
                Timber.i("key: $pushOrderKey")

                // offer the rating only once
                if (!ordersViewModel.isOrderRated) {
                    // The flag is set whether or not the rating screen actually opened, so an
                    // order that is not yet complete is not offered a rating when the view is
                    // recreated.
                    showRateIfOrderComplete()
                    ordersViewModel.setOrderRated()
                }
            }
        }
        // Without arguments holding an order there is nothing to show: the screen goes back.
        if (!::order.isInitialized) {
            Toast.makeText(appContext, getString(R.string.error_default), Toast.LENGTH_SHORT).show()
            findNavController().navigateUp()
            return view
        }

        view.findViewById<AppCompatTextView>(R.id.fragment_order_details_tv_quantity_person)
            .text = order.countClients.toString()

        view.findViewById<AppCompatTextView>(R.id.fragment_order_details_tv_title)
            .text = order.establishment.getDescription().title
        view.findViewById<AppCompatTextView>(R.id.fragment_order_details_tv_estab_address)
            .text = order.establishment.getDescription().address
        view.findViewById<AppCompatTextView>(R.id.fragment_order_details_tv_order_id)
            .text = order.numberString
        view.findViewById<AppCompatTextView>(R.id.fragment_order_details_tv_order_status).apply {
            setTextColor(viewFormatHelper.statusColor(order.status.orderStatus))
            text = order.status.description.title
        }
        view.findViewById<AppCompatTextView>(R.id.fragment_order_details_tv_date).text =
            viewFormatHelper.formatDate(order.date)

        view.findViewById<AppCompatTextView>(R.id.fragment_order_details_item_tv_delivery).text =
            viewFormatHelper.formatPrice(order.deliveryPrice)

        view.findViewById<AppCompatTextView>(R.id.fragment_order_details_tv_order_title).text =
            "${getString(R.string.order_status_your_order)}:"
        view.findViewById<AppCompatTextView>(R.id.fragment_order_details_tv_total_text).text =
            "${getString(R.string.orders_history_total)}:"

        // The shown total adds delivery to the products sum, e.g. a sum of 500 and delivery of 150
        // display as the formatted price of 650.
        view.findViewById<AppCompatTextView>(R.id.fragment_order_details_tv_total).text =
            viewFormatHelper.formatPrice(order.sum + order.deliveryPrice)

        // With no address, both the label and the value are hidden instead of showing an empty
        // line.
        if (order.address != null) {
            view.findViewById<AppCompatTextView>(R.id.fragment_order_details_tv_address).text =
                order.address!!.street
        } else {
            view.findViewById<AppCompatTextView>(R.id.fragment_order_details_tv_address_text).visibility =
                View.GONE
            view.findViewById<AppCompatTextView>(R.id.fragment_order_details_tv_address).visibility =
                View.GONE
        }

        // A missing payment type sets null text, which leaves the field empty.
        view.findViewById<AppCompatTextView>(R.id.fragment_order_details_tv_payment).text =
            order.paymentType?.description?.title

        updatePointsInfo(view)

        val orderProducts = order.getOrderProducts()

        productsAdapter = OrderDetailsAdapter(appContext, viewFormatHelper, orderProducts)
        view.findViewById<RecyclerView>(R.id.fragment_order_details_rv_products).apply {
            layoutManager = LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL).apply {
                setDrawable(ContextCompat.getDrawable(appContext, R.drawable.orders_details_list_divider)!!)
            })
            adapter = productsAdapter
        }

        view.findViewById<Button>(R.id.fragment_order_details_call_support).setOnClickListener {
            callSupport()
        }

        // The repeat button is shown only for statuses that are not active; a null status leaves
        // the button at its layout visibility.
        order.status.orderStatus?.let { orderStatus ->
            if (!orderStatus.isActive) {
                view.findViewById<AppCompatButton>(R.id.fragment_order_details_btn_repeat).apply {
                    visibility = View.VISIBLE
                    setOnClickListener { repeatOrder() }
                }
            }
        }

        ordersViewModel.orderRepeatEvent.observe(viewLifecycleOwner, object : Observer<Event<Unit>?> {
            override fun onChanged(event: Event<Unit>?) {
                // Acts only when contentIfNotHandled yields a value.
                event?.contentIfNotHandled?.let {
                    deliveryViewModel.currentEstablishment = order.establishment.id
                    // The branch below reads deliveryViewModel.isDelivery right after deliveryType
                    // is set here.
                    deliveryViewModel.deliveryType = if (order.isDeliveryTypeSelected) DeliveryType.DELIVERY else DeliveryType.PICKUP

                    if (!deliveryViewModel.isDelivery) {
                        findNavController().navigate(R.id.to_basketFragment)
                    } else {

                        // With a saved address, it is copied into the shared state, apartment
                        // falls back to an empty string, entrance and floor are cleared, and the
                        // user goes straight to the basket; without one, the map screen opens to
                        // pick a location.
                        order.address?.let {
                            deliveryViewModel.userAddress = it
                            deliveryViewModel.userApartment = it.apartments ?: ""
                            deliveryViewModel.userEntrance = ""
                            deliveryViewModel.userFloor = ""
                            // Coordinates are split at the first comma only, e.g. "55.75,37.61"
                            // gives 55.75 and 37.61; a half that does not parse is passed on as
                            // null.
                            it.coordinates.split(',', limit = 2).let { parts ->
                                val latitude = parts[0].toDoubleOrNull()
                                val longitude = parts[1].toDoubleOrNull()

                                deliveryViewModel.setLocation(latitude, longitude)
                            }

                            findNavController().navigate(R.id.to_basketFragment)
                        } ?: findNavController().navigate(R.id.to_deliveryMapFragment)
                    }
                }
            }
        })

        // Every failure shows the same generic error; the message string is ignored.
        ordersViewModel.orderRepeatFailEvent.observe(viewLifecycleOwner, { _: String ->
            Toast.makeText(appContext, getString(R.string.error_default), Toast.LENGTH_SHORT).show()
        })

        return view
    }

    /**
     * The rating screen opens only for completed orders whose deliveryType is exactly "delivery";
     * anything else returns without navigating.
     */
    private fun showRateIfOrderComplete() {
        if (order.status.orderStatus == OrderStatus.COMPLETED) {
            if (order.deliveryType != "delivery") {
                return
            }
            // The date is built as day.month.year, a localized connecting word, then
            // hours:minutes, using the device locale; an order without a date passes an empty
            // string.
            val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            val sdfTime = SimpleDateFormat("HH:mm", Locale.getDefault())
            val date =  order.date?.let { orderDate ->
                "${
                sdf.format(orderDate)
                } ${appContext.resources.getString(R.string.orders_history_date_in)
                } ${sdfTime.format(orderDate)}"
            } ?: ""
            // The order id is passed as a string together with the establishment title and that
            // date.
            findNavController().navigateTo(
                    R.id.action_orderDetailsFragment_to_rateDeliveryFragment,
                    RateDeliveryFragment.getBundle(
                            order.establishment.getDescription().title,
                            date,
                            order.id.toString()
                    )
            )
        }
    }

    /**
     * Missing points count as 0.0; spent is shown with a minus sign and accrual with its sign.
     */
    private fun updatePointsInfo(view: View) {
        val spent = order.points?.spent ?: 0.0
        val accrual = order.points?.accrual ?: 0.0

        val spentTextView = view.findViewById<AppCompatTextView>(R.id.fragment_order_details_tv_spent)
            .apply {
                text = spent.formatWithMinusSign()
            }
        val accrualTextView = view.findViewById<AppCompatTextView>(R.id.fragment_order_details_tv_accrued).apply {
            text = accrual.formatWithSign()
        }

        // Only a positive amount is colored, so zero keeps the layout's default color.
        if (accrual > 0) {
            accrualTextView.setTextColor(
                ContextCompat.getColor(appContext, R.color.colorSuccess)
            )
        }

        if (spent > 0) {
            spentTextView.setTextColor(
                ContextCompat.getColor(appContext, R.color.colorError)
            )
        }

        // The whole points block is hidden when the order reports no points, regardless of the
        // values set above.
        if (order.pointsIsEmpty) {
            view.findViewById<ConstraintLayout>(R.id.fragment_order_details_tv_points_container).visibility = View.GONE
        }
    }

    /**
     * Repeat is requested directly when the cart is empty; otherwise the user must confirm
     * clearing the cart, and the repeat request is sent only from the clear callback, after
     * clearing. Cancelling sends nothing.
     */
    private fun repeatOrder() {
        deliveryViewModel.onRepeatClicked { isCartEmpty ->
            if (isCartEmpty) {
                ordersViewModel.onRepeatClicked(order.id)
            } else {
                // show dialog to ask clear cart confirmation
                DialogBuilder(DialogBuilder.DialogType.SMALL).dialog
                    .title(getString(R.string.order_clear_title))
                    .description(getString(R.string.order_clear_for_filled_cart))
                    .onOkBtnText(getString(R.string.order_clear_button_title)).onOkBtnClickAction {
                            // The dialog is shown through the MainActivity cast below, so this
                            // path needs the fragment hosted in MainActivity.
                            deliveryViewModel.onClearClicked {
                                ordersViewModel.onRepeatClicked(order.id)
                            }
                    }
                    .onCloseBtnText(getString(R.string.cancel))
                    .build()
                    .show((context as MainActivity).supportFragmentManager, "ClearDialog")
            }
        }
    }

    /**
     * A null or empty phone list does nothing.
     */
    private fun callSupport() {
        order.telephones?.takeIf { it.isNotEmpty() }?.let { phones ->
            if (phones.size < 2) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phones[0]}")))
            } else {
                // Two or more numbers go to the phone manager, which receives them as a
                // CharSequence array.
                phoneManager.showPhonesToCall(requireActivity(), phones.toTypedArray<CharSequence>())
            }
        }
    }

    /**
     * orderKey opens the plain details view; pushOrderKey also overrides back navigation and may
     * offer a rating.
     */
    companion object {
        const val orderKey = "orderKey"
        const val pushOrderKey = "pushOrderKey"

        /**
         * Always writes under pushOrderKey, so screens opened through this bundle get the push
         * behaviour.
         */
        fun getBundle(orderDelivery: OrderDelivery): Bundle =
            Bundle().apply {
                putParcelable(pushOrderKey, orderDelivery)
            }
    }
}
