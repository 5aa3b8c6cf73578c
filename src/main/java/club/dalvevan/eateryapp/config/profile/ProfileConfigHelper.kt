/*
 * Turns the raw profile config and the current user into form fields, then checks and saves them.
 * createConfigFromFile fills the shared itemDataList. The screen passes its field views to
 * setLayout, and validate and validateAndCompare read only those views' data. With no views set,
 * validate returns true and validateAndCompare returns false. createPost reads itemDataList back
 * into a UserDataObjectPost. As a singleton, the fields and callbacks last until the next build
 * replaces them.
 */
package club.dalvevan.eateryapp.config.profile

import android.app.Activity
import android.view.View
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.config.ProfileItemType
import club.dalvevan.eateryapp.model.network.dtos.CityObject
import club.dalvevan.eateryapp.model.network.dtos.UserDataObjectPost
import club.dalvevan.eateryapp.model.network.dtos.UserDataObjectResponse
import club.dalvevan.eateryapp.usecases.library.customviews.profile.view.ProfileItemView
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One profile field. value is what the form holds (for CITY the city's id), initialValue what it
 * held when built; options are (id, title) pairs to choose from.
 */
class ProfileItemData(
    val type: ProfileItemType,
    val title: String,
    var value: String?,
    val required: Boolean,
    val editable: Boolean,
    val options: List<Pair<String, String>>? = null,
    val onInfoClicked: (View) -> Unit = {},
) {
    // This is fixed at construction, so validateAndCompare can tell an edited value from the
    // starting one.
    val initialValue = value

    // Maps an option id to its title and otherwise falls back to the raw value. For example, with
    // options [("7","A")], value "7" shows "A" and value "9" shows "9".
    fun displayValue(): String? = options?.firstOrNull { it.first == value }?.second ?: value
}

/**
 * Builds the profile form's fields from the raw application config (its "profile" list of
 * {"type", "required"}), validates them, tells whether they changed, and turns them into the post
 * that saves the user. Shared by the profile screens and their view models.
 */
@Singleton
class ProfileConfigHelper @Inject constructor() {

    private val itemDataList = arrayListOf<ProfileItemData>()
    private var layoutItems: List<ProfileItemView> = emptyList()
    private var onDrawableClicked: (View) -> Unit = {}

    /**
     * The JVM name avoids a clash with getProfileItemDataList(), which has the same JVM signature.
     * Both return the live list itself, whose contents change on the next build.
     */
    @get:JvmName("itemDataList")
    val profileItemDataList: List<ProfileItemData>
        get() = itemDataList

    fun getProfileItemDataList(): List<ProfileItemData> = itemDataList

    /**
     * With configRes the fields come from that raw config (only its required ones when
     * onlyRequired); without it, [types] are the fields, all required. The birthday is locked
     * unless birthdayEditable.
     */
    fun createConfigFromFile(
        activity: Activity,
        user: UserDataObjectResponse?,
        cities: List<CityObject>,
        birthdayEditable: Boolean,
        configRes: Int?,
        types: List<ProfileItemType>? = null,
        onlyRequired: Boolean = false,
    ) {
        // When configRes is set, the fields come from the raw file, and onlyRequired drops entries
        // whose required flag is false. When configRes is null, types supplies the fields, each
        // marked required, and there are no fields if types is null too.
        val fields = configRes?.let { readFields(activity, it) }?.filter { !onlyRequired || it.second }
            ?: types.orEmpty().map { it to true }
        // Clearing first makes a repeated build replace the fields rather than append to them.
        itemDataList.clear()
        // Each field's onInfoClicked reads onDrawableClicked at click time, so
        // setOnDrawableClicked also reaches fields that are already built.
        fields.forEach { (type, required) ->
            itemDataList.add(
                ProfileItemData(
                    type = type,
                    title = activity.getString(titleOf(type)),
                    value = user?.let { valueOf(type, it) },
                    required = required,
                    editable = type != ProfileItemType.BIRTHDAY || birthdayEditable,
                    options = if (type == ProfileItemType.CITY) cities.map { it.id to it.cityName } else null,
                    onInfoClicked = { view -> onDrawableClicked(view) },
                )
            )
        }
    }

    fun setLayout(items: List<ProfileItemView>) {
        layoutItems = items
    }

    fun setOnDrawableClicked(action: (View) -> Unit) {
        onDrawableClicked = action
    }

    /** Every required field is filled. */
    fun validate(): Boolean = layoutItems.all { isValid(it.data) }

    /** Valid, and some field differs from what it held when built. */
    fun validateAndCompare(): Boolean =
        validate() && layoutItems.any { it.data.value.orEmpty() != it.data.initialValue.orEmpty() }

    /** The form's values; a field the form lacks keeps the user's value. */
    fun createPost(user: UserDataObjectResponse?): UserDataObjectPost {
        // A field the form does not contain returns old unchanged, and a contained blank field
        // becomes null. For example, a FIRST_NAME of "  " yields null, and name then becomes ""
        // through orEmpty.
        fun field(type: ProfileItemType, old: String?): String? {
            val item = itemDataList.firstOrNull { it.type == type } ?: return old
            return item.value?.takeIf { it.isNotBlank() }
        }
        return UserDataObjectPost(
            name = field(ProfileItemType.FIRST_NAME, user?.name).orEmpty(),
            surname = field(ProfileItemType.LAST_NAME, user?.surname).orEmpty(),
            birthday = field(ProfileItemType.BIRTHDAY, user?.birthday),
            cityId = field(ProfileItemType.CITY, user?.cityId),
            email = user?.email,
        )
    }

    /**
     * Whitespace counts as empty, and an optional field is valid even when blank.
     */
    private fun isValid(data: ProfileItemData): Boolean = !data.required || !data.value.isNullOrBlank()

    private fun readFields(activity: Activity, configRes: Int): List<Pair<ProfileItemType, Boolean>> {
        val json = activity.resources.openRawResource(configRes).bufferedReader().use { it.readText() }
        // Expects an object whose "profile" array holds objects with a "type" string. Malformed
        // JSON or a missing key throws JSONException.
        val array = JSONObject(json).getJSONArray("profile")
        return (0 until array.length()).map { i ->
            val field = array.getJSONObject(i)
            // valueOf throws IllegalArgumentException for a type string that matches no constant.
            // optBoolean gives false when "required" is absent.
            ProfileItemType.valueOf(field.getString("type")) to field.optBoolean("required")
        }
    }

    /**
     * The city is held by its id, which matches the first element of each option pair.
     */
    private fun valueOf(type: ProfileItemType, user: UserDataObjectResponse): String? = when (type) {
        ProfileItemType.FIRST_NAME -> user.name
        ProfileItemType.LAST_NAME -> user.surname
        ProfileItemType.BIRTHDAY -> user.birthday
        ProfileItemType.CITY -> user.cityId
    }

    private fun titleOf(type: ProfileItemType): Int = when (type) {
        ProfileItemType.FIRST_NAME -> R.string.profile_field_first_name
        ProfileItemType.LAST_NAME -> R.string.profile_field_last_name
        ProfileItemType.BIRTHDAY -> R.string.profile_field_birthday
        ProfileItemType.CITY -> R.string.profile_field_city
    }
}
