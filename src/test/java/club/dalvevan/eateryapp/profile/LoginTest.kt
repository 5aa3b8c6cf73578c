/*
 * Walks AuthActivity's sign-up flow end to end against TestBackend and checks the phone field's
 * input mask. The first test types a number and reads the login code the backend prints. It fails
 * once with a wrong code, then opens the privacy policy and fills the profile data until
 * MainActivity is started. printedDuring, at the bottom of the file and also used by ProfileTest,
 * captures System.out around a block so the printed code can be parsed.
 */
package club.dalvevan.eateryapp.profile

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.Navigation
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.TestBackend
import club.dalvevan.eateryapp.usecases.library.base.util.validatePhoneNumber
import club.dalvevan.eateryapp.usecases.library.customviews.profile.view.ProfileDataLayout
import club.dalvevan.eateryapp.view.activity.AuthActivity
import club.dalvevan.eateryapp.view.activity.MainActivity
import club.dalvevan.eateryapp.view.login.AuthUserDataFragment
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Test
    fun newPhoneSignsInWithPrintedCodeAndFillsUserData() {
        val activity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        val nav = Navigation.findNavController(activity, R.id.auth_host_fragment)
        val phone = activity.findViewById<EditText>(R.id.fragment_enter_number_et)
        val next = activity.findViewById<Button>(R.id.fragment_enter_number_next_btn)
        phone.setText("+380 50 123")
        // A partial number leaves Next off. The full number below ends in the last seven digits of
        // nanoTime, so each run signs up a new account.
        assertFalse(next.isEnabled)
        phone.setText("+380 " + "50" + System.nanoTime().toString().takeLast(7))
        assertTrue(next.isEnabled)

        // Both the tap and the wait for the code screen run inside the capture, so the code the
        // backend prints while handling the request is caught.
        val sms = printedDuring {
            next.performClick()
            TestBackend.waitUntil { nav.currentDestination?.id == R.id.authCodeFragment }
        }
        val code = Regex("code (\\d+)").find(sms)!!.groupValues[1]
        val codeEt = activity.findViewById<EditText>(R.id.fragment_auth_code_et)
        val codeNext = activity.findViewById<Button>(R.id.fragment_auth_code_btn_next)
        // Adding one modulo 10000 and padding to four digits always gives a different code: 1234
        // becomes 1235, and 9999 wraps to 0000.
        codeEt.setText(((code.toInt() + 1) % 10000).toString().padStart(4, '0'))
        codeNext.performClick()
        val error = activity.findViewById<TextView>(R.id.fragment_auth_code_tv_error)
        TestBackend.waitUntil { error.visibility == View.VISIBLE }
        assertEquals("Wrong code", error.text.toString())

        codeEt.setText(code)
        codeNext.performClick()
        TestBackend.waitUntil { nav.currentDestination?.id == R.id.authUserDataFragment }
        val userData = activity.supportFragmentManager.findFragmentById(R.id.auth_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment as AuthUserDataFragment
        // Waits for the screen's loading dialog to close before tapping any of its views.
        TestBackend.waitUntil { !userData.progressDialog.isShowing }
        activity.findViewById<View>(R.id.fragment_user_data_privacy_policy_tv).performClick()
        // The policy link opens a confirmation dialog first, and only its OK starts the intent
        // with the policy address.
        TestBackend.waitUntil { userData.parentFragmentManager.findFragmentByTag("OpenWebsiteDialog")?.view != null }
        userData.parentFragmentManager.findFragmentByTag("OpenWebsiteDialog")!!.requireView()
            .findViewById<View>(R.id.dialog_fragment_template_okbtn).performClick()
        assertEquals("https://eateryapp.dalvevan.club/site/v1/privacy", shadowOf(activity).nextStartedActivity.dataString)
        val save = activity.findViewById<Button>(R.id.fragment_userdata_save_btn)
        val fields = activity.findViewById<ProfileDataLayout>(R.id.user_data_layout).items
        fields[0].editText.setText("Olena")
        fields[1].editText.setText("Koval")
        // Both names filled still leave Save off until the checkbox is ticked.
        assertFalse(save.isEnabled)
        activity.findViewById<CheckBox>(R.id.fragment_user_data_checkbox).isChecked = true
        assertTrue(save.isEnabled)
        save.performClick()
        // Saving finishes the auth activity, and MainActivity is the activity it started.
        TestBackend.waitUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun phoneFieldKeepsTheMaskAndNextWaitsForAFullNumber() {
        val activity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        val phone = activity.findViewById<EditText>(R.id.fragment_enter_number_et)
        val next = activity.findViewById<Button>(R.id.fragment_enter_number_next_btn)
        assertEquals("+380 ", phone.text.toString())
        "50x12345678".forEach { phone.text!!.append(it.toString()) }
        // Letters are dropped and digits fill the mask +380 ## ### ## ##. Of the ten digits typed,
        // 50 123 45 67 fit and the trailing 8 is left out.
        assertEquals("+380 50 123 45 67", phone.text.toString())
        assertTrue(next.isEnabled)
        // Text shorter than the prefix is put back to the prefix, and Next goes off again.
        phone.setText("+38")
        assertEquals("+380 ", phone.text.toString())
        assertFalse(next.isEnabled)
        // validatePhoneNumber compares against the mask's layout, so the same digits written with
        // dashes do not pass.
        assertFalse(TextView(activity).apply { text = "+380-50-123-45-67" }.validatePhoneNumber("+380 ## ### ## ##"))
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { TestBackend.server }
    }
}

/** What is printed to System.out while [block] runs (the stand-in prints its login codes). */
internal fun printedDuring(block: () -> Unit): String {
    // System.out is global, so anything printed from any thread while block runs lands in the
    // buffer. The autoflushing stream makes every write reach the buffer at once, and the finally
    // puts the old stream back even if block throws.
    val original = System.out
    val copy = ByteArrayOutputStream()
    System.setOut(PrintStream(copy, true))
    try { block() } finally { System.setOut(original) }
    return copy.toString()
}
