/*
 * Shows the news screen through MainFragment, supplying only a toolbar setup with the news title
 * and two fixed flags.
 */
package club.dalvevan.eateryapp.view.main

import android.view.View

import club.dalvevan.eateryapp.R

class NewsFragment : MainFragment() {

    override fun initToolbar(view: View) {
        initToolbar(
            appContext,
            view.findViewById(R.id.fragment_main_toolbar),
            view.context.getString(R.string.news),
            false,
            true
        )
    }
}
