/*
 * Loads a delivery establishment, flattens its product categories into a header and product list
 * for the catalog screen, loads delivery rules, filters products by typed search text and checks
 * delivery availability for a received location. onCreate starts the establishment load, the rules
 * load and the search pipeline together, while loadEstablishment fetches the establishment list
 * and passes the first entry to onCreate. The search stream filters loadedCatalogProductList,
 * which createProductList refills, so results come from the last loaded establishment. Results and
 * failures reach the screen through the LiveData fields.
 */
package club.dalvevan.eateryapp.viewmodel

import android.location.Location

import androidx.lifecycle.MutableLiveData

import club.dalvevan.eateryapp.delivery.managers.BasketManager
import club.dalvevan.eateryapp.delivery.managers.CategoryManager
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.models.ProductData
import club.dalvevan.eateryapp.models.ProductsCategoryWrapper
import club.dalvevan.eateryapp.models.RuleObject
import club.dalvevan.eateryapp.network.interactors.DeliveryRemoteInteractor
import club.dalvevan.eateryapp.repository.sharedprefs.SharedPreferencesHelper
import club.dalvevan.eateryapp.usecases.library.base.usecases.Event
import club.dalvevan.eateryapp.usecases.library.base.usecases.LocationManager
import club.dalvevan.eateryapp.usecases.library.base.viewmodel.BaseViewModel
import club.dalvevan.eateryapp.usecases.library.repository.network.launchSafe
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceError
import club.dalvevan.eateryapp.usecases.library.repository.repository.ResponseErrorLiveData

import com.google.android.gms.maps.model.LatLng

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.launch

import timber.log.Timber

