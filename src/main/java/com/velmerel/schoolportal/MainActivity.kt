/*
 * Shows the portal site from the app_url string resource in a WebView, with swipe-to-refresh, back
 * navigation through the page history, and that history kept when the activity is recreated.
 * onCreate builds the action bar, creates a NetworkStatus receiver, sets up and loads the web
 * view, wires the refresh gesture, registers for connectivity broadcasts and starts NotifyService.
 * The mNetworkRegistered flag keeps the receiver's registration balanced across onCreate/onStart
 * and onStop/onDestroy, which can reach the register and unregister paths more than once.
 */
package com.velmerel.schoolportal

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.util.TypedValue
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import com.velmerel.schoolportal.logic.NetworkStatus
import com.velmerel.schoolportal.services.NotifyService
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    // Created once in onCreate and reused for every register and unregister, so unregisterReceiver
    // always gets the same instance that was registered.
    private var mNetworkReceiver: BroadcastReceiver? = null
    // onCreate and then onStart both call registerNetworkChanges on first launch, and this flag
    // turns the second call into a no-op.
    private var mNetworkRegistered = false
    private lateinit var webSetting: WebSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setActionBarIcon()

        // Appherence Title!
        if ("exampleportal" == "demoportalrr"
            || "exampleportal" == "demoportalsr") {
            val actionBar = supportActionBar as ActionBar
            actionBar.apply {
                val titleView = TextView(applicationContext)
                titleView.layoutParams = RelativeLayout.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.WRAP_CONTENT
                )
                titleView.text = title
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
                customView = titleView
            }
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setIcon(R.mipmap.ic_launcher)
        }

        mNetworkReceiver = NetworkStatus()
        // This must be assigned before webview() runs, because webview() reads it.
        webSetting = webView.settings
        webview()
        refreshView()
        registerNetworkChanges()
        startService(Intent(this, NotifyService::class.java))
    }

    // Configure and load the web view
    private fun webview() {
        // With an empty WebViewClient set, links the user follows load inside this WebView and are
        // not sent to an external browser.
        webView.webViewClient = object : WebViewClient() {
        }
        webSetting.javaScriptEnabled = true
        webSetting.domStorageEnabled = true
        // LOAD_DEFAULT uses cached copies when the HTTP cache headers allow and goes to the
        // network otherwise.
        webSetting.cacheMode = WebSettings.LOAD_DEFAULT
        webView.loadUrl(getString(R.string.app_url))
    }

    // App Icon
    private fun setActionBarIcon() {
        (supportActionBar as ActionBar).apply {
            setDisplayShowHomeEnabled(true)
            setIcon(R.mipmap.ic_launcher)
        }
    }

    // Refresh page
    private fun refreshView() {
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Passing false clears only the in-memory cache and keeps the disk cache, so the
                // reload can still be served from disk.
                webView.clearCache(false)
                webView.reload()
                // The spinner is hidden at once and does not wait for the reloaded page to finish.
                refreshLayout.isRefreshing = false
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Stores the WebView's back/forward history in the bundle so onRestoreInstanceState can
        // rebuild it after a rotation or process restart.
        webView.saveState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        webView.restoreState(savedInstanceState)
    }

    // WebView Back option
    override fun onBackPressed() {
        // Back walks the page history first and only leaves the activity when there is no earlier
        // page.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun registerNetworkChanges() {
        if (mNetworkRegistered) return
        mNetworkRegistered = true
        registerReceiver(
            mNetworkReceiver,
            IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        )
    }

    // For Network Status
    protected fun unregisterNetworkChanges() {
        if (!mNetworkRegistered) return
        mNetworkRegistered = false
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is logged here rather than crashing the stop or destroy path.
        try {
            unregisterReceiver(mNetworkReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        registerNetworkChanges()
    }

    override fun onStop() {
        super.onStop()
        // Unregistering here clears the flag, so the call in onDestroy usually returns early;
        // onStart registers the receiver again when the activity returns.
        unregisterNetworkChanges()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterNetworkChanges()
    }
}
