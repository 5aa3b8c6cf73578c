/*
 * Reads and writes the app's settings in the private "app_prefs" file. Writes use apply, so a
 * reader sees the value at once while the file is written in the background.
 */
package club.dalvevan.eateryapp.repository.sharedprefs

import android.content.Context
import android.content.SharedPreferences
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's settings. currentCity is the id of the chosen city; "superCity", the default, stands
 * for all cities. Listeners of sharedPreferences hear a city change under the key CURRENT_CITY.
 */
@Singleton
class SharedPreferencesHelper @Inject constructor(context: Context, val loginPrefs: LoginSharedPrefHelper) {

    val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    /**
     * A public instance value, unlike the companion's constants; change listeners receive this
     * string as the key.
     */
    val CURRENT_CITY = "current_city"

    /**
     * A missing or null value reads as ALL_CITIES, so the getter never returns null.
     */
    var currentCity: String
        get() = sharedPreferences.getString(CURRENT_CITY, ALL_CITIES) ?: ALL_CITIES
        set(value) = sharedPreferences.edit().putString(CURRENT_CITY, value).apply()

    /** Whether the user was told once that delivery doesn't reach their address. */
    val isDeliveryNotAvailableShown: Boolean
        get() = sharedPreferences.getBoolean(DELIVERY_NOT_AVAILABLE_SHOWN, false)

    /**
     * Writes the flag that isDeliveryNotAvailableShown reads; passing false clears it again.
     */
    fun setDeliveryIsNotAvailableShown(shown: Boolean) =
        sharedPreferences.edit().putBoolean(DELIVERY_NOT_AVAILABLE_SHOWN, shown).apply()

    companion object {
        const val ALL_CITIES = "superCity"
        private const val DELIVERY_NOT_AVAILABLE_SHOWN = "delivery_not_available_shown"
    }
}
