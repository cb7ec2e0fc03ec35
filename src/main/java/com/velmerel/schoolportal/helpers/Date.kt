/*
 * Formats the current moment with the given pattern, by default to the millisecond, in local time.
 */
package com.velmerel.schoolportal.helpers

import java.text.SimpleDateFormat
import java.util.Date

//Date helpers functions
fun todayDatetime(format:String="yyyy-MM-dd HH:mm:ss.SSS"): String {

    var date = Date()
    val sdf =SimpleDateFormat(format)
   return sdf.format(date)

}
