package com.caltezo.bean

/**
 * One job-seeker-side system message.
 */
data class SystemMessageChildBean(
    val messageTitle: String,
    val content: String,
    val updateTime: String
)
