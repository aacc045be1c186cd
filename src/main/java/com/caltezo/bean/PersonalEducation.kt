/*
 * Immutable value record of one education entry, tied to its owner by personalId; degree and
 * isAbroad are plain Ints, so nothing limits their range.
 */
package com.caltezo.bean

data class PersonalEducation(
    val addTime: String,
    val degree: Int,
    val highSchool: String,
    val id: Int,
    val isAbroad: Int,
    val personalId: Int,
    val schoolEndTime: String,
    val schoolEndTimeStr: String,
    val schoolStartTime: String,
    val schoolStartTimeStr: String,
    val specialty: String,
    val updateTime: String
)
