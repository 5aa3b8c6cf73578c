/*
 * Runs the delivery map screen, where the user chooses delivery or pickup, sets an address on the
 * map and continues to an establishment's catalog or to a list of establishments. onCreateView
 * binds the views and disables the accept and type buttons. onEstablishmentsLoaded then enables
 * them to match what the loaded establishments offer. onLocationLoaded positions the camera. When
 * accept is tapped, the address check and the type check run first. Only then are the address and
 * type written into deliveryViewModel and the camera position stored in arguments, and after that
 * the screen navigates on.
 */
package club.dalvevan.eateryapp.delivery.view.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.navigation.fragment.findNavController

import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.delivery.view.changeEnabled
import club.dalvevan.eateryapp.delivery.view.navigateTo
import club.dalvevan.eateryapp.models.DeliveryType
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.usecases.library.base.usecases.setOnOneClickListener
import club.dalvevan.eateryapp.view.activity.MainActivity
import club.dalvevan.eateryapp.view.delivery.catalog.CatalogFragment
import club.dalvevan.eateryapp.view.delivery.map.MapFragment
import club.dalvevan.eateryapp.view.delivery.map.SearchBottomSheetDialog
import club.dalvevan.eateryapp.view.dialog.DialogBuilder
import club.dalvevan.eateryapp.viewmodel.DeliveryMapViewModel

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.CameraPosition

class DeliveryMapFragment : MapFragment() {

    override val loadOnlyCurrentEstablishment = false

    override fun animateAsBottomNavChild(): Boolean = true

    override fun onEstablishmentsLoaded() {
        // Hides the loading indicator and only now enables the buttons that disableButtons
        // switched off in onCreateView.
        view?.findViewById<ProgressBar>(R.id.fragment_delivery_map_progress_bar)?.visibility = View.GONE
        updateDeliveryButtons()
    }

    override fun onAddressLoaded(address: String) {
        searchTV.text = address
    }

    override fun onLocationLoaded(location: DeliveryMapViewModel.LocationHolder) {
        // A camera position saved when leaving the screen takes precedence, once
        val savedState = arguments?.getParcelable<CameraPosition>(savedMapState)
        if (savedState != null) {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(savedState))
            arguments?.putParcelable(savedMapState, null)
            return
        }

        // If both events yield content, the current-location move runs second and decides where
        // the camera ends up.
        location.searchLocation?.getContentIfNotHandled()?.let {
            moveCamera(it.latitude, it.longitude)
        }

