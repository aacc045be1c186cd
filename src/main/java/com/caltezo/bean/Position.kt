/*
 * Plain data holder with no logic; salary bounds, times and scores are strings, so any numeric use
 * needs parsing by the caller.
 */
package com.caltezo.bean

/**
 * Only baseInfoTagList is var and can be reassigned after construction; degreeClaims is the only
 * nullable field.
 */
data class Position(
    var baseInfoTagList: List<String>,
    val companyId: String,
    val companyLogo: String,
    val companyName: String,
    val companyPost: String,
    val companyPostSalaryMax: String,
    val companyPostSalaryMin: String,
    val industryName: String,
    val companyPostTime: String,
    val degreeClaims: String?,
    val companyPushTime: String,
    val id: String,
    val recruitersNumber: Int,
    val recruitersStatus: Int,
    val salaryType: String,
    val taxType: String,
    val workCity: String,
    val yearClaims: Int,
    val baseInfoScore: String,
    val companyWelfare: String,
    val companyWelfareList: List<String>,
    val salarySum: String,
    val scaleName: String
)
