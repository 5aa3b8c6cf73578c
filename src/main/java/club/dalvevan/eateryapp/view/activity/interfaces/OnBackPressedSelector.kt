/*
 * A single switch the host exposes so back presses can be ignored and later restored.
 */
package club.dalvevan.eateryapp.view.activity.interfaces

/**
 * Implemented by the host activity: while disabled, the back press is ignored (e.g. during a
 * shared element transition).
 */
interface OnBackPressedSelector {
    fun setBackPressedEnabled(isEnabled: Boolean)
}
