/*
 * Immutable value record of one dissertation entry, tied to its owner by personalId;
 * dissertationCount accepts a value of any type.
 */
package com.caltezo.bean

data class PersonalDissertation(
    val addTime: String,
    val author: String,
    val dissertationCount: Any,
    val dissertationName: String,
    val id: Int,
    val personalId: Int,
    val poublicationName: String,
    val publishTime: String,
    val publishTimeStr: String,
    val updateTime: String
)
