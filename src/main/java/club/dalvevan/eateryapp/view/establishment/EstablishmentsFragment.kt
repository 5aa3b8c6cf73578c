/*
 * Shows the establishment list for the selected city and keeps location permission state in
 * RestaurantsViewModel. onCreate gets a fragment-scoped RestaurantsViewModel and an
 * activity-scoped SharedViewModel, records the permission status and requests a location, then
 * calls restaurantsViewModel.onCreate(). onCreateView connects the view model's events to the
 * toolbar city, the list, the empty block, the error view and the progress bar. Distances appear
 * only when permission is GRANTED and isLocationValid holds; the same expression decides when the
 * adapter must be rebuilt. A file-level Fragment extension opens geo: URIs, preferring the Google
 * Maps app.
 */
package club.dalvevan.eateryapp.view.establishment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.delivery.view.safeStartActivity
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.usecases.ErrorHandler
import club.dalvevan.eateryapp.usecases.PhoneManager
import club.dalvevan.eateryapp.usecases.library.base.usecases.LocationManager
import club.dalvevan.eateryapp.view.activity.MainActivity
import club.dalvevan.eateryapp.view.dialog.DialogBuilder
import club.dalvevan.eateryapp.view.fragments.BaseNavigableFragment
import club.dalvevan.eateryapp.view.news.CustomLinearLayoutManager
import club.dalvevan.eateryapp.viewmodel.SharedViewModel
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import club.dalvevan.eateryapp.viewmodel.restaurants.LOCATION_PERMISSION
import club.dalvevan.eateryapp.viewmodel.restaurants.RestaurantsViewModel
import com.bumptech.glide.RequestManager
import java.util.Locale
import javax.inject.Inject
import timber.log.Timber

class EstablishmentsFragment : BaseNavigableFragment() {

    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var phoneManager: PhoneManager

    @Inject
    lateinit var locationManager: LocationManager

    @Inject
    lateinit var errorHandler: ErrorHandler

    @Inject
    lateinit var glide: RequestManager

    lateinit var emptyEstabBlock: View
    lateinit var progressBar: View
    lateinit var errorView: View
    lateinit var restaurantsRV: RecyclerView
    /**
     * Null until the first restaurants event. It outlives view recreation, which is why that
     * observer compares it against the current RecyclerView.
     */
    var adapter: EstablishmentsAdapter? = null
    lateinit var layoutManager: LinearLayoutManager

    lateinit var cityTV: TextView

