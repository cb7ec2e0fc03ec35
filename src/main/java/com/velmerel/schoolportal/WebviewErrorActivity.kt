/*
 * Screen for a failed page load that shows an indefinite "Retry To Connect" snackbar. Its REFRESH
 * action starts MainActivity again, and that new activity reloads the portal URL.
 */
package com.velmerel.schoolportal

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.view.View

class WebviewErrorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview_error)

        setActionBarIcon()
        showSnackbar()
    }

    private fun setActionBarIcon() {
        (supportActionBar as ActionBar).apply {
            setDisplayShowHomeEnabled(true)
            setIcon(R.mipmap.ic_launcher)
        }
    }

    private fun showSnackbar() {
        // LENGTH_INDEFINITE keeps the snackbar visible until it is dismissed or replaced, so the
        // retry action stays available.
        val snackbarError = Snackbar.make(
            findViewById(R.id.webviewErrorLayout),
            "Retry To Connect",
            Snackbar.LENGTH_INDEFINITE
        )
        snackbarError.setAction(
            "REFRESH",
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // This activity is not finished, so it stays on the back stack under the new
                    // MainActivity and back can return to it.
                    val intent = Intent(applicationContext, MainActivity::class.java)
                    startActivity(intent)
                }
            }
        )
        snackbarError.show()
    }
}
