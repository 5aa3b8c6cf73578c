/*
 * Shows a list of feedback questions, collects a rating for each question plus a free-text
 * comment, and sends them through the feedback view model. onCreate asks the view model to load
 * the questions. onCreateView wires up the adapter, whose rating callback fills ratingMap and
 * switches the send button on or off, and observes the load, failure and success events. On
 * success the form is replaced by a confirmation block, and the screen navigates back after two
 * seconds.
 */
package club.dalvevan.eateryapp.view.profile.feedback

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.collection.ArraySet
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.models.FeedbackObjectResponse
import club.dalvevan.eateryapp.models.FeedbackRate
import club.dalvevan.eateryapp.view.fragments.BaseNavigableFragment
import club.dalvevan.eateryapp.view.fragments.Toolbar
import club.dalvevan.eateryapp.viewmodel.ViewModelFactory
import club.dalvevan.eateryapp.viewmodel.user.FeedbackViewModel
import javax.inject.Inject

class FeedbackFragment : BaseNavigableFragment(), Toolbar {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var appContext: Context

    private lateinit var feedbackViewModel: FeedbackViewModel

    private var feedbackRV: RecyclerView? = null
    var layoutManager: LinearLayoutManager? = null

    lateinit var adapter: FeedbackAdapter
    /**
     * Rebuilt from ratingMap on each send click; it is cleared first so entries from earlier
     * clicks do not remain.
     */
    private var arrayRating = ArraySet<FeedbackRate>()
    /**
     * Maps a question id to its latest non-zero rating; the send button is enabled only while it
     * holds as many entries as there are questions.
     */
    private val ratingMap = HashMap<String, Int>()
    /**
     * Latest review text; the text watcher sets it and the send click reads it again from the
     * field.
     */
    var comment: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        feedbackViewModel =
            ViewModelProvider(this.viewModelStore, viewModelFactory).get(FeedbackViewModel::class.java)

        // Requested in onCreate, so recreating only the view does not trigger another load.
        feedbackViewModel.loadReviewQuestions()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        val view = inflater.inflate(R.layout.fragment_feedback, container, false)

        // Starts empty; the adapter and the rating listener are built around this list before any
        // questions arrive.
        val questions = ArrayList<FeedbackObjectResponse>()

        initToolbar(appContext, view, appContext.getString(R.string.feedback_title), false)
        initAdapter(questions)
        initRV(view)

        feedbackViewModel.feedbackLoadedEvent.observe(viewLifecycleOwner, Observer {
            if (it.isNotEmpty()) {
                adapter.feedbackObj.addAll(it)
                adapter.notifyDataSetChanged()
            }

            val sendBtn = view.findViewById<AppCompatButton>(R.id.feedback_send)
            // Stays disabled until the rating listener in initAdapter finds a non-zero rating for
            // every question.
            sendBtn.isEnabled = false

            view.findViewById<AppCompatEditText>(R.id.feedback_et_review)?.addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    comment = s.toString()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            view.findViewById<AppCompatButton>(R.id.feedback_send).setOnClickListener {
                // The footer's field, when laid out, holds the comment even if no watcher was added.
                view.findViewById<AppCompatEditText>(R.id.feedback_et_review)?.let { comment = it.text.toString() }
                // Each id with its current rating becomes one FeedbackRate before sending.
                arrayRating.clear()
                for ((id, value) in ratingMap) {
                    arrayRating.addAll(arrayListOf(FeedbackRate(id, value)))
                }
                // The view model receives one FeedbackRate per rated question id, along with the
                // comment.
                feedbackViewModel.onFeedbackSendClicked(arrayRating, comment)
            }
        })

        feedbackViewModel.feedbackPostFailed.observe(viewLifecycleOwner, {
            // A failed post leaves the form visible, so the user can press send again.
            Toast.makeText(appContext, getString(R.string.error_default), Toast.LENGTH_SHORT).show()
        })

        feedbackViewModel.feedbackPostEvent.observe(viewLifecycleOwner, Observer {
            // Replaces the whole form with the success block before the delayed navigation.
            view.findViewById<View>(R.id.fragment_feedback_toolbar).visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.feedbackRecycler).visibility = View.GONE
            view.findViewById<AppCompatButton>(R.id.feedback_send).visibility = View.GONE
            view.findViewById<View>(R.id.success_review_block_layout).visibility = View.VISIBLE
            activity?.hideKeyboard(view)
            // Keeps the confirmation visible for 2000 ms; launchWhenResumed then holds navigateUp
            // until the fragment is resumed, so it never runs while the fragment is paused.
            Handler().postDelayed({
                lifecycleScope.launchWhenResumed {
                    findNavController().navigateUp()
                }
            }, 2000)
        })

        return view
    }

    fun initAdapter(questions: ArrayList<FeedbackObjectResponse>) {
        val evListener = object : RatingEventListener {
            override fun onRatingEventChanged(id: String, rating: Int) {
                ratingMap[id] = rating
                // Questions with a zero rating count as unanswered
                ratingMap.values.removeAll { it == 0 }
                // Example: with three questions and ratings a=4 and b=0, only a stays in the map,
                // so the size 1 differs from 3 and the button stays off.
                view?.findViewById<AppCompatButton>(R.id.feedback_send)?.isEnabled =
                    ratingMap.size == questions.size
            }
        }

        adapter = FeedbackAdapter(appContext, evListener, questions)
        adapter.hasStableIds()
    }

    fun initRV(view: View) {
        feedbackRV = view.findViewById(R.id.feedbackRecycler)
        layoutManager = LinearLayoutManager(appContext)
        feedbackRV?.apply {
            isNestedScrollingEnabled = true
            // Qualified because inside apply a bare layoutManager would refer to the
            // RecyclerView's own property rather than this field.
            layoutManager = this@FeedbackFragment.layoutManager
            adapter = this@FeedbackFragment.adapter
        }
    }

    fun Context.hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the soft keyboard for the window of the given view, with no extra flags.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
