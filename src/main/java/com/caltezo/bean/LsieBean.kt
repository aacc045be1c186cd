/*
 * Immutable profile record of one person, with ids, counts and text fields.
 */
package com.caltezo.bean

/**
 * age, positionalList and technical are typed Any, so readers must check their runtime type before
 * use.
 */
data class LsieBean(
    val age: Any,
    val birthday: String,
    val dissertationCount: Int,
    val highestDegree: Int,
    val id: Int,
    val image: String,
    val isPolitic: Int,
    val monographCount: Int,
    val name: String,
    val patentCount: Int,
    val placeWork: String,
    val positionalList: Any,
    val sex: Int,
    val talentId: Int,
    val technical: Any,
    val userId: Int
)
