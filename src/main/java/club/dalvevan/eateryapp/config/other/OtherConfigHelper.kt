/*
 * Builds the profile menu rows and routes each tap to a callback that the screens register by
 * field type. Actions live in an EnumMap on this singleton. createItemDataList makes one row per
 * FieldType, and each row looks up its action only when tapped, so actions may be set before or
 * after the list is built. Setting an action again replaces the earlier one.
 */
package club.dalvevan.eateryapp.config.other

import android.content.Context
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.usecases.library.customviews.other.FieldType
import club.dalvevan.eateryapp.usecases.library.customviews.other.OtherItemData
import java.util.EnumMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The rows of the profile menu and what a tap on each does. The screens set the actions; a row
 * whose action is not set yet does nothing. Push notifications get the switch's new state.
 */
@Singleton
class OtherConfigHelper @Inject constructor(private val context: Context) {

    /**
     * Holds at most one action per FieldType. A type with no entry makes its row's tap a no-op.
     * PRIVATE_NOTIFICATIONS, FEEDBACK and SUPPORT can only be set through setAction.
     */
    private val actions = EnumMap<FieldType, (Boolean) -> Unit>(FieldType::class.java)

    fun setAction(type: FieldType, action: (checked: Boolean) -> Unit) {
        actions[type] = action
    }

    /**
     * These wrappers drop the switch state; only setPushAction passes checked through.
     */
    fun setEditProfileAction(action: () -> Unit) = setAction(FieldType.EDIT_PROFILE) { action() }

    fun setLanguageAction(action: () -> Unit) = setAction(FieldType.LANGUAGE) { action() }

    fun setLogoutAction(action: () -> Unit) = setAction(FieldType.LOGOUT) { action() }

    fun setHistoryAction(action: () -> Unit) = setAction(FieldType.HISTORY) { action() }

    fun setPushAction(action: (checked: Boolean) -> Unit) = setAction(FieldType.PUSH_NOTIFICATIONS, action)

    /** One row per field type, in the enum's order; a tap runs the action set at that moment. */
    fun createItemDataList(): List<OtherItemData> = FieldType.values().map { type ->
        val (title, icon) = when (type) {
            // The when is used as an expression over FieldType, so it must be exhaustive. A new
            // constant will not compile until it gets a title and an icon here.
            FieldType.EDIT_PROFILE -> R.string.other_edit_profile to R.drawable.ic_other_edit_profile
            FieldType.HISTORY -> R.string.other_history to R.drawable.ic_other_history
            FieldType.PRIVATE_NOTIFICATIONS -> R.string.other_private_notifications to R.drawable.ic_other_notifications
            FieldType.PUSH_NOTIFICATIONS -> R.string.other_push_notifications to R.drawable.ic_other_push
            FieldType.LANGUAGE -> R.string.other_language to R.drawable.ic_other_language
            FieldType.FEEDBACK -> R.string.other_feedback to R.drawable.ic_other_feedback
            FieldType.SUPPORT -> R.string.other_support to R.drawable.ic_other_support
            FieldType.LOGOUT -> R.string.other_logout to R.drawable.ic_other_logout
        }
        // Titles are resolved once, when the list is built. The click lambda captures type rather
        // than the action, so a later setAction still takes effect on rows already built.
        OtherItemData(type, context.getString(title), icon) { checked -> actions[type]?.invoke(checked) }
    }
}
