/*
 * Serializable recursive address node with an id, a label and nested lists of the same type.
 */
package com.caltezo.bean

import java.io.Serializable

data class AddressBean(
        val data: List<AddressBean>,
        val id: String,
        val label: String,
        val children: List<AddressBean>,
) : Serializable
