/*
 * After the view is created, reads the phone and expected code length from the arguments built by
 * getBundle. It limits the field to that length and enables Next only when the field is full. Next
 * sends the phone and code to AuthPhoneViewModel. codeVerifiedEvent then routes a new user to the
 * profile form and an existing user to MainActivity, while codeFailEvent re-enables Next and shows
 * the message.
 */
package club.dalvevan.eateryapp.view.login

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.view.activity.MainActivity
import club.dalvevan.eateryapp.view.fragments.ConfigurableFragment
import club.dalvevan.eateryapp.viewmodel.AuthPhoneViewModel
import javax.inject.Inject

/**
 * Takes the code sent to the phone. A right code signs in: a new user goes on to fill in the
 * profile, a known one to MainActivity; a wrong one shows the backend's message.
 */
class AuthCodeFragment : ConfigurableFragment() {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var authPhoneViewModel: AuthPhoneViewModel

    /**
     * These getters read the arguments on every access; a missing phone becomes an empty string.
     */
    private val phone get() = requireArguments().getString(PHONE_KEY, "")
    /**
     * Four characters unless getBundle set another length.
     */
    private val codeLength get() = requireArguments().getInt(CODE_LENGTH_KEY, 4)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_auth_code, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the ViewModel's state is dropped when the screen leaves the
        // back stack.
        authPhoneViewModel = ViewModelProvider(this, viewModelFactory)[AuthPhoneViewModel::class.java]
        val codeEt = view.findViewById<AppCompatEditText>(R.id.fragment_auth_code_et)
        val nextBtn = view.findViewById<AppCompatButton>(R.id.fragment_auth_code_btn_next)
        val errorTv = view.findViewById<AppCompatTextView>(R.id.fragment_auth_code_tv_error)
        val progress = view.findViewById<View>(R.id.fragment_auth_code_progress)

        // A plus sign is prepended, so phone is expected without one; for example, 12345 shows as
        // +12345.
        view.findViewById<AppCompatTextView>(R.id.fragment_auth_code_tv_phone).text =
            getString(R.string.auth_code_sent_to, "+$phone")
        view.findViewById<View>(R.id.fragment_auth_code_back).setOnClickListener { findNavController().navigateUp() }

        // LengthFilter stops typing past codeLength characters.
        codeEt.filters = arrayOf(InputFilter.LengthFilter(codeLength))
        codeEt.doAfterTextChanged {
            errorTv.isVisible = false
            // With codeLength 4, Next turns on at the fourth character and off again on any
            // deletion.
            nextBtn.isEnabled = it?.length == codeLength
        }
        nextBtn.setOnClickListener {
            // Disabled while the request runs, so a second tap cannot send the code twice.
            nextBtn.isEnabled = false
            progress.isVisible = true
            authPhoneViewModel.onCodeEntered(phone, codeEt.text.toString())
        }

        // contentIfNotHandled yields the result only once, so a new view observing the same event
        // does not navigate again.
        authPhoneViewModel.codeVerifiedEvent.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let { isNewUser ->
                progress.isVisible = false
                if (isNewUser) {
                    findNavController().navigate(R.id.action_authCodeFragment_to_authUserDataFragment)
                } else {
                    startActivity(Intent(requireActivity(), MainActivity::class.java))
                    // Finishing the host activity keeps the back button from returning to the
                    // login flow.
                    requireActivity().finish()
                }
            }
        }
        // An error undoes the loading state so the user can correct the code and retry.
        authPhoneViewModel.codeFailEvent.observe(viewLifecycleOwner, { message: String ->
            progress.isVisible = false
            nextBtn.isEnabled = true
            errorTv.text = message
            errorTv.isVisible = true
        })
    }

    companion object {
        private const val PHONE_KEY = "phone"
        private const val CODE_LENGTH_KEY = "codeLength"

        fun getBundle(phone: String, codeLength: Int) = Bundle().apply {
            putString(PHONE_KEY, phone)
            putInt(CODE_LENGTH_KEY, codeLength)
        }
    }
}
