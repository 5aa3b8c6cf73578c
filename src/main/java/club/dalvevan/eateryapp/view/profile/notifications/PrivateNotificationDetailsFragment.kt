/*
 * Shows one private notification, fetched by the id in the fragment's arguments, and navigates
 * back on close. The request runs in the view lifecycle's scope once the view is started, so it is
 * dropped with the view. On success the texts, the formatted date and the optional image are
 * filled in; on failure a toast shows.
 */
package club.dalvevan.eateryapp.view.profile.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import by.kirich1409.viewbindingdelegate.viewBinding
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.databinding.FragmentPrivateNotificationDetailsBinding
import club.dalvevan.eateryapp.model.repository.PrivateNotificationsRemoteInteractor
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper
import club.dalvevan.eateryapp.utils.ViewFormatHelper
import com.bumptech.glide.RequestManager
import dagger.android.support.DaggerFragment
import javax.inject.Inject

/**
 * One message to this user, loaded by its id (which marks it read): image, date, texts.
 */
class PrivateNotificationDetailsFragment : DaggerFragment() {

    @Inject
    lateinit var interactor: PrivateNotificationsRemoteInteractor

    @Inject
    lateinit var loginSharedPrefHelper: LoginSharedPrefHelper

    @Inject
    lateinit var viewFormatHelper: ViewFormatHelper

    @Inject
    lateinit var glide: RequestManager

    private val bind by viewBinding(FragmentPrivateNotificationDetailsBinding::bind)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_private_notification_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind.fragmentPrivateNotificationIvClose.setOnClickListener { findNavController().navigateUp() }
        // A missing argument gives an empty id, which still goes to the request.
        val id = requireArguments().getString(ID_KEY, "")
        // The block is suspended while the view is below STARTED and cancelled when the view is
        // destroyed, so bind is only touched while the view exists.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // On success the image view is hidden, not just left empty, when there is no image. On
            // error the content is handed out once; if it was already taken, the generic error
            // string shows instead.
            interactor.getNotificationById(loginSharedPrefHelper.token, id).getResultSafe(
                onSuccess = { notification ->
                    bind.fragmentPrivateNotificationTvTitle.text = notification.description.title
                    bind.fragmentPrivateNotificationTvSubtitle.text = notification.description.subtitle
                    bind.fragmentPrivateNotificationTvDescription.text = notification.description.description
                    bind.fragmentPrivateNotificationTvDate.text = viewFormatHelper.formatDate(notification.date)
                    bind.fragmentPrivateNotificationIvImage.isVisible = notification.image != null
                    notification.image?.let { glide.load(it).into(bind.fragmentPrivateNotificationIvImage) }
                },
                onError = { event ->
                    Toast.makeText(requireContext(), event.contentIfNotHandled?.message ?: getString(R.string.error_default), Toast.LENGTH_SHORT).show()
                }
            )
        }
    }

    companion object {
        /**
         * The argument key that the list screen fills in openDetails.
         */
        const val ID_KEY = "notificationId"
    }
}
