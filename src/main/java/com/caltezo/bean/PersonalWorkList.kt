/*
 * Carries one entry of a person's work history as strings, keeping two fields each for the entry
 * time and the leave time.
 */
package com.caltezo.bean

import java.io.Serializable

/**
 * Serializable, unlike PersonalWorks, which holds the same fields with Int ids.
 */
data class PersonalWorkList(
    val id: String,
    val placeWorkName: String,      //单位名
    val entryTimeStr: String,
    val leaveTime: String,
    val personalId: String,
    val entryTime: String,          //入职时间
    val addTime: String,
    val programIntroduction: String,//工作简介
    val leaveTimeStr: String,
    val holdOffice: String,         //担任职务
    val updateTime: String
):Serializable