    lateinit var restaurantsViewModel: RestaurantsViewModel
    lateinit var sharedViewModel: SharedViewModel
    /**
     * Does nothing while cityList is null. Otherwise it opens the city sheet with the list and
     * currentCityPosition.
     */
    private val onCityClickedListener =
        View.OnClickListener { _ ->
            restaurantsViewModel.cityList?.let {
                CityBottomSheetDialog
                    .getInstance(
                        it,
                        restaurantsViewModel.currentCityPosition
                    ).show(
                        (activity as MainActivity).supportFragmentManager, "CityBottomSheetDialog"
                    )
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, while sharedViewModel below is scoped to the activity and
        // shared with other screens.
        restaurantsViewModel =
            ViewModelProvider(this, viewModelFactory).get(RestaurantsViewModel::class.java)
        sharedViewModel = ViewModelProvider(
            requireActivity(),
            viewModelFactory
        ).get(SharedViewModel::class.java)

        // Sets permissionStatus to GRANTED or IN_PROCESS before the location request and before
        // onCreate, so the view model starts with a known status.
        checkPermission()
        getLocation()

        // When location turns out to be off, the status becomes DENIED and the restaurants are
        // posted again without a location.
        restaurantsViewModel.locationEnabledEvent.observe(this, Observer {
            if (it) getLocation() else {
                restaurantsViewModel.permissionStatus = LOCATION_PERMISSION.DENIED
                restaurantsViewModel.checkAndPostRestaurants()
            }
        })


        // Called last, after the permission status and the location observer are in place.
        restaurantsViewModel.onCreate()
    }

    /**
     * Results are delivered to restaurantsViewModel.locationResult. On success the permission
     * flags are read again into permissionStatus.
     */
    private fun getLocation() =
        locationManager.getLocation(this, restaurantsViewModel.locationResult, requireActivity(), {
            Timber.i("success")
            checkPermission()
        }, {
            Timber.i("cancel")
        })


    /**
     * Both fine and coarse permission must be granted for GRANTED. Any other mix gives IN_PROCESS;
     * DENIED is only set elsewhere.
     */
    private fun checkPermission() {
        if ((ActivityCompat.checkSelfPermission(
                appContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            )) == PackageManager.PERMISSION_GRANTED &&
            (ActivityCompat.checkSelfPermission(
                appContext,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )) == PackageManager.PERMISSION_GRANTED) {
            restaurantsViewModel.permissionStatus = LOCATION_PERMISSION.GRANTED

        }else {
            restaurantsViewModel.permissionStatus = LOCATION_PERMISSION.IN_PROCESS
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_restaraunts, container, false).apply {
            restaurantsRV = findViewById(R.id.fragment_restaurants_rv)
            emptyEstabBlock = findViewById(R.id.fragment_restaurants_empty_block_layout)
            progressBar = findViewById(R.id.fragment_restaurants_progress)
            errorView = findViewById(R.id.fragment_restaurants_error)
            // The progress bar stays visible until a restaurants event or a load error hides it.
            progressBar.visibility = View.VISIBLE

            cityTV = findViewById<ConstraintLayout>(R.id.fragment_restaurants_toolbar).findViewById(R.id.fragmen_restaurants_toolbar_city)

            // first shows or hides the city selector, and second is written to cityTV only when it
            // is shown.
            restaurantsViewModel.cityLoadedEvent.observe(viewLifecycleOwner, Observer {
                showCity(this, it.first)
                if (it.first)
                    cityTV.text = it.second
            })

            findViewById<LinearLayout>(R.id.fragment_restaurants_toolbar_city_ll)
                .setOnClickListener(onCityClickedListener)

            // The layout manager and decoration are set up before any restaurants event can attach
            // an adapter.
            initRV()

            restaurantsViewModel.restaurantsLoadedEvent.observe(viewLifecycleOwner, Observer {
                Timber.i("establishments received")
                progressBar.visibility = View.GONE
                // After the view is recreated, the new RecyclerView has no adapter, so a new one
                // is built even if the field still holds the old adapter; so it is when distances
                // have become available (or not) since. Otherwise the list is replaced in place.
                if (restaurantsRV.adapter != null && adapter?.distanceAvailable ==
                    ((restaurantsViewModel.permissionStatus == LOCATION_PERMISSION.GRANTED) and restaurantsViewModel.isLocationValid)) {
                    adapter?.list = it
                    adapter?.notifyDataSetChanged()

                } else initAdapter(it)
                // The map button listener is attached only once a non-empty list has arrived, and
                // a new one replaces it on each non-empty event. It passes currentCityRestList and
                // whether permission is GRANTED.
                if (it.isNotEmpty()) {
                    emptyEstabBlock.visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.fragment_restaurants_toolbar_btn)
                        .setOnClickListener {
                            it.findNavController().navigate(
                                R.id.action_restaurantFragment_to_mapFragment,
                                MapFragment.getBundle(restaurantsViewModel.currentCityRestList, restaurantsViewModel.permissionStatus == LOCATION_PERMISSION.GRANTED)
                            )
                        }
                } else {
                    // The adapter is still set or updated above, so an empty list clears the rows
                    // behind this block.
                    emptyEstabBlock.visibility = View.VISIBLE
                }

            })

            // Only shows the error view; nothing in this file hides it again.
            restaurantsViewModel.restaurantsLoadErrorEvent.observe(viewLifecycleOwner, {
                progressBar.visibility = View.GONE
                errorView.visibility = View.VISIBLE
            })
        }
    }

