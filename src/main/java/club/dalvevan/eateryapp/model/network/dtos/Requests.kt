/*
 * Request and answer bodies for login, profile, notifications and ratings. Login uses PhonePost,
 * CodeSentResponse, CodePost and TokenResponse, in that order.
 */
package club.dalvevan.eateryapp.model.network.dtos

// Small bodies of requests and answers (see ApiService).

class PhonePost(val phone: String)

class CodePost(val phone: String, val code: String)

/** The code was sent to phone; it has codeLength digits. */
class CodeSentResponse(val phone: String = "", val codeLength: Int = 4)

/** isNewUser: the profile has no name yet and is to be filled in. */
class TokenResponse(val token: String = "", val isNewUser: Boolean = false)

/** birthday "dd.MM.yyyy". */
class UserDataObjectPost(
    val name: String,
    val surname: String,
    val birthday: String? = null,
    val cityId: String? = null,
    val email: String? = null
)

class NotificationsPost(val enabled: Boolean)

/** rating 1 to 5. */
class RatingPost(val rating: Int, val text: String)

/**
 * Only amount is read; getUnreadAmount unwraps it to a bare Int.
 */
class UnreadAmountResponse(val amount: Int = 0)

/** The body of an answer with nothing else to say, and of every failed call. */
class MessageResponse(val message: String? = null)
