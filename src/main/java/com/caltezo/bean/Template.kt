package com.caltezo.bean

import java.io.Serializable

/**
 * A resume template (cover, labelList); the list reply is the same type holding one page in list
 * and the count of all templates in total.
 */
data class Template(
    val id: String,
    val list: List<Template>?,
    val total: Int,
    val cover: String,
    val labelList: List<String>
) : Serializable
