/*
 * Serializable address node with a code, address text and child nodes of the same type.
 */
package com.caltezo.bean

import java.io.Serializable

data class AddressModel(
    val code: String,
    val addr: String,
    val children: List<AddressModel>
) : Serializable
