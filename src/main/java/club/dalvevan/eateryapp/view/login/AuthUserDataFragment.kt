/*
 * Builds the profile form shown after sign-in, saves it, and then opens the main screen.
 * ProfileConfigHelper holds the field list and validates it. UserDataViewModel supplies the user
 * and city data and reports whether the save worked. A progress dialog stays up while data loads
 * or saves. The save button is enabled only when the fields pass validation and the agreement
 * checkbox is ticked, so every change to either one rechecks the button.
 */
package club.dalvevan.eateryapp.view.login

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import by.kirich1409.viewbindingdelegate.viewBinding

import club.dalvevan.eateryapp.CountrySettings
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.config.ProfileItemType
import club.dalvevan.eateryapp.config.profile.ProfileConfigHelper
import club.dalvevan.eateryapp.databinding.FragmentUserdataBinding
import club.dalvevan.eateryapp.usecases.ErrorHandler
import club.dalvevan.eateryapp.usecases.library.base.usecases.setOnOneClickListener
import club.dalvevan.eateryapp.usecases.library.base.util.formatAsUrl
import club.dalvevan.eateryapp.usecases.library.customviews.ColoredUnderlineSpan
import club.dalvevan.eateryapp.usecases.library.customviews.profile.view.OnChangedListener
import club.dalvevan.eateryapp.usecases.library.customviews.profile.view.ProfileEditModel
import club.dalvevan.eateryapp.view.activity.MainActivity
import club.dalvevan.eateryapp.view.dialog.DialogBuilder
import club.dalvevan.eateryapp.view.dialog.ProgressDialog
import club.dalvevan.eateryapp.view.profile.UserDataFragment
import club.dalvevan.eateryapp.viewmodel.user.UserDataViewModel

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

class AuthUserDataFragment : UserDataFragment() {

    @Inject
    lateinit var appContext: Context

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var userDataViewModel: UserDataViewModel

    @Inject
    lateinit var profileConfigHelper: ProfileConfigHelper

    @Inject
    lateinit var errorHandler: ErrorHandler

    @Inject
    lateinit var countrySettings: CountrySettings

    /**
     * Binds lazily through requireView, so it only works while the fragment's view exists, from
     * onViewCreated onward.
     */
    private val bind by viewBinding { fragment: AuthUserDataFragment -> FragmentUserdataBinding.bind(fragment.requireView()) }

    lateinit var progressDialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that the factory and helpers are set before
        // anything below uses them.
        AndroidSupportInjection.inject(this)
        super.onCreate(savedInstanceState)
        progressDialog = ProgressDialog(requireContext())

        userDataViewModel = ViewModelProviders.of(this, viewModelFactory).get(UserDataViewModel::class.java)
        userDataViewModel.onCreate()

        //create data to populate
        profileConfigHelper.createConfigFromFile(requireActivity(), null, arrayListOf(), true, null, arrayListOf(ProfileItemType.FIRST_NAME, ProfileItemType.LAST_NAME), false)
        userDataViewModel = ViewModelProviders.of(this, viewModelFactory).get(UserDataViewModel::class.java)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_userdata, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Disabling the button stops a second submit while the save is in flight. Only the failure
        // observer turns it back on.
        bind.fragmentUserdataSaveBtn.setOnClickListener {
            //disable next button
            bind.fragmentUserdataSaveBtn.isEnabled = false
            userDataViewModel.onSaveClicked()
            progressDialog.show()
        }

        // The dialog stays up until the city list has filled the form or a save result arrives.
        progressDialog.show()


        //fill this data first
        bind.userDataLayout.setInitData(profileConfigHelper.profileItemDataList, ProfileEditModel.CREATE, object: OnChangedListener {
            // Each field edit triggers a new validation, which keeps the button state in step with
            // the data.
            override fun onChanged() {
                updateNextBtnStatus(profileConfigHelper.validate())
            }
        })

