package club.dalvevan.eateryapp.usecases

/**
 * The text an ErrorDialog shows.
 */
class DialogContent(val message: String)