    /**
     * Only the first result is checked. An empty array, as in a cancelled request, matches neither
     * branch and does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Timber.i("permission result")
        when {
            grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                Timber.i("permission granted")
                restaurantsViewModel.permissionGranted()
                getLocation()
            }
            grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED -> {
                Timber.i("permission denied")
                restaurantsViewModel.permissionDenied()

            }

        }
    }

    /**
     * Always builds a new adapter in SimpleAdapterState, so rows here never show
     * delivery-availability messages.
     */
    internal fun initAdapter(list: ArrayList<EstablishmentDeliveryObject>) {
        adapter = EstablishmentsAdapter(
            activity as MainActivity,
            object : EstablishmentClickListener {
                override fun onEstablishmentClicked(
                    view: EstablishmentsAdapter.EstablishmentVH,
                    establishmentDeliveryObject: EstablishmentDeliveryObject
                ) {
                    // Only the click that flips the shared flag from false to true navigates. Taps
                    // arriving while the flag is set, including double taps, are dropped until the
                    // 350 ms reset.
                    if (!isSomeTransitionInProcess().compareAndSet(false, true)) return
                    // Allow the next transition after a short delay
                    this@EstablishmentsFragment.view?.postDelayed({
                        isSomeTransitionInProcess().set(false)
                    }, 350)
                    // The details bundle gets the distance flag (permission GRANTED and a valid
                    // location), the tapped establishment, and the bare permission flag.
                    navigateTo(
                        R.id.action_restaurantFragment_to_restaurantDetailsFragment,
                        EstablishmentDetailsFragment.getBundle(
                            (restaurantsViewModel.permissionStatus == LOCATION_PERMISSION.GRANTED) and restaurantsViewModel.isLocationValid,
                            establishmentDeliveryObject,
                            restaurantsViewModel.permissionStatus == LOCATION_PERMISSION.GRANTED
                        )
                    )
                }
            },
            list,
            (restaurantsViewModel.permissionStatus == LOCATION_PERMISSION.GRANTED) and restaurantsViewModel.isLocationValid,
            restaurantsViewModel.token,
            EstablishmentsAdapter.EstablishmentAdapterState.SimpleAdapterState,
            object : DistanceClickListener{
                override fun onDistanceClicked(latitude: Float, longitude: Float) {

                    // The map opens only after the user confirms with the OK button. Cancel just
                    // closes the dialog.
                    DialogBuilder(
                            DialogBuilder.DialogType.SMALL
                    ).dialog
                            .title(appContext.resources.getString(R.string.map))
                            .description(appContext.resources.getString(R.string.open_maps))
                            .onOkBtnText(appContext.resources.getString(R.string.accept))
                            .onOkBtnClickAction {
                                // Locale.ENGLISH keeps a dot as the decimal separator. For
                                // example, 55.75 and 37.61 give
                                // "geo:55.750000,37.610000?z=17&q=55.750000,37.610000", with the
                                // coordinates also used as the query.
                                openGoogleMaps(String.format(
                                        Locale.ENGLISH,
                                        "geo:%f,%f?z=17&q=%f,%f",
                                        latitude,
                                        longitude,
                                        latitude,
                                        longitude
                                ))
                            }
                            .onCloseBtnText(getString(R.string.cancel))
                            .build().show(parentFragmentManager, "MapsDialog")
                }

            }
        )
        // Attaching the adapter also makes restaurantsRV.adapter non-null, so later events update
        // this adapter in place while the distance flag is unchanged.
        restaurantsRV.adapter = adapter

    }

    private fun initRV() {
        layoutManager = CustomLinearLayoutManager(appContext)
        restaurantsRV.run {
            isNestedScrollingEnabled = true
            layoutManager = this@EstablishmentsFragment.layoutManager

            addItemDecoration(DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL).apply {
                // The !! throws if the divider drawable cannot be resolved.
                setDrawable(ContextCompat.getDrawable(appContext, R.drawable.default_list_divider)!!)
            })
            itemAnimator = DefaultItemAnimator()
        }
    }

    override fun animateAsBottomNavChild(): Boolean = true


    /**
     * The city selector is GONE rather than INVISIBLE when hidden, so the toolbar reflows.
     */
    private fun showCity(view: View, show: Boolean){
        if(show)
            view.findViewById<LinearLayout>(R.id.fragment_restaurants_toolbar_city_ll).visibility = View.VISIBLE
        else
            view.findViewById<LinearLayout>(R.id.fragment_restaurants_toolbar_city_ll).visibility = View.GONE
    }


}

/**
 * Builds an ACTION_VIEW intent for the given URI and pins it to the Google Maps package when that
 * package is found. Otherwise the intent is left open to any app that handles the URI.
 */
fun Fragment.openGoogleMaps(uri: String) {
    val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

    // Проверка на наличие Google Maps
    context?.let { context ->
        try {
            // getPackageInfo throws when the package is absent, which skips setPackage and leaves
            // the intent unrestricted.
            context.packageManager.getPackageInfo("com.google.android.apps.maps", 0)
            mapIntent.setPackage("com.google.android.apps.maps")
        } catch (ex: Exception) {
            // Google Maps app is not installed
        }
    }
    // Also runs when the fragment has no context; the package check is simply skipped.
    safeStartActivity(mapIntent)
}
