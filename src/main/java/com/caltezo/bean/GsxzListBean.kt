package com.caltezo.bean

/**
 * A company nature: id is a decimal integer string, properties its name.
 */
data class GsxzListBean(
    val id: String,
    val properties: String
)
