/*
 * Runs the profile screen: it shows the signed-in user's name, phone, loyalty line and avatar, and
 * attaches click handlers to the items of an OtherLayout through otherConfigHelper. In onCreate it
 * handles notification ids passed in the arguments, obtains a fragment-scoped ProfileViewModel and
 * an activity-scoped SharedViewModel, and observes logout and push-setting results. onCreateView
 * binds the layout and redraws the user fields whenever SharedViewModel.userData emits. A push
 * toggle goes to the view model and shows a progress dialog until the success or failure observer
 * closes it. Changing the language sets the locale and restarts MainActivity.
 */
package club.dalvevan.eateryapp.view.profile

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController

import club.dalvevan.eateryapp.CountrySettings
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.config.NavTabsType
import club.dalvevan.eateryapp.config.navigation.getTitleByNavItemType
import club.dalvevan.eateryapp.config.other.OtherConfigHelper
import club.dalvevan.eateryapp.config.pojos.BottomNavConfig
import club.dalvevan.eateryapp.config.pojos.general.GeneralConfig
import club.dalvevan.eateryapp.delivery.view.navigateTo
import club.dalvevan.eateryapp.model.network.dtos.UserDataObjectResponse
import club.dalvevan.eateryapp.usecases.ErrorHandler
import club.dalvevan.eateryapp.usecases.library.base.util.convertToPhoneNumberWithReplace
import club.dalvevan.eateryapp.usecases.library.customviews.other.FieldType
import club.dalvevan.eateryapp.usecases.library.customviews.other.view.IOtherLayout
import club.dalvevan.eateryapp.usecases.library.customviews.other.view.OtherLayout
import club.dalvevan.eateryapp.utils.loyalty.LoyaltyHelper
import club.dalvevan.eateryapp.view.activity.BaseActivity
import club.dalvevan.eateryapp.view.activity.MainActivity
import club.dalvevan.eateryapp.view.dialog.DialogBuilder
import club.dalvevan.eateryapp.view.dialog.ProgressDialog
import club.dalvevan.eateryapp.view.fragments.BaseNavigableFragment
import club.dalvevan.eateryapp.view.fragments.Toolbar
import club.dalvevan.eateryapp.viewmodel.ProfileViewModel
import club.dalvevan.eateryapp.viewmodel.SharedViewModel
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import club.dalvevan.eateryapp.viewmodel.activities.MainActivityViewModel

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.yariksoffice.lingver.Lingver

import java.util.Locale

import javax.inject.Inject

import timber.log.Timber

class ProfileFragment : BaseNavigableFragment(), Toolbar {

    /**
     * Created in onCreate, shown by onNotificationChanged and cancelled by the notificationChanged
     * and notificationChangeFail observers.
     */
    lateinit var progressDialog: ProgressDialog

    /**
     * Assigned in onCreateView; the observers and the push-switch update reach item views through
     * it by FieldType.
     */
    lateinit var otherLayout: IOtherLayout

    /**
     * Read from countrySettings on each access, so fillUserData always formats with the mask
     * current at that moment.
     */
    private val phoneMask: String
        get() = countrySettings.phoneMask

    @Inject
    lateinit var generalConfig: GeneralConfig

    @Inject
    lateinit var otherConfigHelper: OtherConfigHelper

    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var errorHandler: ErrorHandler

    @Inject
    lateinit var countrySettings: CountrySettings

    @Inject
    lateinit var loyaltyHelper: LoyaltyHelper

    @Inject
    lateinit var glide: RequestManager

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Scoped to this fragment's viewModelStore, so its state lasts only as long as this fragment.
     */
    lateinit var profileViewModel: ProfileViewModel

    /**
     * Scoped to the activity, so userData and notificationAmount are the same instances that other
     * fragments of the activity see.
     */
    lateinit var sharedViewModel: SharedViewModel

    /**
     * The lowercased constant name is the locale code given to Lingver in setLangAndUpdate, e.g.
     * UK becomes "uk".
     */
    enum class LanguageType { EN, RU, UK }

    /**
     * iconRight is a var so the current language's item can get a checkmark after it is built.
     */
    data class LanguageItem(val id: LanguageType, val title: String, val icon: Int, var iconRight: Int?)

