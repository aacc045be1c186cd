/*
 * Describes one company entry with every field nullable, so readers must handle any missing value.
 */
package com.caltezo.bean

data class WhoSeeBean(
    val companyId: String?,
    val companyName: String?,
    val companyLogo: String?,
    val scaleName: String?,
    val industryName: String?,
    val addTime: String?
)
