/*
 * Observes the activity-scoped basket on view creation and asks the view model for a fresh
 * emission, so the bar matches the basket at once. Every emission rebinds and redraws the whole
 * bar. Subclasses supply the container and the type, and can turn off the delivery price line
 * through the two open flags.
 */
package club.dalvevan.eateryapp.view.delivery

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.databinding.BottomBasketContainerBinding
import club.dalvevan.eateryapp.delivery.managers.BasketManager
import club.dalvevan.eateryapp.utils.ViewFormatHelper
import club.dalvevan.eateryapp.view.fragments.ContextFragment
import club.dalvevan.eateryapp.viewmodel.DeliveryViewModel
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import javax.inject.Inject

/**
 * A delivery screen with the basket bar at its bottom: the first child of getBasketView() is the
 * included bottom_basket_container. The bar shows while the basket holds something, with the
 * count, the sum and (for a picked delivery) the delivery price, and opens the basket.
 */
abstract class FragmentWithBasket : ContextFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var formatHelper: ViewFormatHelper

    /** Scoped to the activity: the basket, address and delivery type are shared by the screens. */
    lateinit var deliveryViewModel: DeliveryViewModel

    abstract fun getBasketView(): View

    abstract fun getBasketType(): BasketType

    /**
     * Together with getShowDeliveryCostBlock and the view model's isDelivery, this must be true
     * for the delivery price to show.
     */
    open fun isDeliveryTypePicked(): Boolean = true

    open fun getShowDeliveryCostBlock(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deliveryViewModel =
            ViewModelProvider(requireActivity(), viewModelFactory)[DeliveryViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        deliveryViewModel.basket.observe(viewLifecycleOwner) { showBasket(it) }
        // Called after the observer is attached, so the new emission reaches this screen.
        deliveryViewModel.basketChanged()
    }

    private fun showBasket(basket: BasketManager) {
        // A binding is made on every emission from the container's first child. getBasketView must
        // return a ViewGroup whose child 0 is the included bar, or the cast or the bind fails.
        val bar = BottomBasketContainerBinding.bind((getBasketView() as ViewGroup).getChildAt(0))
        bar.root.isVisible = !basket.isEmpty()
        bar.bottomBasketContainerCount.text = getString(R.string.basket_count, basket.count)
        bar.bottomBasketContainerSum.text = formatHelper.formatPrice(basket.sum)
        // Hidden first each time, so a price from an earlier emission never lingers once the
        // conditions stop holding.
        bar.bottomBasketContainerDeliveryCost.isVisible = false
        if (getShowDeliveryCostBlock() && isDeliveryTypePicked() && deliveryViewModel.isDelivery) {
            // The establishment arrives through a callback, which may come after the fragment has
            // left its activity. getString would then throw, hence the isAdded check.
            deliveryViewModel.getCurrentEstab { establishment ->
                if (!isAdded) return@getCurrentEstab
                bar.bottomBasketContainerDeliveryCost.text = getString(
                    R.string.basket_delivery_cost,
                    formatHelper.formatPrice(deliveryViewModel.deliveryPrice(establishment))
                )
                bar.bottomBasketContainerDeliveryCost.isVisible = true
            }
        }
        bar.root.setOnClickListener { onBasketClicked() }
    }

    /**
     * Open so a subclass can route the tap elsewhere. The action must exist from the current
     * destination.
     */
    open fun onBasketClicked() = findNavController().navigate(R.id.to_basketFragment)
}