    override fun animateAsBottomNavChild(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ids are cleared after use so the navigation happens only once
        if (arguments?.getString("event_id", "").isNullOrEmpty().not()) {
            val eventId = arguments?.getString("event_id", "")
            arguments?.putString("event_id", "")
            Timber.i("Received Notification ID = $eventId")
            findNavController().navigate(
                    R.id.action_profileFragment_to_privateNotificationsFragment,
                    bundleOf("event_id" to eventId)
            )
        }
        // This check is separate from the event check, so if both ids are present both navigations
        // are made, the orders one last.
        if (arguments?.getString("order_id", "").isNullOrEmpty().not()) {
            val orderID = arguments?.getString("order_id", "")
            arguments?.putString("order_id", "")
            Timber.i("Received Change Order Status Notification ID = $orderID")
            findNavController().navigate(
                    R.id.action_profileFragment_to_ordersFragment,
                    bundleOf("order_id" to orderID)
            )
        }

        progressDialog = ProgressDialog(requireContext())

        profileViewModel = ViewModelProvider(
                viewModelStore,
                viewModelFactory
        ).get(ProfileViewModel::class.java)

        sharedViewModel = ViewModelProvider(
                requireActivity(),
                viewModelFactory
        ).get(SharedViewModel::class.java)

        // The block runs only when contentIfNotHandled yields a value, and then opens the auth
        // activity through the view's nav controller.
        profileViewModel.logoutEvent.observe(this, Observer {
            it.contentIfNotHandled?.let {
                Navigation.findNavController(requireView()).navigate(R.id.auth_activity)
            }
        })

        // Publishing the response to the shared userData makes the userData observer in
        // onCreateView update the push switch and the user fields.
        profileViewModel.notificationChanged.observe(this, Observer {
            progressDialog.cancel()
            sharedViewModel.userData.value = it
        })

        // One lambda closes the progress dialog and the other passes the error to errorHandler, so
        // a failed toggle leaves no dialog open.
        profileViewModel.notificationChangeFail.observe(this, {
            progressDialog.cancel()
        }, {
            errorHandler.handleAllServerErrors(it)
        })

        // Called only after the three observers are attached.
        profileViewModel.onCreate()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_profile, null)

        // The toolbar title comes from the PROFILE tab entry of the page config.
        val tabConfig: BottomNavConfig = generalConfig.pages.findTab(NavTabsType.PROFILE)
        val titleTextValue = getTitleByNavItemType(rootView.context, tabConfig)
        val toolbar = rootView.findViewById<View>(R.id.fragment_profile_toolbar)
        initToolbar(appContext, toolbar, titleTextValue, false, false)

        otherLayout = rootView.findViewById<OtherLayout>(R.id.profile_fragment_content_ll)
        // Items are filled from the list held statically on BaseActivity; the FieldType lookups
        // below depend on those items.
        otherLayout.setInitData(BaseActivity.otherItemDataList)


        // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed while
        // the fragment lives on.
        sharedViewModel.notificationAmount.observe(viewLifecycleOwner, {
            otherLayout.getItemView(FieldType.PRIVATE_NOTIFICATIONS)?.setAmount(it)
        })
        // Asked again each time the profile is shown, so a notification read meanwhile counts.
        ViewModelProvider(requireActivity(), viewModelFactory)[MainActivityViewModel::class.java].loadNotificationAmount()

        // The edit-profile action is registered only after cityLoaded emits.
        sharedViewModel.userData.observe(viewLifecycleOwner, { userData ->
            profileViewModel.cityLoaded.observe(viewLifecycleOwner, {
                otherConfigHelper.setEditProfileAction {
                    findNavController().navigate(R.id.action_profileFragment_to_editProfileFragment)
                }
            })
            // The switch is on only when sendNotifications equals 1; 0 or any other value turns it
            // off.
            otherLayout.getItemView(FieldType.PUSH_NOTIFICATIONS)?.changeSwitchState(userData.sendNotifications == 1)
            fillUserData(rootView, userData)
        })

        otherConfigHelper.setLanguageAction {
            val engItem = LanguageItem(LanguageType.EN, "English", R.drawable.ic_flag_usa, null)
            val rusItem = LanguageItem(LanguageType.RU, "Русский", R.drawable.ic_flag_russia, null)
            val ukrItem = LanguageItem(LanguageType.UK, "Українська", R.drawable.ic_flag_ukraine, null)
            val list = mutableListOf<LanguageItem>()

            // Mark the current language with a checkmark
            when (Locale.getDefault().language) {
                "en" -> engItem.iconRight = R.drawable.ic_checkmark
                "ru" -> rusItem.iconRight = R.drawable.ic_checkmark
                "uk" -> ukrItem.iconRight = R.drawable.ic_checkmark
            }

            // Added in the order EN, RU, UK; the item click uses list[positionClicked], so a
            // position maps back to its language by this order. If the default language is none of
            // the three, no item has a checkmark.
            list.add(engItem)
            list.add(rusItem)
            list.add(ukrItem)


            // The three lists are built from the same list in the same order, so index i in each
            // describes the same language.
            val icons = ArrayList(list.map { item -> item.icon }.toMutableList())
            val title = ArrayList(list.map { item -> item.title }.toMutableList())
            val iconRight = ArrayList(list.map { item -> item.iconRight }.toMutableList())


            val dialog = DialogBuilder(DialogBuilder.DialogType.SMALL).dialog
                    .title(appContext.resources.getString(R.string.choose_language))
                    .imageLeftIdList(icons)
                    .imageRightIdList(iconRight)
                    .onItemList(title)
                    .onCloseBtnText(getString(R.string.cancel))
                    .onItemClickAction { positionClicked ->
                        setLangAndUpdate(list[positionClicked].id)
                    }
                    .build()
            // The cast means the dialog can be shown only while the fragment is hosted by
            // MainActivity.
            dialog.show((context as MainActivity).supportFragmentManager, "LanguageDialog")
        }

