/*
 * Builds the order form on view creation and writes each choice straight into the activity-scoped
 * DeliveryViewModel (bonus amount, change, payment type, delivery time), redrawing the sums from
 * it. Observers for bonus info, order creation, validation and errors are attached before the
 * establishment lookup and loadBonusInfo start. Confirm disables itself and shows progress, and a
 * validation result or an error reverses that. The observers and the dialog helper are built with
 * this fragment, and its public members are the surface open to them.
 */
package club.dalvevan.eateryapp.view.delivery.checkout

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.config.ConfigHelper
import club.dalvevan.eateryapp.config.pojos.general.GeneralConfig
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.usecases.ErrorHandler
import club.dalvevan.eateryapp.usecases.library.customviews.TwoLineRadioButton
import club.dalvevan.eateryapp.utils.ViewFormatHelper
import club.dalvevan.eateryapp.view.TemplateBeautyDialogHelper
import club.dalvevan.eateryapp.view.delivery.checkout.timepicker.isToday
import club.dalvevan.eateryapp.view.delivery.checkout.timepicker.reselector.TimeReselector
import club.dalvevan.eateryapp.view.fragments.Toolbar
import club.dalvevan.eateryapp.viewmodel.DeliveryViewModel
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import dagger.android.support.DaggerFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * The checkout: delivery or pickup, the address, the time (as soon as possible or scheduled),
 * points to spend, the payment type with the change, the sums, and the order.
 */
class CheckoutFragment : DaggerFragment(), Toolbar {

    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var templateBeautyDialogHelper: TemplateBeautyDialogHelper

    @Inject
    lateinit var errorHandler: ErrorHandler

    @Inject
    lateinit var configHelper: ConfigHelper

    @Inject
    lateinit var generalConfig: GeneralConfig

    @Inject
    lateinit var formatHelper: ViewFormatHelper

    lateinit var deliveryViewModel: DeliveryViewModel
    lateinit var bonusAmountET: AppCompatEditText
    lateinit var confirmBTN: Button

    /** Shows the blocks of the chosen type. */
    var deliveryTypeStrategy: (() -> Unit)? = null
    /**
     * Both time buttons do nothing while this is null.
     */
    var deliveryTimeReselector: TimeReselector? = null
    var isTransitionInProgress = false

    val confirmConfig
        get() = configHelper.confirmConfig

    /**
     * Gives a weekday abbreviation followed by a two-digit day and month. The time format uses
     * 24-hour hours, e.g. "14:30". Both use the locale current when the fragment is constructed.
     */
    private val dateFormat = SimpleDateFormat("EEE, dd.MM", Locale.getDefault())
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deliveryViewModel = ViewModelProvider(requireActivity(), viewModelFactory)[DeliveryViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_checkout, container, false)
        initToolbar(appContext, view, getString(R.string.checkout_title), false, false)
        bonusAmountET = view.findViewById(R.id.fragment_checkout_et_bonus)
        confirmBTN = view.findViewById(R.id.fragment_checkout_btn_confirm)
        val progress = view.findViewById<ProgressBar>(R.id.curvesLoaderCheckout)

        bonusAmountET.doAfterTextChanged {
            // Empty or non-numeric text counts as 0 (e.g. "12a" gives 0), and the sums are redrawn
            // on every keystroke.
            deliveryViewModel.bonusAmount = it?.toString()?.toIntOrNull() ?: 0
            fillSum(view)
        }
        view.findViewById<AppCompatEditText>(R.id.fragment_checkout_et_change).doAfterTextChanged {
            // Text that is not a number leaves change null.
            deliveryViewModel.change = it?.toString()?.toDoubleOrNull()
        }
        view.findViewById<TwoLineRadioButton>(R.id.fragment_checkout_rb_now).setOnClickListener {
            val reselector = deliveryTimeReselector ?: return@setOnClickListener
            // As soon as possible only while the earliest time is today; else the scheduled one stays.
            if (reselector.minDate.isToday()) {
                // A null delivery time means as soon as possible; the subtitle shows the earliest
                // time.
                deliveryViewModel.deliveryTime = null
                (it as TwoLineRadioButton).subtitle = getString(R.string.checkout_time_from, timeFormat.format(reselector.minDate))
                view.findViewById<TwoLineRadioButton>(R.id.fragment_checkout_rb_on_time).subtitle = ""
            } else {
                selectDeliveryToOnTime(view)
            }
        }
        view.findViewById<TwoLineRadioButton>(R.id.fragment_checkout_rb_on_time).setOnClickListener {
            val reselector = deliveryTimeReselector ?: return@setOnClickListener
            // Sets a time before the picker opens, so cancelling it still leaves the current or
            // earliest time chosen.
            selectDeliveryDate(deliveryViewModel.deliveryTime ?: reselector.minDate)
            pickTime(reselector)
        }
        confirmBTN.setOnClickListener {
            // Stays disabled until a validation result or an error turns it back on, which blocks
            // repeated submits.
            confirmBTN.isEnabled = false
            progress.visibility = View.VISIBLE
            deliveryViewModel.onConfirmClicked()
        }

