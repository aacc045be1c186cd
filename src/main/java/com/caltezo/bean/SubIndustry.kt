/*
 * Immutable record of an integer id, industry name and untyped list.
 */
package com.caltezo.bean

data class SubIndustry(
    val id: Int,
    val industryName: String,
    val list: Any
)
