package com.caltezo.bean

/**
 * 描述：省市区列表
 */
data class ZwAddressListBeanItem(
    val addTime: String,
    val id: Int,
    val regionName: String,
    val updateTime: String
)
