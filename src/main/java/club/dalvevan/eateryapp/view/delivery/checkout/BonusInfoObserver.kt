/*
 * Configures the checkout screen each time the establishment and its two bonus numbers arrive: the
 * first number caps the bonus input, and the second fills the bonus limit text. The delivery-type
 * radio group listener is installed before the radio buttons are checked from saved state. A
 * checked change writes the type to the view model, stores a display lambda in
 * deliveryTypeStrategy and recomputes the sum. It then asks the view model for the current
 * establishment to build a TimeReselector that the fragment keeps. An address tap opens the
 * destination screen behind an 800 ms guard against repeated taps.
 */
package club.dalvevan.eateryapp.view.delivery.checkout

import android.text.InputFilter
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.delivery.view.navigateTo
import club.dalvevan.eateryapp.models.DeliveryType
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.usecases.InputFilterMinMax
import club.dalvevan.eateryapp.usecases.library.customviews.TwoLineRadioButton
import club.dalvevan.eateryapp.view.activity.interfaces.OnBackPressedSelector
import club.dalvevan.eateryapp.view.delivery.checkout.timepicker.isToday
import club.dalvevan.eateryapp.view.delivery.checkout.timepicker.reselector.TimeReselector

internal class BonusInfoObserver(
    private val fragment: CheckoutFragment,
    private val view: View
) :
    Observer<Triple<EstablishmentDeliveryObject, Int, Int>> {
    override fun onChanged(triple: Triple<EstablishmentDeliveryObject, Int, Int>) {
        fragment.bonusAmountET.filters =
            arrayOf<InputFilter>(
                InputFilterMinMax(
                    0,
                    triple.second
                ) {
                    // When InputFilterMinMax invokes this lambda, it replaces the text with the
                    // maximum and moves the cursor to the end. For example, with a maximum of 150,
                    // the field shows "150" with the cursor after the last digit.
                    val maxValueStr = triple.second.toString()
                    fragment.bonusAmountET.setText(maxValueStr)
                    fragment.bonusAmountET.setSelection(maxValueStr.length)
                }
            )

        view.findViewById<AppCompatTextView>(R.id.fragment_checkout_bonus_info).text = String.format(
            fragment.getString(R.string.confirm_limit_bonuses),
            triple.third.toString()
        )

        // This is true when the bonus percent is null or zero, and false for any other percent,
        // such as 5.
        val isEnabled =
            triple.first.bonus?.percent == null || triple.first.bonus?.percent?.compareTo(0) == 0
        fragment.showBonus(view, isEnabled)
        // The value is restored from the view model, so a bonus entered earlier survives this
        // observer firing again.
        fragment.bonusAmountET.setText(fragment.deliveryViewModel.bonusAmount.toString())

        // The check() calls further down in this method run this handler whenever they change the
        // selection.
        view.findViewById<RadioGroup>(R.id.fragment_checkout_delivery_type_rg)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    view.findViewById<RadioButton>(R.id.fragment_checkout_type_delivery).id -> {
                        fragment.deliveryViewModel.deliveryType = DeliveryType.DELIVERY
                        fragment.deliveryTypeStrategy = {
                            fragment.showDeliveryTypeView(view)
                        }
                    }
                    view.findViewById<RadioButton>(R.id.fragment_checkout_type_pickup).id -> {
                        fragment.deliveryViewModel.deliveryType = DeliveryType.PICKUP
                        fragment.deliveryTypeStrategy = {
                            fragment.showPickupTypeView(view)
                        }
                    }
                }
                fragment.fillSum(view)
                // The strategy is stored on the fragment before it is invoked here, so the
                // fragment can reuse it later.
                fragment.deliveryTypeStrategy?.invoke()

                // The time offset falls back from the establishment's value to the config's value
                // and then to 30. For example, if both are null, the reselector gets 30 minutes.
                // Delivery uses the delivery time list, and pickup uses the working hours.
                fragment.deliveryViewModel.getCurrentEstab({ establishment ->
                    val timeOffset =
                        establishment.deliveryTimeOffset ?: fragment.confirmConfig?.timeOffset
                        ?: 30f
                    val deliveryTimes = if (fragment.deliveryViewModel.isDelivery)
                        establishment.deliveryTimesList
                    else
                        establishment.workingTimes
                    val reselector = TimeReselector(deliveryTimes, timeOffset.toInt())
                    // If the earliest available date is not today, the order is switched to a
                    // scheduled time on that date.
                    if (!reselector.minDate.isToday())
                        with(fragment) {
                            selectDeliveryToOnTime(view)
                            selectDeliveryDate(reselector.minDate)
                        }
                    fragment.deliveryTimeReselector = reselector
                    view.findViewById<TwoLineRadioButton>(R.id.fragment_checkout_rb_now).performClick()
                })
            }

        view.findViewById<AppCompatTextView>(R.id.fragment_checkout_tv_address).setOnClickListener {
            // The flag and the disabled back press block a second navigation. Both are reset 800
            // ms later through the fragment's view.
            if (fragment.isTransitionInProgress)
                return@setOnClickListener
            (fragment.activity as OnBackPressedSelector).setBackPressedEnabled(false)
            fragment.isTransitionInProgress = true
            fragment.view?.postDelayed(
                {
                    fragment.isTransitionInProgress = false
                    (fragment.activity as OnBackPressedSelector).setBackPressedEnabled(true)
                },
                800
            )
            fragment.findNavController()
                .navigateTo(R.id.action_checkoutFragment_to_deliveryDestinationFragment)
        }
        view.findViewById<AppCompatTextView>(R.id.fragment_checkout_tv_address).text =
            fragment.deliveryViewModel.userAddress?.secondaryAddress ?: ""
        // A title T and address A give "T, A". An empty address gives just "T".
        val pickupAddressText =
            triple.first.description.title + (if (triple.first.description.address.isNotEmpty()) ", " + triple.first.description.address else "")
        view.findViewById<AppCompatTextView>(R.id.fragment_checkout_tv_pickup_address).text =
            pickupAddressText

        when (fragment.deliveryViewModel.deliveryType) {
            DeliveryType.DELIVERY -> {
                view.findViewById<RadioGroup>(R.id.fragment_checkout_delivery_type_rg)
                    .check(R.id.fragment_checkout_type_delivery)
            }
            DeliveryType.PICKUP -> {
                view.findViewById<RadioGroup>(R.id.fragment_checkout_delivery_type_rg)
                    .check(R.id.fragment_checkout_type_pickup)
            }
        }

        // An unavailable option is disabled and the other one is forced on. If neither option is
        // available, this block runs first and then the pickup block, so delivery ends up checked
        // and both buttons end up disabled.
        if (!triple.first.hasDelivery) {
            view.findViewById<RadioGroup>(R.id.fragment_checkout_delivery_type_rg)
                .check(R.id.fragment_checkout_type_pickup)
            view.findViewById<RadioButton>(R.id.fragment_checkout_type_delivery).isClickable =
                false
            view.findViewById<RadioButton>(R.id.fragment_checkout_type_delivery).isEnabled = false
        }
        if (!triple.first.hasPickup) {
            view.findViewById<RadioGroup>(R.id.fragment_checkout_delivery_type_rg)
                .check(R.id.fragment_checkout_type_delivery)
            view.findViewById<RadioButton>(R.id.fragment_checkout_type_pickup).isClickable = false
            view.findViewById<RadioButton>(R.id.fragment_checkout_type_pickup).isEnabled = false
        }
    }
}
