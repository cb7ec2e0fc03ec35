/*
 * Robolectric tests for the portal's main screen and its error screen. They cover the launch, the
 * WebView settings, pull-to-refresh through the SwipeRefreshLayout stub, back navigation, keeping
 * the page across recreation, and the connectivity receiver. The portal helper runs MainActivity
 * through create, start and resume. visit only pushes URLs into the shadow WebView's history, so
 * webView.url and back navigation follow those entries without loading anything from the network.
 * The error-screen test finds its two texts and clicks the second.
 */
package com.velmerel.schoolportal

import android.app.ActionBar
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.activity_main.webView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PortalTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Never fetched; it only serves as a history entry.
     */
    private val page = "http://localhost:8080/news"

    private fun portal() = Robolectric.buildActivity(MainActivity::class.java).setup()

    // The host's page history, as pages load
    private fun MainActivity.visit(vararg urls: String) = urls.forEach { shadowOf(webView).pushEntryToHistory(it) }

    @Test
    fun startOpensThePortal() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        assertEquals(app.getString(R.string.app_url), shadowOf(activity.webView).lastLoadedUrl)
        assertTrue(activity.webView.settings.javaScriptEnabled && activity.webView.settings.domStorageEnabled)
        // Infix and binds tighter than !=, so this checks that the DISPLAY_SHOW_HOME bit is set.
        assertTrue(activity.actionBar!!.displayOptions and ActionBar.DISPLAY_SHOW_HOME != 0)
    }

    @Test
    fun pullDownRefreshesThePage() {
        val activity = portal().get()
        val layout = activity.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        // A drag from y 10 to y 400 moves 390 px, past the stub's threshold of 64 dp times
        // density, and the child WebView is not scrolled, so the ACTION_UP triggers onRefresh.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 200f,
                MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        val web = shadowOf(activity.webView)
        // The stub sets isRefreshing to true before calling the listener, so false here means the
        // app's refresh handler turned it back off after clearing the cache and reloading once.
        assertTrue(web.wasClearCacheCalled())
        assertEquals(1, web.reloadInvocations)
        assertFalse(layout.isRefreshing)
    }

    @Test
    fun backGoesBackInHistoryElseLeaves() {
        val activity = portal().get()
        // With two entries, the first back press returns to the earlier page, and the second finds
        // no history left and finishes the activity.
        activity.visit(page, "$page/1")
        activity.onBackPressed()
        assertEquals(page, activity.webView.url)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageIsKeptWhenRecreated() {
        val controller = portal()
        controller.get().visit(page)
        // recreate destroys the activity and builds a new one, so the URL must come through that
        // cycle.
        assertEquals(page, controller.recreate().get().webView.url)
    }

    @Test
    fun lostNetworkOpensTheErrorScreenWhileStarted() {
        val controller = portal()
        val change = Intent(ConnectivityManager.CONNECTIVITY_ACTION)
        // The shadow ConnectivityManager starts with a connected network, so idling the main
        // looper delivers this broadcast without any activity being started.
        app.sendBroadcast(change)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)

        // Clearing the active network makes the next broadcast take the disconnected branch.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        app.sendBroadcast(change)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(WebviewErrorActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        controller.pause().stop()
        // No receiver is left for the action after stop, so the registration ends by then.
        assertTrue(shadowOf(app).getReceiversForIntent(change).isEmpty())
    }

    @Test
    fun errorScreenRefreshOpensThePortal() {
        val activity = Robolectric.buildActivity(WebviewErrorActivity::class.java).setup().get()
        val layout = activity.findViewById<ViewGroup>(R.id.webviewErrorLayout)
        val views = ArrayList<View>()
        // The views are appended in call order, so views[0] holds the retry text and views[1] the
        // REFRESH control.
        layout.findViewsWithText(views, "Retry To Connect", View.FIND_VIEWS_WITH_TEXT)
        layout.findViewsWithText(views, "REFRESH", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(2, views.size)
        views[1].performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
