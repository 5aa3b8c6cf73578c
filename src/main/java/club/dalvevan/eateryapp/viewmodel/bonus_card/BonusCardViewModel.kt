/*
 * Keeps two values in shared preferences: a show counter that bonusCardShowed increments and a
 * flag saying a review was requested. showInAppReview reads both and starts the Play review flow
 * only once the counter reaches REVIEW_AFTER_SHOWS and the flag is still false.
 */
package club.dalvevan.eateryapp.viewmodel.bonus_card

import android.app.Activity
import club.dalvevan.eateryapp.model.repository.UserDataRemoteInteractor
import club.dalvevan.eateryapp.repository.sharedprefs.SharedPreferencesHelper
import club.dalvevan.eateryapp.usecases.library.base.viewmodel.BaseViewModel
import club.dalvevan.eateryapp.utils.loyalty.LoyaltyHelper
import com.google.android.play.core.review.ReviewManagerFactory
import javax.inject.Inject

/**
 * Counts how often the bonus card was shown and, from the [REVIEW_AFTER_SHOWS]th time on, asks
 * once for a Play review.
 */
class BonusCardViewModel @Inject constructor(
    val userDataRemoteInteractor: UserDataRemoteInteractor,
    private val sharedPreferencesHelper: SharedPreferencesHelper,
    val loyaltyHelper: LoyaltyHelper
) : BaseViewModel() {

    private val prefs get() = sharedPreferencesHelper.sharedPreferences

    fun bonusCardShowed() {
        // Read, add one, write back; apply stores the value asynchronously, but later reads
        // through the same preferences already see it.
        prefs.edit().putInt(SHOWS_KEY, prefs.getInt(SHOWS_KEY, 0) + 1).apply()
    }

    fun showInAppReview(activity: Activity) {
        // With REVIEW_AFTER_SHOWS at 3, counts 0 to 2 return here and 3 or more go on, unless the
        // flag is already set.
        if (prefs.getBoolean(REVIEW_ASKED_KEY, false) || prefs.getInt(SHOWS_KEY, 0) < REVIEW_AFTER_SHOWS) return
        // The flag is saved before the flow is requested, so a request that fails is not tried
        // again.
        prefs.edit().putBoolean(REVIEW_ASKED_KEY, true).apply()
        val manager = ReviewManagerFactory.create(activity)
        // Requesting the flow is asynchronous; the review is launched only if that request
        // succeeded.
        manager.requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) manager.launchReviewFlow(activity, task.result)
        }
    }

    companion object {
        const val REVIEW_AFTER_SHOWS = 3
        private const val SHOWS_KEY = "bonus_card_shows"
        private const val REVIEW_ASKED_KEY = "bonus_card_review_asked"
    }
}
