/*
 * Holds one project entry whose fields are all strings, ids and isHost included, so callers parse
 * numbers themselves.
 */
package com.caltezo.bean

import java.io.Serializable

/**
 * Implementing Serializable lets instances pass through Java object serialization.
 */
data class PersonalProjectsList(
    val id: String,
    val content: String,
    val projectsType: String,
    val endTimeStr: String,
    val projectsName: String,
    val researchTimeStr: String,
    val beginTimeStr: String,
    val projectsCount: String,
    val personalId: String,
    val endTime: String,
    val isHost: String,
    val addTime: String,
    val beginTime: String,
    val researchTime: String,
    val updateTime: String
):Serializable
