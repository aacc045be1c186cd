/*
 * Holds one company's product record as read-only fields, with times kept as strings.
 */
package com.caltezo.bean

data class CompanyProduct(
    val addTime: String,
    val companyId: Int,
    val id: Int,
    val productIntroduce: String,
    val productLogo: String,
    val productName: String,
    val updateTime: String
)
