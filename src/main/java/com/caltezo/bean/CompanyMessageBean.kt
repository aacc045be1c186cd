package com.caltezo.bean

data class CompanyMessageBean(
    val list: List<CompanyMessageZBean>
)
