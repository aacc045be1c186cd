/*
 * Flat immutable record of job fair fields, with coordinates and begin and end times all kept as
 * strings.
 */
package com.caltezo.bean

data class ZPHBean(
    val list: List<ZPHBean>,
    val content: String,
    val isAppoint: String,
    val image: String,
    val isAuth: String,
    val platformName: String,
    val lon: String,
    val errorContent: String,
    val jobFairName: String,
    val codeUrl: String,
    val endTime: String,
    val jobFairId: String,
    val total: Int,
    val errorType: String,
    val address: String,
    val boothNo: String,
    val isJobFair: String,
    val lat: String,
    val beginTime: String
)
