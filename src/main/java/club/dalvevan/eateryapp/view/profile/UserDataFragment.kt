/*
 * Empty abstract base that gives subclasses Dagger injection through DaggerFragment.
 */
package club.dalvevan.eateryapp.view.profile

import dagger.android.support.DaggerFragment

abstract class UserDataFragment : DaggerFragment() {
}
