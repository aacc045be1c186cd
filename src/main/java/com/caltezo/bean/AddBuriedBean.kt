/*
 * Data class holding a single string id, compared by value.
 */
package com.caltezo.bean

data class AddBuriedBean(
    val id:String
)
