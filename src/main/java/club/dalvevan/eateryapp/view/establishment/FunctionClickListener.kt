/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing the clicked view.
 */
package club.dalvevan.eateryapp.view.establishment

import android.view.View

class FunctionClickListener(private val function: ((View) -> Unit)) : View.OnClickListener {
    override fun onClick(v: View) = function.invoke(v)
}
