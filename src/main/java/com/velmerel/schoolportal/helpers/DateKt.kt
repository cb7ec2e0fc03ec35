package com.velmerel.schoolportal.helpers

import java.text.SimpleDateFormat
import java.util.Date

//Date helpers functions
fun todayDatetime(format:String="yyyy-dd-MM-yy HH:mm:S"): String {

    var date = Date()
    val sdf =SimpleDateFormat(format)
   return sdf.format(date)

}
