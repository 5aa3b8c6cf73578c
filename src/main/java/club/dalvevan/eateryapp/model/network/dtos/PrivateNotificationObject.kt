/*
 * One private notification, as getNotifications and getNotification answer it. image stays null
 * when there is none, and CREATOR lets the object be passed as a Parcelable.
 */
package club.dalvevan.eateryapp.model.network.dtos

import club.dalvevan.eateryapp.models.DescriptionObject
import club.dalvevan.eateryapp.models.SerialParcelable
import club.dalvevan.eateryapp.models.serialCreator

/** A message sent to this user only; date in epoch milliseconds. */
class PrivateNotificationObject(
    val id: String = "",
    val description: DescriptionObject = DescriptionObject(),
    val image: String? = null,
    val date: Long? = null,
    val isRead: Boolean = false
) : SerialParcelable() {
    companion object {
        @JvmField
        val CREATOR = serialCreator<PrivateNotificationObject>()
    }
}
