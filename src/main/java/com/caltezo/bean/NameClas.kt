/*
 * Immutable record of a grade string, an Int id and a name.
 */
package com.caltezo.bean

data class NameClas(
    val grade: String,
    val id: Int,
    val name: String
)
