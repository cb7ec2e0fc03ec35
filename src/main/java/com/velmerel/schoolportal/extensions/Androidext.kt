/*
 * Adds Activity extensions; toast shows a message, long by default, with the Activity as context.
 */
package com.velmerel.schoolportal.extensions

import android.app.Activity
import android.widget.Toast

//file extensions
//extension funtion
fun Activity.toast(message: CharSequence, duration: Int = Toast.LENGTH_LONG) {
    Toast.makeText(this, message, duration).show()
}
fun Activity.logd(message: String){
}
