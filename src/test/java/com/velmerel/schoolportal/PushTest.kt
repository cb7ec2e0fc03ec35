/*
 * An end-to-end test of push notifications against the PusherServer stub, which listens over TLS
 * on port 443 with the keystore at target/pusher.p12. Robolectric only records service starts, so
 * the test takes the intent that MainActivity sent and runs NotifyService itself. It waits until
 * the "school" and "itech" channels each have a subscriber, then publishes one event to each
 * channel. It checks the posted notification, its tap intent to NotifyDetailActivity and the row
 * saved in the database. A second test feeds extras straight to NotifyDetailActivity.
 */
package com.velmerel.schoolportal

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.widget.TextView
import com.velmerel.schoolportal.helpers.DBHelper
import com.velmerel.schoolportal.models.Notify
import com.velmerel.schoolportal.services.NotifyService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pusher.PusherServer

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Polls every 50 ms and fails the test once 20000 ms pass without done() becoming true.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    @Test
    fun eventsArePostedAndKept() {
        val server = PusherServer(443, "target/pusher.p12", "pusher")
        server.start()
        try {
            Robolectric.buildActivity(MainActivity::class.java).setup()
            val started = shadowOf(app).nextStartedService
            assertEquals(NotifyService::class.java.name, started.component!!.className)
            // Flags 0 and start id 1, as the system would pass for a first start.
            Robolectric.buildService(NotifyService::class.java, started).create().startCommand(0, 1)

            val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
            val events = listOf("school" to "school-event", "itech" to "itech-event")
            // A channel has a subscriber only after the service's client has connected over TLS
            // and its subscribe has been handled.
            events.forEach { (channel, _) -> await { server.subscribers(channel) > 0 } }
            // MainActivity created again starts the service again: it keeps the one connection per channel
            val again = Robolectric.buildService(NotifyService::class.java, started).create().startCommand(0, 1).get()
            // The second instance stops itself, and the one-second wait gives a duplicate
            // subscribe time to arrive, which would raise a count to 2.
            await { shadowOf(again).isStoppedBySelf }
            Thread.sleep(1000)
            assertEquals(listOf(1, 1), events.map { server.subscribers(it.first) })
            events.forEachIndexed { i, (channel, event) ->
                server.publish(channel, event, JSONObject().put("title", "T$i").put("msg", "M$i").toString())
                await { notifications.size() > i }
                // getNotification looks up by id, so the events must be posted with ids 1 and 2 in
                // arrival order.
                val notification = notifications.getNotification(i + 1)
                assertEquals("T$i", notification.extras.getString(Notification.EXTRA_TITLE))
                assertEquals("M$i", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
                val open = shadowOf(notification.contentIntent).savedIntent
                assertEquals(NotifyDetailActivity::class.java.name, open.component!!.className)
                assertEquals("T$i" to "M$i", open.getStringExtra("title") to open.getStringExtra("msg"))
            }
            // Rows are written asynchronously, so the test waits for both before comparing.
            await { Notify().notifyList(DBHelper(app)).size == 2 }
            // The comparison uses a set because the insert order is not fixed, and a school event
            // is stored with the app's name as its sender while an itech event keeps "itech".
            assertEquals(setOf(Triple("T0", "M0", app.getString(R.string.app_name)), Triple("T1", "M1", "itech")),
                Notify().notifyList(DBHelper(app)).map { Triple(it.title, it.msg, it.from) }.toSet())
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            server.stop()
        }
    }

    @Test
    fun detailShowsTitleAndMessage() {
        val intent = Intent(app, NotifyDetailActivity::class.java).putExtra("title", "T").putExtra("msg", "M")
        val activity = Robolectric.buildActivity(NotifyDetailActivity::class.java, intent).setup().get()
        assertEquals("T", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("M", activity.findViewById<TextView>(R.id.tvMsg).text.toString())
    }
}
