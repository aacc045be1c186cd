/*
 * Holds one person's profile and resume fields as a single immutable record, with equals,
 * hashCode, toString, copy and componentN generated by the data class from the constructor
 * properties.
 */
package com.caltezo.bean

/**
 * Every parameter is non-null and has no default, so each field must be supplied; the Any-typed
 * fields accept values of any type.
 */
data class PersonalDatas(
    val age: Int,
    val birthday: String,
    val companyMessageId: String,
    val email: String,
    val highestDegree: Int,
    val id: Int,
    val image: String,
    val isJob: Int,
    val isPolitic: Int,
    val name: String,
    val personId: Int,
    val personalIntroduce: String,
    val personalType: Any,
    val phone: String,
    val placePosition: Int,
    val placePositionList: Any,
    val placePositionName: Any,
    val placeWork: String,
    val positionCity: String,
    val positionDesired: Int,
    val positionDesiredList: List<Int>,
    val positionDesiredName: String,
    val positionProvince: String,
    val positionSalary: String,
    val resumeName: String,
    val resumeType: Int,
    val resumeUrl: String,
    val score: String,
    val sex: Int,
    val userId: Int,
    val yearClaimsStr: Any,
    val yearClaimsTimeStr: Any
)
