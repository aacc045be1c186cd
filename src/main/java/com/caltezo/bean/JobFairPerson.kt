/*
 * Holds one person's profile as an immutable data class, with equality, hashing, toString and copy
 * generated from all twenty-five constructor properties.
 */
package com.caltezo.bean

/**
 * Age and both salary bounds are Strings, so numeric comparisons need parsing first; every
 * property is non-null.
 */
data class JobFairPerson(
    val address: String,
    val age: String,
    val birthday: String,
    val dissertationCount: Int,
    val highestDegree: String,
    val id: Int,
    val image: String,
    val isPolitic: Int,
    val location: String,
    val monographCount: Int,
    val name: String,
    val patentCount: Int,
    val personalIntroduce: String,
    val placeWork: String,
    val positionDesired: Int,
    val positionDesiredName: String,
    val positionSalaryMax: String,
    val positionSalaryMin: String,
    val positionalList: String,
    val sex: Int,
    val talentId: Int,
    val technical: String,
    val userId: Int,
    val yearClaimsTime: String,
    val yearClaimsTimeStr: String
)
