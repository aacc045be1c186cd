/*
 * Describes a managed item whose list holds further PersonalManage values of the same shape, so
 * entries can nest, with nextPage an Int.
 */
package com.caltezo.bean

data class PersonalManage(
    val list: List<PersonalManage>,
    val id: String,
    val type: String,
    val image: String,
    val title: String,
    val content: String,
    val location: String,
    val addTime: String,
    val manageName: String,
    val nextPage: Int
)
