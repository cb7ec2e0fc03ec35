/*
 * Robolectric tests for the notification list screen and for how Notify rows are stored through
 * DBHelper. openAndTap launches NotifyListActivity the way the launcher would, taps one row, and
 * returns the adapter's titles together with the dialog that the tap opened. The first two tests
 * drive the screen, and storageRules drives Notify and DBHelper directly. Every test relies on
 * starting with an empty notifications table, which storageRules asserts first.
 */
package com.velmerel.schoolportal

import android.app.AlertDialog
import android.content.Intent
import android.widget.ListView
import com.velmerel.schoolportal.helpers.DBHelper
import com.velmerel.schoolportal.helpers.todayDatetime
import com.velmerel.schoolportal.models.Notify
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class NotifyListTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = DBHelper(app)

    // Opens the list through its launcher entry, taps a row and returns the titles and the dialog
    private fun openAndTap(position: Int): Pair<List<String>, AlertDialog> {
        // Querying the launcher filter proves that NotifyListActivity is declared as a launcher
        // entry, and single throws if it matches zero times or more than once.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val entry = app.packageManager.queryIntentActivities(launcher, 0)
            .single { it.activityInfo.name == NotifyListActivity::class.java.name }.activityInfo
        val activity = Robolectric.buildActivity(NotifyListActivity::class.java,
            Intent(launcher).setClassName(entry.packageName, entry.name)).setup().get()
        val list = activity.findViewById<ListView>(R.id.lvNotify)
        shadowOf(list).performItemClick(position)
        // getLatestAlertDialog is the last dialog shown, so this is the one the tap just opened.
        return List(list.adapter.count) { list.adapter.getItem(it) as String } to ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun listShowsKeptTitlesAndTapShowsDetail() {
        // Each insert ignores the id 0 passed in, and "Later" is inserted before "Earlier".
        Notify(0, "Later", "second", "2026-02", "itech").insert(db)
        Notify(0, "Earlier", "first", "2026-01", "school").insert(db)
        val (titles, dialog) = openAndTap(1)
        // The list is not in insert order: the row inserted second, which also has the earlier
        // datetime, comes first.
        assertEquals(listOf("Earlier", "Later"), titles)
        assertEquals("Later", shadowOf(dialog).title)
        assertEquals("second", shadowOf(dialog).message)
    }

    @Test
    fun emptyListSaysNoNotifications() {
        // An empty table still gives one placeholder row, and tapping it shows "N/A" as its
        // message.
        val (titles, dialog) = openAndTap(0)
        assertEquals(listOf("No Notifications"), titles)
        assertEquals("N/A", shadowOf(dialog).message)
    }

    @Test
    fun storageRules() {
        assertTrue(Notify().notifyList(db).isEmpty())
        val stamped = Notify("Title", "Msg", "itech")
        // Only the part before the first space is compared, so the stamp must begin with the
        // yyyy-MM-dd date.
        assertEquals(todayDatetime("yyyy-MM-dd"), stamped.datetime.substringBefore(" "))
        assertTrue(stamped.insert(db))
        // "0000" sorts before any real date, so this row comes first even though it was inserted
        // second.
        assertTrue(Notify(0, "Old", "m", "0000", "school").insert(db))
        val rows = Notify().notifyList(db)
        assertEquals(listOf("Old", "Title"), rows.map { it.title })
        // id 1 shows that the first row inserted gets 1, whatever id the object held.
        with(rows[1]) { assertEquals(listOf(1, "Title", "Msg", stamped.datetime, "itech"), listOf(id, title, msg, datetime, from)) }

        assertTrue(db.deleteAll("notifications"))
        assertTrue(Notify().notifyList(db).isEmpty())

        stamped.insert(db)
        // Upgrading from version 1 to 2 leaves the table empty and still able to take inserts.
        db.onUpgrade(db.writableDatabase, 1, 2)
        assertTrue(Notify().notifyList(db).isEmpty())
        assertTrue(stamped.insert(db))
    }
}
