/*
 * Immutable value holder tied to a person by personalId, compared field by field.
 */
package com.caltezo.bean

data class PersonalPositional(
    val acquireTime: String,
    val acquireTimeStr: String,
    val addTime: String,
    val id: Int,
    val personalId: Int,
    val positionalTitles: String,
    val updateTime: String
)
