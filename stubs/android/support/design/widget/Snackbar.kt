// Stand-in for the design library's Snackbar (not served here): a bar with the text and an
// action button, added to the given layout.
package android.support.design.widget

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class Snackbar private constructor(private val parent: ViewGroup, text: CharSequence) {
    private val bar = LinearLayout(parent.context)

    init {
        bar.addView(TextView(parent.context).also { it.text = text })
    }

    fun setAction(text: CharSequence, listener: View.OnClickListener): Snackbar {
        bar.addView(Button(parent.context).also { it.text = text; it.setOnClickListener(listener) })
        return this
    }

    fun show() = parent.addView(bar)

    companion object {
        const val LENGTH_INDEFINITE = -2

        // Ignores duration and needs a ViewGroup, unlike the library, which searches upward from
        // any view.
        fun make(view: View, text: CharSequence, duration: Int) = Snackbar(view as ViewGroup, text)
    }
}
