package com.caltezo.bean

/**
 * An option of the salary-type list (salaryType) or of the publish-duration list (pushTime).
 */
data class SalaryBean(
    val salaryType: String,
    val pushTime: String
)
