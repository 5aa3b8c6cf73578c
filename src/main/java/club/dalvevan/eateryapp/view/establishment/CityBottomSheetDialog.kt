/*
 * A bottom sheet that builds one radio button per city from parallel id and name lists in its
 * arguments and checks the one at the given position. onCreateView requires arguments, and
 * getInstance provides them. A tap on a different city passes that city's id to
 * CityViewModel.selectCity.
 */
package club.dalvevan.eateryapp.view.establishment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.ViewModelProvider
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.model.network.dtos.CityObject
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import club.dalvevan.eateryapp.viewmodel.restaurants.CityViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * Lists the cities with the current one checked. A tap on another city stores it as the current
 * city and closes the sheet.
 */
class CityBottomSheetDialog : BottomSheetDialogFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var appContext: Context

    /**
     * Injection runs before super.onAttach, so viewModelFactory and appContext are set before any
     * later callback uses them.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_city_bottom_sheet, container, false)
        // Scoped to this sheet, so the ViewModel lives only as long as the sheet does.
        val cityViewModel = ViewModelProvider(this, viewModelFactory)[CityViewModel::class.java]
        val args = requireArguments()
        // Missing lists become empty, which leaves the group with no buttons.
        val ids = args.getStringArrayList(idsKey) ?: arrayListOf()
        val names = args.getStringArrayList(namesKey) ?: arrayListOf()
        // Defaults to 0 when absent, which would check the first city.
        val position = args.getInt(positionKey)
        val group = view.findViewById<RadioGroup>(R.id.dialog_city_group)
        ids.forEachIndexed { index, cityId ->
            group.addView(RadioButton(view.context).apply {
                // A unique id lets the RadioGroup track which button is checked.
                id = View.generateViewId()
                // Names are looked up by the id's index. getInstance fills both lists from the
                // same cities, so they line up.
                text = names[index]
                // For example, position 2 checks the third button. A position outside the lists
                // checks none.
                isChecked = index == position
                setOnClickListener {
                    // Tapping the city that is already current only closes the sheet and does not
                    // call selectCity.
                    if (index != position) cityViewModel.selectCity(cityId)
                    dismiss()
                }
            })
        }
        return view
    }

    companion object {
        private const val idsKey = "cityIds"
        private const val namesKey = "cityNames"
        private const val positionKey = "position"

        fun getInstance(cities: List<CityObject>, currentPosition: Int) =
            CityBottomSheetDialog().apply {
                arguments = Bundle().apply {
                    putStringArrayList(idsKey, ArrayList(cities.map { it.id }))
                    putStringArrayList(namesKey, ArrayList(cities.map { it.cityName }))
                    putInt(positionKey, currentPosition)
                }
            }
    }
}
