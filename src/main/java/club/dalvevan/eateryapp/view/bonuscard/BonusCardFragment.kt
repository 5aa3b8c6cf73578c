/*
 * Shows the user's bonus card: a title from the app's tab config, loyalty texts, a grouped card
 * number and a QR code of that number, with a repeating scanner animation over the code. Setup
 * runs in onCreateView, which registers an observer on the activity-wide SharedViewModel's
 * userData. Every emission refills the texts, redraws the QR bitmap through createQR and restarts
 * the animation loop. The window is forced to full brightness while the card is shown. The level
 * saved before that is put back in onDestroyView unless the host's first child fragment is still a
 * BonusCardFragment.
 */
package club.dalvevan.eateryapp.view.bonuscard

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.config.NavTabsType
import club.dalvevan.eateryapp.config.Utils
import club.dalvevan.eateryapp.config.navigation.getTitleByNavItemType
import club.dalvevan.eateryapp.config.pojos.general.GeneralConfig
import club.dalvevan.eateryapp.usecases.library.base.usecases.setOnOneClickListener
import club.dalvevan.eateryapp.usecases.library.customviews.scanner.ScannerViewHelper
import club.dalvevan.eateryapp.utils.loyalty.LoyaltyHelper
import club.dalvevan.eateryapp.view.fragments.ContextFragment
import club.dalvevan.eateryapp.viewmodel.SharedViewModel
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import club.dalvevan.eateryapp.viewmodel.bonus_card.BonusCardViewModel
import com.bumptech.glide.RequestManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.journeyapps.barcodescanner.BarcodeEncoder
import java.util.EnumMap
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class BonusCardFragment : ContextFragment() {


    /**
     * Injected before onCreateView runs, since that method reads the config, factory, loyalty
     * helper and scanner helper directly.
     */
    @Inject
    lateinit var glide: RequestManager

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var generalConfig: GeneralConfig

    @Inject
    lateinit var loyaltyHelper: LoyaltyHelper

    @Inject
    lateinit var scannerViewHelper: ScannerViewHelper

    /**
     * Assigned only inside the userData observer, so it is unset until the first emission arrives.
     */
    private lateinit var scannerView: View

    /**
     * Scoped to this fragment through the injected factory, unlike sharedViewModel, which lives in
     * the activity's store.
     */
    val bonusCardViewModel by viewModels<BonusCardViewModel> { viewModelFactory }

    private lateinit var qrIV: ImageView

    private lateinit var sharedViewModel: SharedViewModel
    /**
     * Window brightness from before this screen set full brightness; onDestroyView writes it back.
     */
    private var previousScreenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE

    /** The one scanner animation loop, replaced when the user data comes again. */
    private var scannerAnimation: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_bonuscard, container, false)


        // The title is resolved from the configured GUEST_CARD tab entry.
        val navItem = generalConfig.pages.findTab(NavTabsType.GUEST_CARD)
        val navTitle = getTitleByNavItemType(view.context, navItem)
        view.findViewById<AppCompatTextView>(R.id.fragment_bonus_card_title).text = navTitle

        // The background is looked up by resource name; if none is found, the layout's own image
        // stays.
        Utils.getDrawable(getAppContext(), "bonus_card_bg")?.let {
            view.findViewById<AppCompatImageView>(R.id.fragment_bonus_card_iv_bg).setImageDrawable(it)
        }

        qrIV = view.findViewById<AppCompatImageView>(R.id.fragment_bonus_card_iv_qr)
        // Taken from the activity, so every fragment of that activity asking with this factory
        // gets the same instance and the same userData.
        sharedViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(SharedViewModel::class.java)
        createQR("000000000000000")
        // Observed with viewLifecycleOwner, so the observer is dropped with the view; each new
        // userData value reruns all steps below, including the click listener and scanner setup.
        sharedViewModel.userData.observe(viewLifecycleOwner, Observer { userData ->
            loyaltyHelper.setup(userData)

            // Called on every userData emission, not once per screen.
            bonusCardViewModel.showInAppReview(requireActivity())

            view.findViewById<AppCompatTextView>(R.id.fragment_bonus_card_available_text).text =
                loyaltyHelper.value.loyaltyTypeText

            view.findViewById<AppCompatTextView>(R.id.fragment_bonus_card_discount).text =
                loyaltyHelper.value.loyaltyString

            view.findViewById<AppCompatTextView>(R.id.fragment_bonus_card_number).text =
                formatCardNumber(userData.safeCardNumber)

            // The QR encodes the raw safeCardNumber, while the text above shows the spaced form
            // from formatCardNumber.
            createQR(userData.safeCardNumber)
            // Clips the QR image to its view's outline shape.
            view.findViewById<AppCompatImageView>(R.id.fragment_bonus_card_iv_qr).apply {
                clipToOutline = true
            }

            view.findViewById<AppCompatImageView>(R.id.fragment_bonus_card_info_iv).setOnOneClickListener {
                navigateTo(R.id.to_bonusCardInfoDialog)
            }
            scannerView = view.findViewById<AppCompatImageView>(R.id.fragment_bonus_card_scanner_view)
            scannerViewHelper.initHesScanner(scannerView, qrIV)

            // launchWhenStarted pauses this loop while the view is below STARTED, and it ends
            // with the view. The animation restarts every 4.5 s.
            scannerAnimation?.cancel()
            scannerAnimation = viewLifecycleOwner.lifecycleScope.launchWhenStarted {

                delay(100)

                // repeat the scanner animation while the fragment is started
                while (true) {
                    scannerViewHelper.startAnimation()
                    delay(4500)
                }

            }

        })

        // The current level is saved before forcing maximum (BRIGHTNESS_OVERRIDE_FULL), so
        // onDestroyView can put it back.
        previousScreenBrightness = getBrightness()
        setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL)


        return view
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, not only the first.
        bonusCardViewModel.bonusCardShowed()
    }

    override fun onStop() {
        super.onStop()
        job.cancel()
    }

    override fun animateAsBottomNavChild(): Boolean = true

    override fun onDestroyView() {
        try {
            // fragments.get(0) throws when the host has no child fragments, and requireActivity
            // throws when detached; both fall to the catch, which restores brightness anyway. If
            // the first child is again a BonusCardFragment, full brightness is left in place for
            // it.
            val nestedChild = requireActivity().supportFragmentManager.findFragmentById(R.id.main_host_fragment)?.childFragmentManager?.fragments?.get(0)
            if (nestedChild !is BonusCardFragment) {
                setBrightness(previousScreenBrightness)
            }
        } catch (e: Exception) {
            setBrightness(previousScreenBrightness)
        }

        // The secure flag is cleared on the activity window each time this view goes away.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        super.onDestroyView()
    }

    /**
     * Falls back to the no-override value when there is no activity or window.
     */
    private fun getBrightness(): Float {
        // BRIGHTNESS_OVERRIDE_NONE is the window's "no override" value, meaning the system
        // brightness applies.
        return activity?.window?.attributes?.screenBrightness ?: WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
    }

    /**
     * The attributes are read, changed and assigned back, because the window applies a new
     * brightness only when its attributes are set again; with no activity nothing happens.
     */
    private fun setBrightness(value: Float) {
        activity?.let {
            val layoutParams = it.window.attributes
            layoutParams.screenBrightness = value
            it.window.attributes = layoutParams
        }
    }

    /**
     * Adds a space after every third character, but only when the number has at least 6
     * characters. Example: "123456789" becomes "123 456 789 " with a trailing space, since index 8
     * also ends a group; "12345" stays "12345".
     */
    internal fun formatCardNumber(cardNumber: String): CharSequence = StringBuilder().apply {
        val inputArr = cardNumber.toCharArray()
        val length = cardNumber.length
        inputArr.forEachIndexed { index, c ->
            with(this) {
                append(c)
                if ((index + 1) % 3 == 0 && length >= 6)
                    append(" ")
            }
        }
    }

    internal fun createQR(cardNumber: String) {
        // getDimension returns pixels, so the code is encoded at the pixel size the layout
        // dimension gives.
        val qrCodeSize: Int = getAppContext().resources.getDimension(R.dimen.bonus_card_qr_code_width_height).toInt()


        val hintMap: MutableMap<EncodeHintType?, Any?> = EnumMap<EncodeHintType, Any?>(EncodeHintType::class.java)
        // Quiet-zone border of 3 modules around the code, passed in the hint map that
        // MultiFormatWriter reads.
        hintMap[EncodeHintType.MARGIN] = 3


        val matrix = MultiFormatWriter()
            .encode(cardNumber, BarcodeFormat.QR_CODE, qrCodeSize, qrCodeSize, hintMap)

        // Create a bitmap encoder instance
        val bitmapEncoder = BarcodeEncoder()

        // Create a bitmap from matrix
        val bitmap = bitmapEncoder.createBitmap(matrix)
        // The safe call sets nothing when the fragment has no view; scaling with filter false
        // keeps module edges sharp instead of blurred.
        view?.findViewById<AppCompatImageView>(R.id.fragment_bonus_card_iv_qr)
            ?.setImageBitmap(Bitmap.createScaledBitmap(bitmap, qrCodeSize, qrCodeSize, false))

    }
}
