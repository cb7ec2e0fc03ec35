/*
 * Holds one notification row and maps it to and from the notifications table through DBHelper. The
 * three-argument constructor stamps the current time on new alerts. insert writes the fields, and
 * notifyList reads every stored row back, oldest first.
 */
package com.velmerel.schoolportal.models

import android.content.ContentValues
import android.database.Cursor
import com.velmerel.schoolportal.helpers.DBHelper
import com.velmerel.schoolportal.helpers.todayDatetime

//@entity
class Notify{
    var title :String =""
    var msg :String=""
    var datetime:String=""
    var from : String = ""
    val TABLE = "notifications"
    var id =0
    constructor(){

    }
    constructor(_id: Int,_title: String, _msg: String, _datetime: String, _from:String )
    {
        id=_id;
        title = _title;
        msg =_msg;
        datetime =_datetime;
        from =_from;
    }
    constructor( _title: String, _msg: String,  _from:String )
    {
        title = _title;
        msg =_msg;
        datetime = todayDatetime();
        from =_from;
    }
    fun insert(db :DBHelper): Boolean {

        val cv = ContentValues();
        cv.put("title",title);
        cv.put("msg",msg);
        cv.put("datetime",datetime);
        cv.put("\"from\"",from);
        return db.insert(TABLE,cv)

    }
    fun notifyList(db: DBHelper): ArrayList<Notify>{
        var notify_list:ArrayList<Notify>  = arrayListOf();
        var rs = db.all(TABLE)

        if(rs.equals(null))
            throw NullPointerException();
        while (rs.moveToNext()){
          // Columns are read by position, so this depends on the id, title, msg, datetime, from
          // order that DBHelper.onCreate creates.
          notify_list.add(Notify(rs.getInt(0),rs.getString(1).toString(),rs.getString(2).toString(),
                  rs.getString(3).toString(),rs.getString(4).toString()));
    }
        // The cursor is closed before the list is returned, so no caller has to release it.
        rs.close()
        return notify_list;
}

}
