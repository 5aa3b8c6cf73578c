/*
 * Map screen base that subclasses extend by supplying the views, the mode flags and the accept
 * action, while this class wires the map, the location permission and the delivery zones. Setup
 * runs in order: onCreate builds the view models and checks permission, onViewCreated starts the
 * map, loads establishments and sets the click handlers, and onMapReady attaches the observers and
 * camera listeners. When the camera stops, the map centre goes to DeliveryMapViewModel, which
 * reports back through addressLoaded and combinedLocation to the open hooks. Loaded establishments
 * are drawn as translucent zone polygons. The accept button tests the camera centre against those
 * establishments before calling onAcceptButtonClicked.
 */
package club.dalvevan.eateryapp.view.delivery.map

import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import club.dalvevan.eateryapp.config.pojos.general.GeneralConfig
import club.dalvevan.eateryapp.models.DeliveryZone
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.usecases.ErrorHandler
import club.dalvevan.eateryapp.usecases.library.base.usecases.LocationManager
import club.dalvevan.eateryapp.usecases.library.base.usecases.setOnOneClickListener
import club.dalvevan.eateryapp.usecases.library.repository.network.launchSafe
import club.dalvevan.eateryapp.utils.location.LocationHelper
import club.dalvevan.eateryapp.view.TemplateBeautyDialogHelper
import club.dalvevan.eateryapp.view.dialog.LocationPermissionDialog
import club.dalvevan.eateryapp.view.fragments.ContextFragment
import club.dalvevan.eateryapp.viewmodel.DeliveryMapViewModel
import club.dalvevan.eateryapp.viewmodel.DeliveryViewModel
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import club.dalvevan.eateryapp.viewmodel.restaurants.LOCATION_PERMISSION
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolygonOptions
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import javax.inject.Inject
import timber.log.Timber

