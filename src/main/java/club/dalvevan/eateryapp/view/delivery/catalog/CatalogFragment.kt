/*
 * Shows one establishment's delivery catalog as a RecyclerView of category headers and products,
 * with a toolbar that swaps to a search field. The establishment comes in through the fragment
 * arguments built by getBundle and is handed to CatalogViewModel in onCreate. onCreateView then
 * observes the view model's events: the loaded list creates the adapter, filter results replace
 * its items, and delivery rules become a header info dialog. A product tap goes through checks on
 * opening hours, delivery mode and location before the product bottom dialog opens. The scroll
 * listener and category taps keep the highlighted category in step with the list, shifting
 * positions by two outside search mode.
 */
package club.dalvevan.eateryapp.view.delivery.catalog

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.delivery.managers.BasketManager
import club.dalvevan.eateryapp.delivery.managers.CategoryManager
import club.dalvevan.eateryapp.delivery.view.getDivider
import club.dalvevan.eateryapp.delivery.view.catalog.CatalogAdapter
import club.dalvevan.eateryapp.delivery.view.catalog.CatalogItemClickListener
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.models.ProductData
import club.dalvevan.eateryapp.usecases.ErrorHandler
import club.dalvevan.eateryapp.usecases.library.base.usecases.LocationManager
import club.dalvevan.eateryapp.usecases.library.base.usecases.guestDependentFun
import club.dalvevan.eateryapp.usecases.library.customviews.SearchLayout
import club.dalvevan.eateryapp.view.TemplateBeautyDialogHelper
import club.dalvevan.eateryapp.view.activity.MainActivity
import club.dalvevan.eateryapp.view.delivery.BasketType
import club.dalvevan.eateryapp.view.delivery.FragmentWithBasket
import club.dalvevan.eateryapp.view.delivery.card.ProductBottomDialog
import club.dalvevan.eateryapp.view.dialog.DialogBuilder
import club.dalvevan.eateryapp.view.fragments.Toolbar
import club.dalvevan.eateryapp.view.news.CustomLinearLayoutManager
import club.dalvevan.eateryapp.view.news.CustomStickyLinearLayoutManager
import club.dalvevan.eateryapp.viewmodel.CatalogViewModel
import club.dalvevan.eateryapp.viewmodel.DataItem

import com.bumptech.glide.RequestManager

import javax.inject.Inject

import timber.log.Timber

open class CatalogFragment: FragmentWithBasket(), Toolbar
{
    // Null until the first non-empty catalog arrives; every later non-empty load builds a new
    // adapter in its place, so callers reach it with ?.
    var adapter: CatalogAdapter? = null
    @Inject lateinit var glide: RequestManager
    @Inject lateinit var errorHandler: ErrorHandler
    @Inject lateinit var basketManager: BasketManager
    @Inject lateinit var categoryManager: CategoryManager
    @Inject lateinit var locationManager: LocationManager
    @Inject lateinit var templateBeautyDialogHelper: TemplateBeautyDialogHelper

    lateinit var catalogScrollListener: RecyclerView.OnScrollListener

    lateinit var progressBar: View
    lateinit var emptyBlock: View
    lateinit var emptyFilterBlock: View
    lateinit var errorView: View
    lateinit var catalogRV: RecyclerView
    lateinit var searchContainer: View
    lateinit var toolbarContainer: View
    lateinit var searchView: SearchLayout

    lateinit var catalogViewModel: CatalogViewModel

    private var headerInfoListener: (() -> Unit)? = null
    // Set while a category tap drives a programmatic scroll, so onScrolled leaves the highlighted
    // category alone; onScrollStateChanged clears it once the list is idle.
    var isSmoothScrollToCategory: Boolean = false
    lateinit var inputManager: InputMethodManager

    lateinit var layoutManager: LinearLayoutManager

