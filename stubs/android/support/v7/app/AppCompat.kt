// Stand-in for appcompat-v7 (not served here): AppCompatActivity, ActionBar and AlertDialog,
// with only the members the app calls, on the framework's Activity, ActionBar and AlertDialog.
package android.support.v7.app

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

open class AppCompatActivity : Activity() {
    /**
     * Each read builds a new wrapper, unlike appcompat's single bar.
     */
    val supportActionBar: ActionBar?
        get() = actionBar?.let { ActionBar(it) }
}

class ActionBar(private val bar: android.app.ActionBar) {
    var displayOptions: Int
        get() = bar.displayOptions
        set(value) { bar.displayOptions = value }
    var customView: View?
        get() = bar.customView
        set(value) { bar.customView = value }

    fun setDisplayShowHomeEnabled(show: Boolean) = bar.setDisplayShowHomeEnabled(show)
    fun setIcon(resId: Int) = bar.setIcon(resId)

    object LayoutParams {
        const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
        const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    companion object {
        const val DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM
    }
}

class AlertDialog {
    class Builder(context: Context) : android.app.AlertDialog.Builder(context)
}
