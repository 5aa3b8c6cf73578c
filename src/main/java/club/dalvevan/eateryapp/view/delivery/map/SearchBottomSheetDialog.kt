/*
 * Runs a delayed text search. Each edit cancels the pending search and posts a new one. Each
 * result list fills both results and the list adapter in the same order, so a tapped row's
 * position indexes results. A pick is sent as a fragment result on parentFragmentManager. That is
 * the activity's manager when the dialog is shown there, as DeliveryDestinationFragment does, so
 * the listener set in setOnAddressFoundListener receives it.
 */
package club.dalvevan.eateryapp.view.delivery.map

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.models.AddressObject
import club.dalvevan.eateryapp.usecases.ErrorHandler
import club.dalvevan.eateryapp.usecases.library.customviews.SearchLayout
import club.dalvevan.eateryapp.viewmodel.DeliveryMapViewModel
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * Finds an address by text. The picked one goes back as a fragment result on the activity's
 * fragment manager, which setOnAddressFoundListener hands on.
 */
class SearchBottomSheetDialog : BottomSheetDialogFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var errorHandler: ErrorHandler

    @Inject
    lateinit var appContext: Context

    private lateinit var viewModel: DeliveryMapViewModel

    private var results: List<AddressObject> = emptyList()

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach, so the fields are set by the time onCreateView
        // uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bottom_sheet_search, container, false)
        // Scoped to this dialog, so it is a separate DeliveryMapViewModel from the map screen's.
        viewModel = ViewModelProvider(this, viewModelFactory)[DeliveryMapViewModel::class.java]
        val searchLayout = view.findViewById<SearchLayout>(R.id.bottom_sheet_search_sl)
        val adapter = ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1)
        view.findViewById<ListView>(R.id.bottom_sheet_search_lv).apply {
            this.adapter = adapter
            setOnItemClickListener { _, _, position, _ ->
                parentFragmentManager.setFragmentResult(RESULT_KEY, Bundle().apply { putParcelable(ADDRESS_KEY, results[position]) })
                dismiss()
            }
        }
        val search = Runnable { viewModel.search(searchLayout.editText.text.toString()) }
        searchLayout.attachTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                view.removeCallbacks(search)
                // Typing three letters less than 300 ms apart leaves one pending search, which
                // runs 300 ms after the last letter.
                view.postDelayed(search, SEARCH_DELAY_MS)
            }
        })
        // requireArguments throws if the dialog was made without arguments, as getInstance always
        // supplies them.
        searchLayout.editText.setText(requireArguments().getString(QUERY_KEY))
        viewModel.searchResults.observe(viewLifecycleOwner) { list ->
            results = list
            adapter.clear()
            // Each row shows secondaryAddress, or street when secondaryAddress is null.
            adapter.addAll(list.map { it.secondaryAddress ?: it.street })
        }
        // A plain failure message is ignored here; the other two cases go to errorHandler.
        viewModel.addressLoadFail.observe(viewLifecycleOwner, {}, {
            errorHandler.handleAllServerErrors(it)
        }, {
            errorHandler.handleInternalError(it)
        })
        return view
    }

    companion object {
        private const val RESULT_KEY = "SearchAddressResult"
        private const val ADDRESS_KEY = "address"
        private const val QUERY_KEY = "query"
        private const val SEARCH_DELAY_MS = 300L

        /** The search starts from the street of searchAddress, else from the address shown. */
        fun getInstance(address: String, searchAddress: AddressObject?) = SearchBottomSheetDialog().apply {
            // For a street "Oak St" the query is "Oak St"; for an empty or null street it is
            // address.
            arguments = bundleOf(QUERY_KEY to (searchAddress?.street?.takeIf { it.isNotEmpty() } ?: address))
        }

        /** onFound gets each address picked while the fragment's view is started. */
        fun setOnAddressFoundListener(fragment: Fragment, onFound: (AddressObject) -> Unit) {
            // Must be called once the fragment's view exists, since viewLifecycleOwner throws
            // otherwise. A new listener for the key replaces the old one. Results arrive only
            // while that view is started, and a result set with no listener waits until one is
            // registered.
            fragment.requireActivity().supportFragmentManager.setFragmentResultListener(
                RESULT_KEY,
                fragment.viewLifecycleOwner
            ) { _, result ->
                @Suppress("DEPRECATION")
                result.getParcelable<AddressObject>(ADDRESS_KEY)?.let(onFound)
            }
        }
    }
}
