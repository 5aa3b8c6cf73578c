/*
 * Shows one establishment's details screen from an EstablishmentDeliveryObject passed in the
 * fragment arguments: main image, address, working time, distance, a gallery strip, a map with one
 * pin, and buttons for calling, social links, feedback and the menu. onCreate unpacks the
 * arguments and obtains the view models, so estabDetails exists before onCreateView binds views
 * and registers observers against viewLifecycleOwner. The map fills in later through getMapAsync,
 * which stores googleMap before setMarkers reads it. The menu button runs checkBasket, which may
 * ask to clear the cart before openMenu picks the catalog or the PDF menu. The companion builds
 * the Bundle that onCreate reads back.
 */
package club.dalvevan.eateryapp.view.establishment

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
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

import club.dalvevan.eateryapp.App
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.usecases.DialogContent
import club.dalvevan.eateryapp.usecases.PhoneManager
import club.dalvevan.eateryapp.usecases.TransitionHelper
import club.dalvevan.eateryapp.usecases.bitmapDescriptorFromVector
import club.dalvevan.eateryapp.usecases.library.base.usecases.LocationManager
import club.dalvevan.eateryapp.usecases.library.base.usecases.setOnOneClickListener
import club.dalvevan.eateryapp.usecases.library.base.util.formatAsWorkingTime
import club.dalvevan.eateryapp.view.TemplateBeautyDialogHelper
import club.dalvevan.eateryapp.view.activity.MainActivity
import club.dalvevan.eateryapp.view.delivery.catalog.CatalogFragment
import club.dalvevan.eateryapp.view.delivery.checkout.timepicker.isInRange
import club.dalvevan.eateryapp.view.dialog.DialogBuilder
import club.dalvevan.eateryapp.view.dialog.ErrorDialog
import club.dalvevan.eateryapp.view.dialog.LocationPermissionDialog
import club.dalvevan.eateryapp.view.fragments.BaseNavigableFragment
import club.dalvevan.eateryapp.view.fragments.Toolbar
import club.dalvevan.eateryapp.viewmodel.DeliveryViewModel
import club.dalvevan.eateryapp.viewmodel.SharedViewModel
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import club.dalvevan.eateryapp.viewmodel.restaurants.RestaurantDetailsViewModel

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import java.util.Date
import java.util.Locale

import javax.inject.Inject

/**
 * Implements Toolbar only by forwarding each initToolbar overload unchanged to the base fragment;
 * the screen logic lives in the lifecycle methods and the private helpers.
 */
class EstablishmentDetailsFragment : BaseNavigableFragment(), Toolbar {

