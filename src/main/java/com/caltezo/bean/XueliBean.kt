/*
 * Degree name and string id pair, Serializable for Java object streams.
 */
package com.caltezo.bean

import java.io.Serializable

data class XueliBean(
    val degreeName: String,
    val id: String
): Serializable
