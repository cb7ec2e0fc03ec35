/*
 * Manages the app's SQLite database, which holds one notifications table. Callers pass a table
 * name to insert, all and deleteAll, and each call opens the database; Notify supplies the name
 * and column values.
 */
package com.velmerel.schoolportal.helpers

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

val DBNAME = "school.db"
val DBVERSION = 1

//@create db
//Sqlite database implementation
class DBHelper(_context: Context) :
        SQLiteOpenHelper(_context,DBNAME,null, DBVERSION) {
    override fun onCreate(db: SQLiteDatabase?) {
        // "from" is an SQL keyword and has to be quoted as a column name
        val query = "Create TABLE IF NOT exists notifications (" +
                "id integer primary key autoincrement ," +
                " title text ," +
                "msg text ," +
                "datetime text ," +
                "\"from\" text " +
                ")";
        db?.execSQL(query);
    }

    /**
     * Upgrading drops the table and rebuilds it empty, so every stored notification is lost. This
     * runs when DBVERSION is raised above the version already on the device.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        val query = "DROP TABLE if exists notifications"
        db?.execSQL(query)
        onCreate(db)
    }

    fun insert(table : String, cv: ContentValues): Boolean {
        val db = this.writableDatabase
        // SQLiteDatabase.insert returns the new row id, or -1 on error, so only -1 gives false.
        if (!db.insert(table,null,cv).equals(-1L)){
            return true
        }
        return false
    }

    fun all(table : String): Cursor {
        val db = this.readableDatabase
        // The table name is pasted into the SQL text. Sorting the datetime text gives
        // chronological order because todayDatetime's default pattern writes zero-padded fields
        // from year down to milliseconds.
        return db.rawQuery("select * from $table order by datetime asc ",null)
    }
    fun deleteAll(table: String): Boolean {
        var db = this.writableDatabase
        val query ="delete from $table"

        // A null where clause deletes every row of the table.
        if(!db.delete(table,null,null).equals(-1)){
            return true
        }
        return false
    }


}
