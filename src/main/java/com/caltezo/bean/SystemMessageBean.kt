package com.caltezo.bean

data class SystemMessageBean(
    val list: List<SystemMessageChildBean>,
    val total: Int
)
