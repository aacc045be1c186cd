/*
 * Holds one immutable record of company, post, salary and city fields as strings, plus an integer
 * total and a list of the same type, so an instance can nest further instances.
 */
package com.caltezo.bean

/**
 * Being a data class, equality, hashing, copy and toString use all twenty-one constructor
 * properties, so comparing two instances also compares their nested lists element by element.
 */
data class CPBean(
    val list: List<CPBean>,
    val companyPositionId: String,
    val workCity: String,
    val companyPostSalaryMin: String,
    val recruitersNumber: String,
    val degreeName: String,
    val yearClaimsName: String,
    val companyPostSalaryMax: String,
    val companyPushTime: String,
    val companyName: String,
    val companyPost: String,
    val companyLogo: String,
    val total: Int,
    val companyWelfare: String,
    val companyWelfareList: List<String>,
    val industryName: String,
    val salarySum: String,
    val scaleName: String,
    val companyId: String,
    val salaryType: String,
    val taxType: String
)
