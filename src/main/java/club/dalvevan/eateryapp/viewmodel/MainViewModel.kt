/*
 * Backs the news screen by loading pages of the news feed and single news items through
 * GeneralRemoteInteractor and reporting the outcomes on LiveData. A page load sets totalPagesEvent
 * before newsLoadedEvent, so observers learn the page count first. A failure from loadNews goes to
 * newsLoadingErrorEvent, and a failure from loadNewsById goes to errorEvent as a bare code.
 */
package club.dalvevan.eateryapp.viewmodel

import androidx.lifecycle.MutableLiveData
import club.dalvevan.eateryapp.model.network.dtos.NewsContentObject
import club.dalvevan.eateryapp.model.repository.GeneralRemoteInteractor
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper
import club.dalvevan.eateryapp.usecases.library.base.usecases.Event
import club.dalvevan.eateryapp.usecases.library.base.util.tokenPattern
import club.dalvevan.eateryapp.usecases.library.base.viewmodel.BaseViewModel
import club.dalvevan.eateryapp.usecases.library.repository.network.launchSafe
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceError
import club.dalvevan.eateryapp.usecases.library.repository.repository.ResponseErrorLiveData
import javax.inject.Inject

/**
 * The news feed, page by page from page 1, and a single news item opened by its id.
 */
class MainViewModel @Inject constructor(
    private val generalRemoteInteractor: GeneralRemoteInteractor,
    private val loginSharedPrefHelper: LoginSharedPrefHelper
) : BaseViewModel() {

    /**
     * Recomputed from the login prefs on every read, so a token stored after this view model was
     * created is still picked up.
     */
    val token: String
        get() = loginSharedPrefHelper.token.tokenPattern()

    /**
     * Each page arrives as a new ArrayList copy of the response items, wrapped in an Event.
     */
    val newsLoadedEvent = MutableLiveData<Event<ArrayList<NewsContentObject>>>()
    val totalPagesEvent = MutableLiveData<Int>()
    val newsLoadingErrorEvent = ResponseErrorLiveData()
    val newsByIdLoaded = MutableLiveData<Event<NewsContentObject>>()

    /** The error code of a news item that could not be opened. */
    val errorEvent = MutableLiveData<Event<Int>>()

    /**
     * Page numbering starts at 1, not 0.
     */
    fun loadFirstPack() = loadNews(1)

    fun loadNews(page: Int) {
        // The first lambda is the failure path given to launchSafe; it reports code -1 with what
        // it receives.
        launchSafe({ newsLoadingErrorEvent.value = Event(DataSourceError(-1, false, it)) }) {
            generalRemoteInteractor.getNews(page).getResultSafe({
                // Set before the items, so an observer of the items can already compare the page
                // it got with the total.
                totalPagesEvent.value = it.totalPages
                newsLoadedEvent.value = Event(ArrayList(it.items))
            }, { newsLoadingErrorEvent.value = it })
        }
    }

    fun loadNewsById(id: Int) {
        launchSafe({ errorEvent.value = Event(-1) }) {
            // The interactor takes the id as a string, so 42 is sent as "42".
            generalRemoteInteractor.getNewsById(id.toString()).getResultSafe({
                newsByIdLoaded.value = Event(it)
            }, { errorEvent.value = Event(it.getContentIfNotHandled()?.code ?: -1) })
        }
    }
}
