/*
 * Immutable value holder for one project entry per personalId; projectsCount is typed Any, so any
 * value fits.
 */
package com.caltezo.bean

data class PersonalProjects(
    val addTime: String,
    val id: Int,
    val isHost: Int,
    val personalId: Int,
    val projectsCount: Any,
    val projectsName: String,
    val projectsType: String,
    val researchTime: String,
    val researchTimeStr: String,
    val updateTime: String
)