    // Starts as a no-op and is replaced once the establishment loads. The toolbar button calls it
    // through a lambda, so it always runs the current value.
    protected var onToolbarRightBtnClick: () -> Unit = {}

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Empty text is ignored until search mode has started, so an empty field outside search
        // does nothing; inside search mode, empty text sends "" to the view model. Any non-empty
        // text switches both the view model and the adapter into search mode.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s.isNullOrEmpty() && !catalogViewModel.isSearch) return
            if (s != null) {
                catalogViewModel.onTextChanged(s.toString())
            } else {
                catalogViewModel.onTextChanged("")
            }
            catalogViewModel.isSearch = true
            adapter?.setSearchMode(true)
        }
    }

    companion object {
        const val establishmentDeliveryObjectKey = "EstablishmentDeliveryObject"
        const val isDeliveryTypePickedKey = "IsDeliveryTypePicked"
        const val checkUserLocationKey = "CheckUserLocation"
        const val showDeliveryCostKey = "CheckDeliveryCost"

        /**
         * Builds the arguments this fragment reads back through the key constants: the parcelable
         * establishment plus three flags that default to not picked, check location and show cost.
         */
        fun getBundle(
            establishmentDeliveryObject: EstablishmentDeliveryObject,
            isDeliveryTypePicked: Boolean = false,
            checkUserLocation: Boolean = true,
            showDeliveryCost: Boolean = true
        ): Bundle {
            val bundle = Bundle()
            bundle.putParcelable(establishmentDeliveryObjectKey, establishmentDeliveryObject)
            bundle.putBoolean(isDeliveryTypePickedKey, isDeliveryTypePicked)
            bundle.putBoolean(checkUserLocationKey, checkUserLocation)
            bundle.putBoolean(showDeliveryCostKey, showDeliveryCost)
            return bundle
        }
    }

    // Needs arguments that hold the establishment parcelable; the !! throws if that key is
    // missing. With no arguments at all it navigates back and shows a long toast.
    open fun loadEstablishment() {
        if (arguments != null)
        {
            val establishment = requireArguments().getParcelable<EstablishmentDeliveryObject>(establishmentDeliveryObjectKey)!!
            catalogViewModel.onCreate(establishment)
        }
        else
        {
            findNavController().navigateUp()
            Toast.makeText(appContext, "Недоступно", Toast.LENGTH_LONG).show()
        }
    }

    // The title is empty if no establishment has loaded yet; the establishment observer later
    // writes the real title into toolbar_title.
    open fun setupToolbar(view: View)
    {
        val establishment = catalogViewModel.establishmentDeliveryLoadedEvent.value
        val title = establishment?.getDescription()?.getTitle() ?: ""

        initToolbar(
                appContext, view,
                title = title,
                onRightBtnPressed =
                {
                    onToolbarRightBtnClick()
                },
                rightBtnDrawable = R.drawable.ic_catalog_search_active)
    }

    // Counts as granted only when both fine and coarse location permissions are held.
    private fun isLocationPermissionGranted() = (PackageManager.PERMISSION_GRANTED
            == ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) &&
            PackageManager.PERMISSION_GRANTED
                    == ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION))

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        Timber.i("onCreate")
        // The view model is scoped to this fragment's own store, so it survives configuration
        // changes but not the fragment. It must be set before loadEstablishment uses it.
        catalogViewModel = ViewModelProvider(viewModelStore, viewModelFactory)[CatalogViewModel::class.java]

        loadEstablishment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Views are bound first because initRV, setupToolbar and the observers below all use these
        // lateinit fields.
        val view = inflater.inflate(R.layout.fragment_catalog, container, false)
        progressBar = view.findViewById(R.id.fragment_catalog_progress)
        emptyBlock = view.findViewById(R.id.catalog_empty_block_layout)
        emptyFilterBlock = view.findViewById(R.id.fragment_catalog_empty_list)
        errorView = view.findViewById(R.id.fragment_catalog_error)
        catalogRV = view.findViewById(R.id.fragment_catalog_rv)
        searchContainer = view.findViewById(R.id.fragment_catalog_toolbar_search)
        toolbarContainer = view.findViewById(R.id.fragment_catalog_toolbar)
        searchView = view.findViewById(R.id.fragment_catalog_toolbar_search_sl)
        searchView.attachTextWatcher(textWatcher)
        searchView.isFocusableInTouchMode = true
        inputManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        progressBar.visibility = View.VISIBLE

        // initRV replaces this layout manager a few lines later with the sticky one.
        catalogRV.layoutManager = CustomLinearLayoutManager(requireContext())
        // Cancel leaves search: it restores the toolbar, clears search mode in both view model and
        // adapter, and reloads the full catalogList.
        view.findViewById<AppCompatTextView>(R.id.fragment_catalog_toolbar_search_cancel).setOnClickListener {
            toolbarMode()
            catalogViewModel.isSearch = false
            adapter?.setSearchMode(false)
            adapter?.update(catalogViewModel.catalogList)
            update(catalogRV)
        }
        initRV()

        setupToolbar(view)

        // Titles and descriptions go into two lists kept in the same order, so entry i of each
        // comes from the same rule. The listener is stored so that initAdapter can attach it when
        // the adapter is built after this event.
        catalogViewModel.deliveryRulesEvent.observe(viewLifecycleOwner, { rules ->
            if (rules.isNullOrEmpty()) return@observe
            val header = mutableListOf<String>()
            val list = mutableListOf<String>()
            rules.forEach { rule ->
                header.addAll(listOf(rule.getDescription().getTitle()))
                list.addAll(listOf(rule.getDescription().getDescription()))
            }
            // The dialog is shown through the host's supportFragmentManager, so the cast needs
            // MainActivity as the hosting activity.
            headerInfoListener = {
                DialogBuilder(DialogBuilder.DialogType.SMALL).getDialog()
                        .onItemList(header)
                        .onItemListDesc(list)
                        .title(appContext.getString(R.string.delivery_info_title))
                        .onOkBtnText(appContext.getString(R.string.dialog_button_ok))
                        .build()
                        .show((context as MainActivity).supportFragmentManager, "DeliveryInfoDialog")
            }
            headerInfoListener?.let {
                adapter?.setHeaderInfoListener(it)
            }
        })

        catalogViewModel.establishmentDeliveryLoadedEvent.observe(viewLifecycleOwner, { establishment ->
            onToolbarRightBtnClick = {
                catalogViewModel.loadedCatalogProductList?.run {
                    if (isNotEmpty()) {
                        if (searchContainer.visibility == View.VISIBLE) {
                            toolbarMode()
                        } else {
                            searchMode()
                        }
                    }
                }
            }
            view.findViewById<AppCompatTextView>(R.id.toolbar_title).text = establishment.getDescription().getTitle()
            // The establishment is shared with deliveryViewModel, whose getCurrentEstab later
            // serves it to product clicks. Location lookup only starts after this point.
            deliveryViewModel.setCurrentEstab(establishment)

            checkLocation()
        })

        deliveryViewModel.itemUpdated.observe(viewLifecycleOwner, { event ->
            event.getContentIfNotHandled()?.let {
                adapter?.notifyDataSetChanged()
                update(catalogRV)
            }
        })

        // Of the three handlers, the first does nothing, the second passes errors to
        // handleAllServerErrors and the third passes them to handleInternalError.
        deliveryViewModel.basketItemError.observe(viewLifecycleOwner, {}, {
            errorHandler.handleAllServerErrors(it)
        }, {
            errorHandler.handleInternalError(it)
        })

        catalogViewModel.errorEvent.observe(viewLifecycleOwner, { error ->
            Toast.makeText(context, "errorCode : $error", Toast.LENGTH_SHORT).show()
        })

        // basketChanged runs on every load, empty or not. An empty result shows emptyBlock and
        // leaves any existing adapter in place.
        catalogViewModel.catalogLoadedEvent.observe(viewLifecycleOwner, { items ->
            progressBar.visibility = View.GONE
            hideEmpty()
            deliveryViewModel.basketChanged()
            if (items.isNotEmpty()) {
                emptyBlock.visibility = View.GONE
                initAdapter(items)
            } else {
                emptyBlock.visibility = View.VISIBLE
            }
        })

        catalogViewModel.catalogLoadedFailEvent.observe(viewLifecycleOwner, {
            showError(it, errorView.findViewById(R.id.local_error_title))
        })

        // An empty filter result shows the overlay and still pushes the empty list to the adapter,
        // so the rows disappear underneath it.
        catalogViewModel.catalogFilteredEvent.observe(viewLifecycleOwner, { event ->
            event.getContentIfNotHandled()?.let {
                if (it.isNotEmpty()) {
                    hideEmpty()
                } else {
                    showEmpty()
                }
                adapter?.update(it)
                update(catalogRV)
            }
        })

        return view
    }

    override fun getBasketView(): View {
        return requireView().findViewById<LinearLayout>(R.id.fragment_catalog_basket_container)
    }

    override fun getBasketType(): BasketType {
        return BasketType.CATALOG
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard opened by searchMode so it does not stay on screen after the
        // fragment is left.
        inputManager.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    private fun initRV()
    {
        // layoutManager is kept as a field because the scroll listener asks it for the first
        // completely visible position.
        layoutManager = CustomStickyLinearLayoutManager(requireContext())
        catalogRV.isNestedScrollingEnabled = true
        catalogRV.layoutManager = layoutManager
        catalogRV.addItemDecoration(catalogRV.context.getDivider(R.drawable.default_list_divider))
        // Without an item animator, notifyDataSetChanged and update rebind rows without change
        // animations.
        catalogRV.itemAnimator = null
    }

    private fun initAdapter(products: ArrayList<DataItem>)
    {
        adapter = CatalogAdapter(
                appContext,
                glide,
                basketManager,
                object : CatalogItemClickListener {
                    override fun onCatalogItemClicked(position: Int, catalogItem: ProductData) {
                        // Checks run in order and any failed check stops before the product opens.
                        // First, a closed establishment shows the not-working dialog only once,
                        // tracked by the view model flag. Next, pickup (not isDelivery) opens the
                        // product at once. Finally, delivery is checked against location.
                        deliveryViewModel.getCurrentEstab({ establishment ->
                            val deliveryType = if (isDeliveryTypePicked()) {
                                deliveryViewModel.deliveryType
                            } else null

                            if (!catalogViewModel.isNotWorkingNotified() && !establishment.isDeliveryWorking(deliveryType = deliveryType)) {
                                catalogViewModel.setNotWorkingNotified()
                                showNotWorkingDialog()
                                return@getCurrentEstab
                            }

                            if (!deliveryViewModel.isDelivery)
                            {
                                openProductBottomDialog(catalogItem, position)
                                return@getCurrentEstab
                            }
                            // With the location check on, an unverified location blocks the tap
                            // only when notifyDeliveryNotAvailable returns true; otherwise the tap
                            // falls through to the product. With the check off, the saved user
                            // address is tested against the delivery area. A missing address or
                            // coordinate skips that test.
                            if (isLocationCheckNeed()) {
                                if (!isLocationVerified()) {
                                    if (catalogViewModel.notifyDeliveryNotAvailable()) {
                                        showDeliveryNotAvailableDialog()
                                        return@getCurrentEstab
                                    }
                                }
                            } else {
                                deliveryViewModel.userAddress?.run {
                                    val userLatLng = toLatLng()
                                    userLatLng?.run {
                                        if (!establishment.isDeliveryAvailable(this)) {
                                            if (catalogViewModel.notifyDeliveryNotAvailable()) {
                                                showDeliveryNotAvailableDialog()
                                                return@getCurrentEstab
                                            }
                                        }
                                    }
                                }
                            }
                            openProductBottomDialog(catalogItem, position)
                        })
                    }

                    override fun onCategoryItemClicked(position: Int) {
                        // Outside search mode the adapter puts two rows ahead of the data items,
                        // so the data index is shifted. For example, category index 5 snaps to
                        // adapter position 7. The flag set next keeps onScrolled from overriding
                        // the tapped category during the scroll.
                        catalogRV.smoothSnapToPosition(position + (if (!catalogViewModel.isSearch) 2 else 0))
                        isSmoothScrollToCategory = true
                    }
                },
                products,
                categoryManager,
                formatHelper
        )
        headerInfoListener?.let { adapter?.setHeaderInfoListener(it) }
        catalogRV.adapter = adapter

        catalogScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isSmoothScrollToCategory) return
                // Turns an adapter position back into a data index; adapter position 10 outside
                // search becomes index 8. Results of 0 or below, including -1 when nothing is
                // fully visible, leave the category unchanged.
                val firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition() - (if (!catalogViewModel.isSearch) 2 else 0)
                if (firstVisiblePosition > 0) {
                    // Walk back to the nearest category header above the first visible item
                    var i = firstVisiblePosition
                    while (i >= 0) {
                        // Indexes into the products list passed to this initAdapter call. Walking
                        // back from index 8 with a Header at 6 reports that header's category.
                        if (products[i] is DataItem.Header) {
                            adapter?.categoryChanged((products[i] as DataItem.Header).getProductsCategory())
                            break
                        }
                        i--
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (isSmoothScrollToCategory && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isSmoothScrollToCategory = false
                }
            }
        }
        // Clearing first keeps a single catalog listener even when initAdapter runs again on a
        // later load.
        catalogRV.clearOnScrollListeners()
        catalogRV.addOnScrollListener(catalogScrollListener)
    }

    fun openProductBottomDialog(catalogItem: ProductData, position: Int) {
        // The position is passed into the dialog's bundle together with the product.
        findNavController().navigate(R.id.to_productBottomDialog, ProductBottomDialog.getBundle(catalogItem, null, position))
    }

    // Fades the search bar out over 150 ms, then swaps visibility and fades the toolbar in over
    // 150 ms. The empty-filter overlay hides at once rather than after the animation.
    private fun toolbarMode() {
        searchContainer.animate()
                .alpha(0.0f)
                .setDuration(150)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction {
                    searchContainer.visibility = View.GONE
                    toolbarContainer.visibility = View.VISIBLE
                    toolbarContainer.animate()
                            .alpha(1.0f)
                            .setDuration(150)
                            .setInterpolator(AccelerateInterpolator())
                            .start()
                }
                .start()
        emptyFilterBlock.visibility = View.INVISIBLE
    }

    private fun searchMode() {
        // Focus and the implicit keyboard request target the inner search_layout_search field
        // before the 150 ms fade-out and fade-in of the bars.
        searchView.requestFocus()
        inputManager.showSoftInput(requireView().findViewById(R.id.search_layout_search), InputMethodManager.SHOW_IMPLICIT)
        toolbarContainer.animate()
                .alpha(0.0f)
                .setDuration(150)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction {
                    toolbarContainer.visibility = View.GONE
                    searchContainer.visibility = View.VISIBLE
                    searchContainer.animate()
                            .alpha(1.0f)
                            .setDuration(150)
                            .setInterpolator(AccelerateInterpolator())
                            .start()
                }
                .start()
    }

    // Without location permission the check counts as passed. With permission only an explicit
    // true from the view model passes; null, such as no location result yet, fails.
    fun isLocationVerified(): Boolean {
        if (isLocationPermissionGranted()) {
            return catalogViewModel.isDeliveryAvailableByLocation == true
        } else {
            return true
        }
    }

    // Defaults to true when the flag or the arguments are absent.
    fun isLocationCheckNeed() = arguments?.getBoolean(checkUserLocationKey, true) ?: true

    override fun isDeliveryTypePicked() = (arguments?.getBoolean(isDeliveryTypePickedKey, false) ?: false)

    // A missing flag reads as true, but missing arguments altogether read as false.
    override fun getShowDeliveryCostBlock() = (arguments?.getBoolean(showDeliveryCostKey, true) ?: false)

    // Runs only with permission. The fix is delivered into catalogViewModel.locationResult, which
    // feeds isDeliveryAvailableByLocation; both listeners here only log.
    private fun checkLocation() {
        if (isLocationPermissionGranted()) {
            locationManager.getLocation(
                    fragment = this,
                    locationResult = catalogViewModel.locationResult,
                    activity = requireActivity(),
                    cancelListener = {
                        Timber.i("cancel")
                    },
                    successListener = {
                        Timber.i("success")
                    })
        } else return
    }

    // The message goes into whichever TextView is passed; the only caller passes the title view
    // inside errorView.
    private fun showError(text: String, view: TextView) {
        progressBar.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        view.text = text
    }

    private fun showEmpty() {
        // INVISIBLE rather than GONE, so the overlay keeps its layout space when toggled.
        emptyFilterBlock.visibility = View.VISIBLE
        emptyFilterBlock.requestLayout()
    }

    private fun hideEmpty() {
        emptyFilterBlock.visibility = View.INVISIBLE
        emptyFilterBlock.requestLayout()
    }
    // The dialog's checkbox state is handed back to the view model through
    // notifiedDeliveryNotAvailable.
    fun showDeliveryNotAvailableDialog() = templateBeautyDialogHelper
            .getDeliveryIsNotAvailableDialog(requireActivity(), { isChecked ->
                catalogViewModel.notifiedDeliveryNotAvailable(isChecked)
            }, true).show(parentFragmentManager, "DeliveryIsNotAvailable")

    /** A guest is asked to sign in before the basket, the way on to checkout. */
    override fun onBasketClicked() = guestDependentFun(catalogViewModel.isGuest, {
        templateBeautyDialogHelper.getAuthDialog(requireActivity()).show(parentFragmentManager, "AuthDialog")
    }, { super.onBasketClicked() })

    fun showNotWorkingDialog() = templateBeautyDialogHelper
            .getNotWorkingDialog(requireActivity()).show(parentFragmentManager, "NotWorkingDialog")
}

/**
 * Snaps the target item to the start edge by default on both axes. Nothing happens if the
 * RecyclerView has no layout manager.
 */
fun RecyclerView.smoothSnapToPosition(position: Int, snapMode: Int = LinearSmoothScroller.SNAP_TO_START) {
    val smoothScroller = object : LinearSmoothScroller(this.context) {
        override fun getVerticalSnapPreference(): Int = snapMode
        override fun getHorizontalSnapPreference(): Int = snapMode
    }
    smoothScroller.targetPosition = position
    layoutManager?.startSmoothScroll(smoothScroller)
}

/**
 * Two one-pixel smooth scrolls in opposite directions leave the offset unchanged, but the movement
 * makes the RecyclerView dispatch onScrolled, so the catalog scroll listener works out the current
 * category again.
 */
fun update(recyclerView: RecyclerView) {
	recyclerView.smoothScrollBy(1, 1)
	recyclerView.smoothScrollBy(-1, -1)
}
