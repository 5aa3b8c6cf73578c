/*
 * Replaces NavHostFragment's own container with a FragmentContainerView of a fixed id. The
 * fragment navigator is given that same id, so navigated screens land in the view this fragment
 * creates.
 */
package club.dalvevan.eateryapp.view.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import club.dalvevan.eateryapp.R

/**
 * MainActivity's nav host. The fragment itself is found by R.id.main_host_fragment; its screens
 * are placed in a container with R.id.nav_host_fragment_container.
 */
class MainNavHostFragment : NavHostFragment() {

    /**
     * Built in code, so no layout is needed. The id must match the one in createFragmentNavigator,
     * or fragment transactions find no container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentContainerView(inflater.context).apply { id = R.id.nav_host_fragment_container }

    @Deprecated("Only the container id differs from NavHostFragment's navigator")
    override fun createFragmentNavigator(): Navigator<out FragmentNavigator.Destination> =
        FragmentNavigator(requireContext(), childFragmentManager, R.id.nav_host_fragment_container)
}
