/*
 * Shows one notification in full by putting the "title" and "msg" intent extras into two TextViews
 * under the app-icon action bar.
 */
package com.velmerel.schoolportal

import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

class NotifyDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notify_detail)

        setActionBarIcon()

        // getStringExtra returns null when the extra is missing, and the TextView then shows empty
        // text.
        val title = intent.getStringExtra("title")
        val msg = intent.getStringExtra("msg")
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = title
        val tvMsg = findViewById<TextView>(R.id.tvMsg)
        tvMsg.text = msg
    }

    // App Icon
    private fun setActionBarIcon() {
        (supportActionBar as ActionBar).apply {
            setDisplayShowHomeEnabled(true)
            setIcon(R.mipmap.ic_launcher)
        }
    }
}
