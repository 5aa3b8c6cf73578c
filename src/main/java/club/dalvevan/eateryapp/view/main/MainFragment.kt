/*
 * Shows a paged news list and opens a news item's detail screen, either from a tapped row or from
 * a news id in the fragment arguments. onCreate obtains the view models, and onCreateView builds
 * the list and wires LiveData observers that append pages, report errors and set the page count.
 * On the first view it also starts the first load and creates an endless-scroll listener that
 * requests later pages. The adapter, listener and loaded news live on the fragment, so a rebuilt
 * view reattaches them instead of reloading. Arguments carrying a news id or an order id trigger
 * navigation once, after which the value is blanked.
 */
package club.dalvevan.eateryapp.view.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.config.NavTabsType
import club.dalvevan.eateryapp.config.navigation.getTitleByNavItemType
import club.dalvevan.eateryapp.config.pojos.general.GeneralConfig
import club.dalvevan.eateryapp.model.network.dtos.NewsContentObject
import club.dalvevan.eateryapp.usecases.ErrorHandler
import club.dalvevan.eateryapp.usecases.library.base.usecases.Event
import club.dalvevan.eateryapp.usecases.pagination.EndlessScrollListener
import club.dalvevan.eateryapp.view.TemplateBeautyDialogHelper
import club.dalvevan.eateryapp.view.activity.interfaces.OnBackPressedSelector
import club.dalvevan.eateryapp.view.delivery.RateDeliveryFragment
import club.dalvevan.eateryapp.view.fragments.ContextFragment
import club.dalvevan.eateryapp.view.fragments.Toolbar
import club.dalvevan.eateryapp.view.news.CustomLinearLayoutManager
import club.dalvevan.eateryapp.viewmodel.MainViewModel
import club.dalvevan.eateryapp.viewmodel.SharedViewModel
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import com.bumptech.glide.RequestManager
import javax.inject.Inject
import timber.log.Timber

open class MainFragment : ContextFragment(), Toolbar {

    /**
     * Holds the loaded news that the page observer appends to; it outlives the view, so it is
     * created only when still uninitialized.
     */
    lateinit var adapter: NewsRecyclerViewAdapter
    lateinit var mainViewModel: MainViewModel
    lateinit var sharedViewModel: SharedViewModel
    /**
     * Nullable because it is set in initRV, which runs again for each new view.
     */
    var newsListRV: RecyclerView? = null
    var layoutManager: LinearLayoutManager? = null
    /**
     * Created on the first view only; later views hand it their new layout manager.
     */
    lateinit var scrollListener: EndlessScrollListener
    /**
     * Shown only when the adapter has no news and the page just loaded is also empty.
     */
    lateinit var emptyNewsBlock: View

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var glide: RequestManager

    @Inject
    lateinit var errorHandler: ErrorHandler

    @Inject
    lateinit var templateBeautyDialogHelper: TemplateBeautyDialogHelper

    @Inject
    lateinit var generalConfig: GeneralConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.i("onCreate")
        // Both view models are scoped to this fragment's viewModelStore, so they survive a rebuilt
        // view; getting them here makes mainViewModel ready before onCreateView's argument
        // handling calls loadNewsById.
        mainViewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(MainViewModel::class.java)
        sharedViewModel =
            ViewModelProvider(viewModelStore, viewModelFactory).get(SharedViewModel::class.java)

