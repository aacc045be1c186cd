/*
 * Carries one summary record as an immutable data class made of text fields, integer counts and
 * codes, and a list of strings.
 */
package com.caltezo.bean

/**
 * Age and both salary bounds are strings, so any numeric comparison or sorting on them needs
 * parsing first.
 */
data class RcChildBean(
    val age: String,
    val dissertationCount: Int,
    val highestDegree: String,
    val graduateSchool: Int,
    val positionDesiredName: String,
    val id: Int,
    val image: String,
    val isPolitic: Int,
    val name: String,
    val patentCount: Int,
    val positionalList: List<String>,
    val projectsCount: Int,
    val sex: Int,
    val talentId: Int,
    val userId: Int,
    val positionDesired: String,
    val yearClaimsTimeStr: String,
    val positionSalaryMin: String,
    val positionSalaryMax: String,
    val personalIntroduce: String,
    val location: String

)
