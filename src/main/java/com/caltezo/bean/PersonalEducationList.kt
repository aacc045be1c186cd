/*
 * Holds one education entry linked to a person by personalId, with every field, even the paired
 * start and end time values, typed as String.
 */
package com.caltezo.bean

import java.io.Serializable

/**
 * Implementing java.io.Serializable lets instances pass through standard Java object
 * serialization.
 */
data class PersonalEducationList(
        val id: String,
        val isAbroad: String,
        val schoolEndTimeStr: String,
        val highSchool: String,
        val schoolEndTime: String,
        val degree: String,
        val specialty: String,
        val personalId: String,
        val schoolStartTimeStr: String,
        val addTime: String,
        val schoolStartTime: String,
        val updateTime: String
) : Serializable
