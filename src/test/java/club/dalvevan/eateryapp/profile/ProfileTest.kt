/*
 * Covers the profile tab and the screens behind it: phone and points display, the push switch,
 * language choice, logout, editing the name and photo, feedback, the support page, private
 * notifications and the bonus card. Most tests begin with openProfile, which signs a fresh phone
 * number in on TestBackend, names the user through the API and opens MainActivity on the profile
 * tab. It fills the shared lateinit fields that current, dialog and call rely on, so those helpers
 * must not run before it. Tests change state through the UI and then read it back through the
 * backend's HTTP API, with call sending the latest token.
 */
package club.dalvevan.eateryapp.profile

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import club.dalvevan.eateryapp.view.bonuscard.BonusCardFragment
import club.dalvevan.eateryapp.view.delivery.orders.OrdersFragment
import club.dalvevan.eateryapp.view.profile.SupportFragment
import club.dalvevan.eateryapp.view.profile.feedback.FeedbackFragment
import club.dalvevan.eateryapp.view.profile.notifications.PrivateNotificationsFragment
import com.willy.ratingbar.BaseRatingBar
import java.time.Duration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.TestBackend
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper
import club.dalvevan.eateryapp.usecases.library.base.util.CameraManager
import club.dalvevan.eateryapp.usecases.library.customviews.other.FieldType
import club.dalvevan.eateryapp.usecases.library.customviews.profile.view.ProfileDataLayout
import club.dalvevan.eateryapp.view.activity.AuthActivity
import club.dalvevan.eateryapp.view.activity.MainActivity
import club.dalvevan.eateryapp.view.dialog.TemplateBeautyDialog
import club.dalvevan.eateryapp.view.profile.EditProfileFragment
import club.dalvevan.eateryapp.view.profile.ProfileFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.karumi.dexter.DexterActivity
import com.yariksoffice.lingver.Lingver
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * Kept so the logout test can recreate this same activity, as a rotation would.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    /**
     * Replaced on every signIn, so call always carries the latest session.
     */
    private lateinit var token: String
    private lateinit var phone: String

    @Test
    fun profileShowsUserAndSavesPushSwitch() {
        val profile = openProfile()
        val root = profile.requireView()
        // Traced for phone 380671234567: substring 3 to 5 gives 67, then 123, 45 and 67, which
        // shows as +380 (67) 123-45-67.
        assertEquals("+380 (${phone.substring(3, 5)}) ${phone.substring(5, 8)}-${phone.substring(8, 10)}-${phone.substring(10)}",
            root.findViewById<TextView>(R.id.fragment_profile_phone).text.toString())
        // A newly signed-up account shows 50 points.
        assertEquals("50 points", root.findViewById<TextView>(R.id.fragment_profile_bonus_amount).text.toString())
        val amount = profile.otherLayout.getItemView(FieldType.PRIVATE_NOTIFICATIONS)!!.view.findViewById<TextView>(R.id.item_other_tv_amount)
        // The unread badge fills in after its own request, so it is awaited before it is read.
        TestBackend.waitUntil { amount.isShown }
        assertEquals("2", amount.text.toString())

        val push = profile.otherLayout.getItemView(FieldType.PUSH_NOTIFICATIONS)!!.view
        assertTrue(push.findViewById<SwitchCompat>(R.id.item_other_switch).isChecked)
        push.performClick()
        // The change is checked on the backend, polling until the saved user has sendNotifications
        // set to 0.
        TestBackend.waitUntil { JSONObject(call("user")).getInt("sendNotifications") == 0 }
        assertFalse(push.findViewById<SwitchCompat>(R.id.item_other_switch).isChecked)

        profile.otherLayout.getItemView(FieldType.LANGUAGE)!!.view.performClick()
        val rows = dialog("LanguageDialog").findViewById<ViewGroup>(R.id.dialog_fragment_template_container)
            .children.filter { it.findViewById<View>(R.id.beauty_dialog_item_tv) != null }.toList()
        // The dialog's container also holds views that are not language rows, so only children
        // with an item text view are kept.
        assertEquals(listOf("English", "Русский", "Українська"), rows.map { it.findViewById<TextView>(R.id.beauty_dialog_item_tv).text.toString() })
        // Only the current language, English, carries the checkmark drawable.
        assertEquals(listOf(R.drawable.ic_checkmark, null, null),
            rows.map { it.findViewById<ImageView>(R.id.beauty_dialog_item_iv).drawable?.let { d -> shadowOf(d).createdFromResId } })
        rows[2].performClick()
        // Picking a row switches Lingver's locale and restarts MainActivity, finishing this one.
        assertEquals("uk", Lingver.getInstance().locale.language)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)

        // The finishing activity still handles a tap on History.
        profile.otherLayout.getItemView(FieldType.HISTORY)!!.view.performClick()
        TestBackend.waitUntil { current() is OrdersFragment }
    }

    @Test
    fun chosenLanguageTranslatesTheProfileAndTheTabs() {
        var profile = openProfile()
        // Each row index maps to the expected tab title and Edit-profile title. Ending on row 0
        // checks the way back to English.
        for ((row, texts) in listOf(2 to listOf("Профіль", "Редагувати профіль"), 1 to listOf("Профиль", "Редактировать профиль"), 0 to listOf("Profile", "Edit profile"))) {
            profile.otherLayout.getItemView(FieldType.LANGUAGE)!!.view.performClick()
            dialog("LanguageDialog").findViewById<ViewGroup>(R.id.dialog_fragment_template_container)
                .children.filter { it.findViewById<View>(R.id.beauty_dialog_item_tv) != null }.toList()[row].performClick()
            // Each choice restarts the app, so the next step works on a new activity built from
            // the intent the old one started.
            activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            val tabs = activity.findViewById<BottomNavigationView>(R.id.main_bottom_nav)
            tabs.selectedItemId = R.id.profileFragment
            TestBackend.waitUntil { current() is ProfileFragment }
            profile = current() as ProfileFragment
            val edit = profile.otherLayout.getItemView(FieldType.EDIT_PROFILE)!!.view.findViewById<TextView>(R.id.item_other_tv_title)
            assertEquals(texts, listOf(tabs.menu.findItem(R.id.profileFragment).title.toString(), edit.text.toString()))
        }
    }

    @Test
    fun logoutClearsTheSessionAndOpensAuth() {
        var profile = openProfile()
        // a dialog that the system recreates, as on a rotation, closes: its callbacks are gone
        profile.otherLayout.getItemView(FieldType.LOGOUT)!!.view.performClick()
        dialog("LogoutDialog")
        // recreate drives the same controller through destroy and create, as a configuration
        // change would.
        activity = controller.recreate().get()
        TestBackend.waitUntil { (current() as? ProfileFragment)?.view != null }
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("LogoutDialog"))
        profile = current() as ProfileFragment
        profile.otherLayout.getItemView(FieldType.LOGOUT)!!.view.performClick()
        dialog("LogoutDialog").findViewById<View>(R.id.dialog_fragment_template_okbtn).performClick()
        // AuthActivity's start follows the logout request, so it is polled for.
        TestBackend.waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(AuthActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(LoginSharedPrefHelper(activity).isGuest)
        // The old token is revoked on the backend, not just forgotten by the app.
        assertEquals(401, status("user", token))
    }

    @Test
    fun editProfileSavesChangedFields() {
        openProfile().otherLayout.getItemView(FieldType.EDIT_PROFILE)!!.view.performClick()
        TestBackend.waitUntil { current() is EditProfileFragment }
        val layout = activity.findViewById<ProfileDataLayout>(R.id.fragment_edit_profile_user_data_layout)
        // The form is used only once all four of its fields are built.
        TestBackend.waitUntil { layout.items.size == 4 }
        activity.findViewById<View>(R.id.fragment_edit_profile_ll_phone).performClick()
        // Tapping the phone row shows a popup whose text is the personal-data notice.
        assertEquals(activity.getString(R.string.personal_data_popup),
            shadowOf(activity.application).latestPopupWindow.contentView.findViewById<TextView>(R.id.popup_tv_text).text.toString())
        val save = activity.findViewById<Button>(R.id.fragment_edit_profile_btn_save)
        val name = layout.items[0].editText
        // Save follows whether the name differs from the saved one and is not blank. A new name
        // enables it, while a single space or the original name turns it off.
        assertFalse(save.isEnabled)
        name.setText("Taras")
        assertTrue(save.isEnabled)
        name.setText(" ")
        assertFalse(save.isEnabled)
        name.setText("Ivan")
        assertFalse(save.isEnabled)
        name.setText("Taras")
        // a refused save (the session ended on the backend) leaves Save on for another try
        call("auth/logout", "{}")
        save.performClick()
        TestBackend.waitUntil { ShadowToast.getTextOfLatestToast() == "Unauthorized" }
        assertTrue(save.isEnabled)
        // A fresh token goes into prefs, and a second of virtual time passes before the retry so
        // that pending main-thread work has run.
        signIn()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        save.performClick()
        TestBackend.waitUntil { current() is ProfileFragment }
        val shownName = activity.findViewById<TextView>(R.id.fragment_profile_user_name)
        TestBackend.waitUntil { shownName.text.toString() == "Taras Petrenko" }
        // The new name is confirmed on the backend as well as in the profile header.
        assertEquals("Taras", JSONObject(call("user")).getString("name"))
    }

    @Test
    fun photoFromCameraAndGalleryIsSavedAndRemoved() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Granted up front so Dexter's permission check passes without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Dexter holds one request at a time in a static until its activity ends: end one an earlier test left open
        Robolectric.buildActivity(DexterActivity::class.java).setup().destroy()
        shadowOf(app).clearNextStartedActivities()
        openEditProfile()
        // The camera writes into a file of FileProvider's (reading it back needs a JVM flag the build lacks)
        val photo = choosePhoto(R.string.take_photo, CameraManager.REQUEST_TAKE_PHOTO).getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("club.dalvevan.eateryapp.fileprovider", photo.authority)
        assertTrue(File(app.cacheDir, "images/" + photo.lastPathSegment).exists())

        choosePhoto(R.string.choose_image, MainActivity.IMAGE_CHOOSER_REQUEST)
        // Two bytes are enough to compare the upload with what the backend stores.
        val picked = File(app.cacheDir, "picked.png").apply { writeBytes(byteArrayOf(4, 5)) }
        // The chooser result is delivered by hand, with the file's URI as its data.
        shadowOf(activity).callOnActivityResult(MainActivity.IMAGE_CHOOSER_REQUEST, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val save = activity.findViewById<Button>(R.id.fragment_edit_profile_btn_save)
        TestBackend.waitUntil { save.isEnabled }
        save.performClick()
        TestBackend.waitUntil { current() is ProfileFragment }
        // The image URL the backend now reports serves exactly the picked bytes.
        assertTrue(URL(JSONObject(call("user")).getString("image")).readBytes().contentEquals(picked.readBytes()))

        openEditProfile(reopen = true)
        // Remove photo needs no permission or picker, so choosePhoto returns right after the tap.
        choosePhoto(R.string.remove_photo, null)
        TestBackend.waitUntil { !JSONObject(call("user")).has("image") }
    }

    @Test
    fun feedbackSendsTheCommentOnlyWhenEveryQuestionIsRated() {
        val profile = openProfile()
        // The questions come before the list is first laid out: it is left out of layout until then
        current()!!.parentFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) {
                // Hiding the list as soon as a fragment view is made keeps it out of layout until
                // all five items are there. The callback is registered non-recursively on the
                // manager that holds the destinations.
                v.findViewById<View>(R.id.feedbackRecycler)?.visibility = View.GONE
            }
        }, false)
        profile.otherLayout.getItemView(FieldType.FEEDBACK)!!.view.performClick()
        TestBackend.waitUntil { current() is FeedbackFragment }
        val list = activity.findViewById<RecyclerView>(R.id.feedbackRecycler)
        // Five items: four rated questions at positions 0 to 3 and the comment box at position 4.
        TestBackend.waitUntil { (list.adapter?.itemCount ?: 0) == 5 }
        list.visibility = View.VISIBLE
        // The test lays the list out itself at 1000 by 5000 pixels, so every row gets a view
        // holder.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        val bars = (0..3).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<BaseRatingBar>(R.id.feedback_list_item_rating) }
        val send = activity.findViewById<Button>(R.id.feedback_send)
        // With three questions at 4 and the first unrated, Send is off. Rating the first enables
        // it, and setting it back to 0 disables it again.
        bars.drop(1).forEach { tap(it, 4) }
        assertFalse(send.isEnabled)
        tap(bars[0], 5)
        assertTrue(send.isEnabled)
        tap(bars[0], 0)
        assertFalse(send.isEnabled)
        tap(bars[0], 2)
        list.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<TextView>(R.id.feedback_et_review).text = "Quick delivery, please add dark mode"
        // a refused send (the session ended on the backend) is told; sent again, only the ratings now shown go
        call("auth/logout", "{}")
        send.performClick()
        TestBackend.waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.error_default) }
        signIn()
        // The first question goes from 2 to 3 between the refused send and the retry.
        tap(bars[0], 3)
        send.performClick()
        TestBackend.waitUntil { activity.findViewById<View>(R.id.success_review_block_layout).isShown }
        // The backend's private feedback list is read by reflection. The single entry with this
        // comment must hold the rates 3, 4, 4, 4, which shows the retry sent the latest rating.
        val stored = TestBackend.server.javaClass.getDeclaredField("feedback").apply { isAccessible = true }.get(TestBackend.server) as List<*>
        val sent = JSONObject(stored.single { it.toString().contains("\"text\":\"Quick delivery, please add dark mode\"") }.toString()).getJSONArray("rate")
        assertEquals(listOf(3, 4, 4, 4), (0 until sent.length()).map { sent.getJSONObject(it).getInt("rate") }.sorted())
        // Two seconds of virtual time pass before the return to the profile is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        TestBackend.waitUntil { current() is ProfileFragment }
    }

    /** A tap on the bar where [stars] stars end (0: before the first). */
    private fun tap(bar: BaseRatingBar, stars: Int) {
        // Example at density 1: 4 stars gives (4 - 0.5) * 36 = 126 px, and 0 stars gives -18,
        // clamped to 0. Only an ACTION_UP at y 1 is dispatched.
        val x = maxOf(0f, (stars - 0.5f) * 36 * bar.resources.displayMetrics.density)
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1f, 0))
    }

    @Test
    fun supportShowsItsPage() {
        openProfile().otherLayout.getItemView(FieldType.SUPPORT)!!.view.performClick()
        TestBackend.waitUntil { current() is SupportFragment }
        val web = activity.findViewById<WebView>(R.id.fragment_tech_help_weview)
        // The shadow records the last URL loaded, with no network involved.
        assertEquals("https://eateryapp.dalvevan.club/site/v1/questions", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        assertEquals("Support", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
    }

    @Test
    fun privateNotificationsOpenFromTheListAndFromEventId() {
        openProfile().otherLayout.getItemView(FieldType.PRIVATE_NOTIFICATIONS)!!.view.performClick()
        TestBackend.waitUntil { (activity.findViewById<RecyclerView>(R.id.fragment_private_notifications_rv_notifications)?.adapter?.itemCount ?: 0) == 2 }
        val list = activity.findViewById<RecyclerView>(R.id.fragment_private_notifications_rv_notifications)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Unread notifications have bold titles, and a missing typeface counts as style 0.
        assertEquals(Typeface.BOLD, first.findViewById<TextView>(R.id.item_private_notification_tv_title).typeface?.style ?: 0)
        first.performClick()
        val title = { activity.findViewById<TextView>(R.id.fragment_private_notification_tv_title)?.text.toString() }
        TestBackend.waitUntil { title() == "Welcome bonus" }
        assertEquals("50 points are on your card.", activity.findViewById<TextView>(R.id.fragment_private_notification_tv_description).text.toString())
        activity.findViewById<View>(R.id.fragment_private_notification_iv_close).performClick()
        TestBackend.waitUntil { current() is PrivateNotificationsFragment }
        // back on the profile, its badge counts the one left unread
        activity.onBackPressedDispatcher.onBackPressed()
        TestBackend.waitUntil { current() is ProfileFragment }
        val badge = (current() as ProfileFragment).otherLayout.getItemView(FieldType.PRIVATE_NOTIFICATIONS)!!.view
        TestBackend.waitUntil { badge.findViewById<TextView>(R.id.item_other_tv_amount).text.toString() == "1" }

        // The event_id argument on the profile route opens that notification directly.
        Navigation.findNavController(activity, R.id.main_host_fragment).navigate(R.id.to_fragmentProfile, bundleOf("event_id" to "n2"))
        TestBackend.waitUntil { title() == "Rate your orders" }
        // Both notifications have now been opened, so the backend counts none unread.
        assertEquals(0, JSONObject(call("notifications/unread")).getInt("amount"))
    }

    @Test
    fun bonusCardShowsGroupedNumberQrAndInfo() {
        openProfile()
        val nav = activity.findViewById<BottomNavigationView>(R.id.main_bottom_nav)
        nav.selectedItemId = R.id.bonusCardFragment
        val number = JSONObject(call("user")).getString("cardNumber")
        val shown = { activity.findViewById<TextView>(R.id.fragment_bonus_card_number)?.text.toString() }
        // Waits until the shown number starts with its first three digits and a space, which means
        // the grouped text is in.
        TestBackend.waitUntil { shown().startsWith(number.take(3) + " ") }
        // Digits are grouped by three and joined by spaces: 123456789 becomes 123 456 789.
        assertEquals(number.chunked(3).joinToString(" "), shown().trim())
        // A five-digit input is expected back without spaces.
        assertEquals("12345", (current() as BonusCardFragment).formatCardNumber("12345").toString())
        assertTrue(activity.findViewById<ImageView>(R.id.fragment_bonus_card_iv_qr).drawable is BitmapDrawable)
        assertEquals("Points available", activity.findViewById<TextView>(R.id.fragment_bonus_card_available_text).text.toString())
        assertEquals("50", activity.findViewById<TextView>(R.id.fragment_bonus_card_discount).text.toString())
        // The card screen sets the window to full brightness. After leaving it the value is -1,
        // BRIGHTNESS_OVERRIDE_NONE.
        assertEquals(1f, activity.window.attributes.screenBrightness)

        activity.findViewById<View>(R.id.fragment_bonus_card_info_iv).performClick()
        val navController = Navigation.findNavController(activity, R.id.main_host_fragment)
        TestBackend.waitUntil { navController.currentDestination?.id == R.id.bonusCardInfoDialog }
        navController.navigateUp()
        nav.selectedItemId = R.id.profileFragment
        TestBackend.waitUntil { current() is ProfileFragment }
        assertEquals(-1f, activity.window.attributes.screenBrightness)
        // Six switches visit the card three more times. After them, the flag recording that a
        // review was asked is set in app_prefs.
        repeat(6) {
            nav.selectedItemId = if (it % 2 == 0) R.id.bonusCardFragment else R.id.profileFragment
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(activity.getSharedPreferences("app_prefs", 0).getBoolean("bonus_card_review_asked", false))
    }

    private fun openEditProfile(reopen: Boolean = false) {
        val profile = if (reopen) current() as ProfileFragment else openProfile()
        profile.otherLayout.getItemView(FieldType.EDIT_PROFILE)!!.view.performClick()
        TestBackend.waitUntil { current() is EditProfileFragment }
    }

    /** Taps [item] in the photo sheet; Dexter's activity grants; the picker started for [request]. */
    private fun choosePhoto(item: Int, request: Int?): Intent {
        // Tapping the photo opens a sheet dialog, and the wanted row is found by its label text.
        activity.findViewById<View>(R.id.profileImgContainer).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(rows, activity.getString(item), View.FIND_VIEWS_WITH_TEXT)
        rows.single().performClick()
        if (request == null) return Intent()
        // The permission request goes through Dexter's own activity, which is started via the
        // application. Building that activity runs the check with the permissions already granted.
        val dexter = shadowOf(activity.application).nextStartedActivity
        Robolectric.buildActivity(DexterActivity::class.java, dexter).setup()
        // Once permissions pass, the camera or picker is started for a result with the given
        // request code.
        TestBackend.waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(request, started.requestCode)
        return started.intent
    }

    /** A new user signed up on the stand-in, signed in, with MainActivity on the profile tab. */
    private fun openProfile(): ProfileFragment {
        // The last seven digits of nanoTime make a new account each time, and signIn uses this
        // phone.
        phone = "38067" + System.nanoTime().toString().takeLast(7)
        signIn()
        // Naming the user through the API fixes the header text before the activity starts.
        call("user", """{"name":"Ivan","surname":"Petrenko"}""")
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_nav).selectedItemId = R.id.profileFragment
        TestBackend.waitUntil { activity.findViewById<TextView>(R.id.fragment_profile_user_name)?.text.toString() == "Ivan Petrenko" }
        val profile = current() as ProfileFragment
        // Also waits until the view model's city has loaded, so no profile load is still pending
        // when a test begins.
        TestBackend.waitUntil { profile.profileViewModel.cityLoaded.value != null }
        return profile
    }

    /** Signs [phone] in with the code the stand-in texts; the app keeps the new token. */
    private fun signIn() {
        // The code is read from what the backend prints during the code request.
        val sms = printedDuring { call("auth/code", """{"phone":"$phone"}""") }
        val code = Regex("code (\\d+)").find(sms)!!.groupValues[1]
        token = JSONObject(call("auth/verify", """{"phone":"$phone","code":"$code"}""")).getString("token")
        LoginSharedPrefHelper(ApplicationProvider.getApplicationContext()).token = token
    }

    private fun dialog(tag: String): View {
        TestBackend.waitUntil { activity.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return (activity.supportFragmentManager.findFragmentByTag(tag) as TemplateBeautyDialog).requireView()
    }

    private fun current(): Fragment? =
        (activity.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment

    /**
     * With no body the connection keeps the default GET. With a body it becomes a JSON POST, and
     * the body is written here.
     */
    private fun connect(path: String, body: String?, auth: String): HttpURLConnection =
        (URL(TestBackend.server.baseUrl + path).openConnection() as HttpURLConnection).apply {
            setRequestProperty("Authorization", "Bearer $auth")
            if (body != null) {
                requestMethod = "POST"
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
                outputStream.use { it.write(body.toByteArray()) }
            }
        }

    /**
     * Reads the whole reply as text, sending the token from the latest signIn.
     */
    private fun call(path: String, body: String? = null): String =
        connect(path, body, if (::token.isInitialized) token else "").inputStream.bufferedReader().readText()

    /**
     * Only the response code is read, not the body, so an error status such as 401 comes back as a
     * number instead of being thrown.
     */
    private fun status(path: String, auth: String) = connect(path, null, auth).responseCode

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { TestBackend.server }
    }
}
