/*
 * Runs as a background IntentService that opens two Pusher realtime connections, one for each
 * configured channel. Each received event becomes a system notification and a stored Notify row.
 * The first start builds both clients and records them in the companion list, and later starts
 * only call connect on those stored clients. Each listener passes the JSON payload and a source
 * label to displayNotificationBar. That method numbers the alert, posts it with a tap target to
 * NotifyDetailActivity and inserts it into the database.
 */
package com.velmerel.schoolportal.services

import android.app.IntentService
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat
import com.velmerel.schoolportal.NotifyDetailActivity
import com.velmerel.schoolportal.R
import com.velmerel.schoolportal.helpers.DBHelper
import com.velmerel.schoolportal.models.Notify
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.Channel
import com.pusher.client.channel.SubscriptionEventListener
import org.json.JSONObject

//pusher service implementation for realtime notification

class NotifyService : IntentService("NotifyService") {
    private lateinit var ipusherOption: PusherOptions
    private lateinit var ipusher: Pusher
    private lateinit var ipusherChannel : Channel

    private lateinit var spusherOption: PusherOptions
    private lateinit var spusher: Pusher
    private lateinit var spusherChannel : Channel

    /**
     * The counter is incremented before use, so the first alert gets id 1 and each later one gets
     * a new id, and earlier notifications are not replaced.
     */
    private var notificationId:Int=0;
    override fun onHandleIntent(intent: Intent?) {

        // a later start keeps the clients of the first one and only reconnects them if they have dropped
        if (pushers.isNotEmpty()) {
            pushers.forEach { it.connect() }
            return
        }
        itechPushNotification();
        schoolPushNotification();
        pushers = listOf(ipusher, spusher)
    }
    /**
     * Cluster, key and channel come from string resources. Alerts from itech-event are stored with
     * the source label itech.
     */
    fun itechPushNotification(){
        val cluster = this.resources.getString(R.string.itech_pusher_cluster);
        val key = this.resources.getString(R.string.itech_pusher_key);
        val ichannelName = this.resources.getString(R.string.itech_channel)
        ipusherOption = PusherOptions()
        ipusherOption.setCluster(cluster)
        ipusher = Pusher(key, ipusherOption)
        ipusherChannel = ipusher.subscribe(ichannelName)
        ipusherChannel.bind("itech-event", SubscriptionEventListener { channel, event, data ->
            displayNotificationBar(data,"itech");
        })
        ipusher.connect();
    }
    /**
     * This sets up the school channel the same way, for school-event, and stores its alerts under
     * the app name.
     */
    fun schoolPushNotification(){
        val cluster = this.resources.getString(R.string.school_pusher_cluster);
        val key = this.resources.getString(R.string.school_pusher_key);
        val schannelName = this.resources.getString(R.string.school_channel)
        spusherOption = PusherOptions()
        spusherOption.setCluster(cluster)
        spusher = Pusher(key, spusherOption)
        spusherChannel = spusher.subscribe(schannelName)
        spusherChannel.bind("school-event", SubscriptionEventListener { channel, event, data ->
            displayNotificationBar(data,this@NotifyService.resources.getString(R.string.app_name));
        })
        spusher.connect();
    }
    private fun createNotificationBar(id : Int,title : String, msg: String){
        var resultIntent = Intent(this,NotifyDetailActivity::class.java);
        resultIntent.putExtra("title",title)
        resultIntent.putExtra("msg",msg)
        // A unique action makes each Intent differ under Intent.filterEquals. With request code 0
        // and FLAG_UPDATE_CURRENT, each notification then gets its own PendingIntent instead of
        // overwriting the extras of earlier ones.
        resultIntent.setAction(System.currentTimeMillis().toString());
        val mResultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)


        var mBuilder =
                NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher_background)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setContentIntent(mResultPendingIntent)
                        .setAutoCancel(true)

        val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // notificationID allows you to update the notification later on.
        notificationManager.notify(id, mBuilder.build())
    }
    /**
     * Synchronized so that events from both clients cannot interleave the counter increment, the
     * posting and the database write. A payload that is not JSON, or that lacks title or msg,
     * makes JSONObject throw before anything is shown or stored.
     */
    @Synchronized private fun displayNotificationBar(alertStr: String,from: String){
        notificationId ++;
        val  jObj = JSONObject(alertStr);
        this.createNotificationBar(notificationId,jObj.getString("title"),jObj.getString("msg"));
        val db = DBHelper(this)
        Notify(jObj.getString("title"),jObj.getString("msg"),from).insert(db);
        db.close()



    }


    companion object {
        /**
         * Kept in the companion object so the clients outlive this service instance and are reused
         * by later starts in the same process.
         */
        private var pushers = listOf<Pusher>()
    }
}