        // Logout needs a confirmation; onLogoutClicked runs only on the OK button, and the
        // logoutEvent observer then navigates.
        otherConfigHelper.setLogoutAction {

            val dialog = DialogBuilder(DialogBuilder.DialogType.SMALL).dialog
                    .description(appContext.resources.getString(R.string.end_session_subtitle))
                    .title(appContext.resources.getString(R.string.logout))
                    .onOkBtnText(appContext.resources.getString(R.string.accept_logout))
                    .onOkBtnClickAction { profileViewModel.onLogoutClicked() }
                    .onCloseBtnText(appContext.getString(R.string.cancel))
                    .build()
            dialog.show((context as MainActivity).supportFragmentManager, "LogoutDialog")
        }

        otherConfigHelper.setPushAction {
            onNotificationChanged(it)
        }

        // If a HISTORY tab exists, the global action to_ordersFragment is used; otherwise the
        // profile-to-orders action is followed.
        otherConfigHelper.setHistoryAction {
            if (generalConfig.pages.findTabOrNull(NavTabsType.HISTORY) != null) {
                findNavController().navigate(R.id.to_ordersFragment)
            } else {
                findNavController().navigateTo(R.id.action_profileFragment_to_ordersFragment)
            }
        }

        otherConfigHelper.setAction(FieldType.PRIVATE_NOTIFICATIONS) { findNavController().navigate(R.id.action_profileFragment_to_privateNotificationsFragment) }
        otherConfigHelper.setAction(FieldType.FEEDBACK) { findNavController().navigate(R.id.action_profileFragment_to_feedbackFragment) }
        otherConfigHelper.setAction(FieldType.SUPPORT) { findNavController().navigate(R.id.action_profileFragment_to_supportFragment) }

        // The avatar image is clipped to its view outline.
        rootView.findViewById<AppCompatImageView>(R.id.fragment_profile_image).clipToOutline = true

        val backBtn = rootView.findViewById<AppCompatImageView>(R.id.toolbar_back_btn)
        backBtn.setOnClickListener { it.findNavController().navigateUp() }

        return rootView
    }

    /**
     * The dialog stays up until one of the two push-result observers in onCreate cancels it.
     */
    private fun onNotificationChanged(isChecked: Boolean) {
        profileViewModel.onPushNotificationClicked(isChecked)
        progressDialog.show()
    }

    fun fillUserData(rootView: View, user: UserDataObjectResponse) {
        rootView.findViewById<AppCompatTextView>(R.id.fragment_profile_user_name).text = "${user.name} ${user.surname}"
        // A null phone shows as an empty string instead of being formatted.
        rootView.findViewById<AppCompatTextView>(R.id.fragment_profile_phone).text = user.phone?.convertToPhoneNumberWithReplace(phoneMask) ?: ""
        // setup must run before value is read on the next line, which gives the loyalty text for
        // this user.
        loyaltyHelper.setup(user)
        rootView.findViewById<AppCompatTextView>(R.id.fragment_profile_bonus_amount).text = loyaltyHelper.value.fullLoyaltyString
        Glide.with(this)
                .load(user.image)
                .centerCrop()
                .placeholder(R.drawable.ic_avatar_placeholder_default)
                .listener(object : RequestListener<Drawable> {
                    // Returning true stops Glide from setting the image on the target itself, so
                    // the avatar background and the drawable are both set here by hand.
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        rootView.findViewById<AppCompatImageView>(R.id.fragment_profile_image).background =
                                ContextCompat.getDrawable(appContext, R.drawable.avatar_bg)
                        rootView.findViewById<AppCompatImageView>(R.id.fragment_profile_image).setImageDrawable(resource)
                        return true
                    }

                    // Returning true means the target is not told about the failure, so the
                    // placeholder stays in place.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        return true
                    }
                })
                .into(rootView.findViewById<AppCompatImageView>(R.id.fragment_profile_image))
    }

    fun setLangAndUpdate(locale: LanguageType) {
        // The enum name is lowercased into the language code, e.g. RU gives "ru".
        Lingver.getInstance().setLocale(appContext, locale.toString().lowercase())
        // MainActivity is started again so its screens are rebuilt with the new locale's
        // resources, and this one is finished so Back does not return to the old locale.
        startActivity(Intent(requireActivity(), MainActivity::class.java))
        requireActivity().finish()
    }

}
