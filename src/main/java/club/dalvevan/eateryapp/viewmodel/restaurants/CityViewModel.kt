/*
 * Stores the chosen city id as the current city in shared preferences.
 */
package club.dalvevan.eateryapp.viewmodel.restaurants

import androidx.lifecycle.ViewModel
import club.dalvevan.eateryapp.repository.sharedprefs.SharedPreferencesHelper
import javax.inject.Inject

/**
 * Writes the city chosen in CityBottomSheetDialog. The lists listen to CURRENT_CITY and reload.
 */
class CityViewModel @Inject constructor(
    private val sharedPreferencesHelper: SharedPreferencesHelper
) : ViewModel() {

    fun selectCity(cityId: String) {
        // Only the id is stored, and nothing checks it against the loaded cities.
        sharedPreferencesHelper.currentCity = cityId
    }
}
