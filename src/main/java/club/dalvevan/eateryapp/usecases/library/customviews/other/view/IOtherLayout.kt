/*
 * Build the profile menu rows, then fetch one by type; the result is null when no row of that type
 * was built.
 */
package club.dalvevan.eateryapp.usecases.library.customviews.other.view

import club.dalvevan.eateryapp.usecases.library.customviews.other.FieldType
import club.dalvevan.eateryapp.usecases.library.customviews.other.OtherItemData

interface IOtherLayout {

    fun setInitData(items: List<OtherItemData>)

    fun getItemView(type: FieldType): OtherItemView?
}
