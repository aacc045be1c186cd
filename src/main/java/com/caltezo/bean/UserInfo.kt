/*
 * Carries account and profile fields as non-null strings, so numeric or flag-like values such as
 * age, workYear, isJob and isAuth stay text and any parsing is left to the caller.
 */
package com.caltezo.bean

data class UserInfo(

    val userId: String,
    val personalId: String,
    val companyId: String,
    val nickname: String,
    val name: String,
    val companyName: String,
    val age: String,
    val sex: String,
    val birthday: String,
    val workYear: String,
    val yearClaimsTime: String,
    val education: String,
    val image: String,
    val highestDegree: String,
    val industryId: String,
    val corporateRepresentative: String,
    val positionDesired: String,
    val isJob: String,
    val isAuth: String,
    val username: String,
    val codeUrl: String

)
