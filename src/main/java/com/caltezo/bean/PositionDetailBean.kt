/*
 * Holds the details of a single job posting as read-only values: the company's profile, the post's
 * salary range and requirement codes, status flags such as follow, send and push, and share and
 * push counts. It has no behaviour of its own, and implementing Serializable lets a whole instance
 * be written and restored with Java serialization.
 */
package com.caltezo.bean

import java.io.Serializable

/**
 * Being a data class, it derives equals, hashCode, toString and copy from every constructor
 * property. Serializing an instance only succeeds if each value at runtime can also be serialized,
 * and that includes whatever sits in the Any and List<Any> fields. Otherwise writeObject throws
 * NotSerializableException.
 */
data class PositionDetailBean(
    val address: String,
    val baseInfoTagList: Any,
    val companyDivisionList: List<String>,
    val companyId: Int,
    val companyIntroduce: String,
    val companyLogo: String,
    val companyName: String,
    val companyPost: String,
    val companyPostCategory: Int,
    val companyPostCategoryList: List<Int>,
    val companyPostCategoryName: String,
    val companyPostIntroduce: String,
    val companyPostSalaryMax: String,
    val companyPostSalaryMin: String,
    val companyPostTime: String,
    val pushTime: String,
    val companyPostWelfare: String,
    val companyProperties: Any,
    val companyPushTime: String,
    val companyScale: String,
    val companyUrl: String,
    val degreeClaims: Int,
    val divisionList: List<String>,
    val errorContent: String,
    val errorType: String,
    val id: Int,
    val industryName: String,
    val isAuth: Int,
    val isFollow: Int,
    val isList: Any,
    val isPush: Int,
    val isSend: Int,
    val location: String,
    val recruitersNumber: Int,
    val recruitersStatus: Int,
    val salaryType: String,
    val taxType: String,
    val terCompanyDataAvgSalaries: List<Any>,
    val terCompanyDataScaleSalaries: List<Any>,
    val workArea: Any,
    val workCity: String,
    val yearClaims: Int,
    val pushCount: String,
    val shareCount: String,
) :Serializable
