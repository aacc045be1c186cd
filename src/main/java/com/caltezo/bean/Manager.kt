/*
 * Immutable pairing of a string id with a manageName; equality compares both.
 */
package com.caltezo.bean

data class Manager(
    val id: String,
    val manageName: String
)
