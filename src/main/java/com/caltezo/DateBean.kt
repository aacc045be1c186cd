/*
 * Holds one day's display fields, a selection flag defaulting to false and a time value.
 */
package com.caltezo

data class DateBean(
    var week: String,
    var year: String,
    var month: String,
    var day: String,
    var isSelect: Boolean = false,
    var time: Long
)
