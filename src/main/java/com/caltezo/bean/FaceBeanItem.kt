/*
 * Holds one interview invitation record as an immutable value: company and position details,
 * salary range, contact, interview time and place, and one timestamp string for each invitation
 * stage.
 */
package com.caltezo.bean

import java.io.Serializable

/**
 * Implementing Serializable marks instances for Java serialization. All times stay as unparsed
 * strings. companyPositionMatch is typed Any, so readers must check its type before use.
 */
data class FaceBeanItem(
    val addTime: String,
    val isToday:  String,
    val extendId: Int,
    val companyId: Int,
    val companyName: String,

    val companyPositionId: Int,
    val companyPositionMatch: Any,
    val companyPositionName: String,
    val companyPostSalaryMax: String,
    val companyPostSalaryMin: String,
    val companyPostTime: String,
    val contact: String,
    val degreeClaims: Int,
    val id: Int,
    val salaryType: String,
    val interviewAddress: String,
    val interviewTime: String,
    val messageContent: String,
    val personalId: Int,
    val phone: String,
    val recruitersNumber: Int,
    val resumeType: Int,
    val updateTime: String,
    val workCity: String,
    val name:String,
    val yearClaims: Int,


    val invitationTime:String,//发起邀约
    val acceptTime:String,//接受邀约
    val refuseTime:String,//拒绝邀约
    val interviewingTime:String,//面试中
    val employmentTime:String,//录用
    val failedTime:String//失败

) : Serializable
