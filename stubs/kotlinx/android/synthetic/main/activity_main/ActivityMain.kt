// Stand-in for the kotlin-android-extensions synthetic view of activity_main (the plugin can't be
// loaded by kotlin-maven-plugin): the one property the app reads.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.webkit.WebView
import com.velmerel.schoolportal.R

/**
 * Looks the view up on every read, whereas the plugin caches it.
 */
val Activity.webView: WebView
    get() = findViewById(R.id.webView)
