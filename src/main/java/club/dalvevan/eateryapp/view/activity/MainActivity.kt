/*
 * Sets up the main screen in one pass of onCreate. It fills the shared profile menu list, builds
 * the main graph with the first configured tab as start, routes a push's extras, and adds one
 * bottom-nav item per tab keyed by its destination id. It then copies MainActivityViewModel's user
 * data and notification count into SharedViewModel. Image chooser and camera results are forwarded
 * to the open EditProfileFragment's view model.
 */
package club.dalvevan.eateryapp.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.config.NavTabsType
import club.dalvevan.eateryapp.config.navigation.getTitleByNavItemType
import club.dalvevan.eateryapp.config.other.OtherConfigHelper
import club.dalvevan.eateryapp.config.pojos.general.GeneralConfig
import club.dalvevan.eateryapp.usecases.library.base.util.CameraManager
import club.dalvevan.eateryapp.view.profile.EditProfileFragment
import club.dalvevan.eateryapp.viewmodel.SharedViewModel
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import club.dalvevan.eateryapp.viewmodel.activities.MainActivityViewModel
import club.dalvevan.eateryapp.viewmodel.profile.EditProfileViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Locale
import javax.inject.Inject

/**
 * The app's main screen: the bottom navigation with the tabs of GeneralConfig.pages over the main
 * graph. A push's extras become the arguments of the screen that handles them: a news event
 * (event_id) or a delivery to rate (order_id with restaurant_name and text) the news screen, an
 * order status change (order_id alone) the profile, which opens the order.
 */
class MainActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var generalConfig: GeneralConfig

    @Inject
    lateinit var otherConfigHelper: OtherConfigHelper

    private lateinit var navHost: NavHostFragment
    private val navController: NavController get() = navHost.navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        otherItemDataList = otherConfigHelper.createItemDataList()
        // The cast throws if that fragment is not a NavHostFragment. navController reads through
        // navHost, so it can be used only after this line.
        navHost = supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment

        val tabs = generalConfig.pages.tabs
        val graph = navController.navInflater.inflate(R.navigation.main_graph)
        // The first tab becomes the start destination; an empty tab list makes first() throw.
        graph.setStartDestination(destinationOf(tabs.first().type))
        val extras = intent.extras
        // The push is read only on a fresh start. On recreation the intent still carries the same
        // extras, and reading them again would navigate a second time.
        val pushTarget = if (savedInstanceState == null) pushTargetOf(extras) else null
        // Extras become start arguments only when the push targets the start destination itself.
        // For example, with News as the first tab, an event_id push hands mainFragment its extras
        // here and no navigate follows.
        navController.setGraph(graph, extras?.takeIf { pushTarget == graph.startDestinationId })
        // Any other target is pushed on top of the start destination, so back returns to the first
        // tab.
        if (pushTarget != null && pushTarget != graph.startDestinationId) {
            navController.navigate(pushTarget, extras)
        }

        val bottomNav = findViewById<BottomNavigationView>(R.id.main_bottom_nav)
        // Each item's id equals its destination id, which is how NavigationUI matches a tab to the
        // current screen. The item order is the tab index.
        tabs.forEachIndexed { index, tab ->
            bottomNav.menu.add(Menu.NONE, destinationOf(tab.type), index, getTitleByNavItemType(this, tab))
                .setIcon(tab.type.iconRes)
        }
        NavigationUI.setupWithNavController(bottomNav, navController)

        val mainViewModel = ViewModelProvider(this, viewModelFactory)[MainActivityViewModel::class.java]
        val sharedViewModel = ViewModelProvider(this, viewModelFactory)[SharedViewModel::class.java]
        // Both observers live with this activity and copy each value into SharedViewModel for the
        // fragments that share it.
        mainViewModel.userDataLoaded.observe(this) { sharedViewModel.userData.value = it }
        mainViewModel.notificationAmount.observe(this) { sharedViewModel.notificationAmount.value = it }
        // Loading starts once, with the language of the device's first locale (e.g. "en" for
        // en-US). A recreated activity keeps the retained view model and does not reload.
        if (savedInstanceState == null) {
            val locale = ConfigurationCompat.getLocales(resources.configuration)[0] ?: Locale.getDefault()
            mainViewModel.onCreate(locale.language)
        }
    }

    /**
     * A picture from the chooser EditProfileFragment opens (IMAGE_CHOOSER_REQUEST) or a photo of
     * its CameraManager goes to the edit-profile view model.
     */
    @Deprecated("The edit-profile screen starts its pickers with startActivityForResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a chooser result with no data, ends here without touching the edit
        // screen.
        if (resultCode != RESULT_OK) return
        val uri: Uri = when (requestCode) {
            IMAGE_CHOOSER_REQUEST -> data?.data
            CameraManager.REQUEST_TAKE_PHOTO -> CameraManager.photoUri
            else -> null
        } ?: return
        // Looks for the EditProfileFragment among the nav host's children. If the user has already
        // left it, the result is dropped. The provider is scoped to that fragment, so it returns
        // the fragment's existing EditProfileViewModel.
        navHost.childFragmentManager.fragments.filterIsInstance<EditProfileFragment>().firstOrNull()?.let {
            ViewModelProvider(it, viewModelFactory)[EditProfileViewModel::class.java].onImageChosen(uri)
        }
    }

    private fun pushTargetOf(extras: Bundle?): Int? {
        extras ?: return null
        val orderId = extras.getString(ORDER_ID)
        return when {
            // An order_id with no restaurant_name means a status change and opens the profile. An
            // order_id with a restaurant_name, or an event_id, opens the news screen. Empty
            // strings count as absent.
            !orderId.isNullOrEmpty() && extras.getString(RESTAURANT_NAME) == null -> R.id.profileFragment
            !orderId.isNullOrEmpty() || !extras.getString(EVENT_ID).isNullOrEmpty() -> R.id.mainFragment
            else -> null
        }
    }

    /**
     * The when is exhaustive over NavTabsType. These ids serve both as graph destinations and as
     * bottom-nav item ids.
     */
    private fun destinationOf(type: NavTabsType): Int = when (type) {
        NavTabsType.NEWS -> R.id.mainFragment
        NavTabsType.ESTABLISHMENTS -> R.id.restaurantFragment
        NavTabsType.DELIVERY -> R.id.deliveryMapFragment
        NavTabsType.GUEST_CARD -> R.id.bonusCardFragment
        NavTabsType.HISTORY -> R.id.ordersFragment
        NavTabsType.PROFILE -> R.id.profileFragment
    }

    companion object {
        /**
         * onActivityResult matches a chooser result only if the chooser was started with this
         * code.
         */
        const val IMAGE_CHOOSER_REQUEST = 2327
        const val EVENT_ID = "event_id"
        const val ORDER_ID = "order_id"
        const val RESTAURANT_NAME = "restaurant_name"
    }
}
