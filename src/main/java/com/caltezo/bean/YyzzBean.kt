/*
 * Immutable value wrapping a single businessLicense string.
 */
package com.caltezo.bean

data class YyzzBean(
    val businessLicense: String
)