    /**
     * Injected dependencies are lateinit, and onCreate reads viewModelFactory straight away.
     * Injection therefore has to finish before onCreate runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var glide: RequestManager
    @Inject
    lateinit var locationManager: LocationManager
    @Inject
    lateinit var transitionHelper: TransitionHelper
    @Inject
    lateinit var templateBeautyDialogHelper: TemplateBeautyDialogHelper
    @Inject
    lateinit var phoneManager: PhoneManager
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    @Inject
    lateinit var appContext: Context

    /**
     * Exactly one number dials it directly, for example ["123"] becomes "tel:123" in an
     * ACTION_DIAL intent, which opens the dialer without placing the call. An empty list or two or
     * more numbers go to phoneManager.showPhonesToCall as an array.
     */
    private val phonesClickAction: (View) -> Unit = {
        val phones = estabDetails.telephones
        if (phones.isNotEmpty() && phones.size < 2) {
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phones[0]}")))
        } else {
            phoneManager.showPhonesToCall(requireActivity(), phones.toTypedArray())
        }
    }
    /**
     * Defaults only apply until onCreate overwrites both flags from the arguments. A false
     * showDistance hides the distance block in onCreateView.
     */
    var showDistance: Boolean = true
    var locationPermission: Boolean = true

    lateinit var galleryAdapter: GalleryAdapter
    lateinit var galleryRV: RecyclerView
    lateinit var mapView: MapView
    lateinit var googleMap: GoogleMap
    lateinit var addressTV: TextView
    lateinit var timeTV: TextView
    lateinit var mainImageIV: ImageView
    lateinit var progressBar: View
    lateinit var errorView: View
    /**
     * Set once in onCreate from the parcelable argument. The click handlers, the map callback and
     * the dialogs all read it, so they depend on onCreate having run.
     */
    lateinit var estabDetails: EstablishmentDeliveryObject
    /**
     * Keys are the markers returned by addMarker. Each map load through setMarkers adds one entry
     * pointing at estabDetails.
     */
    lateinit var mapMarkerRest: HashMap<Marker, EstablishmentDeliveryObject>
    lateinit var restaurantDetailsViewModel: RestaurantDetailsViewModel
    lateinit var sharedViewModel: SharedViewModel
    lateinit var deliveryViewModel: DeliveryViewModel

    /**
     * The shared and delivery view models come from the activity's store, so other screens in the
     * same activity get the same instances. RestaurantDetailsViewModel is scoped to this
     * fragment's viewModelStore. A missing arguments bundle or parcelable makes the !! throw. A
     * missing boolean key reads as false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        sharedViewModel =
            ViewModelProvider(requireActivity(), viewModelFactory)[SharedViewModel::class.java]
        restaurantDetailsViewModel =
            ViewModelProvider(this.viewModelStore, viewModelFactory)[RestaurantDetailsViewModel::class.java]
        deliveryViewModel =
            ViewModelProvider(requireActivity(), viewModelFactory)[DeliveryViewModel::class.java]
        showDistance = arguments!!.getBoolean(showDistanceKey)
        locationPermission = arguments!!.getBoolean(locationPermissionKey)
        estabDetails = arguments!!.getParcelable(restaurantResponseObjectKey)!!
        restaurantDetailsViewModel.onCreate(estabDetails)
        mapMarkerRest = HashMap()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_restaraunt_details, null)
        mapView = view.findViewById(R.id.restaurant_details_map)
        // MapView draws only after it gets lifecycle calls. Here it is created and resumed
        // straight away inside onCreateView, and destroyed with the view.
        mapView.onCreate(savedInstanceState)
        mapView.onResume()
        try {
            // Any exception from map initialisation is printed and swallowed, so view creation
            // continues even if the map cannot draw.
            MapsInitializer.initialize(appContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        galleryRV = view.findViewById(R.id.restaurant_details_gallery_list)
        // A null gallery counts as empty. An empty one hides the list and skips initRV, but the
        // adapter further down is still created with the empty list.
        val images = estabDetails.gallery ?: emptyList()
        if (images.isEmpty()) {
            galleryRV.visibility = View.GONE
        } else {
            initRV()
        }
        mainImageIV = view.findViewById(R.id.fragment_restaurant_details_image)
        addressTV = view.findViewById(R.id.fragment_restaurant_details_address)
        timeTV = view.findViewById(R.id.fragment_restaurant_details_time)
        val restaurantDetailsContentBottomBlock =
            view.findViewById<ConstraintLayout>(R.id.restaurant_details_content_bottom_block)
        // Hidden here and shown again with the progress bar gone before this method returns, so
        // the block is visible once the view is attached.
        restaurantDetailsContentBottomBlock.visibility = View.INVISIBLE
        progressBar = view.findViewById(R.id.fragment_restaurant_details_progress)
        errorView = view.findViewById(R.id.fragment_restaurant_details_error)

        // When getContentIfNotHandled yields null, the observer returns without building a dialog.
        // Only a non-null content value produces the thanks dialog.
        restaurantDetailsViewModel.feedbackPostedEvent.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled() ?: return@Observer
            val dialog =
                DialogBuilder(DialogBuilder.DialogType.SMALL).getDialog()
                    .title(appContext.resources!!.getString(R.string.feedback_thanks_title))
                    .onOkBtnText(appContext.resources!!.getString(R.string.next))
                    .build()
            // The cast assumes the host is MainActivity; any other host throws ClassCastException.
            // The same holds for every other dialog here that uses (context as MainActivity).
            dialog.show(
                (context as MainActivity).supportFragmentManager,
                "FeedbackPostedThanksDialog"
            )
        })
        restaurantDetailsViewModel.feedbackPostFailed.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled() ?: return@Observer
            val dialog = DialogBuilder(DialogBuilder.DialogType.SMALL).getDialog()
                .title(appContext.resources!!.getString(R.string.feedback_thanks_error))
                .onOkBtnText(appContext.resources!!.getString(R.string.next))
                .build()
            dialog.show((context as MainActivity).supportFragmentManager, "FeedbackPostedFailDialog")
        })
        sharedViewModel.onDetailsClosed.observe(viewLifecycleOwner, GalleryScrollObserver(this, view))
        view.findViewById<AppCompatImageView>(R.id.toolbar_back_btn).setOnClickListener {
            findNavController().navigateUp()
        }
        view.findViewById<View>(R.id.restaurant_details_distance).setOnClickListener {
            showDistanceDialog()
        }
        // This finds the same view already stored in mapView, so tapping the map opens the same
        // maps dialog as tapping the distance block.
        view.findViewById<MapView>(R.id.restaurant_details_map).setOnClickListener {
            showDistanceDialog()
        }
        progressBar.visibility = View.GONE
        restaurantDetailsContentBottomBlock.visibility = View.VISIBLE
        initToolbar(appContext, view, estabDetails.description.title, false)
        galleryAdapter =
                GalleryAdapter(appContext, images, GalleryItemClickListener(this, images))
        galleryRV.adapter = galleryAdapter
        // The enter transition waits until the gallery list's pre-draw pass. The listener then
        // starts it and returns true, so the frame is still drawn.
        postponeEnterTransition()
        galleryRV.viewTreeObserver.addOnPreDrawListener {
            startPostponedEnterTransition()
            true
        }
        view.findViewById<AppCompatButton>(R.id.fragment_restaurant_details_menu_button).setOnClickListener {
            checkBasket()
        }
        view.findViewById<ConstraintLayout>(R.id.restaurant_details_call_uber).setOnOneClickListener(LocationClickAction(this))
        // Runs once the map is ready. googleMap must be stored before setMarkers, which reads it.
        // The camera is centred on the establishment at zoom 13, with all gestures off and no
        // my-location layer, so the map stays a fixed preview.
        mapView.getMapAsync { googleMap ->
            this.googleMap = googleMap
            setMarkers()
            val cameraPosition = CameraPosition.Builder()
                .target(LatLng(estabDetails.latitude, estabDetails.longitude))
                .zoom(13f)
                .build()
            this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
            this.googleMap.uiSettings.setAllGesturesEnabled(false)
            this.googleMap.isMyLocationEnabled = false
        }
        view.findViewById<AppCompatImageButton>(R.id.fragment_restaurant_details_more_button).setOnOneClickListener {
            openSocialDialog()
        }
        view.findViewById<AppCompatImageButton>(R.id.fragment_restaurant_details_call_button)
            .setOnClickListener(phonesClickAction)
        addressTV.text = estabDetails.description.address
        timeTV.text = estabDetails.currentWorkTime.formatAsWorkingTime(appContext.getString(R.string.work_24h))
        // Two decimals in the default locale. For example, 3.456 gives "3.46", or "3,46" where the
        // locale uses a comma, followed by the short kilometres string.
        view.findViewById<AppCompatTextView>(R.id.restaurant_distance_tv).text =
            "${String.format("%.2f", estabDetails.distance)} ${resources.getString(R.string.kilometers_short)}"
        // A load error swaps the progress bar for the error view. The content block set visible
        // above stays visible.
        restaurantDetailsViewModel.restaurantDetailsLoadError.observe(viewLifecycleOwner, {
            progressBar.visibility = View.GONE
            errorView.visibility = View.VISIBLE
        })

        // Clipping to the outline is what applies the rounded shape to the map's drawing; the
        // outline provider alone only describes it.
        mapView.outlineProvider = RoundedOutlineProvider(10f)
        mapView.clipToOutline = true

        // The placeholder shows while the original image loads. centerInside scales it down to fit
        // the ImageView without cropping.
        Glide.with(appContext)
            .load(estabDetails.images.original)
            .centerInside()
            .placeholder(App.generalIcons.placeholderId)
            .into(mainImageIV)
        // INVISIBLE keeps the block's space in the layout, unlike GONE, so the surrounding views
        // do not shift.
        if (!showDistance) {
            view.findViewById<View>(R.id.restaurant_details_distance).visibility =
                View.INVISIBLE
        }
        view.findViewById<AppCompatButton>(R.id.fragment_restaurant_details_feedback_button)
            .setOnOneClickListener(GuestDependentClickAction(this))

        // The equality test treats a null isOpened as closed. The open tint needs both the flag to
        // be true and the current time to fall within workTimes, according to isInRange; every
        // other case gets the closed tint.
        if (estabDetails.isOpened==true && Date().isInRange(estabDetails.workTimes)){
            view.findViewById<AppCompatImageView>(R.id.workTimeIv).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(view.context, R.color.colorOpenEstab));
        }else{
            view.findViewById<AppCompatImageView>(R.id.workTimeIv).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(view.context, R.color.colorCloseEstab));
        }

        return view
    }

    /**
     * Pairs with mapView.onCreate in onCreateView, so the map is destroyed before the base view
     * teardown runs.
     */
    override fun onDestroyView() {
        mapView.onDestroy()
        super.onDestroyView()
    }

    /**
     * If the fragment is no longer attached to an activity, no dialog is shown.
     */
    internal fun askForLocationPermission() {
        activity?.let { activity ->
            LocationPermissionDialog(appContext, activity).show()
        }
    }

    private fun openSocialDialog() {
        val facebookAction = OpenFacebookAction(this)
        val instagramAction = OpenInstagramAction(this)
        val tiktokAction = OpenTikTokAction(this)
        val siteAction = OpenSiteAction(this)
        val fbItem =
            SocialItem(SocialType.Facebook, R.string.social_fb, R.drawable.ic_facebook_default)
        val igItem =
            SocialItem(
                SocialType.Instagram,
                R.string.social_instagram,
                R.drawable.ic_instagram_default
            )
        val ttItem =
            SocialItem(SocialType.TikTok, R.string.social_tiktok, R.drawable.ic_tiktok_default)
        val siteItem =
            SocialItem(
                SocialType.Site,
                R.string.social_site,
                R.drawable.ic_rest_social_media_default
            )
        // Rows are added only for non-null fields, in the order site, tiktokServer,
        // facebookServer, instagramServer. For example, with only site and instagramServer set,
        // row 0 is the site and row 1 is igItem. With none set, the dialog opens with no rows. All
        // four actions are created regardless.
        val socialItems = arrayListOf<SocialItem>()
        estabDetails.site?.let { socialItems.add(siteItem) }

        estabDetails.tiktokServer?.let { socialItems.add(ttItem) }
        estabDetails.facebookServer?.let { socialItems.add(fbItem) }
        estabDetails.instagramServer?.let { socialItems.add(igItem) }
        // The icon, title and arrow lists all come from socialItems in the same order, so index i
        // refers to the same entry in each list and in SocialItemSelectedHandler.
        val leftIcons = socialItems.map { it.icon }.toCollection(ArrayList())
        val text = socialItems.map { resources.getString(it.title) }.toCollection(ArrayList())
        val rightIcons = socialItems.map { R.drawable.ic_arrow_right }.toCollection(ArrayList())
        val dialog = DialogBuilder(DialogBuilder.DialogType.SMALL).getDialog()
            .title(appContext.resources!!.getString(R.string.social_title))
            .imageLeftIdList(leftIcons)
            .imageRightIdList(rightIcons)
            .onItemList(text)
            .onCloseBtnText(getString(R.string.cancel))
            .onItemClickAction(
                SocialItemSelectedHandler(
                    socialItems,
                    facebookAction,
                    instagramAction,
                    siteAction,
                    tiktokAction
                )
            )
            .build()
        dialog.show(
            (context as MainActivity).supportFragmentManager,
            "SocialDialog"
        )
    }

    /**
     * When compareEstablishment returns true for this id, the user must confirm. OK clears through
     * onClearClicked and then opens the menu, while cancel leaves both the cart and the screen as
     * they are. When it returns false, the menu opens directly.
     */
    private fun checkBasket() {
        if (deliveryViewModel.compareEstablishment(estabDetails.id)) {
            val dialog = DialogBuilder(DialogBuilder.DialogType.SMALL).getDialog()
                .title(getString(R.string.order_clear_cart))
                .description(getString(R.string.order_clear_for_filled_cart))
                .onOkBtnText(getString(R.string.ok)).onOkBtnClickAction {
                    deliveryViewModel.onClearClicked()
                    openMenu()
                }
                .onCloseBtnText(getString(R.string.cancel))
                .build()
            dialog.show((context as MainActivity).supportFragmentManager, "ClearDialog")
        } else {
            openMenu()
        }
    }

    /**
     * menuIsDelivery alone decides between the in-app catalog and the PDF menu.
     */
    private fun openMenu() {
        if (estabDetails.menuIsDelivery) {
            openCatalogIfPaymentMethodSet()
        } else {
            openPdfMenu()
        }
    }

    /**
     * A null or empty paymentTypes list shows an error dialog and never navigates, so the catalog
     * is only reached with at least one payment type.
     */
    private fun openCatalogIfPaymentMethodSet() {
        if (estabDetails.paymentTypes.isNullOrEmpty()) {
            val msg = getString(R.string.delivery_invalid_payments)
            ErrorDialog(requireContext(), DialogContent(msg)).show()
        } else {
            findNavController().navigate(
                R.id.action_restaurantDetailsFragment_to_catalogFragment,
                CatalogFragment.getBundle(estabDetails)
            )
        }
    }

    /**
     * A null or empty URL does nothing at all, with no message to the user.
     */
    private fun openPdfMenu() {
        val menuPdfUrl = estabDetails.menuPdfUrl
        if (!menuPdfUrl.isNullOrEmpty()) {
            findNavController().navigate(
                R.id.action_restaurantDetailsFragment_to_pdfMenuFragment,
                PdfMenuFragment.getBundle(menuPdfUrl, estabDetails.id)
            )
        }
    }

    /**
     * Must run only after googleMap is assigned, which happens first in the getMapAsync callback.
     * An earlier call would throw on the lateinit googleMap.
     */
    private fun setMarkers() {
        val markerOptions = MarkerOptions()
            .position(
                LatLng(
                    estabDetails.latitude,
                    estabDetails.longitude
                )
            )
            .title(estabDetails.description.title)
            .snippet(estabDetails.description.description)
            .icon(
                bitmapDescriptorFromVector(
                    requireActivity(),
                    R.drawable.ic_delivery_pin
                )
            )
        // The marker returned by addMarker becomes the key that maps back to this establishment.
        mapMarkerRest[googleMap.addMarker(markerOptions)] = estabDetails
    }

    /**
     * Only called when the gallery has images. The list scrolls horizontally and has a fixed size,
     * and nested scrolling is off so it does not take part in the parent's nested scrolling. The
     * !! throws if the divider drawable cannot be loaded.
     */
    private fun initRV() {
        galleryRV.layoutManager =
            LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false)
        galleryRV.setHasFixedSize(true)
        galleryRV.isNestedScrollingEnabled = false
        val dividerItemDecoration = DividerItemDecoration(
            galleryRV.context,
            DividerItemDecoration.HORIZONTAL
        )
        dividerItemDecoration.setDrawable(
            ContextCompat.getDrawable(
                appContext,
                R.drawable.default_list_divider
            )!!
        )
        galleryRV.addItemDecoration(dividerItemDecoration)
    }

    /**
     * Like the other dialogs, it is shown through MainActivity's fragment manager, so it needs
     * that host.
     */
    internal fun showAuthDialog() {
        val dialog = templateBeautyDialogHelper.getAuthDialog(requireActivity())
        dialog.show((context as MainActivity).supportFragmentManager, "AuthDialog")
    }

    /**
     * Locale.ENGLISH keeps '.' as the decimal separator inside the geo URI. Coordinates are
     * converted to Float first. For example, 50.45 and 30.52 give
     * "geo:50.450001,30.520000?z=17&q=50.450001,30.520000". This dialog uses parentFragmentManager
     * rather than MainActivity's.
     */
    private fun showDistanceDialog() {
        val dialog = DialogBuilder(DialogBuilder.DialogType.SMALL).getDialog()
            .title(appContext.resources!!.getString(R.string.map))
            .description(appContext.resources!!.getString(R.string.open_maps))
            .onOkBtnText(appContext.resources!!.getString(R.string.accept)).onOkBtnClickAction {
                val url = String.format(
                    Locale.ENGLISH, "geo:%f,%f?z=17&q=%f,%f",
                    estabDetails.latitude.toFloat(),
                    estabDetails.longitude.toFloat(),
                    estabDetails.latitude.toFloat(),
                    estabDetails.longitude.toFloat()
                )
                openGoogleMaps(url)
            }
            .onCloseBtnText(getString(R.string.cancel))
            .build()
        dialog.show(parentFragmentManager, "MapsDialog")
    }

    override fun initToolbar(
        appContext: Context,
        view: View,
        title: String,
        onRightBtnPressed: () -> Unit,
        leftIconRes: Int,
        rightIconRes: Int
    ) {
        super.initToolbar(appContext, view, title, onRightBtnPressed, leftIconRes, rightIconRes)
    }

    override fun initToolbar(
        appContext: Context,
        view: View,
        title: String,
        setStatusBarContentLight: Boolean,
        noBottomDivider: Boolean,
        leftIconRes: Int,
        rightIconRes: Int
    ) {
        super.initToolbar(
            appContext, view, title, setStatusBarContentLight, noBottomDivider, leftIconRes, rightIconRes
        )
    }

    override fun initToolbar(
        appContext: Context,
        view: View,
        title: String,
        onLeftBtnPressed: () -> Unit,
        onRightBtnPressed: () -> Unit,
        leftIconRes: Int?,
        rightIconRes: Int?,
        setStatusBarContentLight: Boolean,
        noBottomDivider: Boolean
    ) {
        super.initToolbar(
            appContext, view, title, onLeftBtnPressed, onRightBtnPressed,
            leftIconRes, rightIconRes, setStatusBarContentLight, noBottomDivider
        )
    }

    /**
     * The key constants tie getBundle to the reads in onCreate. Renaming one side without the
     * other makes onCreate read false or fail on the parcelable.
     */
    companion object {

        const val restaurantResponseObjectKey = "establishmentResponseObject"
        const val showDistanceKey = "showDistance"
        const val locationPermissionKey = "locationPermission"
        private const val facebookUserLink = "fb://facewebmodal/f?href="
        private const val tiktokUserLink = "https://www.tiktok.com/@"
        private const val instagramUserLink = "http://instagram.com/_u/"
        private const val facebookPackageName = "com.facebook.katana"
        private const val tiktokPackageName = "com.zhiliaoapp.musically"
        private const val instagramPackageName = "com.instagram.android"


        /**
         * Builds the fragment with the same Bundle that getBundle produces, for callers that
         * create it directly rather than through navigation.
         */
        fun getInstance(
            showDistance: Boolean,
            establishmentResponseObject: EstablishmentDeliveryObject,
            locationPermission: Boolean
        ): EstablishmentDetailsFragment {
            return EstablishmentDetailsFragment().apply {
                arguments = getBundle(showDistance, establishmentResponseObject, locationPermission)
            }
        }

        /**
         * Stores the establishment as a Parcelable plus the two flags. This is the exact set that
         * onCreate requires.
         */
        fun getBundle(
            showDistance: Boolean,
            establishmentResponseObject: EstablishmentDeliveryObject,
            locationPermission: Boolean
        ): Bundle {
            return Bundle().apply {
                putParcelable(restaurantResponseObjectKey, establishmentResponseObject)
                // onCreate reads the value stored under showDistanceKey back as showDistance, and
                // false makes the distance block invisible.
                putBoolean(showDistanceKey, showDistance)
                putBoolean(locationPermissionKey, locationPermission)
            }
        }
    }
}
