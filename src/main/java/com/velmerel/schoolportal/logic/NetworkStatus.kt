/*
 * A broadcast receiver that asks the ConnectivityManager, on every broadcast it receives, whether
 * an active network is connected, and starts WebviewErrorActivity when none is.
 */
package com.velmerel.schoolportal.logic

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.velmerel.schoolportal.WebviewErrorActivity

//Opens the error screen when the network is lost
class NetworkStatus : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A missing active network gives null here, and null is not true, so it also counts as
        // lost.
        if (manager.activeNetworkInfo?.isConnected != true) {
            val errorIntent = Intent(context, WebviewErrorActivity::class.java)
            // The receiver's context need not be an Activity, so the new-task flag lets it start
            // one.
            errorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(errorIntent)
        }
    }
}
