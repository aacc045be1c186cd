package com.caltezo.bean

/**
 * A school section and its grades.
 */
data class SchooleClas(
    val section_name: String,
    val subClass: MutableList<SubClas>
)
