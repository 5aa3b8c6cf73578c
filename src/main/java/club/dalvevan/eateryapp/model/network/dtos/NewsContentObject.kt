/*
 * Data from the news endpoints: getNews answers a NewsPageResponse whose items are
 * NewsContentObjects, and getNewsById answers a single item. The CREATOR lets an item be passed on
 * as a Parcelable.
 */
package club.dalvevan.eateryapp.model.network.dtos

import club.dalvevan.eateryapp.models.DescriptionObject
import club.dalvevan.eateryapp.models.ImagesObject
import club.dalvevan.eateryapp.models.SerialParcelable
import club.dalvevan.eateryapp.models.serialCreator

/**
 * A news item. start is its date in epoch milliseconds; actionValue is what its button opens (a
 * phone number or a link), null for no button.
 */
class NewsContentObject(
    val id: String = "",
    val description: DescriptionObject = DescriptionObject(),
    val imagesList: ImagesObject = ImagesObject(),
    val start: Long? = null,
    val actionValue: String? = null
) : SerialParcelable() {
    companion object {
        @JvmField
        val CREATOR = serialCreator<NewsContentObject>()
    }
}

/** One page of news; pages count from 1. */
class NewsPageResponse(
    val items: List<NewsContentObject> = emptyList(),
    val page: Int = 1,
    val totalPages: Int = 0
)
