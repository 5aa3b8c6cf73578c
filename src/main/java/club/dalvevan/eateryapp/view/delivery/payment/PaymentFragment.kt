/*
 * Shows the payment page in a WebView and turns leaving it into a payment check. The system back
 * and the toolbar back both call checkPayment instead of navigating. The result arrives through
 * the activity-scoped DeliveryViewModel, whose paymentChecked event shows a success or failure
 * dialog. That dialog's action goes to the profile and then to the orders.
 */
package club.dalvevan.eateryapp.view.delivery.payment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.delivery.view.navigateTo
import club.dalvevan.eateryapp.databinding.FragmentPaymentBinding
import club.dalvevan.eateryapp.models.OrderCreatedObject
import club.dalvevan.eateryapp.view.TemplateBeautyDialogHelper
import club.dalvevan.eateryapp.view.fragments.Toolbar
import club.dalvevan.eateryapp.viewmodel.DeliveryViewModel
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import dagger.android.support.DaggerFragment
import javax.inject.Inject

/**
 * Opens the payment page of an order just created (argument "linkKey"). Leaving it asks the backend
 * whether the payment went through, tells the outcome and goes on to the orders.
 */
class PaymentFragment : DaggerFragment(), Toolbar {

    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var templateBeautyDialogHelper: TemplateBeautyDialogHelper

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var deliveryViewModel: DeliveryViewModel

    @Suppress("DEPRECATION")
    private val order get() = requireArguments().getParcelable<OrderCreatedObject>(LINK_KEY)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deliveryViewModel = ViewModelProvider(requireActivity(), viewModelFactory)[DeliveryViewModel::class.java]
        // The order is placed, so its products leave the basket.
        if (savedInstanceState == null) {
            deliveryViewModel.onClearClicked()
        }
        // Bound to this fragment's lifecycle and always enabled, so while the fragment is started,
        // back never pops it.
        requireActivity().onBackPressedDispatcher.addCallback(this) { checkPayment() }
        deliveryViewModel.paymentChecked.observe(this) { event ->
            val paid = event.getContentIfNotHandled() ?: return@observe
            // Goes to the profile and then to the orders from there.
            val toOrders = {
                findNavController().navigateTo(R.id.to_fragmentProfile)
                findNavController().navigateTo(R.id.action_profileFragment_to_ordersFragment)
            }
            if (paid) {
                templateBeautyDialogHelper.getOrderConfirmDialog(requireActivity(), toOrders)
            } else {
                templateBeautyDialogHelper.getPaymentFailedDialog(requireActivity(), toOrders)
            }.show(parentFragmentManager, "PaymentResultDialog")
        }
    }

    private fun checkPayment() {
        // Without a paymentRef, nothing is sent and no dialog appears.
        order?.payment?.paymentRef?.let { deliveryViewModel.checkPayment(it) }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentPaymentBinding.inflate(inflater, container, false)
        initToolbar(
            appContext, binding.root, getString(R.string.payment_title), { checkPayment() }, {},
            R.drawable.ic_toolbar_back, 0, false, false
        )
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Runs at the end of every page load, so the loader hides after the first one and
                // stays hidden.
                binding.curvesLoader.visibility = View.GONE
            }
        }
        // With no url, nothing loads and the loader stays visible.
        order?.payment?.url?.let {
            binding.webView.loadUrl(it)
        }
        return binding.root
    }

    companion object {
        const val LINK_KEY = "linkKey"
    }
}
