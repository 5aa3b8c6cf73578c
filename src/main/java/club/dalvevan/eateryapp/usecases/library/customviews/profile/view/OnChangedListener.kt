/*
 * Carries no data, so a listener reads the fields to see what changed.
 */
package club.dalvevan.eateryapp.usecases.library.customviews.profile.view

/** Told whenever a field of a ProfileDataLayout changes. */
interface OnChangedListener {
    fun onChanged()
}
