/*
 * Callback that reports a changed rating for a question id.
 */
package club.dalvevan.eateryapp.view.profile.feedback

interface RatingEventListener {

    abstract fun onRatingEventChanged(id: String, rating: Int)
}
