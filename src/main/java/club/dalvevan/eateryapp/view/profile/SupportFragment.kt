/*
 * Hosts a support page in a web view with JavaScript turned on, under a toolbar titled with the
 * support string. The toolbar is set up through the Toolbar interface using the injected context.
 */
package club.dalvevan.eateryapp.view.profile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.view.fragments.Toolbar

import dagger.android.support.DaggerFragment

import javax.inject.Inject

class SupportFragment : DaggerFragment(), Toolbar {

    /**
     * Filled by Dagger when the fragment attaches, so it is ready by onCreateView.
     */
    @Inject
    lateinit var appContext: Context

    /**
     * Assigned in onCreateView; reading it before then throws.
     */
    lateinit var supportWebView: WebView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_tech_help, null)

        supportWebView = rootView.findViewById(R.id.fragment_tech_help_weview)
        supportWebView.loadUrl("https://eateryapp.dalvevan.club/site/v1/questions")
        supportWebView.settings.javaScriptEnabled = true

        initToolbar(
            appContext = appContext,
            view = rootView,
            title = getString(R.string.support),
            false
        )

        return rootView
    }
}
