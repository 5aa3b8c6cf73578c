/*
 * Fragments implement this interface, and its default methods set up a toolbar layout inside the
 * given view. The two short overloads fill in defaults and make the left button navigate up, then
 * call the full overload. The full overload sets the title, icons, click actions, divider and
 * status bar icon colour.
 */
package club.dalvevan.eateryapp.view.fragments

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import club.dalvevan.eateryapp.R

/**
 * Fills the shared toolbar layout (R.layout.toolbar) found in view: title, back button, right
 * button and bottom divider, and sets the status bar content colour of the host window. A zero or
 * null icon hides its button; the back button is also hidden on a bottom navigation tab root.
 */
interface Toolbar {

    /**
     * For screens with a right-button action. The status bar content stays dark and the divider is
     * shown.
     */
    fun initToolbar(
        appContext: Context,
        view: View,
        title: String,
        onRightBtnPressed: () -> Unit = {},
        leftBtnDrawable: Int = R.drawable.ic_toolbar_back,
        rightBtnDrawable: Int = 0
    ) {
        initToolbar(
            appContext, view, title, { Navigation.findNavController(view).navigateUp() },
            onRightBtnPressed, leftBtnDrawable, rightBtnDrawable, false, false
        )
    }

    /**
     * For screens that only need the status bar and divider options. The right button does
     * nothing.
     */
    fun initToolbar(
        appContext: Context,
        view: View,
        title: String,
        setStatusBarContentLight: Boolean = false,
        noBottomDivider: Boolean = false,
        leftIcon: Int = R.drawable.ic_toolbar_back,
        rightIcon: Int = 0
    ) {
        initToolbar(
            appContext, view, title, { Navigation.findNavController(view).navigateUp() }, {},
            leftIcon, rightIcon, setStatusBarContentLight, noBottomDivider
        )
    }

    fun initToolbar(
        appContext: Context,
        view: View,
        title: String,
        onLeftBtnPressed: () -> Unit,
        onRightBtnPressed: () -> Unit,
        leftIcon: Int?,
        rightIcon: Int?,
        setStatusBarContentLight: Boolean,
        noBottomDivider: Boolean
    ) {
        view.findViewById<AppCompatTextView>(R.id.toolbar_title).text = title
        // True only when this is a BaseNavigableFragment that reports itself as a tab root.
        val isTabRoot = (this as? BaseNavigableFragment)?.animateAsBottomNavChild() == true
        view.findViewById<AppCompatImageView>(R.id.toolbar_back_btn).apply {
            isVisible = leftIcon != null && leftIcon != 0 && !isTabRoot
            // leftIcon is not null here, because the button was made visible only for a non-null,
            // non-zero icon.
            if (isVisible) setImageResource(leftIcon!!)
            // The listener is attached even when the button is hidden.
            setOnClickListener { onLeftBtnPressed() }
        }
        view.findViewById<AppCompatImageView>(R.id.toolbar_right_btn).apply {
            isVisible = rightIcon != null && rightIcon != 0
            if (isVisible) setImageResource(rightIcon!!)
            setOnClickListener { onRightBtnPressed() }
        }
        view.findViewById<View>(R.id.toolbar_divider).isVisible = !noBottomDivider
        (this as? Fragment)?.activity?.window?.let {
            // isAppearanceLightStatusBars set to true means dark icons, so passing
            // setStatusBarContentLight = true turns them light. An implementer that is not a
            // Fragment leaves the window unchanged.
            WindowCompat.getInsetsController(it, it.decorView).isAppearanceLightStatusBars =
                !setStatusBarContentLight
        }
    }
}
