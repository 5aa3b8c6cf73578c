/*
 * Lists the establishments offered for the chosen delivery type. onCreate gets a view model kept
 * in this fragment's own store and starts it with two inputs from the shared deliveryViewModel:
 * the user's address, or an address at 0.0, 0.0 when that has no coordinates, and the delivery
 * type. onCreateView builds the adapter and then follows the view model's events. The loaded list
 * fills the adapter and the empty view, a failure shows the error block or reaches errorHandler,
 * and the city event drives a label whose tap opens the city sheet. The basket hooks point
 * FragmentWithBasket at this screen's container.
 */
package club.dalvevan.eateryapp.view.delivery.establishments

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
import club.dalvevan.eateryapp.models.AddressObject
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.usecases.ErrorHandler
import club.dalvevan.eateryapp.usecases.library.base.usecases.guestDependentFun
import club.dalvevan.eateryapp.view.TemplateBeautyDialogHelper
import club.dalvevan.eateryapp.view.delivery.BasketType
import club.dalvevan.eateryapp.view.delivery.FragmentWithBasket
import club.dalvevan.eateryapp.view.delivery.catalog.CatalogFragment
import club.dalvevan.eateryapp.view.establishment.CityBottomSheetDialog
import club.dalvevan.eateryapp.view.establishment.DistanceClickListener
import club.dalvevan.eateryapp.view.establishment.EstablishmentClickListener
import club.dalvevan.eateryapp.view.establishment.EstablishmentsAdapter
import club.dalvevan.eateryapp.view.fragments.Toolbar
import club.dalvevan.eateryapp.viewmodel.EstablishmentsDeliveryViewModel
import com.bumptech.glide.RequestManager
import javax.inject.Inject

/**
 * The establishments offering the type chosen on the map, nearest first with those delivering to
 * the address ahead; a tap opens the establishment's catalog, or asks a guest to sign in.
 */
class EstablishmentsDeliveryFragment : FragmentWithBasket(), Toolbar {

    @Inject
    lateinit var errorHandler: ErrorHandler

    @Inject
    lateinit var glide: RequestManager

    @Inject
    lateinit var templateBeautyDialogHelper: TemplateBeautyDialogHelper

    /**
     * Set in onCreate, which runs before onCreateView reads it.
     */
    private lateinit var viewModel: EstablishmentsDeliveryViewModel

    /** The user's address; without coordinates no distances are shown. */
    private val userAddress: AddressObject?
        get() = deliveryViewModel.userAddress?.takeIf { it.toLatLng() != null }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment's own viewModelStore keeps this view model across configuration changes,
        // but each new fragment instance gets a fresh one.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory)[EstablishmentsDeliveryViewModel::class.java]
        viewModel.onCreate(userAddress ?: AddressObject(lat = 0.0, lng = 0.0), deliveryViewModel.deliveryType)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_establishments_delivery, container, false)
        initToolbar(appContext, view, getString(R.string.delivery_establishments_title), false, false)
        val progress = view.findViewById<View>(R.id.fragment_establishments_delivery_progress)
        val empty = view.findViewById<View>(R.id.fragment_establishments_delivery_empty)
        val error = view.findViewById<View>(R.id.fragment_establishments_delivery_error)
        // distanceAvailable and the availability state read userAddress once, here. Its getter
        // re-reads deliveryViewModel on every access, so this call and onCreate can see different
        // addresses.
        val adapter = EstablishmentsAdapter(
            requireActivity(),
            object : EstablishmentClickListener {
                override fun onEstablishmentClicked(
                    view: EstablishmentsAdapter.EstablishmentVH,
                    establishmentDeliveryObject: EstablishmentDeliveryObject
                ) {
                    // viewModel.isGuest() is passed with two blocks: one shows the auth dialog,
                    // the other opens the catalog for the tapped establishment.
                    guestDependentFun(viewModel.isGuest(), {
                        templateBeautyDialogHelper.getAuthDialog(requireActivity())
                            .show(parentFragmentManager, "AuthDialog")
                    }, {
                        navigateTo(
                            R.id.action_establishmentsDeliveryFragment_to_catalogFragment,
                            CatalogFragment.getBundle(establishmentDeliveryObject, true, false)
                        )
                    })
                }
            },
            distanceAvailable = userAddress != null,
            token = viewModel.token,
            adapterState = EstablishmentsAdapter.EstablishmentAdapterState.DeliveryAvailabilityState(
                userAddress?.toLatLng(),
                deliveryViewModel.deliveryType
            ),
            onDistanceClickedListener = object : DistanceClickListener {
                override fun onDistanceClicked(latitude: Float, longitude: Float) {}
            }
        )
        view.findViewById<RecyclerView>(R.id.fragment_establishments_delivery_rv).apply {
            layoutManager = LinearLayoutManager(appContext)
            // Inside apply, the bare name is the local val, which wins over the RecyclerView's own
            // adapter property, so this. is needed to set that property.
            this.adapter = adapter
        }

        // These observers are bound to viewLifecycleOwner, so they go away with the view, not with
        // the fragment.
        viewModel.establishmentsLoadedEvent.observe(viewLifecycleOwner) { list ->
            progress.isVisible = false
            empty.isVisible = list.isEmpty()
            // The whole list is replaced, so every row is redrawn.
            adapter.list = list
            adapter.notifyDataSetChanged()
        }
        // The first block puts the message into the error view; the other two hand their value to
        // errorHandler's server-error and internal-error handlers.
        viewModel.establishmentsLoadErrorEvent.observe(viewLifecycleOwner, { message ->
            progress.isVisible = false
            error.isVisible = true
            error.findViewById<TextView>(R.id.local_error_title).text = message
        }, {
            errorHandler.handleAllServerErrors(it)
        }, {
            errorHandler.handleInternalError(it)
        })
        val city = view.findViewById<TextView>(R.id.fragment_establishments_delivery_city)
        // The name is set even when the label is hidden because hasChoice is false.
        viewModel.cityLoadedEvent.observe(viewLifecycleOwner) { (hasChoice, name) ->
            city.isVisible = hasChoice
            city.text = name
        }
        city.setOnClickListener {
            // While cityList is null, the tap does nothing.
            val cities = viewModel.cityList ?: return@setOnClickListener
            CityBottomSheetDialog.getInstance(cities, viewModel.currentCityPosition)
                .show(requireActivity().supportFragmentManager, "CityBottomSheetDialog")
        }
        return view
    }

    /**
     * requireView throws once the view is gone, so this works only between onCreateView and
     * onDestroyView.
     */
    override fun getBasketView(): View =
        requireView().findViewById(R.id.fragment_establishments_delivery_basket_container)

    override fun getBasketType() = BasketType.ESTABLISHMENTS
}
