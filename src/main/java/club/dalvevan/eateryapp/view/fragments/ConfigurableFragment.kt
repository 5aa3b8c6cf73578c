package club.dalvevan.eateryapp.view.fragments

import dagger.android.support.DaggerFragment

/**
 * Has no members of its own; the login screens extend it and get Dagger injection from
 * DaggerFragment.
 */
abstract class ConfigurableFragment : DaggerFragment()