        // Tied to the fragment lifecycle rather than the view, and navigates with the news item
        // under the key "newsContentObject".
        mainViewModel.newsByIdLoaded.observe(this, object : Observer<Event<NewsContentObject>> {
            override fun onChanged(t: Event<NewsContentObject>) {
                t.contentIfNotHandled?.let {
                    val bundle = Bundle()
                    bundle.putParcelable("newsContentObject", it)
                    navigateTo(
                        R.id.action_mainFragment_to_newsDetailsFragment, bundle
                    )
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        Timber.i("onCreateView")

        val view = inflater.inflate(R.layout.fragment_main, container, false)
        emptyNewsBlock = view.findViewById(R.id.news_empty_block_layout)
        // Until the view is attached, rootView is the inflated layout's top view, so these lookups
        // search the whole fragment layout.
        emptyNewsBlock.rootView.findViewById<AppCompatImageView>(R.id.empty_block_container_image)
            .setImageResource(R.drawable.ic_placeholder_no_news)
        emptyNewsBlock.rootView.findViewById<AppCompatTextView>(R.id.empty_block_container_title)
            .text =
            getString(R.string.news_empty_title)
        emptyNewsBlock.rootView.findViewById<AppCompatTextView>(R.id.empty_block_text_tip).text =
            getString(R.string.news_empty_tip)

    // The id must be decimal integer text, since toInt throws otherwise; it is blanked once read
    // so a rebuilt view does not load it again.
    arguments?.let {
        val newsId = it.getString("event_id", "")
        if (newsId.isNotEmpty()){
            it.putString("event_id", "")
            mainViewModel.loadNewsById(newsId.toInt())
        }
    }

    // Posted so the navigation runs after the new view is attached; order_id is blanked only after
    // navigating, so if restaurant_name or text is missing it stays set and is checked again on
    // the next view.
    view.post {
        arguments?.let {
            val orderId = it.getString("order_id")
            if (!orderId.isNullOrEmpty()) {
                val restaurantName = it.getString("restaurant_name")
                val text = it.getString("text")
                if (restaurantName != null && text != null) {
                    val bundle = RateDeliveryFragment.getBundle(restaurantName, text, orderId)
                    navigateTo(
                    R.id.action_mainFragment_to_rateDeliveryFragment, bundle)
                    it.putString("order_id", "")
                }
            }
        }
    }

    // The adapter must exist before initRV attaches it and before the observers below use it. It,
    // its first load and the paging state are made once per fragment, so a view rebuilt after a
    // news item keeps the loaded news, their order and the scroll position.
    val firstView = !::adapter.isInitialized
    if (firstView) initAdapter(arrayListOf())
    initRV(view)

    initToolbar(view)

    mainViewModel.newsByIdLoaded.observe(viewLifecycleOwner, object : Observer<Event<NewsContentObject>> {
        override fun onChanged(t: Event<NewsContentObject>) {
            t.contentIfNotHandled?.let {
                val bundle = Bundle()
                bundle.putParcelable("newsContentObject", it)
                findNavController().navigate(R.id.action_mainFragment_to_newsDetailsFragment, bundle)
            }
        }
    })

    // Shows the raw numeric code from the event in a short toast.
    mainViewModel.errorEvent.observe(viewLifecycleOwner, object : Observer<Event<Int>> {
        override fun onChanged(t: Event<Int>) {
            t.contentIfNotHandled?.let { Toast.makeText(context, "errorCode : $it", Toast.LENGTH_SHORT).show() }
        }
    })

    // The size is read after onLoaded, so new rows go after whatever the list holds then: with 10
    // items and a page of 5, startPosition is 10 and rows 10 to 14 are announced; an empty page on
    // a non-empty list hides the block and inserts nothing.
    mainViewModel.newsLoadedEvent.observe(viewLifecycleOwner, object : Observer<Event<ArrayList<NewsContentObject>>> {
        override fun onChanged(t: Event<ArrayList<NewsContentObject>>) {
            t.contentIfNotHandled?.let { news ->
                adapter.onLoaded()

                if (adapter.news.isEmpty() && news.isEmpty()) {
                    emptyNewsBlock.isVisible = true
                } else {
                    emptyNewsBlock.isVisible = false
                    val startPosition = adapter.news.size
                    adapter.news.addAll(news)
                    adapter.notifyItemRangeInserted(startPosition, news.size)
                }
            }
        }
    })
    // A loading row is added before the first request, and the listener reads the layout manager
    // that initRV has just installed.
    if (firstView) {
        adapter.addLoading()
        mainViewModel.loadFirstPack()

        scrollListener = object : EndlessScrollListener(newsListRV?.layoutManager!! as LinearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                mainViewModel.loadNews(page)
                this@MainFragment.adapter.addLoading()
            }
        }
    } else {
        // The rebuilt RecyclerView has a new layout manager, so the kept listener must be pointed
        // at it to read current scroll positions.
        scrollListener.layoutManager = newsListRV?.layoutManager!! as LinearLayoutManager
    }

    // A plain Int rather than an Event, so a new view's observer receives the latest page count
    // when it starts observing.
    mainViewModel.totalPagesEvent.observe(viewLifecycleOwner, object : Observer<Int> {
        override fun onChanged(t: Int) {
            scrollListener.totalPages = t
        }
    })

    // Added to each new RecyclerView, since the previous one went with the old view.
    newsListRV?.addOnScrollListener(scrollListener)

    // Replaces the pending loading row with an error row that carries the localized message.
    mainViewModel.newsLoadingErrorEvent.observe(viewLifecycleOwner, { localizedMsg ->
        adapter.removeLoading()
        adapter.addError(localizedMsg)
    })

    return view
}

    /**
     * Builds a fresh layout manager on each call because a layout manager can serve only one
     * RecyclerView, then reattaches the kept adapter; the divider drawable resource must exist, or
     * the !! throws.
     */
    fun initRV(view: View) {
        newsListRV = view.findViewById(R.id.main_fragment_news_rv)
        layoutManager = CustomLinearLayoutManager(appContext)

        newsListRV?.isNestedScrollingEnabled = true
        newsListRV?.layoutManager = layoutManager

        val divider = DividerItemDecoration(newsListRV?.context, LinearLayout.VERTICAL)
        val dividerDrawable = ContextCompat.getDrawable(appContext, R.drawable.default_list_divider)!!
        divider.setDrawable(dividerDrawable)
        newsListRV?.addItemDecoration(divider)

        newsListRV?.adapter = adapter
    }

    /**
     * The click handler and token are bound here, once per fragment, together with the adapter.
     */
    private fun initAdapter(news: ArrayList<NewsContentObject>) {
        val rvClickListener = object : NewsRVClickListener {
            override fun onNewsClicked(
                pos: Int,
                view: NewsRecyclerViewAdapter.NewsVH,
                newsContentObject: NewsContentObject
            ) {
                // The shared flag is switched from false to true, so a tap that arrives while a
                // transition is already marked, for example a second tap within 700 ms, returns
                // here.
                if (!isSomeTransitionInProcess().compareAndSet(false, true)) return
                (activity as OnBackPressedSelector).setBackPressedEnabled(false)
                // Back press stays disabled from the tap until the 700 ms reset; the list scrolls
                // to the tapped row after 175 ms.
                this@MainFragment.view?.postDelayed({
                    newsListRV?.smoothScrollToPosition(pos)
                }, 175)

                this@MainFragment.view?.postDelayed({
                    isSomeTransitionInProcess().set(false)
                    (activity as OnBackPressedSelector).setBackPressedEnabled(true)
                }, 700)

                val bundle = Bundle()
                bundle.putParcelable("newsContentObject", newsContentObject)

                // Each row view is paired with the transition name that the detail screen uses for
                // its matching view.
                showDetailsFragment(
                    bundle,
                    listOf(
                        view.imageIV to "fragment_news_iv",
                        view.date to "fragment_news_date_tv",
                        view.title to "fragment_news_title_tv",
                        view.description to "fragment_news_address_tv"
                    )
                )
            }
        }
        adapter =
            NewsRecyclerViewAdapter(appContext, glide, rvClickListener, news, mainViewModel.token)
        adapter.hasStableIds()
    }

    fun showDetailsFragment(
        bundle: Bundle,
        sharedTransitions: List<Pair<View, String>>
    ) {
        // Through the graph's action: the nav host's FragmentNavigator rejects a fragment added to
        // its back stack by a transaction of its own. Each view paired below goes to the detail
        // screen's view of that transition name.
        findNavController().navigate(
            R.id.action_mainFragment_to_newsDetailsFragment, bundle, null,
            FragmentNavigatorExtras(*sharedTransitions.toTypedArray())
        )
    }

    override fun onDestroyView() {
        Timber.i("onDestroyView")
        super.onDestroyView()
    }

    /**
     * Marks this fragment as a bottom-navigation child for the base class's animations.
     */
    override fun animateAsBottomNavChild(): Boolean = true

    /**
     * Shows the auth dialog from the helper in the parent fragment manager under the tag
     * "AuthDialog".
     */
    private fun showAuthDialog() {
        templateBeautyDialogHelper.getAuthDialog(requireActivity())
            .show(parentFragmentManager, "AuthDialog")
    }

    /**
     * Each initToolbar overload here passes its arguments unchanged to the Toolbar version.
     */
    override fun initToolbar(
        appContext: Context,
        view: View,
        title: String,
        onRightBtnPressed: () -> Unit,
        leftIcon: Int,
        rightIcon: Int
    ) {
        super.initToolbar(
            appContext,
            view,
            title,
            onRightBtnPressed,
            leftIcon,
            rightIcon
        )
    }

    override fun initToolbar(
        appContext: Context,
        view: View,
        title: String,
        onLeftBtnPressed: () -> Unit,
        onRightBtnPressed: () -> Unit,
        leftIcon: Int?,
        rightIcon: Int?,
        setStatusBarContentLight: Boolean,
        noBottomDivider: Boolean
    ) {
        super.initToolbar(
            appContext,
            view,
            title,
            onLeftBtnPressed,
            onRightBtnPressed,
            leftIcon,
            rightIcon,
            setStatusBarContentLight,
            noBottomDivider
        )
    }

    override fun initToolbar(
        appContext: Context,
        view: View,
        title: String,
        setStatusBarContentLight: Boolean,
        noBottomDivider: Boolean,
        leftIcon: Int,
        rightIcon: Int
    ) {
        super.initToolbar(
            appContext,
            view,
            title,
            setStatusBarContentLight,
            noBottomDivider,
            leftIcon,
            rightIcon
        )
    }

    /**
     * Titles the toolbar from the config's NEWS tab and uses the overload with light status bar
     * content and the bottom divider both off; the icons take Toolbar's defaults. It is open so a
     * subclass can set up its own toolbar.
     */
    open fun initToolbar(parent: View) {
        val configTab = generalConfig.pages.findTab(NavTabsType.NEWS)
        val title = getTitleByNavItemType(parent.context, configTab)
        val toolbar = parent.findViewById<View>(R.id.fragment_main_toolbar)
        initToolbar(
            appContext,
            toolbar,
            title,
            setStatusBarContentLight = false,
            noBottomDivider = false
        )
    }

}
