/*
 * Lists feedback questions, each with a five-star bar, followed by one footer row that holds a
 * review text field. Positions below the question count bind question rows, and the position after
 * them is the footer, so there is always one more row than there are questions. Stars the user
 * sets are stored by question id and passed to the listener. Rebinding a row reads them back.
 */
package club.dalvevan.eateryapp.view.profile.feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.models.FeedbackObjectResponse

import com.willy.ratingbar.BaseRatingBar

import java.util.ArrayList

class FeedbackAdapter(
    val appContext: Context, val listener: RatingEventListener,
    val feedbackObj: ArrayList<FeedbackObjectResponse>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The stars given to each question, by id, so a rebound row shows them again. */
    private val ratings = HashMap<String, Int>()

    /**
     * View type codes: getItemViewType returns them and onCreateViewHolder switches on them.
     */
    companion object {
        private const val LIST_ITEM = 0
        private const val FOOTER = 1
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {

        when (viewType) {
            LIST_ITEM -> {
                val itemView = LayoutInflater.from(appContext)
                    .inflate(R.layout.feedback_list_item, parent, false)
                return FeedbackVH(itemView)
            }
            FOOTER -> {
                val itemView = LayoutInflater.from(appContext)
                    .inflate(R.layout.feedback_list_item_footer, parent, false)
                return FeedbackFooterVH(itemView)
            }
        }
        // Any other view type falls back to a question row.
        val itemView =
            LayoutInflater.from(appContext).inflate(R.layout.feedback_list_item, parent, false)
        return FeedbackVH(itemView)
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 questions, positions 0 to 2 are LIST_ITEM and position 3 is FOOTER.
        return if (position < feedbackObj.size) LIST_ITEM else FOOTER
    }

    /**
     * The extra 1 is the footer, so an empty list still shows it.
     */
    override fun getItemCount(): Int = feedbackObj.size + 1


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer holder matches no branch, so binding leaves its text field as it is.
        when (holder) {
            is FeedbackVH -> {
                val feedback = feedbackObj[position]
                holder.let { vh ->
                    vh.title.text = feedback.slug
                    vh.ratingBar.apply {
                        numStars = 5
                        stepSize = 1f
                        // Each bind shows this question's stars, 0 when not rated yet, so a
                        // recycled row shows no other question's rating.
                        rating = (ratings[feedback.id] ?: 0).toFloat()
                    }
                    // With five or more questions, each bar's isScrollable is set to false; with
                    // fewer, it keeps its default.
                    if (feedbackObj.size >= 5) {
                        vh.ratingBar.isScrollable = false
                    }
                    // Only user changes are reported, so setting the stars sends no event. A step
                    // size of 1 keeps ratings whole.
                    vh.ratingBar.setOnRatingChangeListener { ratingBar, rating, fromUser ->
                        if (fromUser) {
                            // Stored before the listener is told, so the row shows these stars if
                            // it is bound again.
                            ratings[feedback.id] = rating.toInt()
                            listener.onRatingEventChanged(feedback.id, rating.toInt())
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the question row's title and rating bar, looked up once per inflated view.
     */
    class FeedbackVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById<AppCompatTextView>(R.id.feedback_list_item_title)
        var ratingBar: BaseRatingBar = itemView.findViewById(R.id.feedback_list_item_rating)
    }

    class FeedbackFooterVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var editText: EditText = itemView.findViewById<AppCompatEditText>(R.id.feedback_et_review)
    }
}
