/*
 * Models of the app feedback form: the questions loaded from the backend, and the star ratings and
 * free text sent back.
 */
package club.dalvevan.eateryapp.models

import androidx.collection.ArraySet

/** A question of the app feedback form; slug is its text. */
class FeedbackObjectResponse(val id: String = "", val slug: String = "")

/** The stars (1 to 5) given to the question id. */
data class FeedbackRate(val id: String, val rate: Int)

class FeedbackObjectPost(val rate: ArraySet<FeedbackRate>?, val text: String)