        //create editable data
        userDataViewModel.userDataLoadedEvent.observe(this.viewLifecycleOwner
        ) { userInfo ->
            userDataViewModel.cityLoaded.observe(this.viewLifecycleOwner) {cities ->
                cities.contentIfNotHandled?.let {
                    // Rebuilds the field list from the raw config using the loaded user and
                    // cities. contentIfNotHandled returns a value only once per event, so later
                    // redeliveries skip the rebuild but still redraw the layout and revalidate.
                    profileConfigHelper.createConfigFromFile(
                        requireActivity(),
                        userInfo,
                        it, true, R.raw.application_config,
                        null,
                        true
                    )
                }
                //destroy and redraw in the layout

                bind.userDataLayout.update(profileConfigHelper.profileItemDataList)

                //once we filled the list, let's update the config
                profileConfigHelper.setLayout(bind.userDataLayout.items)
                //enable next button
                updateNextBtnStatus(profileConfigHelper.validate())

                // Cancelled only after the form has been redrawn, so the user cannot edit a
                // half-filled list.
                progressDialog.cancel()

            }
        }

        //fill in the privacy policy
        prettifyPrivacyPolicy()

        //clicking the text asks before opening the privacy policy in a browser
        //fix to allow clickable links
        bind.fragmentUserDataPrivacyPolicyTv.movementMethod = LinkMovementMethod.getInstance()
        setOnOneClickListener(bind.fragmentUserDataPrivacyPolicyTv) {
            // Asks for confirmation before leaving the app. OK opens the country's privacy policy
            // URL, normalised by formatAsUrl, with an ACTION_VIEW intent.
            DialogBuilder(DialogBuilder.DialogType.SMALL)
                .dialog
                .title(getString(R.string.open_website_dialog_title))
                .description(countrySettings.getPrivacyPolicyUrl())
                .onOkBtnText(getString(R.string.open_website_dialog_ok))
                .onOkBtnClickAction {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(countrySettings.getPrivacyPolicyUrl().formatAsUrl())))
                }
                .onCloseBtnText(getString(android.R.string.cancel))
                .build()
                .show(requireFragmentManager(), "OpenWebsiteDialog")
        }

        // Ticking or clearing the agreement checkbox changes whether the form may be saved.
        bind.fragmentUserDataCheckbox.setOnCheckedChangeListener { _, _ ->
            updateNextBtnStatus(profileConfigHelper.validate())
        }

        // When the save succeeds, MainActivity starts and the host activity finishes, so back does
        // not return to this form.
        userDataViewModel.dataPostedEvent.observe(viewLifecycleOwner) {
            //go to the main activity if all is OK
            startActivity(Intent(activity, MainActivity::class.java))
            requireActivity().finish()
            progressDialog.cancel()

        }

        //on server error
        userDataViewModel.dataPostFailEvent.observe(viewLifecycleOwner, { _: String ->
            bind.fragmentUserdataSaveBtn.isEnabled = true
            // After a failed save the button is enabled again for a retry. The server and internal
            // error callbacks are passed on to ErrorHandler.
            progressDialog.cancel()
        }, errorHandler::handleAllServerErrors, errorHandler::handleInternalError)
    }


    /**
     * Joins the agreement text and the privacy text with one space. The underline begins at the
     * agreement text's length, so if the agreement is 20 characters long the span covers index 20
     * (the space) through the end of the privacy text.
     */
    private fun prettifyPrivacyPolicy() {
        val text = "${appContext.resources.getString(R.string.agreement_android)} ${appContext.resources.getString(R.string.privacy_attributed)}"
        val content = SpannableStringBuilder(text)

        val color = ContextCompat.getColor(appContext, R.color.colorAccent)
        content.setSpan(ColoredUnderlineSpan(color), appContext.resources.getString(R.string.agreement_android).length, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        bind.fragmentUserDataPrivacyPolicyTv.text = content
    }

    /**
     * Both conditions must hold. Valid fields with the box unticked still leave the button
     * disabled.
     */
    fun updateNextBtnStatus(dataValidated: Boolean) {
        bind.fragmentUserdataSaveBtn.isEnabled = dataValidated && bind.fragmentUserDataCheckbox.isChecked
    }
}