        location.currentLocation?.getContentIfNotHandled()?.let {
            if (it.lat != null && it.lng != null) {
                moveCamera(it.lat, it.lng)
            }
        }
    }

    /**
     * Follows the radio selection, because orderType changes in the checked-change listener set in
     * onCreateView.
     */
    override fun isDelivery(): Boolean = orderType == DeliveryType.DELIVERY

    private lateinit var searchTV: TextView
    private lateinit var deliveryButton: RadioButton

    private lateinit var pickupButton: RadioButton

    /**
     * Key under which onAcceptButtonClicked stores the camera position in this fragment's
     * arguments.
     */
    private val savedMapState = "SavedMapStateKey"

    /**
     * Stays DELIVERY until the radio group reports a different checked button.
     */
    private var orderType = DeliveryType.DELIVERY

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_delivery_map, container, false)

        mapView = view.findViewById<MapView>(R.id.map_fragment_mapview)
        searchTV = view.findViewById<AppCompatTextView>(R.id.fragment_delivery_map_tv_search)
        deliveryButton = view.findViewById<AppCompatRadioButton>(R.id.fragment_delivery_map_rb_delivery)
        pickupButton = view.findViewById<AppCompatRadioButton>(R.id.fragment_delivery_map_rb_pickup)
        acceptButton = view.findViewById<AppCompatButton>(R.id.fragment_delivery_map_btn_accept)
        currentLocation = view.findViewById<AppCompatImageView>(R.id.fragment_delivery_map_iv_center_loc)
        // With a delivery tab configured, the close icon is hidden; otherwise it acts as a back
        // press.
        if (generalConfig.hasDeliveryTab) {
            view.findViewById<AppCompatImageView>(R.id.fragment_delivery_map_close).visibility = View.GONE
        } else {
            view.findViewById<AppCompatImageView>(R.id.fragment_delivery_map_close).setOnClickListener {
                requireActivity().onBackPressed()
            }
        }
        // Keeps the buttons off until establishments load, so nothing can be accepted before the
        // view model has data.
        disableButtons()
        // Tells the view model the position changed, then opens the search sheet only when a
        // current address exists; with a null address the tap does nothing.
        searchTV.setOnOneClickListener {
            mapViewModel.positionUpdated()
            mapViewModel.currentAddress?.let { address ->
                SearchBottomSheetDialog.getInstance(
                    address,
                    mapViewModel.searchAddress
                ).show(
                        (activity as MainActivity).supportFragmentManager,
                        "SearchBottomSheetDialog"
                )
            }
        }

        // Pickup dims the address field to half alpha and disables it, because
        // onAcceptButtonClicked requires a searched address only for delivery.
        view.findViewById<RadioGroup>(R.id.fragment_delivery_map_rg_types).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                deliveryButton.id -> {
                    searchTV.alpha = 1.0f
                    searchTV.isEnabled = true
                    orderType = DeliveryType.DELIVERY
                }
                pickupButton.id -> {
                    searchTV.alpha = 0.5f
                    searchTV.isEnabled = false
                    orderType = DeliveryType.PICKUP
                }
            }
        }

        return view
    }

    override fun onAcceptButtonClicked() {
        // Example: with pickup selected and no searched address, this check passes and the type
        // check below runs.
        if (!mapViewModel.isSearchAddress && orderType == DeliveryType.DELIVERY) {
            showMessage(R.string.delivery_search_address, tag = "ChooseAddressDialog")
            return
        }

        // If the chosen type is not available, the user is offered the clear dialog instead of
        // continuing.
        if (!deliveryViewModel.checkAvailableDeliveryType(orderType)) {
            showClearDialog()
            return
        }

        deliveryViewModel.userAddress = mapViewModel.searchAddress
        deliveryViewModel.deliveryType = orderType
        mapViewModel.saveNewAddress()
        // Replaces the whole arguments bundle with one holding only the camera position, which
        // onLocationLoaded restores when the screen is shown again.
        arguments = Bundle().apply {
            putParcelable(savedMapState, googleMap.cameraPosition)
        }
        completeSelectingAddress()
    }

    /**
     * Only delegates to openNextFragment.
     */
    private fun completeSelectingAddress() {
        openNextFragment()
    }

    /**
     * Example: delivery with a network config or a single delivery establishment jumps to the
     * nearest establishment's catalog. Pickup skips that step and opens the catalog only when
     * establishmentIfSingle is non-null; otherwise the establishment list opens.
     */
    private fun openNextFragment() {
        val forceSelect = deliveryViewModel.isSingleEstablishmentWithDelivery()
        if (orderType == DeliveryType.DELIVERY && (generalConfig.deliveryIsNetwork || forceSelect)) {
            val nearestEstablishment = deliveryViewModel.nearestEstablishment()
            if (nearestEstablishment != null) {
                openEstablishmentCatalogFragment(nearestEstablishment)
                return
            }
        }
        val establishmentObject = deliveryViewModel.establishmentIfSingle
        if (establishmentObject != null) {
            openEstablishmentCatalogFragment(establishmentObject)
            return
        }
        openSelectEstablishmentsFragment()
    }

    /**
     * Navigates to the catalog with the establishment and fixed true/false/false flags built by
     * CatalogFragment.getBundle.
     */
    private fun openEstablishmentCatalogFragment(establishment: EstablishmentDeliveryObject) {
        navigateTo(
            findNavController(),
            R.id.action_deliveryMapFragment_to_catalogDeliveryFragment,
            CatalogFragment.getBundle(establishment, true, false, false)
        )
    }

    private fun openSelectEstablishmentsFragment() {
        navigateTo(
            findNavController(),
            R.id.action_deliveryMapFragment_to_establishmentsDeliveryFragment
        )
    }

    fun acceptAction() {}

    private fun showClearDialog(
        title: Int = R.string.delivery_different_type_body,
        okText: Int = R.string.delivery_remove,
    ) {
        // The dialog cannot be closed by tapping outside it. OK disables accept while
        // onClearClicked runs, and the callback enables it again.
        DialogBuilder(DialogBuilder.DialogType.SMALL)
                .dialog
                .title(getString(title))
                .onOkBtnText(getString(okText))
                .isClosable(false)
                .onOkBtnClickAction {
                    acceptButton.changeEnabled(false)
                    deliveryViewModel.onClearClicked {
                        acceptButton.changeEnabled(true)
                        acceptAction()
                    }

                }
                .onCloseBtnText(getString(R.string.cancel))
                .build()
                .show(requireFragmentManager(), "ClearBasketDialog")
    }

    private fun disableButtons() {
        acceptButton.changeEnabled(false)
        deliveryButton.changeEnabled(false)
        pickupButton.changeEnabled(false)
    }

    /**
     * Enables accept and each type button according to which kinds of establishment the view model
     * reports.
     */
    private fun updateDeliveryButtons() {
        val showDelivery = deliveryViewModel.hasDeliveryEstablishment()
        val showPickup = deliveryViewModel.hasPickupEstablishment()
        acceptButton.changeEnabled(true)
        deliveryButton.changeEnabled(showDelivery)
        pickupButton.changeEnabled(showPickup)

        // When only pickup exists, checking pickup also fires the group listener, which sets
        // orderType to PICKUP and disables the address field.
        if (!showDelivery && showPickup) {
            pickupButton.isChecked = true
        }
    }

    /**
     * Single-button notice shown through parentFragmentManager; onAcceptButtonClicked uses it with
     * its own tag for the missing-address prompt.
     */
    private fun showMessage(
        message: Int,
        okText: Int = R.string.ok,
        tag: String = "defaultTag"
    ) {
        DialogBuilder(DialogBuilder.DialogType.SMALL)
                .dialog
                .title(getString(message))
                .onOkBtnText(getString(okText))
                .build()
                .show(parentFragmentManager, tag)
    }
}
