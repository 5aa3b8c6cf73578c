/*
 * Binds news rows and one optional footer row after them, and shows the footer the paging code
 * asks for. The footer's view type equals its state constant, so switching between loading and
 * error rebinds the last position with a new layout. setFooter turns each state change into the
 * one insert, remove or change notification that matches it. Images load through Glide with the
 * token header, and taps report the row's current adapter position.
 */
package club.dalvevan.eateryapp.view.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import club.dalvevan.eateryapp.App
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.model.network.dtos.NewsContentObject
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * News rows, followed by at most one footer row: a loading row while a page loads, or an error
 * row with the message of the failed load. The token goes in the Authorization header of the
 * image requests.
 */
class NewsRecyclerViewAdapter(
    private val context: Context,
    private val glide: RequestManager,
    private val listener: NewsRVClickListener,
    val news: ArrayList<NewsContentObject>,
    private val token: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class NewsVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageIV: ImageView = itemView.findViewById(R.id.news_item_iv)
        val date: TextView = itemView.findViewById(R.id.news_item_date_tv)
        val title: TextView = itemView.findViewById(R.id.news_item_title_tv)
        val description: TextView = itemView.findViewById(R.id.news_item_description_tv)
    }

    private val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

    private var footer = FOOTER_NONE
    private var errorMessage: String? = null

    /**
     * With 10 news and a footer shown, the count is 11 and the footer sits at position 10.
     */
    override fun getItemCount(): Int = news.size + if (footer == FOOTER_NONE) 0 else 1

    /**
     * Any position past the news is the footer, whose view type is FOOTER_LOADING or FOOTER_ERROR.
     */
    override fun getItemViewType(position: Int): Int = if (position < news.size) TYPE_NEWS else footer

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_NEWS -> NewsVH(inflater.inflate(R.layout.news_item, parent, false))
            FOOTER_LOADING -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_news_loading, parent, false)) {}
            else -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_news_error, parent, false)) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is NewsVH) {
            // A loading footer has nothing to bind. The error text is set on every bind, so a
            // changed message shows after notifyItemChanged.
            if (footer == FOOTER_ERROR) holder.itemView.findViewById<TextView>(R.id.item_news_error_tv).text = errorMessage
            return
        }
        val item = news[position]
        holder.title.text = item.description.title
        holder.description.text = item.description.subtitle
        val start = item.start
        holder.date.visibility = if (start == null) View.GONE else View.VISIBLE
        holder.date.text = start?.let { dateFormat.format(it) }
        // Shared elements need a name unique among the rows.
        holder.imageIV.transitionName = "news_iv_$position"
        holder.date.transitionName = "news_date_$position"
        holder.title.transitionName = "news_title_$position"
        holder.description.transitionName = "news_description_$position"
        val url = item.imagesList.original
        val model = if (url.isNullOrEmpty()) null
        else GlideUrl(url, LazyHeaders.Builder().addHeader("Authorization", token).build())
        // An item without an image still goes through Glide with a null model, so a recycled row
        // drops its previous image.
        glide.load(model)
            .centerCrop()
            .placeholder(App.generalIcons.placeholderId)
            .into(holder.imageIV)
        holder.itemView.setOnClickListener {
            // The position is read at click time because rows above may have moved since bind;
            // NO_POSITION and the footer position both fail the range check.
            val pos = holder.bindingAdapterPosition
            if (pos in news.indices) listener.onNewsClicked(pos, holder, news[pos])
        }
    }

    fun addLoading() = setFooter(FOOTER_LOADING, null)

    fun removeLoading() {
        // An error footer stays; only onLoaded or a new state replaces it.
        if (footer == FOOTER_LOADING) setFooter(FOOTER_NONE, null)
    }

    fun addError(message: String) = setFooter(FOOTER_ERROR, message)

    /**
     * A page has arrived: whatever footer row is shown goes away.
     */
    fun onLoaded() = setFooter(FOOTER_NONE, null)

    private fun setFooter(state: Int, message: String?) {
        val old = footer
        footer = state
        errorMessage = message
        when {
            // The footer's position is always news.size, since it follows the last news row; going
            // from none to none sends nothing.
            old == FOOTER_NONE && state != FOOTER_NONE -> notifyItemInserted(news.size)
            old != FOOTER_NONE && state == FOOTER_NONE -> notifyItemRemoved(news.size)
            // From loading to error or back: the same position gets a new view type.
            old != FOOTER_NONE -> notifyItemChanged(news.size)
        }
    }

    companion object {
        private const val TYPE_NEWS = 0
        private const val FOOTER_NONE = -1
        private const val FOOTER_LOADING = 1
        private const val FOOTER_ERROR = 2
    }
}
