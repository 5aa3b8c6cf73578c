/*
 * Looks up an optional drawable by its resource name at run time.
 */
package club.dalvevan.eateryapp.config

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object Utils {
    /**
     * The drawable resource of that name, or null when the app has none (an optional piece of art
     * that the config names).
     */
    fun getDrawable(context: Context, name: String): Drawable? {
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        // getIdentifier returns 0 when this package has no drawable of that name, for example a
        // misspelt name, so the method returns null instead of loading one.
        return if (id == 0) null else ContextCompat.getDrawable(context, id)
    }
}
