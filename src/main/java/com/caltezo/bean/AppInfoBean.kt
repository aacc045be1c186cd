package com.caltezo.bean

/**
 * Company login result; kept as JSON under SP "appInfoBean" and restored into BaseApp at start.
 */
data class AppInfoBean(
    val token: String,
    val userData: UserInfo
)
