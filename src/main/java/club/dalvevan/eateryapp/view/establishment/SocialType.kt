/*
 * The kinds of link a SocialItem can stand for, used as its id.
 */
package club.dalvevan.eateryapp.view.establishment

enum class SocialType {
    Facebook, Instagram, Site, TikTok
}
