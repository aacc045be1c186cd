/*
 * Holds the same work-entry fields as PersonalWorkList, but id and personalId are Int, and it is
 * not Serializable.
 */
package com.caltezo.bean

data class PersonalWorks(
    val addTime: String,
    val entryTime: String,
    val entryTimeStr: String,
    val holdOffice: String,
    val id: Int,
    val leaveTime: String,
    val leaveTimeStr: String,
    val personalId: Int,
    val placeWorkName: String,
    val programIntroduction: String,
    val updateTime: String
)
