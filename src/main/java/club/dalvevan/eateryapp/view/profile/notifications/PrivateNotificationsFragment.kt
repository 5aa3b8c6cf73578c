/*
 * Lists the user's private notifications and opens one in PrivateNotificationDetailsFragment,
 * either from a tap or straight from an event id in the arguments. The list loads once the view is
 * started. A progress frame covers it meanwhile, an empty list also shows the no-notifications
 * block, and a failure shows the error block. Rows are bound by an inner adapter that uses the
 * fragment's date formatter and navigation.
 */
package club.dalvevan.eateryapp.view.profile.notifications

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.databinding.FragmentPrivateNotificationsBinding
import club.dalvevan.eateryapp.model.network.dtos.PrivateNotificationObject
import club.dalvevan.eateryapp.model.repository.PrivateNotificationsRemoteInteractor
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper
import club.dalvevan.eateryapp.utils.ViewFormatHelper
import club.dalvevan.eateryapp.view.fragments.BaseNavigableFragment
import club.dalvevan.eateryapp.view.fragments.Toolbar
import javax.inject.Inject

/**
 * The messages sent to this user, unread ones in bold; a tap opens one. An event_id argument opens
 * that message at once.
 */
class PrivateNotificationsFragment : BaseNavigableFragment(), Toolbar {

    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var interactor: PrivateNotificationsRemoteInteractor

    @Inject
    lateinit var loginSharedPrefHelper: LoginSharedPrefHelper

    @Inject
    lateinit var viewFormatHelper: ViewFormatHelper

    private val bind by viewBinding(FragmentPrivateNotificationsBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id is cleared after use so the message opens only once.
        arguments?.getString(EVENT_ID_KEY)?.takeIf { it.isNotEmpty() }?.let { eventId ->
            arguments?.putString(EVENT_ID_KEY, "")
            // Reached only for a non-empty id, so the emptied value written back above is skipped
            // when the arguments are read again.
            openDetails(eventId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_private_notifications, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar(appContext, bind.fragmentNotificationsToolbar.root, getString(R.string.private_notifications_title), false, false)
        bind.fragmentPrivateNotificationsRvNotifications.layoutManager = LinearLayoutManager(appContext)
        bind.fragmentPrivateNotificationsProgressbarFrame.isVisible = true
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // An empty list still gets an adapter, with no rows, beside the empty block. On error
            // the message is taken only once; if it was already handled, the error block keeps its
            // previous title text.
            interactor.getNotifications(loginSharedPrefHelper.token).getResultSafe(
                onSuccess = { notifications ->
                    bind.fragmentPrivateNotificationsNoNotificationsBlock.isVisible = notifications.isEmpty()
                    bind.fragmentPrivateNotificationsRvNotifications.adapter = NotificationsAdapter(notifications)
                },
                onError = { event ->
                    event.contentIfNotHandled?.let { bind.fragmentPrivateNotificationsError.localErrorTitle.text = it.message }
                    bind.fragmentPrivateNotificationsError.root.isVisible = true
                }
            )
            // Reached after getResultSafe returns, whichever branch it took.
            bind.fragmentPrivateNotificationsProgressbarFrame.isVisible = false
        }
    }

    /**
     * Both a tap and the event id reach the detail screen through this action, with the id under
     * PrivateNotificationDetailsFragment.ID_KEY.
     */
    private fun openDetails(id: String) {
        navigateTo(
            R.id.action_privateNotificationsFragment_to_privateNotificationDetailsFragment,
            bundleOf(PrivateNotificationDetailsFragment.ID_KEY to id)
        )
    }

    /**
     * Inner, so rows can call the fragment's openDetails and viewFormatHelper; its items never
     * change after creation.
     */
    private inner class NotificationsAdapter(val items: List<PrivateNotificationObject>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_private_notification, parent, false)
        ) {}

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            holder.itemView.findViewById<TextView>(R.id.item_private_notification_tv_title).apply {
                text = item.description.title
                // Set on every bind, so a recycled row that showed an unread item returns to
                // normal weight.
                setTypeface(null, if (item.isRead) Typeface.NORMAL else Typeface.BOLD)
            }
            holder.itemView.findViewById<TextView>(R.id.item_private_notification_tv_date).text =
                viewFormatHelper.formatDate(item.date)
            // Captures the bound item's id, so the tap needs no position lookup.
            holder.itemView.setOnClickListener { openDetails(item.id) }
        }
    }

    private companion object {
        /**
         * Read in onCreate and overwritten there after use.
         */
        const val EVENT_ID_KEY = "event_id"
    }
}
