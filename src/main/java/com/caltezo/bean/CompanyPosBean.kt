package com.caltezo.bean

data class CompanyPosBean(
    val list: List<CompanyPosBeans>
)
