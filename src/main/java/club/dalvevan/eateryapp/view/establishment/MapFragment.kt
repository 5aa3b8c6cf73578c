/*
 * Reads establishments and a location-granted flag from its arguments, which getBundle builds, and
 * draws them on a MapView whose lifecycle the fragment forwards by hand. Markers are added once
 * the map is ready. Each marker is tagged with its establishment, so the marker click listener can
 * navigate to the details screen with it. The camera starts on the first establishment.
 */
package club.dalvevan.eateryapp.view.establishment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.usecases.bitmapDescriptorFromVector
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import dagger.android.support.DaggerFragment
import javax.inject.Inject

/**
 * The current city's establishments on a map, one marker each. A tap on a marker opens that
 * establishment's details.
 */
class MapFragment : DaggerFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var appContext: Context

    /**
     * Assigned in onCreateView; onDestroyView relies on that.
     */
    private lateinit var mapView: MapView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_establishments_map, container, false)
        val args = requireArguments()
        // A missing list gives an empty map with no markers and no camera move.
        val establishments: List<EstablishmentDeliveryObject> =
            args.getParcelableArrayList(establishmentsKey) ?: emptyList()
        val locationGranted = args.getBoolean(locationGrantedKey)
        view.findViewById<View>(R.id.fragment_establishments_map_back).setOnClickListener {
            findNavController().navigateUp()
        }
        mapView = view.findViewById(R.id.fragment_establishments_map_view)
        // MapView needs its host's lifecycle calls. Only onCreate, onResume here and onDestroy in
        // onDestroyView are passed on.
        mapView.onCreate(savedInstanceState)
        mapView.onResume()
        try {
            // A failure here is only printed, and map setup continues regardless.
            MapsInitializer.initialize(appContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mapView.getMapAsync { googleMap ->
            establishments.forEach {
                // The marker is tagged with its establishment, which the click listener below
                // casts back.
                googleMap.addMarker(
                    MarkerOptions()
                        .position(LatLng(it.latitude, it.longitude))
                        .title(it.description.title)
                        .icon(bitmapDescriptorFromVector(requireActivity(), R.drawable.ic_delivery_pin))
                )?.tag = it
            }
            // Centres on the first establishment at zoom 12. With no establishments, the camera
            // keeps the map's default position.
            establishments.firstOrNull()?.let {
                val camera = CameraPosition.Builder()
                    .target(LatLng(it.latitude, it.longitude))
                    .zoom(12f)
                    .build()
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(camera))
            }
            // The my-location layer needs location permission, so it follows the flag from the
            // arguments.
            googleMap.isMyLocationEnabled = locationGranted
            googleMap.setOnMarkerClickListener { marker ->
                val establishment = marker.tag as EstablishmentDeliveryObject
                findNavController().navigate(
                    R.id.action_mapFragment_to_restaurantDetailsFragment,
                    EstablishmentDetailsFragment.getBundle(locationGranted, establishment, locationGranted)
                )
                // Returning true consumes the click, so the map's default marker behaviour (info
                // window and camera move) does not run.
                true
            }
        }
        return view
    }

    override fun onDestroyView() {
        // Releases the map's resources when the fragment's view goes away.
        mapView.onDestroy()
        super.onDestroyView()
    }

    companion object {
        private const val establishmentsKey = "establishments"
        private const val locationGrantedKey = "locationGranted"

        /**
         * Uses the same keys that onCreateView reads.
         */
        fun getBundle(establishments: ArrayList<EstablishmentDeliveryObject>, locationGranted: Boolean) =
            Bundle().apply {
                putParcelableArrayList(establishmentsKey, establishments)
                putBoolean(locationGrantedKey, locationGranted)
            }
    }
}
