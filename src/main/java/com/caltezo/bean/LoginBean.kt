/*
 * Holds a login response: a token, two flag strings, and the nested UserInfo.
 */
package com.caltezo.bean

data class LoginBean(
    val token: String,
    val isComplete: String,
    val isCompanyData: String,
    val userData: UserInfo
)
