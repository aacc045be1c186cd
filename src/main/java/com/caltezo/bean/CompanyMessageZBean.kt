package com.caltezo.bean

/**
 * One company-side system message.
 */
data class CompanyMessageZBean(
    val messageTitle: String,
    val content: String,
    val updateTime: String
)
