/*
 * Immutable value pairing a grade and an integer section with a list of NameClas entries.
 */
package com.caltezo.bean

data class SubClas(
    val grade: String,
    val nameClass: List<NameClas>,
    val section: Int
)
