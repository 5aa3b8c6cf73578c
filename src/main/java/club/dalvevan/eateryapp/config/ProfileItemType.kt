/*
 * Names the profile fields. ProfileConfigHelper matches the raw config's "type" strings to these
 * constants by exact name.
 */
package club.dalvevan.eateryapp.config

/**
 * The fields of the user's profile that the profile config can show.
 */
enum class ProfileItemType {
    FIRST_NAME,
    LAST_NAME,
    BIRTHDAY,
    CITY,
}
