package com.caltezo.bean

/**
 * A welfare from the catalogue; isSelect is the screen's own tick, not sent by the server.
 */
data class CompanyWelfareBean(
    val welfareName: String,
    var isSelect: Boolean
)