class CatalogViewModel @Inject constructor(val deliveryRemoteInteractor: DeliveryRemoteInteractor,
                                           val sharedPreferencesHelper: SharedPreferencesHelper,
                                           val categoryManager: CategoryManager,
                                           val basketManager: BasketManager) :
    BaseViewModel() {
    /**
     * Emitter captured when the search Observable is subscribed in initSearch; while it is null,
     * onTextChanged drops the text.
     */
    var searchSubscriber: ObservableEmitter<String>? = null

    private val loginSharedPrefHelper = sharedPreferencesHelper.loginPrefs

    /**
     * Per instance, unlike the companion flag that backs notifyDeliveryNotAvailable.
     */
    private var isNotWorkingNotified = false
    var isSearch: Boolean = false

    var catalogLoadedEvent = MutableLiveData<ArrayList<DataItem>>()
    var catalogLoadedFailEvent = ResponseErrorLiveData()

    var catalogFilteredEvent = MutableLiveData<Event<ArrayList<DataItem>>>()
    var loadedCatalogProductList = arrayListOf<ProductData>()

    var catalogList = arrayListOf<DataItem>() //establishment catalog

    val establishmentDeliveryLoadedEvent = MutableLiveData<EstablishmentDeliveryObject>()
    var deliveryRulesEvent = MutableLiveData<ArrayList<RuleObject>?>()

    val isGuest = loginSharedPrefHelper.isGuest

    /**
     * Stays null until a non-null location arrives after an establishment has been loaded.
     */
    var isDeliveryAvailableByLocation: Boolean? = null

    /** The code of a failure that no other event reports: -1 for an exception. */
    val errorEvent = MutableLiveData<Int>()

    fun onCreate(establishmentDeliveryObject: EstablishmentDeliveryObject) {
        // The establishment is posted, so it is delivered later on the main thread, while the
        // catalog is set at once; catalog observers may therefore see their value first. Thrown
        // exceptions become a DataSourceError with code -1 via handleCatalogError.
        this@CatalogViewModel.launchSafe(block = {
            deliveryRemoteInteractor.loadDeliveryEstablishmentById(establishmentDeliveryObject.id)
                .getResultSafe(doOnSuccess = { establishment ->
                establishmentDeliveryLoadedEvent.postValue(establishment)
                catalogLoadedEvent.value = createProductList(establishment)
            },
                doOnFail = {
                    catalogLoadedFailEvent.value = it
                })
        }, doOnError = {
            handleCatalogError(it)
        })

        // Rules and search start right away and do not wait for the establishment load.
        loadDeliveryRules()
        initSearch()
    }

    fun loadEstablishment() {
        launchSafe(block = {
            deliveryRemoteInteractor.loadDeliveryEstablishments().subscribe({ response ->
                response.getResultSafe(doOnSuccess = { establishments ->
                    establishments.firstOrNull()?.let { establishment ->
                        onCreate(establishment)
                    } ?: run {
                        // An empty establishment list yields an empty catalog, not a failure
                        // event.
                        catalogLoadedEvent.value = arrayListOf()
                    }
                },
                    doOnFail = {
                        catalogLoadedFailEvent.value = it
                    })
            }, {
                // Errors from the Rx stream are reported the same way as exceptions thrown in the
                // block.
                handleCatalogError(it)
            })

        }, doOnError = {
            handleCatalogError(it)
        })
    }

    fun notifyDeliveryNotAvailable(): Boolean {
        // True only while neither the persisted flag nor the process-wide companion flag is set.
        return (!sharedPreferencesHelper.isDeliveryNotAvailableShown) && !isDeliveryNotAvailableNotified
    }

    /**
     * The preference write runs in a coroutine, but the companion flag is set at once and whatever
     * the argument, so even after passing false this instance and any other return false from
     * notifyDeliveryNotAvailable until the process restarts.
     */
    fun notifiedDeliveryNotAvailable(notified: Boolean) {
        launch {
            sharedPreferencesHelper.setDeliveryIsNotAvailableShown(notified)
        }
        isDeliveryNotAvailableNotified = true
    }

    fun isNotWorkingNotified(): Boolean {
        return isNotWorkingNotified
    }

    fun setNotWorkingNotified() {
        this.isNotWorkingNotified = true
    }

    /**
     * A failed response yields an empty list so observers still get a value; exceptions instead
     * set errorEvent to -1.
     */
    private fun loadDeliveryRules() {
        launchSafe(block = {
            deliveryRemoteInteractor.getDeliveryRules().getResultSafe(doOnSuccess = {
                deliveryRulesEvent.value = it
            }, doOnFail = {
                deliveryRulesEvent.value = ArrayList()
            })
        }, doOnError = {
            handleError(it)
        })
    }

    /**
     * Ignores a null location and any location received before an establishment has been loaded.
     */
    val locationResult = object : LocationManager.LocationResult() {
        override fun gotLocation(location: Location?) {
            Timber.i("location loaded")
            location?.let { loc ->
                establishmentDeliveryLoadedEvent.value?.run {
                    isDeliveryAvailableByLocation =
                        this.isDeliveryAvailable(LatLng(loc.latitude, loc.longitude))
                }
            }
        }
    }

    /**
     * Categories without products are skipped. For categories A with two products, B with none and
     * C with one, the result is Header A, A1, A2, Header C, C1, and loadedCatalogProductList holds
     * A1, A2 and C1.
     */
    private fun createProductList(establishmentDeliveryObject: EstablishmentDeliveryObject): ArrayList<DataItem> {
        // Cleared because the same list instances are filled and returned, so they hold only this
        // establishment's items.
        catalogList.clear()
        loadedCatalogProductList.clear()

        var categoryWrappers: MutableList<ProductsCategoryWrapper> = arrayListOf()
        establishmentDeliveryObject.categories?.forEach { category ->
            if (category.products.size == 0) return@forEach
            catalogList.add(DataItem.Header(category))
            loadedCatalogProductList.addAll(category.products)
            categoryWrappers.add(ProductsCategoryWrapper(category))
            category.products.forEach {
                catalogList.add(DataItem.ProductItem(it))
            }
        }

        // With exactly one non-empty category, its header at index 0 is dropped, so the list holds
        // only products.
        if (categoryWrappers.size == 1 && catalogList.isNotEmpty()) {
            catalogList.removeAt(0)
        }

        // When every category is empty, the category manager keeps whatever categories it held
        // before.
        if (categoryWrappers.isNotEmpty()) {
            categoryManager.setCategories(categoryWrappers)
            categoryManager.setCurrentCategory(0)
        }

        // Returns the field instance itself, so a later load mutates the list already handed to
        // observers.
        return catalogList
    }

    /**
     * Text is lowercased and trimmed, then only the last value after a 250 ms pause passes, and a
     * repeat is dropped: typing "Pi" then "Piz" quickly searches only "piz", and a later " piz" is
     * trimmed to the same value and skipped.
     */
    private fun initSearch() {
        addDisposable(
            Observable.create<String> { emitter ->
                searchSubscriber = emitter
            }
                .map { text -> text.toLowerCase(Locale.getDefault()).trim() }
                .debounce(250, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe { searchText ->
                catalogFilteredEvent.value = Event(createDataItemList(searchFromCatalog(searchText)))
            })
    }

    private fun createDataItemList(products: List<ProductData>) = arrayListOf<DataItem>().apply {
        products.forEach { product -> this@apply.add(DataItem.ProductItem(product)) }
    }

    /**
     * Matching ignores case; an empty search text matches every loaded product.
     */
    private fun searchFromCatalog(text: String): List<ProductData> {
        return loadedCatalogProductList.filter { product ->
            product.description.title.contains(text, true) ||
                product.description.description.contains(text, true)
        }
    }

    fun onTextChanged(text: String) {
        searchSubscriber?.onNext(text)
    }

    /**
     * True only when the product is not yet in the basket and has no modifications; a quantity of
     * 2 gives false whatever the modifications are.
     */
    fun isSingleItemInBasket(catalogItem: ProductData): Boolean {
        val productQuantity = basketManager.getQuantityForProduct(catalogItem.id)
        return if (productQuantity < 1) {
            catalogItem.modifications.isEmpty()
        } else false
    }

    private fun handleError(throwable: Throwable) {
        Timber.e(throwable)
        errorEvent.value = -1
    }

    private fun handleCatalogError(throwable: Throwable) {
        catalogLoadedFailEvent.value = Event(
            DataSourceError(-1, false, throwable)
        )
    }

    companion object {
        /**
         * Shared by all instances for the life of the process, so the in-memory notice flag
         * outlives this ViewModel.
         */
        private var isDeliveryNotAvailableNotified: Boolean = false
    }

}
