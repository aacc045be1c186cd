package com.caltezo.bean

/**
 * 筛选学历
 */
data class SxxLListBean(
    /**
     * 学历名称
     */
    val degreeName: String,
    /**
     * 主键
     */
    val id: Int
)
