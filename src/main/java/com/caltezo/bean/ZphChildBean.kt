/*
 * Holds one job-fair entry as read-only values; being a data class, it gets equals, hashCode, copy
 * and toString over all nineteen properties.
 */
package com.caltezo.bean

/**
 * Properties typed Any cannot be null but may hold any kind of value, so callers must cast them
 * before use.
 */
data class ZphChildBean(
    val address:String,
    val beginTime:String,
    val boothNo:Any,
    val codeUrl:Any,
    val content:Any,
    val endTime:String,
    val errorContent:Any,
    val errorType:Any,
    val image:String,
    val isAppoint:String,
    val isAuth:Any,
    val isJobFair:Int,
    val jobFairCount:Int,
    val jobFairId:Int,
    val jobFairName:String,
    val jobFairTotal:Int,
    val lat:Any,
    val lon:Any,
    val platformName:String
)
