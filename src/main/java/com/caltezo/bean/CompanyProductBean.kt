/*
 * Has the same fields as CompanyProduct but is Serializable, so instances can go into byte
 * streams.
 */
package com.caltezo.bean

import java.io.Serializable

data class CompanyProductBean(
    val addTime: String,
    val companyId: Int,
    val id: Int,
    val productIntroduce: String,
    val productLogo: String,
    val productName: String,
    val updateTime: String
):Serializable
