/*
 * Callback for a tapped news row that receives its position, its view holder and the bound news
 * object.
 */
package club.dalvevan.eateryapp.view.main

import club.dalvevan.eateryapp.model.network.dtos.NewsContentObject

interface NewsRVClickListener{
    fun onNewsClicked(
            position: Int,
            view: NewsRecyclerViewAdapter.NewsVH,
            newsContentObject: NewsContentObject
    )
}
