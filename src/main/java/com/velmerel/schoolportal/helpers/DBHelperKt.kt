package com.velmerel.schoolportal.helpers

val DBNAME = "school.db"
val DBVERSION = 1
