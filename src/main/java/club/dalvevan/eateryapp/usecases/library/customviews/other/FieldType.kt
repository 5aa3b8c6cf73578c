/*
 * Names the profile menu rows and carries what each row shows and does; OtherLayout looks rows up
 * by their type, and only PUSH_NOTIFICATIONS gets a switch.
 */
package club.dalvevan.eateryapp.usecases.library.customviews.other

/**
 * The rows of the profile menu (OtherLayout).
 */
enum class FieldType {
    EDIT_PROFILE,
    HISTORY,
    PRIVATE_NOTIFICATIONS,
    PUSH_NOTIFICATIONS,
    LANGUAGE,
    FEEDBACK,
    SUPPORT,
    LOGOUT,
}

/**
 * One row of the profile menu. [onClick] gets the new switch state for PUSH_NOTIFICATIONS and
 * false for every other row.
 */
class OtherItemData(
    val type: FieldType,
    val title: String,
    val icon: Int,
    val onClick: (checked: Boolean) -> Unit,
)
