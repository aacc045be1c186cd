/*
 * Carries one person's skill record as plain strings, with its mastery and timestamps;
 * Serializable, so it can go through Java serialization.
 */
package com.caltezo.bean

import java.io.Serializable

data class PersonalSkillList(
    val id: String,
    val personalId: String, // 个人id
    val addTime: String,
    val updateTime: String,
    val mastery: String,
    val skillName: String,
    val skillId: String
) : Serializable
