/*
 * Builds order display text and colours from app resources: prices go through the price_format
 * string, dates are formatted in the device's time zone and locale, and status colours are
 * resolved from colour resources.
 */
package club.dalvevan.eateryapp.utils

import android.content.Context
import androidx.core.content.ContextCompat
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.models.OrderStatus
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Formats the prices, dates and order statuses of the orders screens.
 */
class ViewFormatHelper @Inject constructor(private val appContext: Context) {

    /** 120.0 gives "120 ₴", 99.5 gives "99.50 ₴". */
    fun formatPrice(price: Double): String {
        // DecimalFormat follows the device locale, so 99.5 may show as 99,50; a fraction such as
        // 99.999 rounds to 100.00.
        val number = if (price % 1.0 == 0.0) price.toLong().toString() else DecimalFormat("0.00").format(price)
        return appContext.getString(R.string.price_format, number)
    }

    /** The discount an establishment order got, as a negative price: 25.0 gives "-25 ₴". */
    fun formatDiscountPrice(discount: Double): String = "-${formatPrice(discount)}"

    /** Epoch milliseconds as "dd.MM.yyyy HH:mm"; no date gives "". */
    fun formatDate(date: Long?): String =
        date?.let { SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date(it)) } ?: ""

    /** In progress in the accent colour, completed in the success colour, canceled in the error colour. */
    fun statusColor(status: OrderStatus?): Int = ContextCompat.getColor(
        appContext,
        when {
            // Checked in order, so CANCELED gets the error colour whatever isActive says, and null
            // gets the secondary text colour.
            status == null -> R.color.textColorSecondary
            status == OrderStatus.CANCELED -> R.color.colorError
            status.isActive -> R.color.colorAccent
            else -> R.color.colorSuccess
        }
    )
}
