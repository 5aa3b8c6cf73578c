package club.dalvevan.eateryapp.usecases.library.customviews.profile.view

/**
 * CREATE: registration, every field starts empty. EDIT: the profile's fields; a locked field shows
 * an info icon.
 */
enum class ProfileEditModel { CREATE, EDIT }