        val dialogHelper = CheckoutDialogHelper(this)
        deliveryViewModel.bonusInfo.observe(viewLifecycleOwner, BonusInfoObserver(this, view))
        deliveryViewModel.orderCreatedEvent.observe(viewLifecycleOwner, OrderCreatedObserver(this))
        deliveryViewModel.validationStatus.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                progress.visibility = View.GONE
                confirmBTN.isEnabled = true
                dialogHelper.showValidationStatusDialog(it)
            }
        }
        // Takes three handlers: the first hides the progress and re-enables the button, and the
        // other two pass server and internal errors to ErrorHandler.
        deliveryViewModel.orderCreateError.observe(viewLifecycleOwner, {
            progress.visibility = View.GONE
            confirmBTN.isEnabled = true
        }, {
            errorHandler.handleAllServerErrors(it)
        }, {
            errorHandler.handleInternalError(it)
        })
        // The payment list can be built only once the current establishment is known.
        deliveryViewModel.getCurrentEstab { showPaymentTypes(view, it) }
        deliveryViewModel.loadBonusInfo()
        return view
    }

    private fun showPaymentTypes(view: View, establishment: EstablishmentDeliveryObject) {
        val changeET = view.findViewById<View>(R.id.fragment_checkout_et_change)
        val group = view.findViewById<RadioGroup>(R.id.fragment_checkout_payment_rg)
        // Cleared first, so a repeated call does not duplicate the buttons.
        group.removeAllViews()
        establishment.paymentTypes.orEmpty().forEach { paymentType ->
            group.addView(RadioButton(requireContext()).apply {
                // RadioGroup keeps a single choice by child id, so each button needs its own id.
                id = View.generateViewId()
                text = paymentType.description.title
                setOnCheckedChangeListener { _, isChecked ->
                    if (!isChecked) return@setOnCheckedChangeListener
                    deliveryViewModel.paymentType = paymentType
                    changeET.isVisible = paymentType.type == CASH
                    // Leaving cash clears the change, so an amount typed earlier is not kept.
                    if (paymentType.type != CASH) deliveryViewModel.change = null
                }
                // Checked after the listener is set, so this initial check also writes paymentType
                // and shows or hides the change field. The view model's earlier choice wins;
                // otherwise the establishment's first type is used.
                isChecked = paymentType.id == (deliveryViewModel.paymentType?.id ?: establishment.paymentTypes?.firstOrNull()?.id)
            })
        }
    }

    /** Days first, then the times of the day picked. */
    private fun pickTime(reselector: TimeReselector) {
        // groupBy keeps the order in which days first appear, so the index of a tapped day lines
        // up with days.values.elementAt.
        val days = reselector.slots.groupBy { dateFormat.format(it) }
        AlertDialog.Builder(requireContext())
            .setItems(days.keys.toTypedArray()) { _, day ->
                val times = days.values.elementAt(day)
                AlertDialog.Builder(requireContext())
                    .setItems(times.map { timeFormat.format(it) }.toTypedArray()) { _, time ->
                        selectDeliveryDate(times[time])
                    }
                    .show()
            }
            .show()
    }

    fun showBonus(view: View, isEnabled: Boolean) {
        // A disabled block is faded to half opacity and the bonus is reset to 0; the sums are not
        // redrawn here.
        view.findViewById<View>(R.id.fragment_checkout_bonus_block).alpha = if (isEnabled) 1f else 0.5f
        bonusAmountET.isEnabled = isEnabled
        if (!isEnabled) deliveryViewModel.bonusAmount = 0
    }

    fun showDeliveryTypeView(view: View) {
        view.findViewById<View>(R.id.fragment_checkout_tv_address).isVisible = true
        view.findViewById<View>(R.id.fragment_checkout_tv_pickup_address).isVisible = false
    }

    fun showPickupTypeView(view: View) {
        view.findViewById<View>(R.id.fragment_checkout_tv_address).isVisible = false
        view.findViewById<View>(R.id.fragment_checkout_tv_pickup_address).isVisible = true
    }

    /**
     * Runs once the establishment is known. For example, products of 1000 with delivery of 150, a
     * discount of 100 and 50 points give four lines. Lines with zero discount or zero points are
     * left out. The total comes from the view model's totalSum.
     */
    fun fillSum(view: View) = deliveryViewModel.getCurrentEstab { establishment ->
        val lines = mutableListOf(getString(R.string.checkout_sum_products, formatHelper.formatPrice(deliveryViewModel.basketSum)))
        if (deliveryViewModel.isDelivery) {
            lines += getString(R.string.checkout_sum_delivery, formatHelper.formatPrice(deliveryViewModel.deliveryPrice(establishment)))
        }
        val discount = deliveryViewModel.discount(establishment)
        if (discount > 0) lines += getString(R.string.checkout_sum_discount, formatHelper.formatPrice(discount))
        if (deliveryViewModel.bonusAmount > 0) {
            // Points are shown as a whole number, not formatted as a price.
            lines += getString(R.string.checkout_sum_bonus, deliveryViewModel.bonusAmount.toString())
        }
        view.findViewById<TextView>(R.id.fragment_checkout_tv_sums).text = lines.joinToString("\n")
        view.findViewById<TextView>(R.id.fragment_checkout_tv_total).text =
            getString(R.string.checkout_sum_total, formatHelper.formatPrice(deliveryViewModel.totalSum(establishment)))
    }

    fun selectDeliveryToOnTime(view: View?) {
        // Takes a nullable view, so it can be called when no view exists and then does nothing.
        view?.findViewById<RadioGroup>(R.id.fragment_checkout_time_rg)?.check(R.id.fragment_checkout_rb_on_time)
        view?.findViewById<TwoLineRadioButton>(R.id.fragment_checkout_rb_now)?.subtitle = ""
    }

    fun selectDeliveryDate(date: Date) {
        // The subtitle is written through the fragment's own view, so it is skipped when that view
        // is gone, while the time is still stored.
        deliveryViewModel.deliveryTime = date
        view?.findViewById<TwoLineRadioButton>(R.id.fragment_checkout_rb_on_time)?.subtitle =
            "${dateFormat.format(date)} ${timeFormat.format(date)}"
    }

    companion object {
        /**
         * Compared with paymentType.type to decide whether the change field applies.
         */
        private const val CASH = "cash"
    }
}
