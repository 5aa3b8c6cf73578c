/*
 * Shows one news item in full: it reads the item from the fragment arguments, fills the image,
 * title, subtitle, date and description views, and fades in the close icon and the description.
 * The shared element enter transition is postponed in onCreate and resumed only from the Glide
 * listener, once the main image has loaded or failed, so the animation starts with the image
 * settled. The optional action value picks the bottom button's label and click handler. When that
 * value is absent or matches no known kind, the button is hidden and the container padding is
 * cleared.
 */
package club.dalvevan.eateryapp.view.main

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import club.dalvevan.eateryapp.App
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.model.network.dtos.NewsContentObject
import club.dalvevan.eateryapp.usecases.PhoneManager
import club.dalvevan.eateryapp.usecases.TransitionHelper
import club.dalvevan.eateryapp.viewmodel.SharedViewModel
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import dagger.android.support.DaggerFragment

import java.text.SimpleDateFormat
import java.util.Locale

import javax.inject.Inject

class NewsDetailsFragment : DaggerFragment() {

    @Inject
    lateinit var transitionHelper: TransitionHelper
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var appContext: Context
    @Inject
    lateinit var glide: RequestManager
    @Inject
    lateinit var phoneManager: PhoneManager

    /**
     * Day and month are two digits and the year four digits, separated by dots; the default locale
     * is fixed when the fragment is constructed.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

    /**
     * It is obtained from a provider scoped to the activity, so other fragments of the same
     * activity get the same instance.
     */
    lateinit var sharedViewModel: SharedViewModel

    /**
     * Set only in onCreate from the arguments and read in onCreateView, so the bundle must carry
     * this parcelable before the view is created.
     */
    lateinit var news: NewsContentObject
    lateinit var mainImageIV: ImageView
    /**
     * These four views are written only through safe calls, so a layout lacking one of them skips
     * that field.
     */
    var titleTV: TextView? = null
    var dateTV: TextView? = null
    var addressTV: TextView? = null
    var descriptionTV: TextView? = null

    var loaded = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // The shared element transition waits until the image has loaded or failed
        postponeEnterTransition()
        // It is assigned in onCreate, before any view exists, so it is in place when the postponed
        // transition is later started.
        sharedElementEnterTransition = transitionHelper.moveTransition

        super.onCreate(savedInstanceState)

        sharedViewModel = ViewModelProvider(
            requireActivity(),
            viewModelFactory
        ).get(SharedViewModel::class.java)

        arguments?.let {
            // The !! throws if the key is absent, so the key must match the one the caller put
            // into the bundle.
            news = it.getParcelable("newsContentObject")!!
            loaded = it.getBoolean("loaded")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_news, container, false)

        mainImageIV = view.findViewById(R.id.fragment_news_iv)

        titleTV = view.findViewById(R.id.fragment_news_title_tv)
        dateTV = view.findViewById(R.id.fragment_news_date_tv)
        addressTV = view.findViewById(R.id.fragment_news_address_tv)
        descriptionTV = view.findViewById(R.id.fragment_news_description_tv)

        // Glide.with(this) ties the request to this fragment's lifecycle, and the placeholder icon
        // shows until the original image arrives.
        Glide.with(this).load(news.imagesList.original)
            .centerInside()
            .placeholder(App.generalIcons.placeholderId)
            .addListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // The transition is resumed on failure too, so the screen is not left
                    // postponed, and returning false lets Glide update the target as usual.
                    startPostponedEnterTransition()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves Glide to place the drawable into mainImageIV itself.
                    startPostponedEnterTransition()
                    return false
                }

            })
            .into(mainImageIV)

        titleTV?.text = news.description.title
        addressTV?.text = news.description.subtitle
        descriptionTV?.text = news.description.description

        val date = news.start
        // Without a start date, the date view is set to GONE, so it takes no layout space.
        if (date != null) {
            dateTV?.text = dateFormat.format(date)
        } else {
            dateTV?.visibility = View.GONE
        }

        // Both views start fully transparent and reach full opacity over 250 ms. The close icon
        // fades at a constant rate, while the description accelerates.
        view.findViewById<ImageView>(R.id.fragment_news_close_iv)
            .apply {
                alpha = 0f
                animate().apply {
                    interpolator = LinearInterpolator()
                    duration = 250
                    alpha(1f)
                }.start()
            }
        view.findViewById<TextView>(R.id.fragment_news_description_tv)
            .apply {
                alpha = 0f
                animate().apply {
                    interpolator = AccelerateInterpolator()
                    duration = 250
                    alpha(1f)
                }.start()
            }

        // Closing goes through the activity's back handling rather than removing the fragment
        // directly.
        view.findViewById<ImageView>(R.id.fragment_news_close_iv)
            .setOnClickListener {
                requireActivity().onBackPressed()
            }

        val button = view.findViewById<Button>(R.id.fragment_news_action_button)
        val actionValue = news.actionValue
        // A null value hides the button here, and a value of no known kind is hidden inside
        // setupActionButton.
        if (actionValue != null)
            setupActionButton(button, view, actionValue)
        else
            hideActionButton(button, view)

        return view
    }

    /**
     * Besides hiding the button, it sets all four padding values of the container to zero.
     */
    private fun hideActionButton(
        button: Button,
        view: View
    ) {
        button.visibility = View.GONE
        view.findViewById<ConstraintLayout>(R.id.fragment_news_container)
            .setPadding(0, 0, 0, 0)
    }

    private fun setupActionButton(
        button: Button,
        view: View,
        actionValue: String
    ) {
        // The checks run top to bottom and the first match wins, so a value matching both isPhone
        // and isLink gets the call button.
        when {
            isPhone(actionValue) -> {
                button.setText(R.string.news_call)
                button.setOnClickListener {
                    callToPhone(actionValue)
                }
            }
            isFacebook(actionValue) -> {
                button.setText(R.string.news_facebook)
                button.setOnClickListener {
                    openFacebook(actionValue, appContext)
                }
            }
            // Instagram and TikTok values go to openSite just like plain links. Only Facebook
            // values use openFacebook.
            isInstagram(actionValue) -> {
                button.setText(R.string.news_instagram)
                button.setOnClickListener {
                    openSite(actionValue, appContext)
                }
            }
            isTikTok(actionValue) -> {
                button.setText(R.string.news_tiktok)
                button.setOnClickListener {
                    openSite(actionValue, appContext)
                }
            }
            isLink(actionValue) -> {
                button.setText(R.string.news_site)
                button.setOnClickListener {
                    openSite(actionValue, appContext)
                }
            }
            else -> {
                hideActionButton(button, view)
            }
        }
    }


    /**
     * It passes the hosting activity and the raw action value as the number.
     */
    private fun callToPhone(phone: String) {
        phoneManager.showCallActivity(requireActivity(), phone)
    }
}
