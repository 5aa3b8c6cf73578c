/*
 * Shows a screen where the user rates a finished delivery as good or bad, optionally writes a
 * review, and sends it through RestaurantDetailsViewModel. The title, delivery time and order id
 * arrive in the argument Bundle built by getBundle and are read in onCreateView before
 * onViewCreated puts them on screen. The radio group and the review field both feed
 * updateSendBtnState, which rebuilds deliveryRatingState and enables the send button only when
 * that state is ready. Clicking send passes the state's score, the review text and the order id to
 * the view model, whose success and failure events are observed here. Leaving the screen by back,
 * skip or success resets the status bar colour that onCreateView changed.
 */
package club.dalvevan.eateryapp.view.delivery

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.delivery.view.changeEnabled
import club.dalvevan.eateryapp.view.activity.MainActivity
import club.dalvevan.eateryapp.view.dialog.DialogBuilder
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import club.dalvevan.eateryapp.viewmodel.restaurants.RestaurantDetailsViewModel
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RateDeliveryFragment : DaggerFragment() {

    /**
     * The factory is only read when this lazy delegate is first used in onCreateView, so the
     * injected viewModelFactory is already set by then.
     */
    private val restaurantDetailsViewModel: RestaurantDetailsViewModel by viewModels { viewModelFactory }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var establishmentTitle: String
    private lateinit var establishmentDeliveryTime: String
    private lateinit var orderId: String

    /**
     * Stays null until a rating radio button is checked, and while it is null a click on send does
     * nothing.
     */
    private var deliveryRatingState: DeliveryRatingState? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_rate_delivery, container, false)

        // Each exit path sets the status bar back to colorPrimaryDark, so any new way out must do
        // the same.
        requireActivity().window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.accent)

        // Each of the three keys must be present as well, or the !! below throws a
        // NullPointerException.
        val args = arguments ?: throw IllegalArgumentException("Wrong arguments passed")

        establishmentTitle = args.getString(establishmentTitleKey)!!
        establishmentDeliveryTime = args.getString(establishmentDeliveryTimeKey)!!
        orderId = args.getString(orderIdKey)!!

        // When getContentIfNotHandled yields null, the event is skipped; otherwise the send click
        // is undone by re-enabling the button and hiding the progress bar before the error dialog
        // appears.
        restaurantDetailsViewModel.feedbackPostFailed.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled() ?: return@observe

            val sendBtn = requireView().findViewById<AppCompatButton>(R.id.fragment_rate_delivery_btn)
            sendBtn.changeEnabled(true)

            val progressBar = requireView().findViewById<ProgressBar>(R.id.fragment_delivery_map_progress_bar)
            progressBar.visibility = View.GONE

            DialogBuilder(DialogBuilder.DialogType.SMALL).dialog
                    .title(resources.getString(R.string.feedback_thanks_error))
                    .onOkBtnText(resources.getString(R.string.next))
                    .build()
                    .show((context as MainActivity).supportFragmentManager, "FeedbackPostedFailDialog")
        }

        restaurantDetailsViewModel.feedbackPostedEvent.observe(viewLifecycleOwner) {
            // The success container stays visible for 3000 ms and the screen then closes itself.
            it.getContentIfNotHandled()?.let { _ ->
                val success = requireView().findViewById<View>(R.id.fragment_rate_delivery_success_container)

                success.visibility = View.VISIBLE

                // The delay runs in lifecycleScope, so if the fragment is destroyed within the 3
                // seconds the coroutine is cancelled and no navigation happens. The UI work is
                // switched to Main.
                lifecycleScope.launch(Dispatchers.IO) {
                    delay(3000)
                    withContext(Dispatchers.Main){
                        activity?.window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)

                        findNavController().navigateUp()
                    }
                }
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tvEstablishmentTitle = view.findViewById<TextView>(R.id.fragment_rate_delivery_establishment_title)
        tvEstablishmentTitle.text = establishmentTitle

        val tvEstablishmentTime = view.findViewById<TextView>(R.id.fragment_rate_delivery_establishment_time)
        tvEstablishmentTime.text = establishmentDeliveryTime

        val ratingGroup = view.findViewById<RadioGroup>(R.id.fragment_rate_delivery_radio_group)

        // Every change of the checked button rebuilds the rating state and the button's enabled
        // flag.
        ratingGroup.setOnCheckedChangeListener { _, id ->
            updateSendBtnState(id, view)
        }

        val reviewEditText = view.findViewById<AppCompatEditText>(R.id.fragment_rate_delivery_review_et)
        // A bad rating depends on the review text, so each edit re-checks the state using the
        // group's current selection.
        reviewEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateSendBtnState(ratingGroup.checkedRadioButtonId, view)
            }
        })

        // Registered with viewLifecycleOwner, so the callback goes away together with the view.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                activity?.window?.statusBarColor =
                        ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)

                findNavController().navigateUp()
            }

        })

        val backBtn = view.findViewById<AppCompatTextView>(R.id.fragment_rate_delivery_skip_btn)
        backBtn.setOnClickListener {
            activity?.window?.statusBarColor =
                    ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)

            findNavController().navigateUp()
        }

        val sendBtn = view.findViewById<AppCompatButton>(R.id.fragment_rate_delivery_btn)
        // The button is disabled and the progress bar shown until the failure observer reverses
        // both. On success they are left as they are while the screen closes.
        sendBtn.setOnClickListener {
            deliveryRatingState?.let { ratingState ->
                it.changeEnabled(false)

                val progressBar = view.findViewById<ProgressBar>(R.id.fragment_delivery_map_progress_bar)
                progressBar.visibility = View.VISIBLE

                restaurantDetailsViewModel.onPushFeedbackSendClicked(
                    ratingState.ratingScore,
                    view.findViewById<AppCompatEditText>(R.id.fragment_rate_delivery_review_et).text.toString(),
                    orderId
                )
            }
        }
    }

    /**
     * A good rating is ready at once. A bad one is ready only when it carries a written review.
     */
    sealed class DeliveryRatingState {

        object GoodRating : DeliveryRatingState() {

            override val ratingScore: Int
                get() = goodRateValue

            override val isRatingReady: Boolean
                get() = true
        }

        /**
         * The flag is fixed when the object is created, so a new BadRating is built on each text
         * change instead of this one being updated.
         */
        class BadRating(private val isReviewWritten: Boolean) : DeliveryRatingState() {

            override val ratingScore: Int
                get() = badRateValue

            override val isRatingReady: Boolean
                get() = isReviewWritten
        }

        abstract val ratingScore: Int

        abstract val isRatingReady: Boolean
    }

    /**
     * For example, with "bad" checked and the review "  ", the state is BadRating(false) and the
     * button is disabled. Typing "late" makes it BadRating(true) and enables it. An id that
     * matches neither case leaves the previous state unchanged.
     */
    private fun updateSendBtnState(rateRadioId: Int, view: View) {
        when (rateRadioId) {
            R.id.fragment_rate_delivery_good -> {
                deliveryRatingState = DeliveryRatingState.GoodRating
            }
            R.id.fragment_rate_delivery_bad -> {
                deliveryRatingState = DeliveryRatingState.BadRating(isReviewWritten = isReadyForBadReview(view))
            }
        }

        (view.findViewById<AppCompatButton>(R.id.fragment_rate_delivery_btn)).isEnabled = deliveryRatingState?.isRatingReady == true
    }

    // There must be at least one non-blank symbol in the review
    private fun isReadyForBadReview(view: View): Boolean =
            !view.findViewById<AppCompatEditText>(R.id.fragment_rate_delivery_review_et).text.isNullOrBlank()

    companion object {

        // These are the only two scores ever sent to onPushFeedbackSendClicked.
        private const val badRateValue = 1
        private const val goodRateValue = 5

        private const val establishmentTitleKey = "establishmentTitleKey"

        private const val establishmentDeliveryTimeKey = "establishmentDeliveryTimeKey"

        private const val orderIdKey = "orderIdKey"

        // Builds the arguments this fragment needs, using the same keys that onCreateView reads.
        // All three values are required there.
        fun getBundle(establishmentTitle: String,
                      establishmentDeliveryTime: String,
                      orderId: String) = Bundle().apply {
            putString(establishmentTitleKey, establishmentTitle)
            putString(establishmentDeliveryTimeKey, establishmentDeliveryTime)
            putString(orderIdKey, orderId)
        }

    }
}
