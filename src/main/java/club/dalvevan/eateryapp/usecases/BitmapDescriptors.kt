/*
 * Rasterizes a drawable into an ARGB bitmap so it can serve as a Google Maps marker icon.
 */
package club.dalvevan.eateryapp.usecases

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/** A map marker icon drawn from a drawable (vector or bitmap) at its own size. */
fun bitmapDescriptorFromVector(context: Context, @DrawableRes drawableId: Int): BitmapDescriptor {
    val drawable = ContextCompat.getDrawable(context, drawableId)!!
    // Color and shape drawables report -1 as their intrinsic size, and createBitmap rejects sizes
    // of zero or less; coercing to 1 keeps such drawables usable.
    val width = drawable.intrinsicWidth.coerceAtLeast(1)
    val height = drawable.intrinsicHeight.coerceAtLeast(1)
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // The bounds must match the bitmap, or the drawable draws at whatever bounds it had before.
    drawable.setBounds(0, 0, width, height)
    drawable.draw(Canvas(bitmap))
    return BitmapDescriptorFactory.fromBitmap(bitmap)
}
