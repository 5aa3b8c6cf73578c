/*
 * A MapFragment for editing the delivery address. onCreateView gives the base class its map view,
 * centring button and accept button, and fills the sheet from deliveryViewModel. The overridden
 * hooks put each looked-up address into the sheet and place the camera. On accept, they copy the
 * search address and the sheet fields back into deliveryViewModel, then save and leave.
 */
package club.dalvevan.eateryapp.view.delivery.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.databinding.FragmentDeliveryDestinationBinding
import club.dalvevan.eateryapp.usecases.TransitionHelper
import club.dalvevan.eateryapp.view.dialog.DialogBuilder
import club.dalvevan.eateryapp.viewmodel.DeliveryMapViewModel
import javax.inject.Inject

/**
 * Changes the delivery address from the checkout: the map starts at the current address, the
 * sheet holds the address, apartment, entrance and floor, and Accept (inside the current
 * establishment's zones) saves them and goes back.
 */
class DeliveryDestinationFragment : MapFragment() {

    @Inject
    lateinit var transitionHelper: TransitionHelper

    override val loadOnlyCurrentEstablishment = true

    override fun isDelivery(): Boolean = true

    private lateinit var binding: FragmentDeliveryDestinationBinding

    /** The camera starts at the address already chosen, instead of the device's location. */
    private var startAtUserAddress = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDeliveryDestinationBinding.inflate(inflater, container, false)
        val sheet = binding.fragmentDeliveryDestinationSheet
        // mapView, currentLocation and acceptButton are MapFragment fields, and they are set from
        // the binding before the view is returned.
        mapView = binding.fragmentDeliveryDestinationMapview
        currentLocation = binding.fragmentDeliveryMapIvCenterLoc
        acceptButton = sheet.bottomSheetMapBtnAccept
        binding.fragmentDeliveryMapClose.setOnClickListener { findNavController().navigateUp() }
        sheet.bottomSheetMapTvAddress.text = deliveryViewModel.userAddress?.secondaryAddress
        sheet.bottomSheetMapEtApartment.setText(deliveryViewModel.userApartment)
        sheet.bottomSheetMapEtEntrance.setText(deliveryViewModel.userEntrance)
        sheet.bottomSheetMapEtFloor.setText(deliveryViewModel.userFloor)
        sheet.bottomSheetMapTvAddress.setOnClickListener {
            mapViewModel.positionUpdated()
            // getInstance prefers a non-empty street of searchAddress over this text; a null
            // currentAddress becomes an empty query.
            SearchBottomSheetDialog.getInstance(mapViewModel.currentAddress ?: "", mapViewModel.searchAddress)
                .show(requireActivity().supportFragmentManager, "SearchBottomSheetDialog")
        }
        return binding.root
    }

    override fun onAddressLoaded(address: String) {
        // Uses the binding from onCreateView; reading it earlier throws, since it is lateinit.
        binding.fragmentDeliveryDestinationSheet.bottomSheetMapTvAddress.text = address
    }

    override fun onLocationLoaded(location: DeliveryMapViewModel.LocationHolder) {
        val start = deliveryViewModel.userAddress?.toLatLng()?.takeIf { startAtUserAddress }
        // Cleared on the first call whatever happens, so only the first location update may start
        // at the saved address.
        startAtUserAddress = false
        if (start != null) {
            // The device location is taken and dropped, so it cannot later pull the camera off the
            // saved address.
            location.currentLocation?.getContentIfNotHandled()
            moveCamera(start.latitude, start.longitude)
            return
        }
        location.searchLocation?.getContentIfNotHandled()?.let { moveCamera(it.latitude, it.longitude) }
        // When both are pending, the camera moves twice and ends at the device location.
        location.currentLocation?.getContentIfNotHandled()?.let {
            if (it.lat != null && it.lng != null) moveCamera(it.lat, it.lng)
        }
    }

    override fun onAcceptButtonClicked() {
        // Without an address picked from search, nothing is saved and a dialog asks the user to
        // search.
        if (!mapViewModel.isSearchAddress) {
            DialogBuilder(DialogBuilder.DialogType.SMALL).dialog
                .title(getString(R.string.delivery_search_address))
                .onOkBtnText(getString(R.string.ok))
                .build()
                .show(parentFragmentManager, "ChooseAddressDialog")
            return
        }
        val sheet = binding.fragmentDeliveryDestinationSheet
        deliveryViewModel.userAddress = mapViewModel.searchAddress
        deliveryViewModel.userApartment = sheet.bottomSheetMapEtApartment.text.toString()
        deliveryViewModel.userEntrance = sheet.bottomSheetMapEtEntrance.text.toString()
        deliveryViewModel.userFloor = sheet.bottomSheetMapEtFloor.text.toString()
        // The address and the sheet fields go into deliveryViewModel before saveNewAddress and
        // navigateUp.
        mapViewModel.saveNewAddress()
        findNavController().navigateUp()
    }
}
