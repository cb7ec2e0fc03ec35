/*
 * Reports connectivity; isConnected answers true on every call.
 */
package com.velmerel.schoolportal.raw

object Checking{
    fun isConnected(): Boolean{
        return true;
    }
}