abstract class MapFragment : ContextFragment(), GoogleMap.OnCameraMoveListener,
    GoogleMap.OnCameraIdleListener, OnMapReadyCallback {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var generalConfig: GeneralConfig

    @Inject
    lateinit var locationManager: LocationManager

    @Inject
    lateinit var errorHandler: ErrorHandler

    @Inject
    lateinit var templateBeautyDialogHelper: TemplateBeautyDialogHelper

    /**
     * Scoped to the activity in onCreate, so every fragment of that activity that asks for it gets
     * the same instance; readable from outside, assignable only here and in subclasses.
     */
    lateinit var deliveryViewModel: DeliveryViewModel
        protected set

    /**
     * Scoped to this fragment's own viewModelStore, so it lives as long as the fragment, not the
     * activity.
     */
    protected lateinit var mapViewModel: DeliveryMapViewModel

    /**
     * Assigned only in onMapReady; any read before that, such as camera callbacks or
     * checkIfDeliveryAvailable, throws because the property is lateinit.
     */
    protected lateinit var googleMap: GoogleMap

    /**
     * mapView, currentLocation and acceptButton are read in onViewCreated, so subclasses must
     * assign them before this class's onViewCreated runs.
     */
    protected lateinit var currentLocation: View

    lateinit var acceptButton: Button
        protected set

    protected lateinit var mapView: MapView

    /** The updates that the current-location button started, removed when the view goes. */
    private var locationCallback: LocationCallback? = null

    /**
     * When false, the accept button skips the delivery-zone check and calls onAcceptButtonClicked
     * directly.
     */
    abstract fun isDelivery(): Boolean

    /**
     * True means only the current establishment is loaded and checked; false means the whole list
     * from deliveryViewModel is used.
     */
    abstract val loadOnlyCurrentEstablishment: Boolean

    /**
     * Every camera step tells the view model the position is changing, before onCameraIdle
     * delivers the settled point.
     */
    override fun onCameraMove() {
        Timber.i("Camera moving... ${googleMap.cameraPosition.target}")
        mapViewModel.positionUpdated()
    }

    override fun onCameraIdle() {
        Timber.i("Camera idle... ${googleMap.cameraPosition.target}")
        // The target is copied into a new LatLng before it is passed on, so the view model does
        // not hold the map's own camera object.
        mapViewModel.setCurrentAddress(googleMap.cameraPosition.target.run { LatLng(latitude, longitude) })
    }

    override fun onMapReady(gMap: GoogleMap) {
        // The map callback can arrive after the view is gone; viewLifecycleOwner would then be
        // unusable, so nothing is wired.
        if (view != null) {
            googleMap = gMap
            // Each address event is consumed once through getContentIfNotHandled, so a replayed
            // value after re-observing does not fire onAddressLoaded again.
            mapViewModel.addressLoaded.observe(viewLifecycleOwner, Observer { address ->
                address.getContentIfNotHandled()?.let { onAddressLoaded(it) }
            })
            mapViewModel.combinedLocation.observe(
                viewLifecycleOwner,
                Observer { onLocationLoaded(it) })
            // Failures are routed by kind: server errors and internal errors each go to their own
            // ErrorHandler method, and the first callback does nothing.
            mapViewModel.addressLoadFail.observe(viewLifecycleOwner, {

            }, { error ->
                errorHandler.handleAllServerErrors(error)
            }, {
                errorHandler.handleInternalError(it)
            })
            // Listeners are set only after the observers exist, so the first idle event already
            // has someone to receive its address.
            googleMap.setOnCameraMoveListener(this)
            googleMap.setOnCameraIdleListener(this)
            mapViewModel.onCreate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapViewModel =
            ViewModelProvider(viewModelStore, viewModelFactory).get(DeliveryMapViewModel::class.java)
        deliveryViewModel =
            ViewModelProvider(requireActivity(), viewModelFactory).get(DeliveryViewModel::class.java)
        // Runs before any view exists; getLocation inside the permission callback returns early
        // when no activity is attached.
        checkPermission()
    }

    open fun onLocationLoaded(location: DeliveryMapViewModel.LocationHolder) {

    }

    open fun onEstablishmentsLoaded() {

    }

    abstract fun onAcceptButtonClicked()

    open fun onAddressLoaded(address: String) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // A failure to initialise maps is only printed, and map setup carries on.
            MapsInitializer.initialize(appContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mapView.onCreate(savedInstanceState)
        // The map view is resumed right away here, not from this fragment's onResume.
        mapView.onResume()
        mapView.getMapAsync(this)
        SearchBottomSheetDialog.setOnAddressFoundListener(this) { mapViewModel.onAddressFound(it) }

        // A tap without granted permission re-runs the check with userRequestLocation, so a
        // permanent denial shows the permission dialog; only with permission does it start live
        // updates.
        currentLocation.setOnOneClickListener {
            mapViewModel.positionUpdated()
            if (mapViewModel.permissionStatus != LOCATION_PERMISSION.GRANTED) {
                checkPermission(userRequestLocation = true)
                return@setOnOneClickListener
            }
            setUpLocationListener()
        }
        launchSafe {
            // Establishment loading is asynchronous; the one-item and list paths both end in
            // onEstablishmentsLoaded(list), which draws the zones.
            if (loadOnlyCurrentEstablishment) {
                deliveryViewModel.getCurrentEstab { onEstablishmentLoaded(it) }
            } else {
                deliveryViewModel.loadEstablishments { establishmentsList ->
                    onEstablishmentsLoaded(
                        establishmentsList
                    )
                }
            }
        }
        getLocation()

        acceptButton.setOnClickListener {
            if (!isDelivery()) {
                onAcceptButtonClicked()
                return@setOnClickListener
            }
            // In single-establishment mode the establishment is fetched again on each click, and
            // the check happens in that callback, not synchronously.
            if (loadOnlyCurrentEstablishment) {
                launchSafe {
                    deliveryViewModel.getCurrentEstab {
                        acceptIfDeliveryAvailable(checkIfDeliveryAvailable(listOf(it)))
                    }
                }
                return@setOnClickListener
            }
            // Uses whatever list deliveryViewModel holds at click time; an empty list makes
            // checkIfDeliveryAvailable return false and shows the not-available dialog.
            acceptIfDeliveryAvailable(
                checkIfDeliveryAvailable(deliveryViewModel.establishmentsList)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        mapViewModel.positionUpdated()
        // The location is fetched again on return only when an address is already known.
        mapViewModel.currentAddress?.let {
            getLocation()
        }
    }

    override fun onDestroyView() {
        // Removes the exact callback that setUpLocationListener registered, so camera moves stop
        // once the view is gone.
        locationCallback?.let { LocationServices.getFusedLocationProviderClient(appContext).removeLocationUpdates(it) }
        locationCallback = null
        mapView.onDestroy()
        super.onDestroyView()
    }

    /**
     * userRequestLocation separates the automatic check from a tap on the current-location button;
     * only the tap can open the permission dialog.
     */
    private fun checkPermission(userRequestLocation: Boolean = false) {
        Dexter.withContext(appContext)
            .withPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // Branch order matters: full grant is tested first, then permanent denial,
                    // then any other refusal. A null report matches no branch and changes nothing.
                    when {
                        report?.areAllPermissionsGranted() == true -> {
                            mapViewModel.permissionStatus = LOCATION_PERMISSION.GRANTED
                            mapViewModel.positionUpdated()
                            getLocation()
                        }

                        report?.isAnyPermissionPermanentlyDenied == true -> {
                            mapViewModel.permissionStatus = LOCATION_PERMISSION.DENIED
                            mapViewModel.selectDefaultLocation()
                            // Without a user tap, a permanent denial silently falls back to the
                            // default location.
                            if (userRequestLocation) askForPermission()
                        }

                        report?.areAllPermissionsGranted() == false -> {
                            mapViewModel.permissionStatus = LOCATION_PERMISSION.IN_PROCESS
                            mapViewModel.selectDefaultLocation()
                        }
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    requests: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Even while the rationale is pending the map falls back to the default
                    // location; continuing the token still lets the system prompt appear.
                    mapViewModel.permissionStatus = LOCATION_PERMISSION.DENIED
                    mapViewModel.selectDefaultLocation()
                    token?.continuePermissionRequest()
                }
            })
            .withErrorListener(object : PermissionRequestErrorListener {
                override fun onError(error: DexterError?) {
                    // On a permission request error only the default location is chosen, and
                    // permissionStatus is left as it was.
                    mapViewModel.selectDefaultLocation()
                }
            })
            .check()
    }

    protected fun moveCamera(lat: Double, lng: Double) {
        try {
            val cameraPosition = CameraPosition.Builder().target(LatLng(lat, lng))
                .zoom(if (mapViewModel.locationReceived()) 17f else 15f).build()
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        } catch (e: IndexOutOfBoundsException) {
            Timber.i(e)
        }
    }

    private fun askForPermission() {
        activity?.let {
            LocationPermissionDialog(appContext, it).show()
        }
    }

    private fun getLocation() {
        // No attached activity means neither the location request nor the fallback runs.
        activity ?: return
        when (mapViewModel.permissionStatus) {
            // Only GRANTED asks locationManager for a fix, with results going to
            // mapViewModel.locationResult; DENIED, IN_PROCESS and any other status select the
            // default location.
            LOCATION_PERMISSION.GRANTED -> locationManager.getLocation(
                this, mapViewModel.locationResult, requireActivity()
            )
            else -> mapViewModel.selectDefaultLocation()
        }
    }

    private fun setUpLocationListener() {
        val fusedLocationProviderClient: FusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(appContext)
        val locationRequest =
            LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

        // Returns without registering when neither fine nor coarse permission is held; holding
        // either one is enough to continue.
        if (ActivityCompat.checkSelfPermission(
                appContext,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                appContext,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        // Updates arrive on the main looper because moveCamera touches GoogleMap. Each location in
        // a batch moves the camera, so the last one wins. A new tap replaces the earlier updates.
        locationCallback?.let { fusedLocationProviderClient.removeLocationUpdates(it) }
        fusedLocationProviderClient.requestLocationUpdates(
            locationRequest,
            object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    super.onLocationResult(locationResult)
                    locationResult.locations.forEach {
                        moveCamera(
                            it.latitude,
                            it.longitude
                        )
                    }
                }
            }.also { locationCallback = it },
            Looper.getMainLooper()
        )
    }

    /**
     * Shows the not-available dialog, whose button does nothing, when delivery is off; otherwise
     * it hands over to the subclass's accept action.
     */
    internal fun acceptIfDeliveryAvailable(deliveryAvailable: Boolean) {
        if (!deliveryAvailable) {
            templateBeautyDialogHelper.getDeliveryIsNotAvailableDialog(
                requireActivity(),
                positiveButton = { },
                isError = false
            ).show(
                parentFragmentManager,
                "DeliveryNotAvailableDialog"
            )
            return
        }
        onAcceptButtonClicked()
    }

    /**
     * Wraps a single establishment so both loading paths share the zone-drawing logic.
     */
    internal fun onEstablishmentLoaded(deliveryObject: EstablishmentDeliveryObject) =
        onEstablishmentsLoaded(listOf(deliveryObject))

    internal fun onEstablishmentsLoaded(establishmentsList: List<EstablishmentDeliveryObject>) {
        // The no-argument hook runs first, so subclasses are notified even when no zones end up
        // drawn.
        onEstablishmentsLoaded()
        // Keeps establishments that have delivery, are currently available for it and have at
        // least one zone. Example: zone counts of 2 and 3 yield 2 zones in network mode, from the
        // first establishment only, and 5 otherwise.
        val zones = establishmentsList
            .filter {
                it.isDeliveryAvailable() && it.hasDelivery
            }
            .filter {
                !it.deliveryZones.isNullOrEmpty()
            }
            .let { establishments ->
                if (generalConfig.deliveryIsNetwork) {
                    establishments.firstOrNull()?.deliveryZones.orEmpty()
                } else {
                    establishments.flatMap { establishment ->
                        establishment.deliveryZones.orEmpty()
                    }
                }
            }
        displayDeliveryZones(zones)
    }

    private fun displayDeliveryZones(zones: List<DeliveryZone>) {
        // Zones without outer coordinates are skipped, and an empty list draws nothing.
        zones.forEach { zone ->
            zone.outer
                ?.let { coordinatesZoneList ->
                    val polygonOptions = PolygonOptions()
                        .addAll(
                            LocationHelper.mapToCoordinate(coordinatesZoneList) { lng, lat ->
                                LatLng(
                                    lat,
                                    lng
                                )
                            }
                        )
                        .fillColor(Color.parseColor("#40" + zone.color))
                        .strokeWidth(6f)
                        .strokeColor(Color.parseColor("#60" + zone.color))
                    // The zones can come before onMapReady, so they are drawn once the map is ready.
                    mapView.getMapAsync { it.addPolygon(polygonOptions) }
                }
        }
    }

    /**
     * Tests the current camera centre, not the user's location, and returns true at the first
     * establishment that accepts that point; an empty list gives false.
     */
    internal fun checkIfDeliveryAvailable(establishmentsList: List<EstablishmentDeliveryObject>): Boolean {
        establishmentsList.forEach { establishment ->
            if (establishment.isDeliveryAvailable(
                    LatLng(
                        googleMap.cameraPosition.target.latitude,
                        googleMap.cameraPosition.target.longitude
                    )
                )
            ) {
                return true
            }
        }
        return false
    }
}
