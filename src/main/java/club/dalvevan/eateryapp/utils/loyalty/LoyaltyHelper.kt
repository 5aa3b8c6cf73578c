/*
 * Turns a user's loyalty fields into display texts. setup reads loyaltyType and takes either the
 * discount percentage or the bonus points, formats the number, and stores the result in value for
 * screens to read. Being a singleton, the last setup call decides what every screen shows.
 */
package club.dalvevan.eateryapp.utils.loyalty

import android.content.Context
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.model.network.dtos.UserDataObjectResponse
import java.text.DecimalFormat
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The user's loyalty programme, points or discount, as the texts the profile, the bonus card and
 * the orders history show. [setup] takes the user; until then it shows no points.
 */
@Singleton
class LoyaltyHelper @Inject constructor(private val appContext: Context) {

    /**
     * loyaltyString: the bare amount ("120" or "5%"); fullLoyaltyString: the amount with its word;
     * loyaltyTypeText: what the amount is.
     */
    class LoyaltyValue(val loyaltyString: String, val fullLoyaltyString: String, val loyaltyTypeText: String)

    /**
     * Any type other than "discount", including an unknown string, is shown as points.
     */
    private var loyaltyType = POINTS

    /**
     * Starts as zero points, so a reader before setup gets "0".
     */
    var value: LoyaltyValue = pointsValue(0.0)
        private set

    fun setup(user: UserDataObjectResponse) {
        loyaltyType = user.loyaltyType
        value = if (isDiscount()) {
            val percent = "${format(user.discount)}%"
            LoyaltyValue(percent, appContext.getString(R.string.loyalty_discount_full, percent), appContext.getString(R.string.loyalty_discount_type))
        } else {
            pointsValue(user.bonuses)
        }
    }

    fun isDiscount(): Boolean = loyaltyType == DISCOUNT

    private fun pointsValue(points: Double): LoyaltyValue {
        val amount = format(points)
        return LoyaltyValue(amount, appContext.getString(R.string.loyalty_points_full, amount), appContext.getString(R.string.loyalty_points_type))
    }

    /**
     * "0.##" keeps at most two decimals and drops trailing zeros, using the default locale's
     * separator: 120.0 gives "120", 5.5 gives "5.5", 3.456 gives "3.46".
     */
    private fun format(number: Double) = DecimalFormat("0.##").format(number)

    private companion object {
        const val POINTS = "points"
        const val DISCOUNT = "discount"
    }
}
