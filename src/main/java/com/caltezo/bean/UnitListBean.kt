package com.caltezo.bean

data class UnitListBean(
    val registeredUnit: String
)
