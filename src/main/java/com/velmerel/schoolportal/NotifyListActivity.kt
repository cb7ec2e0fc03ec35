/*
 * Lists stored notifications by title and shows the full message in a dialog when a row is tapped.
 * Titles and messages are copied from DBHelper through Notify().notifyList into two parallel
 * lists. The click position indexes both lists, so their order has to stay the same.
 */
package com.velmerel.schoolportal

import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.velmerel.schoolportal.helpers.DBHelper
import com.velmerel.schoolportal.models.Notify

class NotifyListActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before notifyList() runs, which reads it.
     */
    private lateinit var db: DBHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notify_list)

        setActionBarIcon()
        db = DBHelper(this)
        notifyList()
    }

    private fun notifyList() {
        val notifyIdList = ArrayList<String>()
        val notifyTitleList = ArrayList<String>()
        val notifyMsgList = ArrayList<String>()
        // Each title and message is appended in the same step, so index n in both lists refers to
        // the same notification.
        for (i in Notify().notifyList(db)) {
            notifyTitleList.add(i.title)
            notifyMsgList.add(i.msg)
        }

        // On an empty result one placeholder row is added, and tapping it opens a dialog titled
        // "No Notifications" with the message "N/A".
        if (notifyTitleList.isEmpty()) {
            notifyTitleList.add("No Notifications")
            notifyMsgList.add("N/A")
        }

        val adapter =
            ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, notifyTitleList)
        findViewById<ListView>(R.id.lvNotify).adapter = adapter
        findViewById<ListView>(R.id.lvNotify).onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                val title = notifyTitleList[position]
                // For example, tapping the third row (position 2) shows notifyTitleList[2] with
                // notifyMsgList[2].
                val msg = notifyMsgList[position]
                displayDetailInAlert(title, msg)
            }
    }

    private fun displayDetailInAlert(title: String, msg: String) {
        // The dialog has no buttons and closes through back or an outside tap, which AlertDialog
        // allows by default.
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle(title)
        alertDialog.setMessage(msg)
        alertDialog.create().show()
    }

    private fun setActionBarIcon() {
        (supportActionBar as ActionBar).apply {
            setDisplayShowHomeEnabled(true)
            setIcon(R.mipmap.ic_launcher)
        }
    }
}
