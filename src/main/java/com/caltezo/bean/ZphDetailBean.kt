/*
 * Immutable data class holding one detail record; equality, hashing and copy compare every
 * property.
 */
package com.caltezo.bean

/**
 * codeUrl, errorContent and errorType are typed Any, so they accept any non-null value.
 */
data class ZphDetailBean(
    val address: String,
    val beginTime: String,
    val boothNo: String,
    val codeUrl: Any,
    val content: String,
    val endTime: String,
    val errorContent: Any,
    val errorType: Any,
    val image: String,
    val isAppoint: Int,
    val isAuth: Int,
    val isJobFair: Int,
    val jobFairId: Int,
    val jobFairName: String,
    val lat: String,
    val lon: String,
    val platformName: String,
    val jobFairCount: Int,
    val jobFairTotal: Int,
    val shareCount: String
)
