package club.dalvevan.eateryapp.view.delivery.payment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.databinding.FragmentPaymentBinding
import club.dalvevan.eateryapp.models.OrderCreatedObject
import club.dalvevan.eateryapp.view.TemplateBeautyDialogHelper
import club.dalvevan.eateryapp.view.fragments.Toolbar
import club.dalvevan.eateryapp.viewmodel.DeliveryViewModel
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import dagger.android.support.DaggerFragment
import javax.inject.Inject

/** Opens the payment page of an order just created (argument "linkKey"). */
class PaymentFragment : DaggerFragment(), Toolbar {

    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var templateBeautyDialogHelper: TemplateBeautyDialogHelper

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order is placed, so its products leave the basket.
        if (savedInstanceState == null) {
            ViewModelProvider(requireActivity(), viewModelFactory)[DeliveryViewModel::class.java].onClearClicked()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentPaymentBinding.inflate(inflater, container, false)
        initToolbar(appContext, binding.root, getString(R.string.payment_title), false, false)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                binding.curvesLoader.visibility = View.GONE
            }
        }
        @Suppress("DEPRECATION")
        requireArguments().getParcelable<OrderCreatedObject>(LINK_KEY)?.payment?.url?.let {
            binding.webView.loadUrl(it)
        }
        return binding.root
    }

    companion object {
        const val LINK_KEY = "linkKey"
    }
}
