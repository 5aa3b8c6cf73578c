/*
 * Collects a phone number for login and sends it to AuthPhoneViewModel, then moves to the
 * code-entry screen when loginEvent fires. onCreate subscribes to the view model's events, and
 * onViewCreated fills the field with the country prefix and mask from CountrySettings and attaches
 * the listeners. Each text change re-checks the number to enable or disable Next. Pressing Next
 * locks the field, shows the progress view and calls the view model. Every outcome handler hides
 * the progress view again.
 */
package club.dalvevan.eateryapp.view.login

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.transition.TransitionInflater

import by.kirich1409.viewbindingdelegate.viewBinding

import club.dalvevan.eateryapp.CountrySettings
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.databinding.FragmentEnterNumberBinding
import club.dalvevan.eateryapp.usecases.ErrorHandler
import club.dalvevan.eateryapp.usecases.library.base.usecases.setOnOneClickListener
import club.dalvevan.eateryapp.usecases.library.base.util.validatePhoneNumber
import club.dalvevan.eateryapp.usecases.library.basicextensions.secToMs
import club.dalvevan.eateryapp.view.fragments.ConfigurableFragment
import club.dalvevan.eateryapp.viewmodel.AuthPhoneViewModel

import javax.inject.Inject

class AuthPhoneFragment : ConfigurableFragment() {

    private val bind by viewBinding(FragmentEnterNumberBinding::bind)

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var authPhoneViewModel: AuthPhoneViewModel
    @Inject lateinit var errorHandler: ErrorHandler
    @Inject lateinit var countrySettings: CountrySettings
    @Inject lateinit var appContext: Context

    private val phoneInputMask get() = countrySettings.getClearPhoneMask()
    private val phoneCountryCode get() = countrySettings.getCountryCode()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The shared-element enter transition is set before super.onCreate and uses the platform
        // move transition.
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        super.onCreate(savedInstanceState)
        authPhoneViewModel = ViewModelProviders.of(this, viewModelFactory).get(AuthPhoneViewModel::class.java)
        authPhoneViewModel.loginEvent.observe(this, {
            hideLoader()
            // The pair from loginEvent is passed to getBundle second element first.
            findNavController().navigate(R.id.action_authPhoneFragment_to_authCodeFragment, AuthCodeFragment.getBundle(it.second, it.first) )
        })
        // Only the first handler restores the Next button and the phone input type that the Next
        // click turned off. The other two handlers leave both locked and pass the error to
        // errorHandler.
        authPhoneViewModel.loginFailEvent.observe(this,  {
            hideLoader()
            bind.fragmentEnterNumberNextBtn.isEnabled = true
            bind.fragmentEnterNumberEt.inputType = InputType.TYPE_CLASS_PHONE
        }, {
            hideLoader()
            errorHandler.handleAllServerErrors(it)
        }, {
            hideLoader()
            errorHandler.handleInternalError(it)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_enter_number, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupOnClickEvents(view)
    }

    private fun setupViews() {
        // With a code such as "+7", the prefix becomes "+7 ", including the trailing space. It is
        // used both as the fixed prefix and as the starting text.
        val phoneCountryPrefix = "$phoneCountryCode "
        bind.fragmentEnterNumberEt.setInputMask(phoneInputMask)
        bind.fragmentEnterNumberEt.setPrefixValue(phoneCountryPrefix)
        bind.fragmentEnterNumberEt.setText(phoneCountryPrefix)
        // Long-press handling is turned off in two ways, through the listener and through the
        // isLongClickable flag.
        bind.fragmentEnterNumberEt.setOnLongClickListener { false }
        bind.fragmentEnterNumberEt.isLongClickable = false
        // The filter caps the whole field, prefix included, at the length of the clear mask.
        bind.fragmentEnterNumberEt.filters =  arrayOf<InputFilter>(InputFilter.LengthFilter(phoneInputMask.length))
        bind.fragmentEnterNumberEt.requestFocus()
    }

    private fun setupOnClickEvents(view: View) {
        bind.fragmentEnterNumberCloseTop.root.setOnClickListener {
            // The button is made unclickable so that repeated taps during the 0.2 s delay don't
            // queue extra back presses. The keyboard is hidden right away, not after the delay.
            it.isClickable = false
            Handler().postDelayed({ activity?.onBackPressed() }, 0.2f.secToMs)
            appContext.getSystemService(Context.INPUT_METHOD_SERVICE)?.let { inputMethodManager -> (inputMethodManager as InputMethodManager?)?.hideSoftInputFromWindow(view.windowToken, 0) }
        }
        bind.fragmentEnterNumberNextBtn.setOnOneClickListener {
            // TYPE_NULL stops editing while the request is in flight.
            bind.fragmentEnterNumberEt.inputType = InputType.TYPE_NULL
            startLoading()
            authPhoneViewModel.onContinueClicked(bind.fragmentEnterNumberEt.text.toString())
        }
        // The watcher is added after setupViews has already set the prefix text. Because of this,
        // the Next button state is first computed on the user's first edit, not on the prefilled
        // text.
        bind.fragmentEnterNumberEt.addTextChangedListener(object:TextWatcher {
            override fun afterTextChanged(s: Editable?) { updateNextBtnStatus() }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        bind.fragmentEnterNumberCloseTop.root.apply {
            // Close stays disabled until the delayed block below has asked for the keyboard.
            isClickable = false
            // Show the keyboard and re-enable the close button after a short delay
            Handler().postDelayed({
                appContext.getSystemService(Context.INPUT_METHOD_SERVICE)?.let { inputMethodManager -> (inputMethodManager as InputMethodManager?)?.showSoftInput(bind.fragmentEnterNumberEt, InputMethodManager.SHOW_IMPLICIT) }
                bind.fragmentEnterNumberCloseTop.root.isClickable = true
            }, 0.35f.secToMs)
        }
    }

    /**
     * The field is validated against the same clear mask that setupViews applied.
     */
    fun updateNextBtnStatus() {
        bind.fragmentEnterNumberNextBtn.isEnabled = bind.fragmentEnterNumberEt.validatePhoneNumber(countrySettings.getClearPhoneMask())
    }

    private fun startLoading(){
        showLoader()
        // After this, only the first loginFailEvent handler or a later text change turns Next back
        // on.
        bind.fragmentEnterNumberNextBtn.isEnabled = false
    }

    private fun hideLoader(){
        bind.fragmentEnterNumberProgress.root.isVisible = false
    }

    private fun showLoader(){
        bind.fragmentEnterNumberProgress.root.isVisible = true
    }
}
