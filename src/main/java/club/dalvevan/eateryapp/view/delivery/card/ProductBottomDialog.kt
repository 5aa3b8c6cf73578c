/*
 * A bottom sheet injected on attach. It reads the product and any pre-ticked modifications from
 * its arguments. It builds one checkbox per modification, keeps the ticked ones in selected and
 * the count in quantity, and recomputes the add button's price on every change. Add hands the
 * product, a copy of the selection and the quantity to the activity-scoped DeliveryViewModel, then
 * dismisses.
 */
package club.dalvevan.eateryapp.view.delivery.card

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import club.dalvevan.eateryapp.App
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.models.ModificationObject
import club.dalvevan.eateryapp.models.ProductData
import club.dalvevan.eateryapp.utils.ViewFormatHelper
import club.dalvevan.eateryapp.view.TemplateBeautyDialogHelper
import club.dalvevan.eateryapp.viewmodel.DeliveryViewModel
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/** The product card: the product, its modifications to tick, a quantity, and adding to the basket. */
class ProductBottomDialog : BottomSheetDialogFragment() {

    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var templateBeautyDialogHelper: TemplateBeautyDialogHelper

    @Inject
    lateinit var formatHelper: ViewFormatHelper

    private lateinit var deliveryViewModel: DeliveryViewModel
    private lateinit var product: ProductData
    /**
     * The modifications currently ticked; membership is checked by id, not by object equality.
     */
    private val selected = mutableListOf<ModificationObject>()
    /**
     * Starts at 1, and the minus button never takes it below 1.
     */
    private var quantity = 1

    override fun onAttach(context: Context) {
        // Injected before super.onAttach, so the fields are set before any later lifecycle step
        // reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deliveryViewModel = ViewModelProvider(requireActivity(), viewModelFactory)[DeliveryViewModel::class.java]
        // Suppresses the warnings on the untyped Bundle getters and the unchecked list cast. A
        // missing or differently typed value becomes null through as? and leaves nothing ticked.
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        requireArguments().run {
            // The product argument is required; without it (e.g. when the dialog is not built from
            // getBundle), !! throws.
            product = getParcelable(PRODUCT_KEY)!!
            (getSerializable(MODIFICATIONS_KEY) as? List<ModificationObject>)?.let { selected.addAll(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bottom_dialog_product, container, false)
        view.findViewById<TextView>(R.id.bottom_dialog_product_title).text = product.description.title
        view.findViewById<TextView>(R.id.bottom_dialog_product_weight).text = product.weight.orEmpty()
        view.findViewById<TextView>(R.id.bottom_dialog_product_description).text = product.description.description
        Glide.with(this).load(product.images?.original)
            .placeholder(App.generalIcons.placeholderId)
            .into(view.findViewById<ImageView>(R.id.bottom_dialog_product_image))

        val modificationsLL = view.findViewById<LinearLayout>(R.id.bottom_dialog_product_modifications)
        // The block is hidden when the product has no modifications.
        modificationsLL.isVisible = product.modifications.isNotEmpty()
        product.modifications.forEach { modification ->
            modificationsLL.addView(CheckBox(requireContext()).apply {
                text = getString(
                    R.string.product_modification,
                    modification.description.title,
                    formatHelper.formatPrice(modification.price)
                )
                // The tick is set before the listener is attached, so restoring the state does not
                // add to selected a second time.
                isChecked = selected.any { it.id == modification.id }
                setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) selected.add(modification) else selected.removeAll { it.id == modification.id }
                    showQuantityAndSum(view)
                }
            })
        }

        view.findViewById<View>(R.id.delivery_quantity_minus).setOnClickListener {
            // The display is redrawn even when quantity is already 1 and stays unchanged.
            if (quantity > 1) quantity--
            showQuantityAndSum(view)
        }
        view.findViewById<View>(R.id.delivery_quantity_plus).setOnClickListener {
            quantity++
            showQuantityAndSum(view)
        }
        view.findViewById<View>(R.id.bottom_dialog_product_add).setOnClickListener {
            // toList passes a snapshot, so later changes to selected do not reach what was added.
            deliveryViewModel.addToBasket(product, selected.toList(), quantity)
            dismiss()
        }
        showQuantityAndSum(view)
        return view
    }

    private fun showQuantityAndSum(view: View) {
        view.findViewById<TextView>(R.id.delivery_quantity_value).text = quantity.toString()
        // For example, a price of 300 with modifications of 50 and 20 and a quantity of 2 gives
        // (300 + 70) × 2 = 740.
        val sum = (product.price + selected.sumOf { it.price }) * quantity
        view.findViewById<TextView>(R.id.bottom_dialog_product_add).text =
            getString(R.string.product_add, formatHelper.formatPrice(sum))
    }

    companion object {
        private const val PRODUCT_KEY = "product"
        private const val MODIFICATIONS_KEY = "modifications"
        private const val POSITION_KEY = "position"

        /** modifications: those ticked when the card opens. */
        fun getBundle(product: ProductData, modifications: ArrayList<ModificationObject>?, position: Int) =
            Bundle().apply {
                // The keys must match those read in onCreate. A null modifications list reaches
                // onCreate as nothing ticked.
                putParcelable(PRODUCT_KEY, product)
                putSerializable(MODIFICATIONS_KEY, modifications)
                putInt(POSITION_KEY, position)
            }
    }
}
